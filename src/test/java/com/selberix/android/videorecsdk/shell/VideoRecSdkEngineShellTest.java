package com.selberix.android.videorecsdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.NGVideoEditorView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.loader.VideoRecSdkEngine;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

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
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            View close = root.findViewById(com.selberix.android.videorecsdk.recorder.R.id.iv_close);
            if (close != null && close.isShown()) {
                close.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.RECORD_HOME));
        ScreenRecorderFacade.getInstance().onDestroy();
    }

    /**
     * My Videos -> edit: the recorder's onEditorStarted opens the draft's editor in the host's content view,
     * and the host's lifecycle given for the recorder reaches that editor too.
     */
    @Test
    public void recorderOpensEditorInHostContent() throws Exception {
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
        SdkViewLifeCallBack life = VideoRecSdkEngineShell.getInstance().showRecScreen(game);
        ScreenRecorderFacade.getInstance().getCallback().onEditorStarted(draft.getId());
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        View editor = content.getChildAt(content.getChildCount() - 1);
        assertTrue(editor instanceof NGVideoEditorView);
        assertTrue(EventBus.getDefault().isRegistered(editor));
        life.onDestroy();
        assertFalse(EventBus.getDefault().isRegistered(editor));
        assertNull(FixedFloatingWindow.find(app, FixedFloatingWindow.FixedViewType.GUIDE_VIEW_PAGER));
    }
}
