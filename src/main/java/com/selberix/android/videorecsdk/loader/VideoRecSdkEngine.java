package com.selberix.android.videorecsdk.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.webkit.ValueCallback;

import cn.brivovia.editor.NGVideoEditorCallback;
import cn.brivovia.editor.NGVideoEditorHelper;
import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.home.NGHomeView;

import com.aliyun.downloader.DownloaderManager;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.http.EffectMagaService;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.aclog.AcLogAppender;
import com.selberix.android.videorecsdk.common.aclog.AcLogReport;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.floating.window.anchor.WindowManagerAnchor;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.maso.BasaReporterHelper;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogCache;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogDBManager;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogDao;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogMonitorThread;
import com.selberix.android.videorecsdk.common.stat.log.LogManager;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.utils.FileUtils;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.controller.AsrToTextController;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.publish.NGVideoPublishCallback;
import com.selberix.android.videorecsdk.publish.NGVideoPublishHelper;
import com.selberix.android.videorecsdk.publish.NGVideoPublishView;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderCallback;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.shell.SdkStateHandler;
import com.selberix.android.videorecsdk.shell.SdkViewLifeCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry, called by the shell: takes the host's settings into CommonConst, starts the
 * gateway client, logs, ASR folder and local stores, then opens the recorder console or the editor
 * home. Editor, publish and recorder events come back here and open the next page.
 */
public class VideoRecSdkEngine implements ScreenRecorderCallback, NGVideoEditorCallback {
    // Settings the host gives
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_GAME_ID = "gameId";
    public static final String KEY_GAME_NAME = "gameName";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_UCID = "ucid";
    public static final String KEY_CSID = "csid";
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_FROM = "from";
    public static final String KEY_FLAVOR_FROM = "flavorFrom";
    public static final String KEY_DEBUG = "debug";
    public static final String KEY_ENV = "env";
    public static final String KEY_GATEWAY_HOST = "gatewayHost";
    public static final String KEY_SIGN_KEY = "signKey";
    public static final String KEY_SIGN_VALUE = "signValue";
    public static final String KEY_RESOURCE_URL = "resourceUrl";
    public static final String KEY_CONFIG_URL = "configUrl";

    public static final String SDK_VERSION_NAME = "1.0";
    public static final int SDK_VERSION_CODE = 1;

    private static final VideoRecSdkEngine sInstance = new VideoRecSdkEngine();

    public static VideoRecSdkEngine getInstance() {
        return sInstance;
    }

    private Context mContext;
    private Activity mHost;
    private ViewGroup mContainer;
    private ViewStackLife mHomeLife;
    /** The home handed the recorder its host, which showed no recorder of its own. */
    private boolean mHomeGaveRecorderHost;
    /** A back key is being handed to a page: a cancel it sends from the bare home is left to the host. */
    private boolean mBackPressing;
    /** The recorder's permission request, answered when the host's result comes back (the recorder's code, 124). */
    private ValueCallback<Bundle> mPermissionCallback;
    private static final int REQUEST_PERMISSIONS = 124;

