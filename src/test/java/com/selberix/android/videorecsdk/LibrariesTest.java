/*
 * Builds real project views in a Robolectric activity and drives them through their own listeners.
 * One test feeds a pick into the chooser's storage by reflection and inspects the selected strip.
 * The other opens an editor and clicks the upload result page's close. Both tests idle the main
 * looper after acting, so posted work and event delivery finish before the assertions.
 */
package com.selberix.android.videorecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewParent;
import cn.brivovia.editor.NGVideoEditorCallback;
import cn.brivovia.editor.NGVideoEditorHelper;
import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.home.TemplateUploadSuccessView;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.svideo.media.NGMediaStorage;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.video.sdk.R;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.network.LocalGateway;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The relocated RecyclerView, ConstraintLayout and EventBus as the project's views use them. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
    /**
     * A fresh activity for each test, built by setUp.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Assigned before the activity is built, so views created afterwards find the application
        // as their module context.
        CommonConst.sModuleContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The chooser's selected strip sits in its ConstraintLayout, is laid out and shows a pick. */
    @Test
    public void mediaChooserShowsPickInSelectedStrip() throws Exception {
        LocalGateway.connect();
        NGMediaChooseView chooser = new NGMediaChooseView(activity);
        // Setting the chooser as the content view attaches it and lays it out, which the size
        // check on the strip relies on.
        activity.setContentView(chooser);
        Bundle bundle = new Bundle();
        bundle.putInt(NGMediaChooseView.PARAM_SELECT_MODE, 2);
        chooser.setUp(bundle, null);
        // A gallery tap reaches the chooser through its storage's current-media listener.
        Field storage = NGMediaChooseView.class.getDeclaredField("mVideoStorage");
        // mVideoStorage is private, so reflection is the route to the listener a gallery tap would
        // use.
        storage.setAccessible(true);
        MediaInfoEx pick = new MediaInfoEx();
        pick.filePath = "/sdcard/clip.mp4";
        pick.mimeType = "video/mp4";
        ((NGMediaStorage) storage.get(chooser)).setCurrentDisplayMediaData(pick, null);
        // Delivers the updates the listener posted before the strip is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView strip = chooser.findViewById(R.id.rv_selected_video);
        assertTrue(strip.getWidth() > 0 && strip.getHeight() > 0);
        assertEquals(1, strip.getAdapter().getItemCount());
        // The adapter count alone would pass without layout; one child in the layout manager shows
        // the pick was bound to a view.
        assertEquals(1, strip.getLayoutManager().getChildCount());
        // The strip belongs to the chooser's ConstraintLayout (shellLayout).
        ViewParent p = strip.getParent();
        while (p != null && !(p instanceof ConstraintLayout)) p = p.getParent();
        // The walk stops at the nearest ConstraintLayout ancestor, and that ancestor must be the
        // shellLayout view itself.
        assertTrue("selected strip is not inside the ConstraintLayout", p == chooser.findViewById(R.id.shellLayout));
    }

    /** The upload result page's close posts CloseEditorViewEvent; the open editor reports a cancel. */
    @Test
    public void closeEventReachesOpenEditor() {
        // As the host's start does before opening the editor; libGDX's own native library is not needed here.
        GdxNativesLoader.disableNativesLoading = true;
        // Initialised with the application before the editor page is opened.
        ModuleCommon.INSTANCE.init(RuntimeEnvironment.getApplication(), "test");
        MediaInfo media = new MediaInfo();
        // The path is only named and never written; the editor receives one image path under the
        // activity's files directory.
        media.filePath = new File(activity.getFilesDir(), "clip.png").getPath();
        media.mimeType = "image/png";
        // Opens the editor on an empty draft, with the single image and a 720x1280 output.
        NGVideoEditorView editor = NGVideoEditorHelper.openEditorPage(activity, DirectorDraftBox.getInstance(activity).createEmptyProject(),
                Collections.singletonList(media), new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).build());
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each callback method invoked, so no full
        // implementation of the interface is needed.
        editor.setCallback((NGVideoEditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NGVideoEditorCallback.class}, (proxy, m, a) -> {
                    calls.add(m.getName());
                    return null;
                }));

        // The result page is never attached; the click on its close view is enough to post the
        // event.
        new TemplateUploadSuccessView(activity).closeTv.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // onEditorCancel among the recorded names shows the event reached the open editor.
        assertTrue(calls.contains("onEditorCancel"));
    }
}
