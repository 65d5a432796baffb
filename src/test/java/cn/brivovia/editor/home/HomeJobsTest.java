package cn.brivovia.editor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoEditorCallback;
import cn.brivovia.editor.course.NGCourseAdapter;
import cn.brivovia.editor.course.NGCourseView;
import cn.brivovia.editor.draft.NGVideoDraftView;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.RecyclerViewEmptyGroup;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.stubserver.ContentServer;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home page's jobs against the local content server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        CommonConst.sModuleContext = RuntimeEnvironment.getApplication();
        CommonConst.sUcid = "1001";
        ContentServer server = ContentServer.get();
        if (!MasoHelper.isReady()) {
            MasoHelper.EnvConfig env = new MasoHelper.EnvConfig();
            env.name = "local";
            env.host = server.host();
            env.key = "local";
            env.signKey = ContentServer.SIGN_KEY;
            env.signValue = ContentServer.SIGN_VALUE;
            assertTrue(MasoHelper.initMasoSdk(RuntimeEnvironment.getApplication(), 1, "sid", "app", "1", "ch",
                    "1001", "device-1", "1.0", 1, true, "test", env));
        }
        waitFor(() -> MagaManager.INSTANCE.bizGatewayMap.containsKey("client_server_biz")
                && !TextUtils.isEmpty(MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void homeRoutesRecordPageIdToTheHost() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        NGVideoEditorCallback callback = (NGVideoEditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NGVideoEditorCallback.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                });
        NGHomeView home = new NGHomeView(activity);
        activity.setContentView(home);
        Bundle bundle = new Bundle();
        bundle.putString("h5_params", "{\"pageId\":11}");
        home.setUp(bundle, callback);
        waitFor(() -> calls.contains("onStartRecord"));
        // The creator check asks the server once.
        waitFor(() -> ContentServer.get().calls().contains("brivovia-cs-facade-core.rpc.ContentSfRpcService.checkKoc"));
    }

    @Test
    public void courseGroupsBecomeTitleAndListRows() throws Exception {
        NGCourseView courses = new NGCourseView(activity, (NGVideoEditorCallback) null);
        activity.setContentView(courses);
        Field f = NGCourseView.class.getDeclaredField("mAdapter");
        f.setAccessible(true);
        NGCourseAdapter adapter = (NGCourseAdapter) f.get(courses);
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals(NGCourseAdapter.VIEW_TYPE_TITLE_ONLY, adapter.getItemViewType(0));
        assertEquals(NGCourseAdapter.VIEW_TYPE_HORIZONTAL_LIST, adapter.getItemViewType(1));
    }

    @Test
    public void templateCategoriesBecomeTabsAndTheFirstLoadsItsTemplates() throws Exception {
        NGTemplateChooseView choose = new NGTemplateChooseView(activity, (NGVideoEditorCallback) null);
        activity.setContentView(choose);
        TabLayout tabs = choose.findViewById(R.id.tl_template);
        waitFor(() -> tabs.getTabCount() == 1);
        Field views = NGTemplateChooseView.class.getDeclaredField("mTemplateViewMap");
        views.setAccessible(true);
        waitFor(() -> ((Map<?, ?>) views.get(choose)).get(1) != null);
        NGTemplateView hot = (NGTemplateView) ((Map<?, ?>) views.get(choose)).get(1);
        Field f = NGTemplateView.class.getDeclaredField("mAdapter");
        f.setAccessible(true);
        waitFor(() -> f.get(hot) != null && ((NGTemplateAdapter) f.get(hot)).getItemCount() > 0);
    }

    @Test
    public void draftPageListsOnlyDraftsWithMediaDurationAndProjectFile() throws Exception {
        DirectorDraftBox box = DirectorDraftBox.getInstance(activity);
        DirectorProject usable = box.createEmptyProject(0);
        usable.setSegmentCount(2);
        usable.setDuration(1000L);
        usable.setProjectJsonPath(activity.getFilesDir() + "/p.json");
        assertTrue(box.addDraft(usable));
        assertTrue(box.addDraft(box.createEmptyProject(0)));
        NGVideoDraftView drafts = new NGVideoDraftView(activity);
        activity.setContentView(drafts);
        RecyclerView list = ((RecyclerViewEmptyGroup) drafts.findViewById(R.id.rv_draft)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void templatePageIdOpensThePreviewOfMvId() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ViewStackManager.getInstance().setContainer(container);
        NGHomeView home = new NGHomeView(activity);
        container.addView(home);
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", 6);
        bundle.putLong("mvId", 1L);
        home.setUp(bundle, null);
        waitFor(() -> {
            View name = container.findViewById(R.id.tv_template_name);
            return name != null && "Template 1".contentEquals(((TextView) name).getText());
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
