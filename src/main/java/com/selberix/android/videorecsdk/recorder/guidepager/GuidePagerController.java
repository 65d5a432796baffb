/*
 * Runs the first-run guide in a floating window and the permission prompts that can follow it.
 * needShowGuidePager reads a flag loaded from Prefs. showGuidePager clears and saves that flag,
 * then opens a FixedFloatingWindow of type GUIDE_VIEW_PAGER with this controller as its Btn
 * listener, and onReceiveValue closes that window and notifies the caller through Callback. The
 * permission path asks PermissionChecker, answers the result with toasts or a settings dialog, and
 * may then ask for the background pop-up permission by opening settings and a second floating
 * guide. Dialogs and settings launches use the activity held by ScreenRecorderFacade, not the one
 * passed to the constructor.
 */
package com.selberix.android.videorecsdk.recorder.guidepager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.floating.romcompat.RomCompat;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.PermissionChecker;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.widget.ConfirmDialog;

public class GuidePagerController implements ValueCallback<Btn> {

    private static final String TAG = GuidePagerController.class.getSimpleName();

    private final PermissionChecker mPermissionChecker;
    private final Context mContext;
    /**
     * Static, so all controllers share it, and each constructor reloads it from Prefs with a
     * default of true when nothing is stored.
     */
    private static boolean mNeedShow = false;
    private FixedFloatingWindow mGuidePagerWindow;
    private Activity mActivity;
    private Callback mCallback;

    public GuidePagerController(Activity activity, Context appContext) {
        this.mContext = appContext;
        this.mActivity = activity;
        // Read under the same fixed key that showGuidePager writes, so the guide is offered until
        // it is first shown.
        this.mNeedShow = Prefs.get(mContext, "video_rec_sdk_FCA59A2E3E02629387EFBF2E1E0E8039", true);
        // The checker is bound to the facade's activity and to the context passed in, not to the
        // activity argument.
        mPermissionChecker = new PermissionChecker(ScreenRecorderFacade.getInstance().getActivity(), mContext);
    }

    public boolean needShowGuidePager() {
        return mNeedShow;
    }

    /**
     * Call order matters: call needShowGuidePager before this method, and this method before any
     * CLOSE can arrive, because onReceiveValue ignores values until mCallback is set.
     */
    public void showGuidePager(Callback callback) {
        RecordStatHelper.onEnterMenuGuideMent();
        // The flag is saved as false before the window opens, so the guide is not offered again
        // even if it is never closed.
        mNeedShow = false;
        Prefs.put(mContext, "video_rec_sdk_FCA59A2E3E02629387EFBF2E1E0E8039", mNeedShow);
        mCallback = callback;
        // This controller is the window's Btn listener, so a close in the guide view reaches
        // onReceiveValue.
        mGuidePagerWindow = new FixedFloatingWindow(mContext, this, FixedFloatingWindow.FixedViewType.GUIDE_VIEW_PAGER);
        FloatingWindowManager.getInstance(mContext).startWindow(mGuidePagerWindow, Bundle.EMPTY);
    }

    @Override
    public void onReceiveValue(Btn btn) {
        // Before showGuidePager sets mCallback, every value is dropped and the window stays open.
        if (null != mCallback) {
            switch (btn) {
                case CLOSE:
                    // The window is removed by instance first and the caller is told afterwards,
                    // so the callback runs with the guide already gone.
                    FloatingWindowManager.getInstance(mContext).removeWindow(mGuidePagerWindow);
                    mCallback.onGuidePagerClose();
                    break;
            }
        }
    }

