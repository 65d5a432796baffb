/*
 * Robolectric tests that drive the editor's home, course, template, draft, compose and
 * template-publishing views against a local content server, waiting on UI state and
 * reflection-read fields until each page's asynchronous loads land. Each test runs after setUp has
 * connected the local gateway and pointed the home's static config URL at the server. stack()
 * supplies a FrameLayout registered with ViewStackManager, so pushed pages become its children and
 * top() reads the newest. waitFor polls a condition while advancing the main looper, field() reads
 * private state up the class chain, and resetDoubleClick clears the process-wide double-tap guard
 * before scripted clicks.
 */
package cn.brivovia.editor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import com.selberix.android.videorecsdk.network.LocalGateway;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;
import android.os.Environment;
import android.view.ViewGroup;
import cn.brivovia.editor.NGVideoEditorHelper;
import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.course.NGCoursePreviewFlowView;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGImageDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToastManager;
import com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc.ContentSfRpcServiceServiceImpl;
import org.robolectric.shadows.ShadowToast;
import com.selberix.android.videorecsdk.json.JSON;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import android.media.MediaMetadataRetriever;
import cn.brivovia.editor.NGVideoMixMVComposeView;
import com.aliyun.svideo.base.MediaInfo;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentForm;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.director.render.TemplateAliYunMix;
import com.selberix.android.videorecsdk.common.director.render.TemplateResource;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.sdk.internal.project.Project;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import org.robolectric.shadows.util.DataSource;
import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;
import rec.com.gc.parser.authoring.tracks.TextTrackImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoEditorCallback;
import cn.brivovia.editor.course.NGCourseAdapter;
import cn.brivovia.editor.course.NGCourseView;
import cn.brivovia.editor.draft.NGVideoDraftView;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.RecyclerViewEmptyGroup;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.stubserver.ContentServer;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
    /**
     * Built fresh in each setUp and used as the context and window for every view under test;
     * leaveWindow swaps its content out after each test.
     */
    private Activity activity;

    /**
     * Order matters: the module context and user id are set before the server and gateway start,
     * and the wait blocks until the gateway route exists, so no test issues a request before it.
     * CONFIG_URL is reassigned here for every test, which also undoes the override one test makes.
     */
    @Before
    public void setUp() throws Exception {
        CommonConst.sModuleContext = RuntimeEnvironment.getApplication();
        CommonConst.sUcid = "1001";
        // ContentServer.get() returns the shared server, and the host it reports is used to build
        // every URL below.
        ContentServer server = ContentServer.get();
        LocalGateway.connect();
        // Polls until the gateway map holds the "client_server_biz" entry and the gateway id has a
        // non-empty vid; waitFor fails setUp after its 60 s deadline if either never appears.
        waitFor(() -> MagaManager.INSTANCE.bizGatewayMap.containsKey("client_server_biz")
                && !TextUtils.isEmpty(MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID)));
        // The remote config's setting points at the local server's.
        NGHomeView.CONFIG_URL = "http://" + server.host() + "/config/prod_config.json";
        // The templates' served preview video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + server.host() + "/storage/res/tpl1.mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // setup() takes the Activity through create, start and resume, so views set as its content
        // are attached to a shown window; tap() relies on that when it checks isShown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void leaveWindow() {
        // Taken off the window: the home's lists that land after the test lay nothing out in the next one's setup.
        activity.setContentView(new View(activity));
    }

    /**
     * The callback is a dynamic proxy that records each invoked method's name and returns null.
     * The h5_params JSON carries pageId 11, and the test passes once onStartRecord is recorded and
     * the creator check has set isKOC back to false.
     */
    @Test
    public void homeRoutesRecordPageIdToTheHost() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        NGVideoEditorCallback callback = (NGVideoEditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NGVideoEditorCallback.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                });
        // isKOC starts as true, so the later wait for false can only succeed once the home's
        // creator check writes the server's answer.
        CommonConst.isKOC = true;
        NGHomeView home = new NGHomeView(activity);
        activity.setContentView(home);
        Bundle bundle = new Bundle();
        bundle.putString("h5_params", "{\"pageId\":11}");
        home.setUp(bundle, callback);
        waitFor(() -> calls.contains("onStartRecord"));
        // The creator check takes the server's answer (not a creator).
        waitFor(() -> !CommonConst.isKOC);
    }

    /**
     * The course view's adapter is private, so it is read by reflection; the local server's course
     * data yields exactly two rows, a title-only row at position 0 followed by a horizontal list
     * at position 1.
     */
    @Test
    public void courseGroupsBecomeTitleAndListRows() throws Exception {
        NGCourseView courses = new NGCourseView(activity, (NGVideoEditorCallback) null);
        activity.setContentView(courses);
        Field f = NGCourseView.class.getDeclaredField("mAdapter");
        f.setAccessible(true);
        NGCourseAdapter adapter = (NGCourseAdapter) f.get(courses);
        // waitFor keeps the looper running until the course answer has been applied to the
        // adapter; checking the view types earlier could see a partial list.
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals(NGCourseAdapter.VIEW_TYPE_TITLE_ONLY, adapter.getItemViewType(0));
        assertEquals(NGCourseAdapter.VIEW_TYPE_HORIZONTAL_LIST, adapter.getItemViewType(1));
    }

    /**
     * Waits for exactly one category tab, then for the per-category view stored under key 1 in
     * mTemplateViewMap, then for that view's adapter to exist and hold at least one template.
     */
    @Test
    public void templateCategoriesBecomeTabsAndTheFirstLoadsItsTemplates() throws Exception {
        NGTemplateChooseView choose = new NGTemplateChooseView(activity, (NGVideoEditorCallback) null);
        activity.setContentView(choose);
        TabLayout tabs = choose.findViewById(R.id.tl_template);
        waitFor(() -> tabs.getTabCount() == 1);
        Field views = NGTemplateChooseView.class.getDeclaredField("mTemplateViewMap");
        views.setAccessible(true);
        // The map is read afresh on each poll because the entry for category 1 may be added after
        // the first poll; get(1) looks up an Integer key.
        waitFor(() -> ((Map<?, ?>) views.get(choose)).get(1) != null);
        NGTemplateView hot = (NGTemplateView) ((Map<?, ?>) views.get(choose)).get(1);
        Field f = NGTemplateView.class.getDeclaredField("mAdapter");
        f.setAccessible(true);
        // mAdapter is checked for null before the cast and count, since the poll may run before
        // the grid sets it.
        waitFor(() -> f.get(hot) != null && ((NGTemplateAdapter) f.get(hot)).getItemCount() > 0);
    }

    /**
     * Two drafts go into the box: one with two segments, a 1000 ms duration and a project JSON
     * path, and one left as createEmptyProject made it. The list must show exactly one row.
     */
    @Test
    public void draftPageListsOnlyDraftsWithMediaDurationAndProjectFile() throws Exception {
        DirectorDraftBox box = DirectorDraftBox.getInstance(activity);
        DirectorProject usable = box.createEmptyProject(0);
        usable.setSegmentCount(2);
        usable.setDuration(1000L);
        usable.setProjectJsonPath(activity.getFilesDir() + "/p.json");
        // addDraft is asserted true for both drafts, so a failed insert cannot pass for the empty
        // draft being filtered out.
        assertTrue(box.addDraft(usable));
        assertTrue(box.addDraft(box.createEmptyProject(0)));
        NGVideoDraftView drafts = new NGVideoDraftView(activity);
        activity.setContentView(drafts);
        // rv_draft is a RecyclerViewEmptyGroup wrapper; the inner RecyclerView holds the adapter
        // whose count is read.
        RecyclerView list = ((RecyclerViewEmptyGroup) drafts.findViewById(R.id.rv_draft)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Walks the full template path: pageId 6 with a long mvId of 1 opens the preview of template
     * 1. Applying it downloads and unpacks the zip and opens the media chooser, and handing the
     * chooser three clips yields a compose view whose VideoTemplateForm carries the template's id,
     * slot count and 15000 ms duration.
     */
    @Test
    public void templatePageIdOpensThePreviewOfMvIdWhoseTemplateIsFilledInCompose() throws Exception {
        FrameLayout container = stack();
        // The downloader is initialised with the activity before the apply tap that starts the
        // template zip download.
        DownloaderManager.getInstance().init(activity);
        // Storage permissions are granted up front so the apply path can write the downloaded zip
        // and unpacked files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        NGHomeView home = NGVideoEditorHelper.openHomePage(activity);
        container.addView(home);
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", 6);
        bundle.putLong("mvId", 1L);
        home.setUp(bundle, null);
        // Both conditions are needed: the preview view can be on top before its name text reads
        // "Template 1". The detail line asserted next shows 15000 ms as 00:15 beside the slot
        // count 3.
        waitFor(() -> top(container) instanceof NGTemplatePreviewView
                && "Template 1".contentEquals(((TextView) top(container).findViewById(R.id.tv_template_name)).getText()));
        // The template's duration is in ms (15000).
        assertEquals("时长00:15 片段3", ((TextView) top(container).findViewById(R.id.tv_detail)).getText().toString());
        // performClick runs the apply handler directly, with no touch event or layout; the
        // double-tap guard was already reset in stack().
        top(container).findViewById(R.id.tv_apply_template).performClick();
        // The zip is downloaded and unpacked, and the chooser asks for the template's clips.
        waitFor(() -> top(container) instanceof NGMediaChooseView && field(top(container), "mActionListener") != null);
        // A 5 s clip for each of the template's three 5 s slots.
        ArrayList<MediaInfo> clips = new ArrayList<>();
        // One clip per slot, each a real MP4 file from mp4() with metadata registered; three clips
        // of 5000 ms cover the 15000 ms template.
        for (int i = 0; i < 3; i++) {
            MediaInfo media = new MediaInfo();
            media.filePath = mp4("fill" + i + ".mp4");
            media.mimeType = "video/mp4";
            media.duration = 5000;
            clips.add(media);
        }
        // The picks go under "media_mix_info", the same key the compose tests below hand straight
        // to NGVideoMixMVComposeView, and the chooser's private mActionListener receives them.
        Bundle picked = new Bundle();
        picked.putParcelableArrayList("media_mix_info", clips);
        ((IFullScreenAction) field(top(container), "mActionListener")).onComplete(picked);
        // The wait also requires mVideoTemplateForm to be non-null, since every value asserted
        // next is read from it.
        waitFor(() -> top(container) instanceof NGVideoMixMVComposeView && field(top(container), "mVideoTemplateForm") != null);
        VideoTemplateForm filled = (VideoTemplateForm) field(top(container), "mVideoTemplateForm");
        // The server's template zip: three slots, 15 s.
        assertEquals(15000, filled.getVideoDuration());
        assertEquals(3, filled.getUserVideoSegmentForm().size());
        assertEquals(1, filled.getTemplateId());
        // The page's end time reads the composed length.
        TextView end = (TextView) top(container).findViewById(R.id.tv_end_time);
        // The end-time text is filled asynchronously, so the test waits for any text before
        // comparing it with 00:15, the 15000 ms length in minutes and seconds.
        waitFor(() -> end.getText().length() > 0);
        assertEquals("00:15", end.getText().toString());
    }

    /**
     * Same route as the long-mvId test but with mvId put as an int, so it passes only if the home
     * also reads an int-valued mvId.
     */
    @Test
    public void templatePageIdWithAnIntMvIdOpensThePreviewOfThatTemplate() throws Exception {
        FrameLayout container = stack();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        NGHomeView home = NGVideoEditorHelper.openHomePage(activity);
        container.addView(home);
        // A host that puts the template id as an int.
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", 6);
        bundle.putInt("mvId", 1);
        home.setUp(bundle, null);
        waitFor(() -> top(container) instanceof NGTemplatePreviewView
                && "Template 1".contentEquals(((TextView) top(container).findViewById(R.id.tv_template_name)).getText()));
    }

    /**
     * Uses mvId 404, which the local server has no template for; the home must show the toast text
     * waited for and stay the top view.
     */
    @Test
    public void templatePageIdOfATemplateTheServerLacksSaysItIsGone() throws Exception {
        FrameLayout container = stack();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The toast queue is process-wide: drop what earlier tests left in it.
        Field queue = NGToastManager.class.getDeclaredField("mQueue");
        // setAccessible opens the singleton's private mQueue so it can be cleared, leaving only
        // toasts raised by this test.
        queue.setAccessible(true);
        ((java.util.Queue<?>) queue.get(NGToastManager.getInstance())).clear();
        NGHomeView home = NGVideoEditorHelper.openHomePage(activity);
        container.addView(home);
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", 6);
        bundle.putLong("mvId", 404L);
        home.setUp(bundle, null);
        // showedCustomToast checks for a shown custom toast whose android.R.id.message text equals
        // the given string.
        waitFor(() -> ShadowToast.showedCustomToast("模版不存在", android.R.id.message));
        // Checked after the toast has shown, so a preview pushed by the failing lookup would
        // already be on top.
        assertTrue(top(container) instanceof NGHomeView);
    }

    /**
     * Opens a draft from its row and then deletes it. The row is created and bound by hand from
     * the adapter, so its click handlers are the ones the adapter wires for the project's
     * position.
     */
    @Test
    public void draftRowOpensTheEditorAndDeleteRemovesIt() throws Exception {
        DirectorDraftBox box = DirectorDraftBox.getInstance(activity);
        DirectorProject project = box.createEmptyProject(0);
        project.setSegmentCount(1);
        project.setDuration(1000L);
        project.setProjectJsonPath(activity.getFilesDir() + "/d.json");
        assertTrue(box.addDraft(project));
        NGVideoDraftView drafts = new NGVideoDraftView(activity);
        activity.setContentView(drafts);
        List<Bundle> results = new CopyOnWriteArrayList<>();
        // setUp gets an action that stores each completed bundle; opening the editor reports
        // through it with the project under "draft".
        drafts.setUp(null, action(results));
        RecyclerView list = ((RecyclerViewEmptyGroup) drafts.findViewById(R.id.rv_draft)).getRecyclerView();
        NGVideoDraftView.ItemMyVideoDraftAdapter adapter = (NGVideoDraftView.ItemMyVideoDraftAdapter) list.getAdapter();
        // Polled until the box's drafts reach the adapter; position returns -1 before then.
        waitFor(() -> position(adapter, project.getId()) >= 0);
        // View type 0 is the row type used for drafts here; binding at the project's position
        // attaches that draft's handlers.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, position(adapter, project.getId()));
        resetDoubleClick();
        row.itemView.findViewById(R.id.go_editor).performClick();
        // Read straight after the click with no wait, so the go_editor handler must hand over its
        // bundle synchronously; results.get(0) throws if it did not.
        assertEquals(project.getId(), ((DirectorProject) results.get(0).getSerializable("draft")).getId());
        // Advances the main looper's clock by one second so the delete tap is not taken as a
        // double tap of the go_editor tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.itemView.findViewById(R.id.btn_delete).performClick();
        // The confirm button is found under drafts, so the delete handler shows its dialog inside
        // the draft view; confirming removes the row, and the project's position falls back to -1.
        waitFor(() -> drafts.findViewById(R.id.btn_dialog_confirm) != null);
        drafts.findViewById(R.id.btn_dialog_confirm).performClick();
        waitFor(() -> position(adapter, project.getId()) < 0);
    }

    // On the example's screen and as its start runs: there the window is shown, so the guide's fade-out ends.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void draftEntryTappedAtItsPlaceOnTheScreenOpensTheDrafts() throws Exception {
        // Unlike the other tests, the draft entry is hit with real touch events through the window
        // at its laid-out position, so native graphics and a fixed 360x640 dp screen give real
        // bounds. The guide must be closed first because its layer sits over the home.
        FrameLayout container = stack();
        NGHomeView home = NGVideoEditorHelper.openHomePage(activity);
        container.addView(home);
        home.setUp(new Bundle(), null);
        // The remote config's guide comes first; a user closes it, then taps 草稿.
        closeGuide(activity, home);
        resetDoubleClick();
        // tap() asserts that view_draft lies wholly inside the window before dispatching, so a
        // layout that pushes it off screen fails here instead of silently missing the entry.
        tap(activity, home.findViewById(R.id.view_draft));
        waitFor(() -> top(container) instanceof NGVideoDraftView);
    }

    /**
     * Waiting for tl_template shows the template tab has been built. Selecting tab 1 moves the
     * pager to item 1, and the course view it hosts is read through two reflective hops to its
     * adapter, which must reach two rows as in the course test.
     */
    @Test
    public void homeTabsHoldTemplatesThenCourses() throws Exception {
        NGHomeView home = NGVideoEditorHelper.openHomePage(activity);
        activity.setContentView(home);
        home.setUp(new Bundle(), null);
        waitFor(() -> home.findViewById(R.id.tl_template) != null);
        ((TabLayout) home.findViewById(R.id.tl_home)).getTabAt(1).select();
        ViewPager pages = home.findViewById(R.id.vp_home);
        assertEquals(1, pages.getCurrentItem());
        // mCourseView is checked for null first, since field() on a null owner throws out of the
        // condition and that exception ends the wait at once.
        waitFor(() -> field(home, "mCourseView") != null && ((NGCourseAdapter) field(field(home, "mCourseView"), "mAdapter")).getItemCount() == 2);
    }

    /**
     * With the default config from setUp, the home shows an NGImageDialog guide. Clicking its
     * image field calls the host callback's onStartRecord, which the proxy must have recorded by
     * the next line, with no wait in between.
     */
    @Test
    public void remoteConfigNamesTheGuideWhoseClickStartsRecording() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        NGHomeView home = NGVideoEditorHelper.openHomePage(activity);
        activity.setContentView(home);
        home.setUp(new Bundle(), (NGVideoEditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NGVideoEditorCallback.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                }));
        waitFor(() -> home.getTopShowingDialog() instanceof NGImageDialog);
        resetDoubleClick();
        ((NGImageDialog) home.getTopShowingDialog()).mIvImage.performClick();
        assertTrue(calls.contains("onStartRecord"));
    }

    /**
     * Serves a guide list through two PUTs: entries 71 and 72 match except that 71 carries gameIds
     * [1]. With sGameId emptied, only 72 is recorded in Prefs under GuideDialogController.TAG, so
     * the list must be exactly ["72"].
     */
    @Test
    public void withNoGameIdAGuideForSomeGamesIsSkippedAndOneForAllGamesShows() throws Exception {
        ContentServer server = ContentServer.get();
        String base = "http://" + server.host();
        // The guide list is stored before the config that points at it, and both exist before the
        // home is created.
        put(base + "/config/games_guide.json", ("{\"data\":["
                + "{\"id\":71,\"startTime\":0,\"endTime\":4102444800000,\"resUrl\":\"" + base + "/config/guide.png\",\"afterAction\":\"record\",\"gameIds\":[1]},"
                + "{\"id\":72,\"startTime\":0,\"endTime\":4102444800000,\"resUrl\":\"" + base + "/config/guide.png\",\"afterAction\":\"record\"}]}").getBytes("UTF-8"));
        put(base + "/config/games_config.json", ("{\"configUrl\":\"" + base + "/config/games_guide.json\"}").getBytes("UTF-8"));
        // Overrides the static URL for this test only; setUp assigns it again before the next
        // test.
        NGHomeView.CONFIG_URL = base + "/config/games_config.json";
        // The previous game id is saved and restored in finally, so later tests see it even if the
        // wait or assertion fails.
        String gameId = CommonConst.sGameId;
        CommonConst.sGameId = "";
        try {
            NGHomeView home = NGVideoEditorHelper.openHomePage(activity);
            activity.setContentView(home);
            home.setUp(new Bundle(), null);
            waitFor(() -> home.getTopShowingDialog() instanceof NGImageDialog);
            assertEquals(Collections.singletonList("72"), Prefs.getDataList(activity, GuideDialogController.TAG));
        } finally {
            CommonConst.sGameId = gameId;
        }
    }

    /**
     * Stores a body on the local server with an HTTP PUT and fails the test unless the answer is
     * 200; getResponseCode is what sends the request and reads the status.
     */
    public static void put(String url, byte[] body) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        conn.getOutputStream().write(body);
        assertEquals(200, conn.getResponseCode());
    }

    /**
     * Two homes in one container: pageId 10 alone routes to the draft view. A second home given
     * both pageId 10 and h5_params naming pageId 1 opens the media chooser, so the JSON's page id
     * wins over the bundle's.
     */
    @Test
    public void pageIdRoutesToDraftsAndH5ParamsOverrideItToImport() throws Exception {
        FrameLayout container = stack();
        Bundle drafts = new Bundle();
        drafts.putInt("pageId", 10);
        NGHomeView home = NGVideoEditorHelper.openHomePage(activity);
        container.addView(home);
        home.setUp(drafts, null);
        waitFor(() -> top(container) instanceof NGVideoDraftView);
        Bundle imports = new Bundle();
        imports.putInt("pageId", 10);
        imports.putString("h5_params", "{\"pageId\":1}");
        NGHomeView second = NGVideoEditorHelper.openHomePage(activity);
        container.addView(second);
        second.setUp(imports, (NGVideoEditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NGVideoEditorCallback.class}, (p, m, a) -> null));
        waitFor(() -> top(container) instanceof NGMediaChooseView);
    }

    /**
     * Clicks the first template of category 1 and waits until the preview flow's first page
     * reaches mState 3 and names "Template 1". The tpl1.mp4 info registered in setUp lets the
     * shadow player prepare that video with a 3000 ms duration and no delay.
     */
    @Test
    public void templateRowOpensThePreviewFlowWhichPlaysItsVideo() throws Exception {
        FrameLayout container = stack();
        DownloaderManager.getInstance().init(activity);
        // Registers 100,000 blocks, all free and available, for the external storage directory, so
        // free-space queries there return a nonzero figure.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        NGTemplateChooseView choose = new NGTemplateChooseView(activity, (NGVideoEditorCallback) null);
        container.addView(choose);
        Field views = NGTemplateChooseView.class.getDeclaredField("mTemplateViewMap");
        views.setAccessible(true);
        // The map entry and its adapter are re-read through field() on every poll, so values set
        // after the first poll are seen.
        waitFor(() -> ((Map<?, ?>) views.get(choose)).get(1) != null && field(((Map<?, ?>) views.get(choose)).get(1), "mAdapter") != null
                && ((NGTemplateAdapter) field(((Map<?, ?>) views.get(choose)).get(1), "mAdapter")).getItemCount() > 0);
        NGTemplateAdapter adapter = (NGTemplateAdapter) field(((Map<?, ?>) views.get(choose)).get(1), "mAdapter");
        // The holder is created with the view type of position 0 and bound there, as RecyclerView
        // would do for the first row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(container, adapter.getItemViewType(0));
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, 0);
        resetDoubleClick();
        row.itemView.performClick();
        waitFor(() -> top(container) instanceof NGTemplatePreviewFlowView);
        // page() can return null before the pager adds a child, hence the null check before mState
        // is unboxed to int.
        waitFor(() -> page(container) != null && (int) field(page(container), "mState") == 3);
        View page = page(container);
        assertEquals("Template 1", ((TextView) page.findViewById(R.id.tv_template_name)).getText().toString());
    }

    /**
     * Posts 20 templates so the grid has more than one page, opens the flow from the grid's first
     * row, then asks the grid for its next page. The flow's pager must grow past the count it
     * showed, and moving to the first new index must stick.
     */
    @Test
    public void aPageLoadedWhileThePreviewFlowIsOpenJoinsItsPager() throws Exception {
        FrameLayout container = stack();
        DownloaderManager.getInstance().init(activity);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // Templates posted by creators fill a second page.
        for (int i = 0; i < 20; i++) {
            // Each publishTpl call runs synchronously through synExec, so all 20 are stored before
            // the grid is created.
            ContentSfRpcServiceServiceImpl.INSTANCE.publishTpl("{}", "video-" + i, "Posted " + i, 1, "zip", 1001L, 1, "app", "1.0", "").synExec();
        }
        NGTemplateView grid = new NGTemplateView(activity, 1, 0);
        container.addView(grid);
        NGTemplateAdapter adapter = (NGTemplateAdapter) field(grid, "mAdapter");
        waitFor(() -> adapter.getItemCount() > 0);
        RecyclerView.ViewHolder row = adapter.createViewHolder(container, adapter.getItemViewType(0));
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, 0);
        resetDoubleClick();
        row.itemView.performClick();
        waitFor(() -> top(container) instanceof NGTemplatePreviewFlowView);
        ViewPager pager = top(container).findViewById(R.id.vp_videos);
        // shown is taken before the next load, so a larger count afterwards can only come from the
        // page that load adds.
        int shown = pager.getAdapter().getCount();
        grid.onStartLoad();
        waitFor(() -> pager.getAdapter().getCount() > shown);
        // The target index is the first item the new page added: if the flow held 10 pages,
        // indexes 0 to 9, the target is 10, which exists only after the pager's adapter grew.
        pager.setCurrentItem(shown);
        assertEquals(shown, pager.getCurrentItem());
    }

    /**
     * Calls onStartLoad right after the grid is attached, then opens the flow. The flow's pager
     * must hold exactly as many items as the grid's adapter, so the overlapping request adds no
     * copies.
     */
    @Test
    public void aLoadAskedWhileTheFirstPageIsPendingAddsNoDuplicatesToThePreviewFlow() throws Exception {
        FrameLayout container = stack();
        DownloaderManager.getInstance().init(activity);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        NGTemplateView grid = new NGTemplateView(activity, 1, 0);
        container.addView(grid);
        // A scroll to the end asks for more while the grid's own first load is still pending.
        grid.onStartLoad();
        NGTemplateAdapter adapter = (NGTemplateAdapter) field(grid, "mAdapter");
        waitFor(() -> adapter.getItemCount() > 0);
        // Runs the looper for another second, so an answer to the overlapping request lands before
        // the counts are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView.ViewHolder row = adapter.createViewHolder(container, adapter.getItemViewType(0));
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, 0);
        resetDoubleClick();
        row.itemView.performClick();
        waitFor(() -> top(container) instanceof NGTemplatePreviewFlowView);
        ViewPager pager = top(container).findViewById(R.id.vp_videos);
        assertEquals(adapter.getItemCount(), pager.getAdapter().getCount());
    }

    /**
     * Binds the course list row at position 1 by hand, then the first card of its inner rv_course
     * list, and clicks it. The course preview flow must play c1.mp4 and show a visible template
     * name, whose click opens NGTemplatePreviewView for Template 1, which must play too.
     */
    @Test
    public void coursePreviewPlaysItsVideoAndOpensItsTemplate() throws Exception {
        FrameLayout container = stack();
        DownloaderManager.getInstance().init(activity);
        // Registers c1.mp4 with a 3000 ms duration and no preparation delay, so the shadow player
        // can prepare the course video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + ContentServer.get().host() + "/storage/res/c1.mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        NGCourseView courses = new NGCourseView(activity, (NGVideoEditorCallback) null);
        container.addView(courses);
        NGCourseAdapter adapter = (NGCourseAdapter) field(courses, "mAdapter");
        waitFor(() -> adapter.getItemCount() == 2);
        // Position 1 is the horizontal-list row per the course test's view types, so its holder is
        // created with that type.
        RecyclerView.ViewHolder list = adapter.createViewHolder(container, NGCourseAdapter.VIEW_TYPE_HORIZONTAL_LIST);
        ((RecyclerView.Adapter) adapter).bindViewHolder(list, 1);
        RecyclerView.Adapter cards = ((RecyclerView) list.itemView.findViewById(R.id.rv_course)).getAdapter();
        // The card holder is created with view type 0 and the outer container as parent, then
        // bound at position 0.
        RecyclerView.ViewHolder card = cards.createViewHolder(container, 0);
        cards.bindViewHolder(card, 0);
        resetDoubleClick();
        card.itemView.performClick();
        waitFor(() -> top(container) instanceof NGCoursePreviewFlowView);
        waitFor(() -> page(container) != null && (int) field(page(container), "mState") == 3
                && page(container).findViewById(R.id.tv_template_name).getVisibility() == View.VISIBLE);
        View page = page(container);
        resetDoubleClick();
        page.findViewById(R.id.tv_template_name).performClick();
        waitFor(() -> top(container) instanceof NGTemplatePreviewView
                && "Template 1".contentEquals(((TextView) top(container).findViewById(R.id.tv_template_name)).getText()));
        // The template fetched by id plays the preview its list entry names.
        waitFor(() -> (int) field(top(container), "mState") == 3);
    }

    /**
     * Sets up the course preview with a CourseDTO that has an id and a name but no video, and
     * checks synchronously after setUp that tv_desc shows the name.
     */
    @Test
    public void coursePreviewOfACourseWithoutVideoShowsItsName() throws Exception {
        cn.brivovia.editor.course.NGCoursePreviewView preview = new cn.brivovia.editor.course.NGCoursePreviewView(activity);
        activity.setContentView(preview);
        com.norrirel.videorecsdk.spi.dto.user.screencast.CourseDTO course = new com.norrirel.videorecsdk.spi.dto.user.screencast.CourseDTO();
        course.id = 2;
        course.name = "Course 2";
        Bundle bundle = new Bundle();
        bundle.putSerializable("course_dto", course);
        preview.setUp(bundle, null);
        assertEquals("Course 2", ((TextView) preview.findViewById(R.id.tv_desc)).getText().toString());
    }

    /**
     * The draft carries a template zip whose one template.json entry holds a form as JSON (id 42,
     * one user video, 3000 ms). Tapping go_template must open the chooser, and the clip handed
     * back must give a compose view whose form has id 42.
     */
    @Test
    public void draftWithTemplateOpensTemplateComposeWithTheChosenMedia() throws Exception {
        FrameLayout container = stack();
        DirectorDraftBox box = DirectorDraftBox.getInstance(activity);
        DirectorProject project = box.createEmptyProject(0);
        project.setSegmentCount(1);
        project.setDuration(1000L);
        project.setProjectJsonPath(activity.getFilesDir() + "/t.json");
        VideoTemplateForm form = new VideoTemplateForm();
        form.setTemplateId(42);
        form.setUserVideoCount(1);
        form.setVideoDuration(3000);
        File zip = new File(activity.getFilesDir(), "tpl42.zip");
        // try-with-resources closes the ZipOutputStream, which writes the archive's central
        // directory; an unclosed stream would leave an unreadable zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("template.json"));
            out.write(JSON.toJSONString(form).getBytes("UTF-8"));
        }
        project.setTemplateZipPath(zip.getAbsolutePath());
        assertTrue(box.addDraft(project));
        NGVideoDraftView drafts = new NGVideoDraftView(activity);
        container.addView(drafts);
        // The results list given to the action is never read in this test.
        drafts.setUp(null, action(new CopyOnWriteArrayList<>()));
        RecyclerView list = ((RecyclerViewEmptyGroup) drafts.findViewById(R.id.rv_draft)).getRecyclerView();
        NGVideoDraftView.ItemMyVideoDraftAdapter adapter = (NGVideoDraftView.ItemMyVideoDraftAdapter) list.getAdapter();
        waitFor(() -> position(adapter, project.getId()) >= 0);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, position(adapter, project.getId()));
        resetDoubleClick();
        row.itemView.findViewById(R.id.go_template).performClick();
        waitFor(() -> top(container) instanceof NGMediaChooseView && field(top(container), "mActionListener") != null);
        // The chooser hands back the picked clip.
        MediaInfo media = new MediaInfo();
        media.filePath = mp4("pick.mp4");
        media.mimeType = "video/mp4";
        media.duration = 3000;
        Bundle picked = new Bundle();
        picked.putParcelableArrayList("media_mix_info", new ArrayList<>(Collections.singletonList(media)));
        ((IFullScreenAction) field(top(container), "mActionListener")).onComplete(picked);
        waitFor(() -> top(container) instanceof NGVideoMixMVComposeView && field(top(container), "mVideoTemplateForm") != null);
        assertEquals(42, ((VideoTemplateForm) field(top(container), "mVideoTemplateForm")).getTemplateId());
    }

    /**
     * Opens the editor on a draft with one clip and builds NGTemplateEditView from the editor's
     * private editor and process engine. It taps complete twice: the first upload is made to fail
     * at the storage PUT, the retry succeeds, and exactly one publishTpl post must reach the
     * server, naming a stored video and a readable zip.
     */
    @Test
    public void creatorUploadsTheTemplateZipPostsItAndSeesTheSuccessPage() throws Exception {
        FrameLayout container = stack();
        CommonConst.sGameId = "1";
        // Starting the local server points the storage's proxy setting at it.
        ContentServer.get();
        MediaInfo media = new MediaInfo();
        media.filePath = mp4("tpl.mp4");
        media.mimeType = "video/mp4";
        media.duration = 3000;
        DirectorProject draft = DirectorDraftBox.getInstance(activity).createEmptyProject();
        draft.setComposeVideoPath(mp4("composed.mp4"));
        // The composed path gets shadow player info, 3000 ms with no delay, so the editor's player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(draft.getComposeVideoPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // 720x1280 at 30 fps; the same param object goes to the editor and into the edit view's
        // bundle.
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).frameRate(30).build();
        NGVideoEditorView editor = NGVideoEditorHelper.openEditorPage(activity, draft, Collections.singletonList(media), param);
        container.addView(editor);
        // Waits until the editor has its internal editor, its uri and at least one child under
        // multiTrack; the edit view is built from those fields next.
        waitFor(() -> field(editor, "mAliyunIEditor") != null && field(editor, "mUri") != null
                && ((ViewGroup) editor.findViewById(R.id.multiTrack)).getChildCount() > 0);
        // What the editor's "publish as template" button hands over.
        NGTemplateEditView edit = new NGTemplateEditView(activity, (AliyunIEditor) field(editor, "mAliyunIEditor"),
                (VideoEditorProcessEngine) field(editor, "mVideoProcessEngine"));
        // The edit view is pushed onto the view stack, so it becomes the container's top child.
        ViewStackManager.getInstance().addView(edit);
        Bundle bundle = new Bundle();
        bundle.putSerializable("uri_path", ((Uri) field(editor, "mUri")).getPath());
        bundle.putSerializable("VideoParam", param);
        bundle.putSerializable("DirectorProject", draft);
        edit.setUp(bundle, null);
        // Counted before any tap, so the later assertion measures only posts made by this test.
        int before = ContentServer.get().posted("brivovia-cs-facade-core.rpc.ContentSfRpcService.publishTpl").size();
        // The storage refuses the video: the tap ends failed, and the next one uploads the video again.
        View complete = edit.findViewById(R.id.tool_bar).findViewById(com.selberix.android.videorecsdk.common.R.id.btn_complete);
        String videoAuth = "client_server_biz.safe.getAliyunUploadVideoAuth";
        // Snapshot of how many video-auth calls the server has seen; the wait below detects the
        // first tap's upload starting when that count rises.
        int auths = Collections.frequency(ContentServer.get().calls(), videoAuth);
        complete.performClick();
        waitFor(() -> Collections.frequency(ContentServer.get().calls(), videoAuth) > auths);
        // Armed only after the auth call has been seen, so the next PUT the server receives, the
        // video upload, fails with 500.
        ContentServer.get().failNext("PUT", 500);
        // The failed attempt must end with complete enabled again before the retry tap.
        waitFor(complete::isEnabled);
        // A tap within 600 ms of the last one is taken as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        complete.performClick();
        waitFor(() -> top(container) instanceof TemplateUploadSuccessView);
        List<com.selberix.android.videorecsdk.json.JSONObject> posted =
                ContentServer.get().posted("brivovia-cs-facade-core.rpc.ContentSfRpcService.publishTpl");
        // before + 1: the failed attempt posted nothing and the retry posted once; with before at
        // 0, the one new post is at index 0.
        assertEquals(before + 1, posted.size());
        // The post's templateBornReq names a videoId, and the server must hold
        // /videos/<videoId>.mp4.
        assertNotNull(ContentServer.get().stored("/videos/" + posted.get(before).getJSONObject("templateBornReq").getString("videoId") + ".mp4"));
        String zipUrl = posted.get(before).getJSONObject("templateBornReq").getString("zipUrl");
        // Fetching zipUrl and reading a non-empty body shows the template zip was stored where the
        // post says.
        try (java.io.InputStream in = new java.net.URL(zipUrl).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** The first page of the preview flow on top. */
    private static View page(FrameLayout container) {
        // Index 0 of the pager's children; getChildAt gives null while the pager has none, which
        // callers check.
        return ((ViewGroup) top(container).findViewById(R.id.vp_videos)).getChildAt(0);
    }

    /** A finger's tap at the middle of the view, which must lie wholly inside the window. */
    public static void tap(Activity activity, View view) {
        // Events go to the decor view, so they pass through every layer in the window, unlike
        // performClick; a view covered by another layer does not receive them.
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at (40,100) of 200x80 in a 720x1280 window passes, since 240 ≤ 720 and
        // 180 ≤ 1280, and the events land at (140,140).
        assertTrue("inside the window", view.isShown() && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP use the same point, and each takes its down and event time from
            // uptimeMillis, with meta state 0.
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idles the main looper, so work the click posts runs before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user closes the home's guide, which the remote config shows first, by a touch at its 关闭. */
    public static void closeGuide(Activity activity, NGHomeView home) throws Exception {
        // The guide is shown by the remote config's answer, so its dialog is waited for before the
        // touch.
        waitFor(() -> home.getTopShowingDialog() instanceof NGImageDialog);
        // The guide's close heeds the app-wide double-tap guard, which keeps its last tap across tests.
        resetDoubleClick();
        // Tapped through the window, not clicked, so the close button must be laid out and visible
        // inside it.
        tap(activity, home.getTopShowingDialog().findViewById(R.id.iv_dialog_close));
        // The dialog layer takes touches until its fade-out ends.
        waitFor(() -> !home.mDialogContainer.isShown());
    }

    private static View top(FrameLayout container) {
        // The last child is the most recently added page; on an empty container getChildAt returns
        // null, so instanceof checks are false rather than throwing.
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static int position(NGVideoDraftView.ItemMyVideoDraftAdapter adapter, String id) {
        // Linear scan by project id, returning -1 when absent; id must be non-null because equals
        // is called on it.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (id.equals(adapter.getItem(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The home is set up with a recording proxy first. The compose view, pushed with a one-slot
     * 3000 ms form and one clip, must compose on complete and report action 9 with a draft whose
     * composed file is non-empty. Its add-text button must then reach the host's onEditorStarted
     * with the project id and 2.
     */
    @Test
    public void composeFillsTheSlotComposesAndOpensTheEditorThroughTheHome() throws Exception {
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        FrameLayout container = stack();
        NGHomeView home = new NGHomeView(activity);
        container.addView(home);
        home.setUp(new Bundle(), (NGVideoEditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NGVideoEditorCallback.class}, (p, m, a) -> {
                    // Records the name and the argument array; the array is null for methods with
                    // no parameters.
                    calls.add(new Object[]{m.getName(), a});
                    return null;
                }));
        MediaInfo media = new MediaInfo();
        media.filePath = mp4("clip.mp4");
        media.mimeType = "video/mp4";
        media.duration = 3000;
        VideoSegmentForm slot = new VideoSegmentForm();
        slot.setType(1);
        slot.setDuration(3000);
        slot.setEndTime(3000);
        slot.setWidth(720);
        slot.setHeight(1280);
        VideoTemplateForm form = new VideoTemplateForm();
        form.getVideoList().add(slot);
        form.setUserVideoCount(1);
        form.setVideoDuration(3000);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("media_mix_info", new ArrayList<>(Collections.singletonList(media)));
        bundle.putSerializable("mv_template", form);
        bundle.putString("from", "test");
        NGVideoMixMVComposeView compose = new NGVideoMixMVComposeView(activity);
        ViewStackManager.getInstance().addView(compose);
        List<Bundle> results = new CopyOnWriteArrayList<>();
        compose.setUp(bundle, action(results));
        // mAnimationFilterController being set is the sign that setUp's asynchronous work has
        // finished before sProjectId is read.
        waitFor(() -> field(compose, "mAnimationFilterController") != null);
        String projectId = (String) field(compose, "sProjectId");
        // Metadata for composed_<projectId>.mp4 under the output directory is registered before
        // the file exists, so later reads of that path get 3000 ms and 720x1280.
        videoInfo(Config.VIDEO_STORAGE_OUTPUT_DIR + "composed_" + projectId + ".mp4");
        compose.findViewById(R.id.tool_bar).findViewById(com.selberix.android.videorecsdk.common.R.id.btn_complete).performClick();
        waitFor(() -> results.size() == 1);
        assertEquals(9, results.get(0).getInt("action"));
        assertTrue(new File(((DirectorProject) results.get(0).getSerializable("draft")).getComposeVideoPath()).length() > 0);
        compose.findViewById(R.id.iv_add_text).performClick();
        waitFor(() -> calls.stream().anyMatch(c -> "onEditorStarted".equals(c[0])));
        // started[1] is the argument array: its first element must equal the project id and its
        // second the boxed int 2.
        Object[] started = calls.stream().filter(c -> "onEditorStarted".equals(c[0])).findFirst().get();
        assertEquals(projectId, ((Object[]) started[1])[0]);
        assertEquals(2, ((Object[]) started[1])[1]);
    }

    /**
     * The template's project file lists a voice-over at a path outside the template. After compose
     * sets mUri, the file is read back and the dub path must point at the audio0 resource under
     * root. With root at files/tplDub, effect_path is files/tplDub/folder9.16 and the expected
     * path is files/tplDub/res/dub.aac.
     */
    @Test
    public void composeOfAProjectTemplatePointsItsVoiceOverAtTheTemplateFile() throws Exception {
        // stack() is called for its container and module setup; the returned container is not
        // used.
        stack();
        // A template published from the editor: its project file and a voice-over, but no music.
        File root = new File(activity.getFilesDir(), "tplDub");
        // mkdirs creates both tplDub and its res folder before the project file is written; the
        // file holds only the output size and one audio dub.
        new File(root, "res").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "res/project.json"))) {
            out.write("{\"outputWidth\":720,\"outputHeight\":1280,\"audioDubs\":[{\"mPath\":\"/gone/dub.aac\"}]}".getBytes("UTF-8"));
        }
        VideoTemplateForm form = new VideoTemplateForm();
        form.getResources().add(resource("res_json", "res/project.json", "json"));
        form.getResources().add(resource("audio0", "res/dub.aac", "audio"));
        // The form names the res_json resource as its project, and its one dub refers to audio0;
        // these ids link the entries to the resources list above.
        form.setAliYunProject("res_json");
        TemplateAliYunMix dub = new TemplateAliYunMix();
        dub.setResourceId("audio0");
        form.getAliYunAudioDubs().add(dub);
        VideoSegmentForm slot = new VideoSegmentForm();
        slot.setType(1);
        slot.setDuration(3000);
        form.getVideoList().add(slot);
        form.setUserVideoCount(1);
        MediaInfo media = new MediaInfo();
        media.filePath = mp4("dubclip.mp4");
        media.mimeType = "video/mp4";
        media.duration = 3000;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("media_mix_info", new ArrayList<>(Collections.singletonList(media)));
        bundle.putSerializable("mv_template", form);
        bundle.putString("effect_path", root + "/folder9.16");
        NGVideoMixMVComposeView compose = new NGVideoMixMVComposeView(activity);
        ViewStackManager.getInstance().addView(compose);
        compose.setUp(bundle, action(new CopyOnWriteArrayList<>()));
        waitFor(() -> field(compose, "mUri") != null);
        // JSONSupportImpl reads the same file back as a Project, so the assertion sees what
        // compose wrote to disk.
        Project project = new JSONSupportImpl().readValue(new File(root, "res/project.json"), Project.class);
        assertEquals(root + "/res/dub.aac", project.getAudioDubs().get(0).mPath);
    }

    private static TemplateResource resource(String id, String path, String type) {
        // Builds a TemplateResource from an id, a path relative to the template root, and a type.
        TemplateResource resource = new TemplateResource();
        resource.setResourceId(id);
        resource.setPath(path);
        resource.setType(type);
        return resource;
    }

    private FrameLayout stack() throws Exception {
        // The natives flag is set before ModuleCommon, the effect database and any editor page are
        // initialised.
        GdxNativesLoader.disableNativesLoading = true;
        // The host's start (VideoRecSdkEngine) sets these up before any editor page opens.
        ModuleCommon.INSTANCE.init(RuntimeEnvironment.getApplication(), "test");
        EffectDBManager.getInstance().init(RuntimeEnvironment.getApplication());
        resetDoubleClick();
        // The new container replaces the activity's content, and ViewStackManager adds pushed
        // pages to it, which top() reads back.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ViewStackManager.getInstance().setContainer(container);
        return container;
    }

    /** The app-wide double-tap guard keeps its last tap across tests while the clock restarts. */
    public static void resetDoubleClick() throws Exception {
        // The field is static, so it is read and set with a null owner. Setting it to -1,000,000
        // puts the last click a million ms before clock zero, so with a non-negative clock the
        // next click's gap exceeds the 600 ms window.
        Field lastClick = FastDoubleClickUtil.class.getDeclaredField("mLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1_000_000L);
    }

    private static IFullScreenAction action(List<Bundle> results) {
        // Returns a listener that appends each completed bundle to results and ignores back; every
        // caller passes a CopyOnWriteArrayList, so a completion from another thread is visible to
        // waitFor.
        return new IFullScreenAction() {
            @Override
            public void onComplete(Bundle bundle) {
                results.add(bundle);
            }

            @Override
            public void onBack() {
            }
        };
    }

    private static Object field(Object owner, String name) throws Exception {
        // Starts at the owner's runtime class and walks superclasses, returning the first declared
        // field with the name, so a subclass field hides a superclass field of the same name. The
        // loop ends at null above Object, and NoSuchFieldException is thrown.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A 3 s mp4 (a text track: the engine stand-in joins mp4 tracks of any kind). */
    private String mp4(String name) throws Exception {
        // Written under the activity's files directory, replacing any earlier file of the same
        // name.
        File clip = new File(activity.getFilesDir(), name);
        TextTrackImpl track = new TextTrackImpl();
        // One subtitle line from 0 to 3000 ms gives the track its 3 s length.
        track.getSubs().add(new TextTrackImpl.Line(0, 3000, "clip"));
        Movie movie = new Movie();
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // DefaultMp4Builder turns the Movie into a box container, written through the stream's
            // channel.
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        // Metadata is registered for the absolute path, the same string returned to callers, so
        // retrievers set to it find the entries.
        videoInfo(clip.getAbsolutePath());
        return clip.getAbsolutePath();
    }

    private static void videoInfo(String path) {
        // Registers duration 3000 ms, 720x1280 and 1,000,000 bps for the path, keyed by its
        // DataSource, so a shadow retriever set to that path reads these values.
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "1000000");
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 60 s of wall time. Each round advances the main looper 20 ms and sleeps
        // 20 ms so server threads can progress; with at least 20 ms per round, about 3000 rounds
        // run at most.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that turns true right at the
        // deadline passes; otherwise the test fails with "timed out", and a condition that throws
        // fails at once.
        assertTrue("timed out", condition.call());
    }
}
