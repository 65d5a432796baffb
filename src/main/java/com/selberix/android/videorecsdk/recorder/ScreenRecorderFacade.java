/*
 * Coordinates the screen-recording UI for a host activity through one process-wide instance. init
 * must run first: it stores the host activity, its application and the given context, records the
 * orientation, and prepares the loader, the recorder manager and the guide pager. showRecScreen
 * then either asks for the floating-window permission in a dialog, or installs the window manager
 * and opens the recorder home page, after the guide pager when one is due. Lifecycle events
 * forwarded by the host deliver the capture-permission result, report readiness through the
 * callback and tear down the recorder and its windows, while back presses go to the fixed floating
 * window that registered last.
 */
package com.selberix.android.videorecsdk.recorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.recorder.controller.RecordViewListener;
import com.selberix.android.videorecsdk.recorder.guidepager.GuidePagerController;
import com.selberix.android.videorecsdk.recorder.loading.SVGLauncher;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderManager;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.widget.ConfirmDialog;

import java.lang.ref.SoftReference;

public class ScreenRecorderFacade implements NGActivityLifeCallBack {

    /**
     * Only activity results that carry this request code are passed on to ScreenRecorderManager in
     * onActivityResult.
     */
    private static final int SCREEN_RECORDER_REQUEST_CODE = 2008;
    private final static String TAG = ScreenRecorderFacade.class.getSimpleName();
    public static ScreenRecorderFacade getInstance() {
        return ScreenRecorderFacade.InstanceHolder.INSTANCE;
    }

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static volatile ScreenRecorderFacade INSTANCE = new ScreenRecorderFacade();
    }
    /**
     * Holds either ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, captured once in init; any value
     * other than portrait, including undefined, is stored as landscape.
     */
    private int mOrientation;

    private Activity mActivity;//业务录屏页面
    private Application mApp;
    private Context mContext;
    private GuidePagerController mGuidePagerController;
    /**
     * A soft reference, so the facade alone does not keep the registered window alive;
     * onBackPressed treats a cleared reference the same as having no listener.
     */
    private SoftReference<FixedFloatingWindow> mBackListenWindow;

    private ScreenRecorderCallback mCallback;
    private RecordViewListener mRecordViewListener;

    public void setRecordViewListener(RecordViewListener listener) {
        mRecordViewListener = listener;
    }

    /**
     * Must run before the other methods, because they read the activity, application and context
     * set here; calling it again replaces them and builds a new GuidePagerController.
     */
    public void init(Context context, Activity host){
        mActivity = host;
        mApp = host.getApplication();
        mContext = context;

        if (host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientation  = Configuration.ORIENTATION_PORTRAIT;
        } else {
            mOrientation  = Configuration.ORIENTATION_LANDSCAPE;
        }
        SVGLauncher.init(context);
        ScreenRecorderManager.getInstance().init(host.getApplication());
        mGuidePagerController = new GuidePagerController(host, context);
    }

    public void hiddenRecScreen() {
        // Finds the recorder floating window by its class name and returns it to its ready state.
        FloatingWindowManager windowManager = (FloatingWindowManager.getInstance(getContext()));
        ScreenRecorderFloatingWindow recorderFloatingWindow = (ScreenRecorderFloatingWindow) windowManager.findWindow(ScreenRecorderFloatingWindow.class.getName());
        recorderFloatingWindow.backToReady();
    }

    public Activity getActivity(){
        return mActivity;
    }

    public Context getApplicationContext() {
        return mApp.getApplicationContext();
    }

    /**
     * Logs the startup event on every call, and logs the activation event only while the
     * first-show check allows it; that event carries the entry source and a direction of 0 for
     * landscape or 1 otherwise, both read from CommonConst.
     */
    private void exposeStat() {
        AcLog.newAcLogBuilder("jykj_startup")
                .addCt("base")
                .commitSync();

        if (SharedPreferenceUtils.isActivitedFirstShow(mContext.getApplicationContext())) {//是否要上报
            SharedPreferenceUtils.setActivitedFirstShow(mContext.getApplicationContext());
            AcLog.newAcLogBuilder("jykj_activited")
                    .addCt("base")
                    .add("from", String.valueOf(CommonConst.sFrom))
                    .add("direction", CommonConst.sOritention == Configuration.ORIENTATION_LANDSCAPE? "0":"1")
                    .commitSync();
        }
    }


    /**
     * 录屏控制台显示/开始录屏
     */
    public void showRecScreen(WindowManager windowManager, boolean startRecImme, int layoutType) {
        // The stats are logged before any check, so they are sent even when this call returns
        // early.
        exposeStat();

        // isDestroyed exists only from API 17, so on older versions a destroyed host is not
        // detected here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ScreenRecorderFacade.getInstance().getActivity().isDestroyed()) {
            return;
        }
        // The permission dialog appears only when the host is not finishing, the call comes from
        // the host app, and neither the Uflo nor the system floating permission is granted; every
        // other case goes to the recorder UI.
        if (!ScreenRecorderFacade.getInstance().getActivity().isFinishing() && AppUtil.isFromHostApp() && !AppUtil.hasUfloPermission(ScreenRecorderFacade.getInstance().getActivity()) && !AppUtil.hasFloatingPermission(ScreenRecorderFacade.getInstance().getActivity())) {
            // 此处应该弹窗取得权限
            if (ScreenRecorderFacade.getInstance().getActivity().isFinishing()) {
                return;
            }
            Activity activity = ScreenRecorderFacade.getInstance().getActivity();
            ConfirmDialog confirmDialog = new ConfirmDialog.Builder(activity)
                    .titleText("需要获取权限")
                    .contentText("需要悬浮窗权限以帮助你录制内容")
                    .setConfirmText("去开启")
                    .setCancelText("暂不开启")
                    .setDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm only opens the floating-permission settings; nothing here
                            // shows the recorder afterwards.
                            AppUtil.gotoFloatPermissionSetting(ScreenRecorderFacade.getInstance().getActivity());
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).create();
            confirmDialog.show();
            Window window = confirmDialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The width is 72.2% of the screen width, truncated to int: a screen 1080 px wide
                // gives 779.
                attributes.width = (int)(ViewUtils.getScreenPropertiesForHome(CommonConst.sModuleContext).x * 0.722);
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // This assignment replaces all existing window flags with
                // FLAG_FORCE_NOT_FULLSCREEN alone.
                attributes.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                window.setAttributes(attributes);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            RecordStatHelper.onRecUIShow();//开始展示ui打点
            // Floating windows need the caller's WindowManager and layout type before any window
            // is started.
            FloatingWindowManager.getInstance(mContext).setWindowManager(windowManager, layoutType);
            // When the guide pager is due, the home page opens only after the pager closes;
            // otherwise it opens at once.
            if (mGuidePagerController != null && mGuidePagerController.needShowGuidePager()) {
                mGuidePagerController.showGuidePager(new GuidePagerController.Callback() {
                    @Override
                    public void onGuidePagerClose() {
                        showRecScreenImpl(startRecImme);
                    }
                });
            } else {
                showRecScreenImpl(startRecImme);
            }
        }
    }

    /**
     * Notifies the view listener first, then opens the recorder home page and passes on the
     * startRecImme flag.
     */
    public void showRecScreenImpl(boolean startRecImme){
        if (mRecordViewListener != null) {
            mRecordViewListener.onRecordViewReady();
        }
        RecordHomePagerHelper.showRecHomePage(mContext, startRecImme, null, true);
    }

    /**
     * setCallback must have been called beforehand, because the callback is used here without a
     * null check.
     */
    public void exitRecScreen(String source) {
        RecordStatHelper.onExitRecord(CommonConst.sOritention);
        if (mRecordViewListener != null) {
            mRecordViewListener.onRecordViewDestroy();
        }
        getCallback().onExit(source);
    }

    /**
     * 录屏权限申请返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results with any other request code are ignored.
        if(requestCode == SCREEN_RECORDER_REQUEST_CODE) {
            ScreenRecorderManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Stops recording, removes every floating window and drops the host reference; the
        // context, application and callback keep their values until init runs again.
        ScreenRecorderManager.getInstance().destoryScreenRecord();
        FloatingWindowManager.getInstance(mContext).removeAllWindow();
        EventBus.getDefault().unregister(this);
        mActivity = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStart() {
        // A callback must be set through setCallback before the host starts.
        mCallback.onRecScreenReady();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Returns the registered window's own result, or false when no window is registered or its
        // reference has been cleared.
        if (mBackListenWindow != null) {
            FixedFloatingWindow backListenWindow = mBackListenWindow.get();
            if (backListenWindow != null) {
                return backListenWindow.onBackPressed();
            }
        }
        return false;
    }

    /**
     * Only one window listens at a time, so a later registration replaces the earlier one;
     * synchronized with onBackPressed.
     */
    public synchronized void registerBackListener(FixedFloatingWindow window) {
        mBackListenWindow = new SoftReference<FixedFloatingWindow>(window);
    }

    public synchronized void unRegisterBackListener(FixedFloatingWindow window) {
        // A window can clear only its own registration, so an older window that unregisters late
        // does not remove a newer listener.
        if (mBackListenWindow != null && mBackListenWindow.get() == window) {//仅当前页面
            mBackListenWindow = null;
        }
    }

    public Application getAppliacaiton() {
        return mApp;
    }
    public Context getContext() {
        return mContext;
    }
    public ScreenRecorderCallback getCallback() {
        return mCallback;
    }

    public void setCallback(ScreenRecorderCallback callback) {
        mCallback = callback;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