    /**
     * Requests permissions through PermissionChecker. On any result, the close callback runs first
     * and the background-call check runs last. PERM_RESULT_GRANT shows the success toast,
     * PERM_RESULT_FORBIDDED the denial toast and PERM_RESULT_FORBIDDED_FOREVER the settings dialog;
     * other values show nothing.
     */
    private void checkPermission() {
        mPermissionChecker.grantPermission(new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer result) {
                // mCallback is used without a null check, so a result must only arrive after
                // showGuidePager has set it.
                mCallback.onGuidePagerClose();
                switch (result) {
                    case PermissionChecker.PERM_RESULT_GRANT:
                        NGToast.showText(mContext, "授权成功");
                        break;
                    case PermissionChecker.PERM_RESULT_FORBIDDED:
                        NGToast.showText(mContext, "拒绝授权将导致录屏功能无法正常使用");
                        break;
                    case PermissionChecker.PERM_RESULT_FORBIDDED_FOREVER:
                        jumpToSetting("需要获取权限", mPermissionChecker.getPermissionTips());
                        break;
                }
                checkBackgroundCallPermission();
            }
        }, false);
    }

    /**
     * Works like the dialog builder in GuidePagerAdapter, but takes the title from the caller,
     * shows the dialog, sizes it by a margin and keeps the default background.
     */
    private void jumpToSetting(String title, String tips) {
        // Null or empty tips mean no dialog.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        // Skips the dialog when the facade activity is finishing, or, on API 17 and above, when it
        // is destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ScreenRecorderFacade.getInstance().getActivity().isDestroyed() || ScreenRecorderFacade.getInstance().getActivity().isFinishing()) {
            return;
        }
        Activity activity = ScreenRecorderFacade.getInstance().getActivity();
        ConfirmDialog permissionDialog = new ConfirmDialog.Builder(activity)
                .titleText(title)
                .contentText(tips)
                .setConfirmText("去开启")
                .setCancelText("暂不开启")
                .setDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        RomCompat.get().startRomActivity(
                                ScreenRecorderFacade.getInstance().getActivity(),
                                "open_setting",
                                null,
                                new RomCompat.StartRomActivityCallback() {
                                    @Override
                                    public void onStartActivity() {
                                    }

                                    @Override
                                    public void onStartActivityFail() {
                                        Log.w(TAG, "onStartActivityFail: " + tips);
                                    }

                                    @Override
                                    public void onFinishActivity(Bundle data) {
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).create();
        // Window attributes are set after show(), on the window the dialog is now displaying.
        permissionDialog.show();
        Window dialogWindow = permissionDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            final Context context = CommonConst.sModuleContext;
            // The width is the screen width minus 80dp converted to pixels by ViewUtils: on a 1080
            // px screen where 80dp is 240 px, the width is 840 px.
            layoutParams.width = ViewUtils.getScreenPropertiesForHome(context).x - ViewUtils.dpToPxInt(context, 80.0F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Assigning flags leaves only FLAG_FORCE_NOT_FULLSCREEN set on the window.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Opens the settings screen directly, with no dialog; a failed launch is only logged.
     */
    private void jumpToSetting() {
        RomCompat.get().startRomActivity(
                ScreenRecorderFacade.getInstance().getActivity(),
                "open_setting",
                null,
                new RomCompat.StartRomActivityCallback() {
                    @Override
                    public void onStartActivity() {
                    }

                    @Override
                    public void onStartActivityFail() {
                        Log.w(TAG, "onStartActivityFail");
                    }

                    @Override
                    public void onFinishActivity(Bundle data) {
                    }
                });
    }

    /**
     * Called when the guide window closes, and also as the first step of every permission result.
     */
    public interface Callback {
        void onGuidePagerClose();
    }

    /**
     * Runs only for the host app when canBackgroundCall returns PERMISSION_NOT_ALLOWED. It offers to open settings,
     * then starts the background-permission guide window.
     */
    private void checkBackgroundCallPermission() {
        // Both checks must pass: canBackgroundCall is consulted only for the host app, and any
        // value other than PERMISSION_NOT_ALLOWED leaves the method silent.
        if (AppUtil.isFromHostApp() && AppUtil.canBackgroundCall(mContext) == AppUtil.PERMISSION_NOT_ALLOWED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ScreenRecorderFacade.getInstance().getActivity().isDestroyed() || ScreenRecorderFacade.getInstance().getActivity().isFinishing()) {
                return;
            }
            Activity activity = ScreenRecorderFacade.getInstance().getActivity();
            ConfirmDialog permissionDialog = new ConfirmDialog.Builder(activity)
                    .titleText("需要获取权限")
                    .contentText("检测到您的手机默认关闭后台界面弹出权限，为确保能够录制内容，请开启权限。")
                    .setConfirmText("去开启")
                    .setCancelText("暂不开启")
                    .setDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            // The settings launch is requested first, and the
                            // PERMISSION_BACKGROUND_CALL guide window is started right after it
                            // without waiting for the settings activity.
                            jumpToSetting();
                            FixedFloatingWindow guideWindow = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
                                @Override
                                public void onReceiveValue(Btn btn) {
                                    switch (btn) {
                                        case CLOSE:
                                            // Removed by class name rather than by instance
                                            // because guideWindow cannot be referenced inside its
                                            // own initializer.
                                            FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                                            break;
                                    }
                                }
                            }, FixedFloatingWindow.FixedViewType.PERMISSION_BACKGROUND_CALL);
                            FloatingWindowManager.getInstance(mContext).startWindow(guideWindow, Bundle.EMPTY);
                        }

                        // Declining leaves the permission off and opens nothing.
                        @Override
                        public void onCancel() {

                        }
                    }).create();
            permissionDialog.show();
            Window dialogWindow = permissionDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                final Context context = CommonConst.sModuleContext;
                // 72.2% of the screen width, truncated, so 1080 px gives 779 px.
                layoutParams.width = (int)(ViewUtils.getScreenPropertiesForHome(context).x * 0.722);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                dialogWindow.setAttributes(layoutParams);
                // The transparent window background means only the dialog layout's own drawing is
                // visible.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
