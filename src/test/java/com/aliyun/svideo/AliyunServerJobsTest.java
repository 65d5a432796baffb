/*
 * Drives the material loaders against the local content server under Robolectric, checking how
 * listed items merge with the downloader's tasks. setUp connects the gateway and blocks until the
 * server's gateways are ready, then initialises the downloader that every test adds tasks to. Each
 * wait goes through waitFor, which polls a condition while idling the main looper. load wraps the
 * remote-media callback into a blocking call. layout forces a fixed-size pass, and tap clicks a
 * view only once it is visible and sized, after getting past the double-tap guard.
 */
package com.aliyun.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.text.TextUtils;

import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.base.RemoteMediaInfo;
import com.aliyun.video.sdk.R;
import com.aliyun.svideo.editor.effectmanager.FontListLoader;
import com.aliyun.svideo.media.NGRemoteMediaLoader;
import com.aliyun.svideo.sdk.external.struct.form.FontForm;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGToolBar;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.network.LocalGateway;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.stubserver.ContentServer;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The material lists of the local content server: official material and fonts, merged with what
 * the downloader already holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AliyunServerJobsTest {

    @Before
    public void setUp() throws Exception {
        LocalGateway.connect();
        // Both conditions must hold before any request is made: the client_server_biz entry is
        // registered and the content server's gateway has a non-empty vid; if either stays missing
        // for 60 seconds, setup fails in waitFor.
        waitFor(() -> MagaManager.INSTANCE.bizGatewayMap.containsKey("client_server_biz")
                && !TextUtils.isEmpty(MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID)));
        // Initialised only after the gateway is ready, because every test below adds its tasks
        // through this singleton.
        DownloaderManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void officialMaterialIsListedDownloadedAndThenFoundLocally() throws Exception {
        NGRemoteMediaLoader loader = new NGRemoteMediaLoader();

        // Before any download, the first listed item carries no local path.
        RemoteMediaInfo listed = load(loader).get(0);
        assertNull(listed.filePath);
        FileDownloaderModel model = new FileDownloaderModel();
        // The task reuses the listed id, so the next load can match the download to that same
        // item.
        model.setId(listed.id);
        model.setEffectType(11);
        model.setName(listed.mediaName);
        FileDownloaderModel task = DownloaderManager.getInstance().addTask(model, listed.remoteUrl);
        final AtomicReference<String> path = new AtomicReference<>();
        // The reference lets the callback hand its path to waitFor, which polls from the test
        // thread.
        DownloaderManager.getInstance().startTask(task.getTaskId(), new FileDownloaderCallback() {
            @Override public void onFinish(int downloadId, String p) { path.set(p); }
        });
        waitFor(() -> path.get() != null);

        // A second load now reports the downloaded path on the same first item, so the list is
        // merged with the downloader's finished tasks.
        assertEquals(path.get(), load(loader).get(0).filePath);
    }

    @Test
    public void fontListLeavesOutTheFontsAlreadyDownloaded() throws Exception {
        // start returns the server's base URL; this exact URL is later expected on the local font
        // entry.
        String url = ContentServer.start() + "/storage/res/f1.zip";
        FileDownloaderModel model = new FileDownloaderModel();
        model.setId(1);
        model.setEffectType(1);
        model.setName("Font 1");
        FileDownloaderModel task = DownloaderManager.getInstance().addTask(model, url);
        final AtomicReference<String> path = new AtomicReference<>();
        DownloaderManager.getInstance().startTask(task.getTaskId(), new FileDownloaderCallback() {
            @Override public void onFinish(int downloadId, String p) { path.set(p); }
        });
        waitFor(() -> path.get() != null);

        final AtomicReference<List<FontForm>> local = new AtomicReference<>();
        final AtomicReference<List<FontForm>> remote = new AtomicReference<>();
        // Both lists arrive in one call, so waiting for the remote list is enough to have the
        // local one too.
        new FontListLoader().loadAllFontList((locals, remotes, e) -> {
            local.set(locals);
            remote.set(remotes);
        });
        waitFor(() -> remote.get() != null);
        // With font 1 downloaded, it appears among the locals with the downloaded URL and is left
        // out of the remote list.
        assertEquals(url, local.get().get(0).getUrl());
        assertTrue(remote.get().isEmpty());
    }

    @Test
    public void officialMaterialIsPreviewedFetchedAndAddedToThePicks() throws Exception {
        // MediaInfo(5000, 0) gives the shadow player a 5000 ms clip with no preparation delay.
        String url = ContentServer.start() + "/storage/res/clip1.mp4";
        // The preview streams the remote clip through the platform player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The view stack draws into root, so the chooser and the preview pushed later both become
        // root's children.
        ViewStackManager.getInstance().setContainer(root);
        NGMediaChooseView chooser = new NGMediaChooseView(activity);
        ViewStackManager.getInstance().addView(chooser);
        Bundle bundle = new Bundle();
        bundle.putInt(NGMediaChooseView.PARAM_SELECT_MODE, 2);
        // Opening on the remote page loads the official material list into view.
        bundle.putInt(NGMediaChooseView.PARAM_DEFAULT_PAGE, NGMediaChooseView.PAGE_REMOTE);
        chooser.setUp(bundle, null);
        // Each poll forces a layout pass before the lookup, so the size check in tap sees a
        // measured icon.
        waitFor(() -> layout(root).findViewById(R.id.iv_preview_remote) != null);
        assertEquals("由 local 分享", ((TextView) root.findViewById(R.id.tv_user)).getText().toString());

        tap(root.findViewById(R.id.iv_preview_remote));
        // The preview slides up and is set up when the slide ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The preview is the last child the view stack added to root.
        NGRemoteSourcePreviewView preview = (NGRemoteSourcePreviewView) root.getChildAt(root.getChildCount() - 1);
        TextView button = ((NGToolBar) preview.findViewById(R.id.tool_bar)).getCompleteButton();
        assertEquals("获取", button.getText().toString());
        tap(button);
        // The button's label changes from the fetch label to the add label once the clip is
        // fetched; the second tap adds it to the picks.
        waitFor(() -> "添加".contentEquals(button.getText()));
        tap(button);
        layout(root);
        // One add leaves exactly one item in the selected strip.
        assertEquals(1, ((RecyclerView) chooser.findViewById(R.id.rv_selected_video)).getAdapter().getItemCount());
        // Taken off the window: the library's pictures that land after the test lay nothing out in the next one.
        root.removeAllViews();
    }

    /** Taps past the shared fast-double-tap guard, as a user can: a shown view with a size. */
    private static void tap(View view) {
        // A mark another test left ahead of this test's clock is cleared by one check.
        FastDoubleClickUtil.INSTANCE.checkFastDoubleClick();
        // Moving the looper clock ahead keeps this click from being taken as a double tap of the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Fails the test rather than clicking a view a user could not reach.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        // Runs the work the click posted before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View layout(View view) {
        // Exact 1080x1920 specs stand in for the window, since nothing else lays this tree out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static List<RemoteMediaInfo> load(NGRemoteMediaLoader loader) throws Exception {
        final AtomicReference<List<RemoteMediaInfo>> list = new AtomicReference<>();
        // Requests page 1. onError is left empty, so a failed load shows up as a timeout in
        // waitFor.
        loader.loadRemoteMedia(1, new NGRemoteMediaLoader.LoadCallback<RemoteMediaInfo>() {
            @Override public void onLoadCompleted(List<RemoteMediaInfo> result) { list.set(result); }
            @Override public void onError(String msg) { }
        });
        waitFor(() -> list.get() != null);
        return list.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 60 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 60000;
        // Each round runs the queued main-looper work, then sleeps 20 ms so background threads can
        // make progress.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a condition that becomes true on
        // the last round still passes.
        assertTrue("timed out", condition.call());
    }
}