    public void init(Context context, Bundle settings) {
        mContext = context.getApplicationContext();
        CommonConst.sModuleContext = mContext;
        CommonConst.sAppId = settings.getString(KEY_APP_ID);
        CommonConst.sAppVersion = settings.getString(KEY_APP_VERSION);
        CommonConst.sGameId = settings.getString(KEY_GAME_ID);
        CommonConst.sGameName = settings.getString(KEY_GAME_NAME);
        CommonConst.sDeviceId = settings.getString(KEY_DEVICE_ID);
        CommonConst.sUcid = settings.getString(KEY_UCID);
        CommonConst.sCsid = settings.getString(KEY_CSID);
        CommonConst.sChannelId = settings.getString(KEY_CHANNEL_ID);
        CommonConst.sFrom = settings.getInt(KEY_FROM);
        CommonConst.sDebug = settings.getBoolean(KEY_DEBUG);
        CommonConst.sEventType = settings.getString(KEY_ENV);
        CommonConst.sSdkVersionName = SDK_VERSION_NAME;
        CommonConst.sSdkVersionCode = SDK_VERSION_CODE;
        CommonConst.sOritention = context.getResources().getConfiguration().orientation;
        CommonConst.isPortrait = CommonConst.sOritention != Configuration.ORIENTATION_LANDSCAPE;
        FlavorParams.setFlavorFrom(settings.getString(KEY_FLAVOR_FROM, FlavorParams.getFlavorFrom()));
        ModuleCommon.INSTANCE.init(mContext, "videorecsdk");

        LogManager.init(CommonConst.sDebug ? LogManager.LOG_LEVEL_ALL : LogManager.LOG_LEVEL_ERROR, LogManager.LOG_LEVEL_ERROR);
        MasoHelper.EnvConfig env = new MasoHelper.EnvConfig();
        env.name = CommonConst.sEventType;
        env.key = CommonConst.sEventType;
        env.host = settings.getString(KEY_GATEWAY_HOST);
        env.signKey = settings.getString(KEY_SIGN_KEY);
        env.signValue = settings.getString(KEY_SIGN_VALUE);
        if (!MasoHelper.isReady()) {
            MasoHelper.initMasoSdk(mContext, CommonConst.sFrom, CommonConst.sCsid, CommonConst.sAppId, CommonConst.sGameId,
                    CommonConst.sChannelId, CommonConst.sUcid, CommonConst.sDeviceId, CommonConst.sSdkVersionName,
                    CommonConst.sSdkVersionCode, CommonConst.sDebug, CommonConst.sEventType, env);
        }
        BasaReporterHelper.init(mContext);
        AcLogDBManager.getInstance().init(mContext);
        AcLog.init(new AcLogCache(), new AcLogDao(), new AcLogReport(), new AcLogAppender(mContext));
        // Persists and uploads the logs now and every 30 s; the home's exit stops it.
        AcLogMonitorThread.startMonitor();

        AsrToTextController.initAsrWorkFolder(getWorkFolder(mContext).getAbsolutePath());
        AsrToTextController.getInstance().doInit(mContext, false);
        DownloaderManager.getInstance().init(mContext);
        EffectDBManager.getInstance().init(mContext);
        EffectMagaService.BASE_URL = settings.getString(KEY_RESOURCE_URL, EffectMagaService.BASE_URL);
        NGHomeView.CONFIG_URL = settings.getString(KEY_CONFIG_URL, NGHomeView.CONFIG_URL);
    }

    /** The SDK's own working files (the ASR folders); the shell's cache reset removes them. */
    public static File getWorkFolder(Context context) {
        return new File(context.getDir("videorecsdk", 0), "work");
    }

    public void deleteCache(Context context) {
        FileUtils.removeDir(getWorkFolder(context).getAbsolutePath());
    }

    public void registerStateHandler(String state, SdkStateHandler handler) {
        StateProxy.getInstance().registerStateHander(state, handler);
    }

    /** The recorder console floats over the host's window; the editor it opens goes into the host's container. */
    public SdkViewLifeCallBack showRecScreen(Activity host) {
        mHomeGaveRecorderHost = false;
        return new VideoRecSdkViewLifeCallBack(new ViewStackLife(host.findViewById(android.R.id.content), startRecorder(host, false)));
    }

