package com.selberix.android.videorecsdk.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.aliyun.svideo.media.NGGalleryAdapter;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.ShowMyWorksEvent;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.NewFeedResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.FeedServiceImpl;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderManager;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.recorder.view.FloatRecoderBallView;
import com.selberix.android.videorecsdk.recorder.view.NGRecordView;
import com.selberix.android.videorecsdk.recorder.widget.ConfirmDialog;
import com.selberix.android.videorecsdk.stubserver.ContentServer;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.utils.FastDoubleClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.Track;
import rec.com.gc.parser.authoring.container.mp4.MovieCreator;

/**
 * The recorder's jobs as the host drives them: the facade shows the floating windows, taps go to
 * their views, and the capture consent comes back through the facade's onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.selberix.android.videorecsdk.recorder.screenrecorder")
public class RecorderJobsTest {

    private Application app;
    private Activity activity;
    private WindowManager windowManager;
    private final Host host = new Host();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonConst.sModuleContext = app;
        CommonConst.sAppId = "1";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        windowManager = activity.getWindowManager();
        ScreenRecorderFacade.getInstance().init(app, activity);
        ScreenRecorderFacade.getInstance().setCallback(host);
        // The ball drops taps within 600 ms of the last one; this clears a tap left by an earlier test.
        FastDoubleClickUtil.INSTANCE.checkFastDoubleClick();
    }

    /** The host's activity ends: the facade stops any recording and removes its windows. */
    @After
    public void tearDown() {
        ScreenRecorderFacade.getInstance().onDestroy();
        idle();
        CommonConst.sFloatBallX = 0;
        CommonConst.sFloatBallY = 0;
    }

    /** First run: the guide comes first, closing it shows the home menu; quit asks, then exits through the callback. */
    @Test
    public void showRecScreenShowsGuideThenHomeMenuAndQuitExits() {
        ScreenRecorderFacade.getInstance().showRecScreen(windowManager, false, WindowManager.LayoutParams.TYPE_APPLICATION);
        idle();
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.GUIDE_VIEW_PAGER));
        click(R.id.iv_close);

        assertNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.GUIDE_VIEW_PAGER));
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.RECORD_HOME));
        assertTrue(findView(R.id.view_main).getParent().getParent() instanceof NGRecordView);

        click(R.id.view_close);
        assertTrue(host.exits.isEmpty());
        click(R.id.btn_dialog_confirm);
        assertEquals("destroy", host.exits.get(0));
    }

    /** Record: the ball starts a recording after consent, stops it, and the mp4 lands in the new draft. */
    @Test
    public void ballRecordsIntoNewDraft() {
        grantAll();
        enoughStorage();
        showBall(0);

        click(R.id.view_record);
        consent();
        assertEquals(ScreenRecorderManager.RECORD_STATE_RECORDING, ScreenRecorderManager.getInstance().getRecordState());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        click(R.id.view_record);
        idle();

        assertEquals(1, host.recEnds.size());
        DirectorProject draft = DirectorDraftBox.getInstance(app).getDraft(host.recEnds.get(0));
        assertNotNull(draft);
        File video = draft.getRecVideoFiles().get(0).getVideoFile();
        assertTrue(video.length() > 0);
        assertEquals(ScreenRecorderManager.getInstance().getCurrentVideoPath(), video.getAbsolutePath());
    }

    /** The ball follows a drag and, let go, sticks to the nearer side, without taking the drag for a tap; the next ball starts there. */
    @Test
    public void draggedBallSticksToNearerEdge() {
        showBall(0);
        View ball = findView(R.id.view_record);
        while (!(ball instanceof FloatRecoderBallView)) {
            ball = (View) ball.getParent();
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        int startY = params.y;
        assertTrue(params.x > 0);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        touch(ball, MotionEvent.ACTION_DOWN, 30, 30);
        touch(ball, MotionEvent.ACTION_MOVE, 30 - params.x, 80);
        touch(ball, MotionEvent.ACTION_UP, 30 - params.x, 80);
        idle();

        assertEquals(0, params.x);
        assertEquals(startY + 50, params.y);
        assertEquals(0, CommonConst.sFloatBallX);
        assertEquals(startY + 50, CommonConst.sFloatBallY);
        assertTrue(host.permissionRequests.isEmpty());
    }

    /** A touch at rawX/rawY on the screen; the window follows the finger, so within the ball it stays at (30, 30). */
    private static void touch(View view, int action, float rawX, float rawY) {
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.setLocation(30, 30);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Low storage: the warning dialog is shown and "cancel" refuses the recording. */
    @Test
    public void lowStorageCancelRefusesRecording() {
        grantAll();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        showBall(0);

        click(R.id.view_record);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals("手机容量少于500MB", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        idle();

        assertTrue(host.captureRequests.isEmpty());
        assertFalse(dialog.isShowing());
        assertTrue(ScreenRecorderManager.getInstance().getRecordState() != ScreenRecorderManager.RECORD_STATE_RECORDING);
    }

    /** Missing storage/audio permission: the host is asked; a refusal shows the settings dialog and nothing records. */
    @Test
    public void refusedPermissionShowsSettingsDialogAndNothingRecords() {
        enoughStorage();
        showBall(0);

        click(R.id.view_record);
        assertEquals(1, host.permissionRequests.size());
        host.permissionRequests.get(0).onReceiveValue(new Bundle());
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals("需要获取权限", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(host.captureRequests.isEmpty());
        assertTrue(ScreenRecorderManager.getInstance().getRecordState() != ScreenRecorderManager.RECORD_STATE_RECORDING);
    }

    /** In the host app without the overlay permission, showRecScreen only asks for it. */
    @Test
    public void missingOverlayPermissionShowsItsDialogOnly() {
        CommonConst.sAppId = "200000";
        ScreenRecorderFacade.getInstance().showRecScreen(windowManager, false, WindowManager.LayoutParams.TYPE_APPLICATION);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals("需要悬浮窗权限以帮助你录制内容", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(FloatingWindowManager.getInstance(app).existWindow());
    }

    /** The time limit stops a running recording by itself and still saves it. */
    @Test
    public void timeLimitStopsRecording() {
        grantAll();
        enoughStorage();
        CommonConst.MAX_RECORDER_SECONDS = 1;
        try {
            showBall(0);
            click(R.id.view_record);
            consent();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

            assertEquals(ScreenRecorderManager.RECORD_STATE_STOP, ScreenRecorderManager.getInstance().getRecordState());
            assertEquals(1, host.recEnds.size());
        } finally {
            CommonConst.MAX_RECORDER_SECONDS = 300;
        }
    }

    /**
     * Look-back from the home menu: the length picked in its settings (30 s here, 60 s unset) is what
     * saving cuts from the end of the running recording with mp4parser.
     */
    @Test
    public void lookBackSavesTheChosenLength() throws Exception {
        grantAll();
        enoughStorage();
        ScreenRecorderFacade.getInstance().showRecScreen(windowManager, false, WindowManager.LayoutParams.TYPE_APPLICATION);
        idle();
        click(R.id.iv_close);
        click(R.id.view_setting);
        click(R.id.tv_time_30);
        click(R.id.view_back);
        click(R.id.view_record_back);
        // The menu's closing animation, then the look-back ball starts recording by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        consent();
        assertEquals(ScreenRecorderManager.RECORD_STATE_RECORDING, ScreenRecorderManager.getInstance().getRecordState());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        // What the platform's media retriever will report for the take once the stop tap (a second later) ends it.
        ShadowMediaMetadataRetriever.addMetadata(ScreenRecorderManager.getInstance().getCurrentVideoPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(ScreenRecorderManager.getInstance().getRecordDuration() + 1000));
        click(R.id.view_record);

        File clip = awaitClip(new File(Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR));
        Movie movie = MovieCreator.build(clip.getAbsolutePath());
        Track track = movie.getTracks().get(0);
        // The cut snaps to key frames, one a second.
        assertEquals(30.0, track.getDuration() / (double) track.getTrackMetaData().getTimescale(), 1.0);
    }

    /** My Videos: "my works" opens the draft tab; edit hands the draft to the editor, delete asks and removes it. */
    @Test
    public void myVideosEditsAndDeletesDrafts() throws Exception {
        File video = new File(app.getFilesDir(), "take.mp4");
        assertTrue(video.createNewFile());
        DraftVideoMedia media = new DraftVideoMedia();
        media.setVideoFile(video);
        media.setDurationMs(3000);
        DirectorProject draft = DirectorDraftBox.getInstance(app).addDraftByVideoMedia(media);
        initGateway();
        showBall(0);

        EventBus.getDefault().post(new ShowMyWorksEvent(0));
        idle();
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.MY_VIDEO));
        click(R.id.go_editor);
        assertEquals(draft.getId(), host.editorStarts.get(0));

        click(R.id.btn_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该草稿", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        idle();
        assertNull(DirectorDraftBox.getInstance(app).getDraft(draft.getId()));
    }

    /** My Videos, works tab: the user's published works come from the server feed; a tap plays the work's video. */
    @Test
    public void myVideosPlaysPublishedWork() throws Exception {
        initGateway();
        NewFeedResponse posted = FeedServiceImpl.INSTANCE.newFeed(1001L, "video-7", 1, "boss fight", 0).synExec();
        showBall(0);

        EventBus.getDefault().post(new ShowMyWorksEvent(1));
        waitUntil(() -> findText("boss fight") != null);
        click(R.id.item_draft_thumb);
        assertEquals(ContentServer.get().storageEndpoint() + "/videos/video-7.mp4", host.plays.get(0));
        FeedServiceImpl.INSTANCE.deleteOwnVideo(posted.result.data.contentId).synExec();
    }

    /** The ball's menu, Guide: the guide opens over the menu and its close goes back to the menu. */
    @Test
    public void menuGuideOpensAndClosesBackToMenu() {
        showBall(0);
        openMenu();
        click(R.id.guide);
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.GUIDEMENT));
        click(R.id.iv_close);
        assertNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.GUIDEMENT));
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.MENU));
    }

    /** The ball's menu, Import: a video picked in the gallery becomes a new draft, handed to the editor. */
    @Test
    public void importedVideoBecomesNewDraftForEditor() throws Exception {
        grantAll();
        File video = new File(app.getFilesDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        GalleryProvider.videoPath = video.getPath();
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        showBall(0);
        openMenu();

        click(R.id.import_videos);
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.IMPORT));
        // The gallery's read ends after the chooser's first layout, as a device's slower read does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GalleryProvider.read.countDown();
        View[] item = new View[1];
        waitUntil(() -> (item[0] = findGalleryItem()) != null);
        item[0].performClick();
        idle();

        DirectorProject draft = DirectorDraftBox.getInstance(app).getDraft(host.editorStarts.get(0));
        assertEquals(video, draft.getRecVideoFiles().get(0).getVideoFile());
    }

    /** The gallery as MediaStore serves it: one video. */
    public static class GalleryProvider extends ContentProvider {
        static String videoPath;
        static final CountDownLatch read = new CountDownLatch(1);

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                read.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("video")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? videoPath
                            : MediaStore.MediaColumns.MIME_TYPE.equals(projection[i]) ? "video/mp4"
                            : MediaStore.Video.Media.DURATION.equals(projection[i]) ? 5000 : 1;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The ball's menu as the recorder opens it again from My Videos' "back to menu". */
    private void openMenu() {
        initGateway();
        EventBus.getDefault().post(new ShowMyWorksEvent(0));
        idle();
        click(R.id.back_to_menu);
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.MENU));
    }

    private View findGalleryItem() {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            View found = find(root, v -> v.getParent() instanceof RecyclerView
                    && ((RecyclerView) v.getParent()).getAdapter() instanceof NGGalleryAdapter && v.isShown());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View findText(String text) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            View found = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The start's part for the works tab: the gateway, pointed at the local content server. */
    private void initGateway() {
        if (!MasoHelper.isReady()) {
            MasoHelper.EnvConfig env = new MasoHelper.EnvConfig();
            env.name = "local";
            env.host = ContentServer.get().host();
            env.key = "local";
            env.signKey = ContentServer.SIGN_KEY;
            env.signValue = ContentServer.SIGN_VALUE;
            assertTrue(MasoHelper.initMasoSdk(app, 1, "sid", "app", "1", "ch", "1001", "device-1", "1.0", 1, true, "test", env));
        }
    }

    private static File awaitClip(File dir) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            File[] clips = dir.listFiles((d, name) -> name.startsWith("record_"));
            if (clips != null && clips.length > 0) {
                return clips[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no look-back clip in " + dir);
    }

    /**
     * The user agrees on the system capture dialog the host started; a grant given earlier in the
     * process is reused without asking again.
     */
    private void consent() {
        if (!host.captureRequests.isEmpty()) {
            ScreenRecorderFacade.getInstance().onActivityResult(2008, Activity.RESULT_OK, host.captureRequests.get(0));
        }
        idle();
    }

    private void showBall(int type) {
        FloatingWindowManager.getInstance(app).setWindowManager(windowManager, WindowManager.LayoutParams.TYPE_APPLICATION);
        Bundle args = new Bundle();
        args.putInt("type", type);
        FloatingWindowManager.getInstance(app).startWindow(ScreenRecorderFloatingWindow.class.getName(), args);
        idle();
    }

    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private void enoughStorage() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the topmost shown view with this id, a second after the last tap. */
    private void click(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = findView(id);
        assertNotNull("no view 0x" + Integer.toHexString(id), view);
        view.performClick();
        idle();
    }

    private View findView(int id) {
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The host game's side of the callback: it records what the SDK asks of it. */
    private static class Host implements ScreenRecorderCallback {
        final List<String> exits = new ArrayList<>();
        final List<String> recEnds = new ArrayList<>();
        final List<String> editorStarts = new ArrayList<>();
        final List<Intent> captureRequests = new ArrayList<>();
        final List<ValueCallback<Bundle>> permissionRequests = new ArrayList<>();

        final List<String> plays = new ArrayList<>();

        @Override public void onPlayVideo(String video) { plays.add(video); }
        @Override public void onRecScreenEnd(String path, int recTimeSec) { recEnds.add(path); }
        @Override public void onRecScreenStarted(String packageName, int recTimeSec, int recordType) { }
        @Override public void onRecScreenReady() { }
        @Override public void onRecScreenFailed(String errorCode, String errorMsg) { }
        @Override public void onError(String errorCode, String errorMsg) { }
        @Override public void onRecScreenCancel(String errorCode, String errorMsg) { }
        @Override public void onExit(String reason) { exits.add(reason); }
        @Override public void onEditorStarted(String projectId) { editorStarts.add(projectId); }
        @Override public void onRequestPermission(String[] permissions, ValueCallback<Bundle> callback) { permissionRequests.add(callback); }
        @Override public void onNavigateToPage(Bundle params) { }
        @Override public void onStartActivityForResult(Intent intent, int requestCode) { captureRequests.add(intent); }
        @Override public void onNavigateToApp(String link) { }
    }
}
