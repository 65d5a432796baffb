package com.selberix.android.videorecsdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.home.HomeJobsTest;
import cn.brivovia.editor.home.NGHomeView;

import com.aliyun.svideo.NGMediaChooseView;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.loader.VideoRecSdkEngine;
import com.selberix.android.videorecsdk.publish.NGVideoPublishView;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderManager;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.PermissionChecker;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGImageDialog;
import com.selberix.android.videorecsdk.example.ExampleGameActivity;
import com.selberix.android.videorecsdk.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The start as a host does it: load the SDK through the shell, then show the recorder console.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecSdkEngineShellTest {

    /** The settings a host gives; the SDK's singletons (gateway, stores) outlive a test and read them. */
    private static Bundle settings() {
        Bundle settings = new Bundle();
        settings.putString(VideoRecSdkEngine.KEY_APP_ID, "7");
        settings.putString(VideoRecSdkEngine.KEY_GAME_ID, "1001");
        settings.putString(VideoRecSdkEngine.KEY_DEVICE_ID, "device-1");
        settings.putString(VideoRecSdkEngine.KEY_UCID, "42");
        settings.putString(VideoRecSdkEngine.KEY_CHANNEL_ID, "ch");
        settings.putInt(VideoRecSdkEngine.KEY_FROM, 3);
        settings.putString(VideoRecSdkEngine.KEY_ENV, "test");
        settings.putString(VideoRecSdkEngine.KEY_GATEWAY_HOST, ContentServer.get().host());
        settings.putString(VideoRecSdkEngine.KEY_SIGN_KEY, ContentServer.SIGN_KEY);
        settings.putString(VideoRecSdkEngine.KEY_SIGN_VALUE, ContentServer.SIGN_VALUE);
        settings.putString(VideoRecSdkEngine.KEY_CONFIG_URL, ContentServer.start() + "/config/prod_config.json");
        return settings;
    }

    @Test
    public void shellStartsSdkAndShowsRecorderConsole() {
        Application app = RuntimeEnvironment.getApplication();
        VideoRecSdkEngineShell.getInstance().init(app, settings());

        assertSame(app, CommonConst.sModuleContext);
        assertEquals("7", CommonConst.sAppId);
        assertEquals("1001", CommonConst.sGameId);
        assertEquals("device-1", CommonConst.sDeviceId);
        assertEquals("42", CommonConst.sUcid);
        assertEquals("ch", CommonConst.sChannelId);
        assertEquals(3, CommonConst.sFrom);
        assertEquals(ContentServer.get().host(), MasoHelper.getEnvironmentConfig().host);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        VideoRecSdkEngineShell.getInstance().showRecScreen(game);
        shadowOf(Looper.getMainLooper()).idle();
        // First run: the guide comes first; closing it shows the console.
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.GUIDE_VIEW_PAGER));
        tap(game, R.id.iv_close);
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.RECORD_HOME));

        // The console's home button exits the recorder: outside the host app the SDK home opens in the host.
        tap(game, R.id.view_home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof NGHomeView);
        ScreenRecorderFacade.getInstance().onDestroy();
        // Taken off the window: the home's lists that land after the test lay nothing out in the next one's setup.
        content.removeAllViews();
    }

    /** A draft opened from the home: the editor keeps a stack of its own, so back asks before leaving it. */
    @Test
    public void editorOverTheHomeAsksBeforeLeaving() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        Application app = RuntimeEnvironment.getApplication();
        VideoRecSdkEngineShell.getInstance().init(app, settings());
        File video = new File(app.getFilesDir(), "take.mp4");
        assertTrue(video.createNewFile());
        DraftVideoMedia media = new DraftVideoMedia();
        media.setVideoFile(video);
        media.setDurationMs(3000);
        media.setWidth(720);
        media.setHeight(1280);
        DirectorProject draft = DirectorDraftBox.getInstance(app).addDraftByVideoMedia(media);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        SdkViewLifeCallBack life = VideoRecSdkEngineShell.getInstance().openHomePage(game, content, new Bundle());
        VideoRecSdkEngine.getInstance().onEditorStarted(draft.getId(), -1);
        shadowOf(Looper.getMainLooper()).idle();
        View editor = find(content, NGVideoEditorView.class);
        assertTrue(life.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(editor.getParent());
        assertNotNull(editor.findViewById(com.selberix.android.videorecsdk.common.R.id.btn_dialog_confirm));
        life.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Recording from the start: the ball asks the host for permissions and the capture consent, the
     * host's results come back through the shell's lifecycle, and the stopped recording is a new draft,
     * which the finish banner opens in the editor.
     */
    @Test
    @Config(instrumentedPackages = "com.selberix.android.videorecsdk.recorder.screenrecorder")
    public void recordingFromTheStartEndsInNewDraftOpenedInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoRecSdkEngineShell.getInstance().init(app, settings());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        for (String perm : perms) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkViewLifeCallBack life = showBall(game);
        tap(game, R.id.view_record);
        allowAndConsent(app, game, life, perms);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // What the platform's media retriever will report for the take.
        String take = ScreenRecorderManager.getInstance().getCurrentVideoPath();
        ShadowMediaMetadataRetriever.addMetadata(take, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(take, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        tap(game, R.id.view_record);
        File video = new File(ScreenRecorderManager.getInstance().getCurrentVideoPath());
        assertTrue(video.length() > 0);
        boolean drafted = false;
        for (DirectorProject draft : DirectorDraftBox.getInstance(app).getDraftList()) {
            drafted |= !draft.getRecVideoFiles().isEmpty() && video.equals(draft.getRecVideoFiles().get(0).getVideoFile());
        }
        assertTrue(drafted);

        // The finish banner's edit button opens the draft's editor in the host's content; the host's back
        // given for the recorder reaches that editor, which asks first; leaving closes it.
        GdxNativesLoader.disableNativesLoading = true;
        tap(game, R.id.tv_go_editor);
        View editor = find(game.findViewById(android.R.id.content), NGVideoEditorView.class);
        assertTrue(EventBus.getDefault().isRegistered(editor));
        assertTrue(life.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(com.selberix.android.videorecsdk.common.R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getParent());
        assertFalse(EventBus.getDefault().isRegistered(editor));
        life.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The recorder keeps "asked once" for the process; the recorder's own tests in this sandbox start unasked.
        Field asked = PermissionChecker.class.getDeclaredField("mHasRequested");
        asked.setAccessible(true);
        asked.setBoolean(null, false);
    }

    /** The SDK home opened alone by the host: its record button records, the consent coming back through the home's lifecycle. */
    @Test
    @Config(instrumentedPackages = "com.selberix.android.videorecsdk.recorder.screenrecorder")
    public void homeRecordButtonRecordsThroughTheHomeLifecycle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoRecSdkEngineShell.getInstance().init(app, settings());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        for (String perm : perms) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkViewLifeCallBack life = VideoRecSdkEngineShell.getInstance().openHomePage(game, game.findViewById(android.R.id.content), new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        tap(game, R.id.view_record);
        if (FixedFloatingWindow.find(game, FixedFloatingWindow.FixedViewType.GUIDE_VIEW_PAGER) != null) {
            tap(game, R.id.iv_close);
        }
        // The console's record button: the ball starts recording at once.
        tap(game, R.id.view_record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        allowAndConsent(app, game, life, perms);
        life.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        Field asked = PermissionChecker.class.getDeclaredField("mHasRequested");
        asked.setAccessible(true);
        asked.setBoolean(null, false);
    }

    /** A page opened over the home is on its stack: back closes it; back on the home alone is left to the host. */
    @Test
    public void backClosesThePageOverTheHomeThenLeavesItToTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoRecSdkEngineShell.getInstance().init(app, settings());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Saved before the home's draft list loads on its own thread (a load replaces the list it reads).
        DraftVideoMedia media = new DraftVideoMedia();
        media.setVideoFile(new File(app.getFilesDir(), "composed.mp4"));
        DirectorProject draft = DirectorDraftBox.getInstance(app).addDraftByVideoMedia(media);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        SdkViewLifeCallBack life = VideoRecSdkEngineShell.getInstance().openHomePage(game, content, new Bundle());
        NGHomeView home = (NGHomeView) find(content, NGHomeView.class);
        // The start's remote config names a guide, which back closes first.
        for (long end = System.currentTimeMillis() + 60000; !(home.getTopShowingDialog() instanceof NGImageDialog)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(life.onBackPressed());
        assertNull(home.getTopShowingDialog());
        // The app-wide double-tap guard keeps its last tap across tests while the clock restarts.
        HomeJobsTest.resetDoubleClick();
        tap(game, R.id.view_import);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof NGMediaChooseView);
        assertTrue(life.onBackPressed());
        assertSame(home, content.getChildAt(content.getChildCount() - 1));
        // A publish page (a template's compose or the editor hands its draft on) is the SDK's: back closes it.
        VideoRecSdkEngine.getInstance().onPublishStarted(draft.getId());
        View publish = find(content, NGVideoPublishView.class);
        assertTrue(life.onBackPressed());
        assertNull(publish.getParent());
        assertSame(home, content.getChildAt(content.getChildCount() - 1));
        assertFalse(life.onBackPressed());
        assertSame(home, content.getChildAt(content.getChildCount() - 1));
        life.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The example's home, on its screen (its guide closed by 关闭): a touch at 返回 closes the home, and the game shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void homeBackTouchedOnTheExampleClosesTheHome() throws Exception {
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity game = controller.get();
        // Touches as the home's tests make them (HomeJobsTest's helpers).
        HomeJobsTest.tap(game, game.editorButton);
        NGHomeView home = (NGHomeView) find(game.editorContainer, NGHomeView.class);
        HomeJobsTest.closeGuide(game, home);
        HomeJobsTest.tap(game, home.findViewById(R.id.iv_back));
        assertNull(find(game.editorContainer, NGHomeView.class));
        controller.pause().stop().destroy();
    }

    /** The user allows the permissions, then agrees on the capture dialog the host started: the recorder records. */
    private static void allowAndConsent(Application app, Activity game, SdkViewLifeCallBack life, String[] perms) {
        assertEquals(124, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(perms);
        life.onRequestPermissionsResult(124, perms, new int[]{0, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(game).getNextStartedActivityForResult();
        life.onActivityResult(consent.requestCode, Activity.RESULT_OK, consent.intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenRecorderManager.RECORD_STATE_RECORDING, ScreenRecorderManager.getInstance().getRecordState());
    }

    /** The recorder through the shell: the console (after the first-run guide), whose record button shows the ball. */
    private static SdkViewLifeCallBack showBall(Activity game) {
        SdkViewLifeCallBack life = VideoRecSdkEngineShell.getInstance().showRecScreen(game);
        shadowOf(Looper.getMainLooper()).idle();
        if (FixedFloatingWindow.find(game, FixedFloatingWindow.FixedViewType.GUIDE_VIEW_PAGER) != null) {
            tap(game, R.id.iv_close);
        }
        tap(game, R.id.view_record);
        // The console's closing animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return life;
    }

    /** The last view of this type in the tree. */
    private static View find(View root, Class<?> type) {
        View found = type.isInstance(root) ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View inner = find(((ViewGroup) root).getChildAt(i), type);
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** Taps the topmost shown view with this id, a second after the last tap. */
    private static void tap(Activity game, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view 0x" + Integer.toHexString(id));
    }
}