    /** Shows the recorder over the host; with startRecImme it starts recording at once. */
    private ScreenRecorderFacade startRecorder(Activity host, boolean startRecImme) {
        WindowManagerAnchor.initParams(host.getWindow().getDecorView().getSystemUiVisibility(),
                (host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        if (host != mHost) {
            mContainer = host.findViewById(android.R.id.content);
        }
        mHost = host;
        ScreenRecorderFacade facade = ScreenRecorderFacade.getInstance();
        facade.setCallback(this);
        facade.init(mContext, host);
        facade.showRecScreen(host.getWindowManager(), startRecImme, WindowManager.LayoutParams.TYPE_APPLICATION);
        return facade;
    }

    /** The editor's pages stack up in the host's container, the home page first. */
    public SdkViewLifeCallBack openHomePage(Activity host, ViewGroup container, Bundle params) {
        mHost = host;
        // The editor keeps a clip's volume in preferences through the recorder's host.
        if (ScreenRecorderFacade.getInstance().getActivity() == null) {
            ScreenRecorderFacade.getInstance().init(mContext, host);
            mHomeGaveRecorderHost = true;
        }
        ViewStackManager.getInstance().setContainer(mContainer = container);
        NGHomeView home = NGVideoEditorHelper.openHomePage(host);
        ViewStackManager.getInstance().addView(home);
        home.setUp(params, this);
        return new VideoRecSdkViewLifeCallBack(mHomeLife = new ViewStackLife(container, null));
    }

    /**
     * The host's lifecycle goes to the recorder, if any (its windows float over the container), and
     * to the page on top of the container; onDestroy to every page.
     */
    private class ViewStackLife implements NGActivityLifeCallBack {
        private final ViewGroup mContainer;
        private NGActivityLifeCallBack mRecorder;

        ViewStackLife(ViewGroup container, NGActivityLifeCallBack recorder) {
            mContainer = container;
            mRecorder = recorder;
        }

        /** The recorder first, then the container's pages, top first: only the top one unless all. */
        private List<NGActivityLifeCallBack> pages(boolean all) {
            List<NGActivityLifeCallBack> pages = new ArrayList<>();
            if (mRecorder != null) {
                pages.add(mRecorder);
            }
            int first = pages.size();
            for (int i = mContainer.getChildCount() - 1; i >= 0 && (all || pages.size() == first); i--) {
                View child = mContainer.getChildAt(i);
                // A page frame's page is its bottom view; its sub-pages go back through the page.
                child = child instanceof PageFrame ? ((PageFrame) child).getChildAt(0) : child;
                if (child instanceof NGActivityLifeCallBack) {
                    pages.add((NGActivityLifeCallBack) child);
                }
            }
            return pages;
        }

        @Override
        public void onStart() {
            for (NGActivityLifeCallBack page : pages(false)) {
                page.onStart();
            }
        }

        @Override
        public void onResume() {
            for (NGActivityLifeCallBack page : pages(false)) {
                page.onResume();
            }
        }

        @Override
        public void onPause() {
            for (NGActivityLifeCallBack page : pages(false)) {
                page.onPause();
            }
        }

        @Override
        public void onStop() {
            for (NGActivityLifeCallBack page : pages(false)) {
                page.onStop();
            }
        }

        @Override
        public void onDestroy() {
            for (NGActivityLifeCallBack page : pages(true)) {
                page.onDestroy();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (NGActivityLifeCallBack page : pages(false)) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_PERMISSIONS && mPermissionCallback != null) {
                mPermissionCallback.onReceiveValue(new Bundle());
                mPermissionCallback = null;
            }
            for (NGActivityLifeCallBack page : pages(false)) {
                page.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        /**
         * The recorder first, then the top page. A page opened over the home is on the home's stack:
         * back goes to the home, whose stack asks that page and closes it. An editor or publish page
         * that declines has closed its frame: only back on the home itself is left to the host.
         */
        @Override
        public boolean onBackPressed() {
            for (NGActivityLifeCallBack page : pages(true)) {
                if (page instanceof IFullScreenView) {
                    continue;
                }
                mBackPressing = true;
                boolean handled = page.onBackPressed();
                mBackPressing = false;
                if (handled) {
                    return true;
                }
                if (page != mRecorder) {
                    return !(page instanceof NGHomeView);
                }
            }
            return false;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            for (NGActivityLifeCallBack page : pages(false)) {
                if (page.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            return false;
        }
    }

    private void openEditor(String projectId, int tabIndex) {
        DirectorProject draft = DirectorDraftBox.getInstance(mContext).getDraft(projectId);
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(draft.getOutputWidth())
                .outputHeight(draft.getOutputHeight()).frameRate(CommonConst.fps).build();
        NGVideoEditorView editor;
        if (TextUtils.isEmpty(draft.getProjectJsonPath())) {
            // A recording from the recorder has no project yet: its videos are imported.
            List<MediaInfo> clips = new ArrayList<>();
            for (DraftVideoMedia video : draft.getRecVideoFiles()) {
                MediaInfo clip = new MediaInfo();
                clip.filePath = video.getVideoFile().getAbsolutePath();
                clip.mimeType = "video/mp4";
                clip.duration = video.getDurationMs();
                clips.add(clip);
            }
            editor = NGVideoEditorHelper.openEditorPage(mHost, draft, clips, param);
        } else {
            editor = NGVideoEditorHelper.openEditorPage(mHost,
                    draft, Uri.fromFile(new File(draft.getProjectJsonPath())), param, tabIndex);
        }
        editor.setCallback(this);
        showPage(editor);
        StateProxy.getInstance().notifyEditorShowing();
    }

    /**
     * The editor and publish pages each stack in a frame of their own over the container, as in an
     * Activity of their own: back, their sub-pages and their stack's clear stay within it.
     */
    private void showPage(View page) {
        PageFrame frame = new PageFrame(mHost);
        mContainer.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewStackManager.getInstance().setContainer(frame);
        ViewStackManager.getInstance().addView(page);
    }

    /**
     * Closes the topmost page of this type (the home sits in the container itself, the others each
     * in their frame); the page is destroyed with its stack. False when none is open.
     */
    private boolean closePage(Class<?> type) {
        for (int i = mContainer.getChildCount() - 1; i >= 0; i--) {
            View child = mContainer.getChildAt(i);
            ViewGroup stack = child instanceof PageFrame ? (PageFrame) child : mContainer;
            View page = stack == mContainer ? child : stack.getChildAt(0);
            if (type.isInstance(page)) {
                ViewStackManager.getInstance().setContainer(stack);
                ViewStackManager.getInstance().removeView(page);
                mContainer.removeView(child);
                return true;
            }
        }
        return false;
    }

    private static class PageFrame extends FrameLayout {
        PageFrame(Context context) {
            super(context);
        }
    }

    private void openPublish(String projectId) {
        NGVideoPublishView publish = NGVideoPublishHelper.openPublishPage(mHost);
        publish.setCallback(mPublishCallback);
        publish.setParams(DirectorDraftBox.getInstance(mContext).getDraft(projectId));
        showPage(publish);
        StateProxy.getInstance().notifyPublishShowing();
    }

    @Override
    public void onEditorStarted(String projectId) {
        // The recorder's My Videos / Import windows close as its own jump to the editor does.
        FloatingWindowManager.getInstance(mContext).removeAllWindow(FixedFloatingWindow.class.getName());
        openEditor(projectId, -1);
    }

    @Override
    public void onEditorStarted(String requestId, int tabIndex) {
        openEditor(requestId, tabIndex);
    }

    @Override
    public void onPublishStarted(String requestId) {
        openPublish(requestId);
    }

    @Override
    public void onPublishStarted(String requestId, Bundle bundle) {
        openPublish(requestId);
    }

    @Override
    public void onPublishStarted(String requestId, String title, String description) {
    }

    @Override
    public void onEditorCompleted(String requestId, String m3u8Url) {
        StateProxy.getInstance().notifyEditorSuccess();
    }

    @Override
    public void onEditorCancel(String requestId, String filePath) {
        // With no editor open, the cancel is the home's (返回, 录制, the SDK's destroy event): the home
        // closes, and the recorder it started keeps the home's lifecycle. Back on the bare home is the host's.
        if (!closePage(NGVideoEditorView.class) && !mBackPressing) {
            closePage(NGHomeView.class);
        }
        StateProxy.getInstance().notifyEditorCancel();
    }

    @Override
    public void onEditorFailed(String requestId, String failMsg) {
    }

    @Override
    public void onStartWorks() {
    }

    @Override
    public void onStartRecord() {
        // The home's record button. A host that opened the home alone holds no recorder lifecycle:
        // the home's carries it (the capture consent comes back through it).
        if ((ScreenRecorderFacade.getInstance().getActivity() != mHost || mHomeGaveRecorderHost) && mHomeLife != null) {
            mHomeLife.mRecorder = ScreenRecorderFacade.getInstance();
        }
        startRecorder(mHost, true);
    }

    @Override
    public void onStartVideoMixEditor() {
    }

    @Override
    public void onRequestPermission(String[] permission, ValueCallback<Bundle> callback) {
        mPermissionCallback = callback;
        mHost.requestPermissions(permission, REQUEST_PERMISSIONS);
    }

    @Override
    public void onEditorReady() {
    }

    @Override
    public void onError(String errorCode, String message) {
    }

    @Override
    public void onPlayVideo(String video) {
        // A published work from My Videos plays in the device's player, started through the host.
        mHost.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video), "video/*"));
    }

    @Override
    public void onRecScreenEnd(String path, int recTimeSec) {
    }

    @Override
    public void onRecScreenStarted(String packageName, int recTimeSec, int recordType) {
    }

    @Override
    public void onRecScreenReady() {
    }

    @Override
    public void onRecScreenFailed(String errorCode, String errorMsg) {
    }

    @Override
    public void onRecScreenCancel(String errorCode, String errorMsg) {
    }

    @Override
    public void onExit(String reason) {
        // Outside the host app the recorder's home / My Videos buttons exit with "exit": the SDK home opens.
        if ("exit".equals(reason)) {
            openHomePage(mHost, mContainer, new Bundle());
        }
    }

    @Override
    public void onNavigateToPage(Bundle params) {
    }

    @Override
    public void onStartActivityForResult(Intent intent, int requestCode) {
        mHost.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onNavigateToApp(String link) {
    }

    private final NGVideoPublishCallback mPublishCallback = new NGVideoPublishCallback() {
        @Override
        public void onPublishReady() {
        }

        @Override
        public void onPublishStarted(String errorCode) {
        }

        @Override
        public Bundle getUserProfile() {
            return null;
        }

        @Override
        public void onPublishCompleted(String videoUrl, String errorMessage) {
            closePage(NGVideoPublishView.class);
            StateProxy.getInstance().notifyPublishSuccess();
        }

        @Override
        public void onNavigateToPage(Bundle bundle) {
        }

        @Override
        public void onNavigateToApp(String url) {
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
        }

        @Override
        public void onPublishCancel(String errorCode, String errorMessage) {
            closePage(NGVideoPublishView.class);
            StateProxy.getInstance().notifyPublishCancel();
        }

        @Override
        public void onPublishFailed(String errorCode, String errorMessage) {
        }
    };
}
