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
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.floating.screencapture.ScreenCapture;
import com.selberix.android.videorecsdk.common.floating.screencapture.ScreenCaptureActivity;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderManager;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCScreenRecordStateListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.recorder.view.FloatRecoderBallView;
import com.selberix.android.videorecsdk.recorder.view.NGRecordView;
import com.selberix.android.videorecsdk.recorder.widget.ConfirmDialog;
import com.selberix.android.videorecsdk.utils.FastDoubleClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** The encoder fails mid-recording: the take is stopped and saved, and the next tap on the ball records again. */
    @Test
    public void recorderErrorReturnsBallToReady() throws Exception {
        grantAll();
        enoughStorage();
        showBall(0);
        click(R.id.view_record);
        consent();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Object recorder = field(ScreenRecorderManager.getInstance(), "mScreenRecorder");
        ((NCScreenRecordStateListener) field(recorder, "mListener")).onError(1);
        idle();
        assertEquals(1, host.recEnds.size());

        click(R.id.view_record);
        assertEquals(ScreenRecorderManager.RECORD_STATE_RECORDING, ScreenRecorderManager.getInstance().getRecordState());
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The host's activity is remade while the capture consent is open: its answer, arriving after, crashes nothing. */
    @Test
    public void consentAnsweredAfterHostRecreatedIsIgnored() {
        grantAll();
        enoughStorage();
        showBall(0);
        click(R.id.view_record);
        assertEquals(1, host.captureRequests.size());

        ScreenRecorderFacade.getInstance().onDestroy();
        idle();
        ScreenRecorderFacade.getInstance().init(app, activity);
        consent();
        assertTrue(ScreenRecorderManager.getInstance().getRecordState() != ScreenRecorderManager.RECORD_STATE_RECORDING);
    }

    /** The SDK's consent screen is remade (the device turns) under the system dialog: it asks once and still gets the answer. */
    @Test
    public void consentScreenRemadeWhileAskingKeepsItsRequest() {
        ScreenCaptureActivity.start(new ScreenCapture(app));
        shadowOf(app).clearNextStartedActivities();
        ActivityController<ScreenCaptureActivity> screen = Robolectric.buildActivity(ScreenCaptureActivity.class).setup();
        Intent request = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        screen.recreate();
        assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
        shadowOf(screen.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(screen.get().isFinishing());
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
        final List<Intent> captureRequests = new ArrayList<>();
        final List<ValueCallback<Bundle>> permissionRequests = new ArrayList<>();

        @Override public void onPlayVideo(String video) { }
        @Override public void onRecScreenEnd(String path, int recTimeSec) { recEnds.add(path); }
        @Override public void onRecScreenStarted(String packageName, int recTimeSec, int recordType) { }
        @Override public void onRecScreenReady() { }
        @Override public void onRecScreenFailed(String errorCode, String errorMsg) { }
        @Override public void onError(String errorCode, String errorMsg) { }
        @Override public void onRecScreenCancel(String errorCode, String errorMsg) { }
        @Override public void onExit(String reason) { exits.add(reason); }
        @Override public void onEditorStarted(String projectId) { }
        @Override public void onRequestPermission(String[] permissions, ValueCallback<Bundle> callback) { permissionRequests.add(callback); }
        @Override public void onNavigateToPage(Bundle params) { }
        @Override public void onStartActivityForResult(Intent intent, int requestCode) { captureRequests.add(intent); }
        @Override public void onNavigateToApp(String link) { }
    }
}
