/*
 * Hosts one of a fixed set of recorder screens, dialogs, banners and guides in a floating window
 * whose size, gravity and focusability come from the chosen FixedViewType. The constructors build
 * a TopBannerWindowManagerAnchor from that type. onCreate reads the bundle arguments, builds the
 * matching view, passes the shared button callback into it and registers the window as a back
 * listener with ScreenRecorderFacade; onDestroy unregisters it. Back presses, popup cover notices
 * and later bundles from onNewIntent are forwarded to the current content view when it supports
 * them. find looks up an open window of a given type through FloatingWindowManager.
 */
package com.selberix.android.videorecsdk.recorder.screenrecorder;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.floating.window.FloatingWindow;
import com.selberix.android.videorecsdk.common.floating.window.anchor.WindowManagerAnchor;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.controller.AsrController;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.asrguide.AsrGuideStartBanner;
import com.selberix.android.videorecsdk.recorder.guidepager.GuideBackgroundPermissionPager;
import com.selberix.android.videorecsdk.recorder.guidepager.GuidePager;
import com.selberix.android.videorecsdk.recorder.loading.NGLoadingImageView;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.DetailMenuView;
import com.selberix.android.videorecsdk.recorder.view.IBackPressableView;
import com.selberix.android.videorecsdk.recorder.view.NGRecordView;
import com.selberix.android.videorecsdk.recorder.view.PermissionCheckerView;
import com.selberix.android.videorecsdk.recorder.view.dialog.NGRecordBackSaveDialog;
import com.selberix.android.videorecsdk.recorder.view.dialog.NGRecordBackStartDialog;
import com.selberix.android.videorecsdk.recorder.view.dialog.NGRecordBackStopDialog;
import com.selberix.android.videorecsdk.recorder.view.dialog.NGRecordFinishDialog;
import com.selberix.android.videorecsdk.recorder.view.dialog.NGRecordModeTipsDialog;
import com.selberix.android.videorecsdk.recorder.view.dialog.NGRecordQuitConfirmDialog;
import com.selberix.android.videorecsdk.recorder.view.guidement.GuideView;
import com.selberix.android.videorecsdk.recorder.view.importvideos.ImportView;
import com.selberix.android.videorecsdk.recorder.view.myvideo.MyVideoViewPager;
import com.selberix.android.videorecsdk.recorder.widget.WindowConfirmDialog;

import java.util.List;

/**
 * Also implements IFixedMainView, so popup cover notices can be passed on to the dialog views that
 * onCreate stores in mMainView.
 */
public class FixedFloatingWindow extends FloatingWindow implements IFixedMainView {

    /**
     * Receives every button press reported by the content view; a tap handled by the container
     * itself sends Btn.EMPTY. When it is null, container taps are ignored and the content views
     * get a null listener.
     */
    private ValueCallback<Btn> mCallback;

    /**
     * Set in onCreate only for DIALOG_FINISH_RECORD, DIALOG_RECORD_MODE_TIPS and the three
     * DIALOG_RECORD_BACK types; it stays null for every other type, so their cover notices are
     * dropped.
     */
    private IFixedMainView mMainView;

    /**
     * Decides both the window geometry, through the anchor built in the constructor, and which
     * view onCreate builds; find and onNewIntent also match on it.
     */
    private FixedViewType mViewType;

    /**
     * Places the window at offsets x and y, measured from the type's gravity edge. Apart from
     * these offsets it behaves the same as the other constructor.
     */
    public FixedFloatingWindow(Context context, ValueCallback<Btn> callback, FixedViewType type, int x, int y) {
        super(context, new TopBannerWindowManagerAnchor(context, type.width, type.height, type.gravity, type.catchKeyEvent, x, y));
        this.mViewType = type;
        this.mCallback = callback;
        this.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onReceiveValue(Btn.EMPTY);
                }
            }
        });
    }

    /**
     * Leaves the anchor's x and y as WindowManagerAnchor set them.
     */
    public FixedFloatingWindow(Context context, ValueCallback<Btn> callback, FixedViewType type) {
        super(context, new TopBannerWindowManagerAnchor(context, type.width, type.height, type.gravity, type.catchKeyEvent));
        this.mViewType = type;
        this.mCallback = callback;
        this.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onReceiveValue(Btn.EMPTY);
                }
            }
        });
    }

    /**
     * Returns the first open window of this class whose type matches, or null if there is none.
     * When several windows share a type, the order returned by findAllWindow decides which one is
     * found.
     */
    public static FixedFloatingWindow find(Context context, FixedViewType type) {
        List<FixedFloatingWindow> windows = FloatingWindowManager.getInstance(context).findAllWindow(FixedFloatingWindow.class.getName());
        for (FixedFloatingWindow floatingWindow : windows) {
            if (floatingWindow.getViewType() == type) {
                return floatingWindow;
            }
        }
        return null;
    }

    /**
     * Updates a window that is already open with a new bundle. Only MY_VIDEO reacts: it switches
     * to the tab in "checkTab". A missing key reads as -1 and leaves the tab unchanged, and a null
     * bundle or any other type does nothing.
     */
    public void onNewIntent(Bundle bundle) {
        if (bundle != null && this.mViewType != null) {
            switch (mViewType) {
                case MY_VIDEO: {
                    if (mContent instanceof MyVideoViewPager) {
                        int checkTab = bundle.getInt("checkTab", -1);
                        if (checkTab != -1) {
                            MyVideoViewPager viewPager = (MyVideoViewPager) mContent;
                            viewPager.checkTab(checkTab);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Lets the content view consume the back press. Returns false (not handled) when the content
     * is not an IBackPressableView, which includes the case where no content was ever set.
     */
    @Override
    public boolean onBackPressed() {
        if (mContent instanceof IBackPressableView) {
            return ((IBackPressableView) mContent).onBackPressed();
        }
        return false;
    }

    /**
     * Does nothing unless onCreate set mMainView for one of the dialog types.
     */
    @Override
    public void onPopupWindowCovered() {
        if (mMainView != null) {
            mMainView.onPopupWindowCovered();
        }
    }

    @Override
    public void onPopupWindowUncovered() {
        if (mMainView != null) {
            mMainView.onPopupWindowUncovered();
        }
    }

    /**
     * Each constant carries a width, a height, a gravity and catchKeyEvent. The anchor copies
     * these into the window params, and true makes the window focusable by clearing
     * FLAG_NOT_FOCUSABLE. The banner types use WRAP_CONTENT height at the top; the others fill the
     * screen.
     */
    public enum FixedViewType {
        /**
         * 我的视频
         */
        MY_VIDEO(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END, true),

        /**
         * 游戏全称引导
         */
        GUIDEMENT(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true),

        /**
         * 导入视频
         */
        IMPORT(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true),

        /**
         * 右侧菜单
         */
        MENU(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END, true),

        /**
         * 权限审核
         */
        PERMISSION_CHECK(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END, true),

        /**
         * 开始录制，语音识别主播教育控件
         */
        ASR_GUIDE_START(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, false),
        /**
         * 结束录制，语音识别主播教育控件
         */
        ASR_GUIDE_STOP(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, false),

        /**
         * 引导用户点击结束录制图标
         */
        CLICK_GUIDE_STOP(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP, false),

        /**
         * 引导页
         */
        GUIDE_VIEW_PAGER(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, false),

        /**
         * 进度条
         */
        LOADING(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true),

        /**
         * 后台拉起权限引导
         */
        PERMISSION_BACKGROUND_CALL(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, false),

        /**
         * 录制首页
         */
        RECORD_HOME(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, false),
        /**
         * 全局浮窗通用 Dialog
         */
        WINDOW_GLOBAL_DIALOG(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, false),
        /**
         * 屏幕录制结束流程 "结束录屏界面"
         */
        DIALOG_FINISH_RECORD(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true),

        /**
         * Like the other DIALOG types it fills the screen, centred, and takes focus. Unlike the
         * DIALOG_RECORD types and DIALOG_FINISH_RECORD, its view is not stored in mMainView, so it
         * gets no cover notices.
         */
        DIALOG_QUIT_CONFIRM(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true),

        DIALOG_RECORD_MODE_TIPS(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true),

        DIALOG_RECORD_BACK_START(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true),

        DIALOG_RECORD_BACK_SAVE(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true),

        DIALOG_RECORD_BACK_STOP(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, true);


        /**
         * Either LayoutParams.MATCH_PARENT or WRAP_CONTENT, copied directly into the window
         * params.
         */
        private int width;
        private int height;
        private int gravity;
        /**
         * When true, the anchor clears FLAG_NOT_FOCUSABLE so the window can receive key events;
         * when false, the base flags are left as they are.
         */
        private boolean catchKeyEvent;

        FixedViewType(int width, int height, int gravity, boolean catchKeyEvent) {
            this.width = width;
            this.height = height;
            this.gravity = gravity;
            this.catchKeyEvent = catchKeyEvent;
        }
    }

    /**
     * Copies size, gravity and focusability into the anchor's window params. In the second form x
     * and y are offsets measured from the gravity edge.
     */
    public static class TopBannerWindowManagerAnchor extends WindowManagerAnchor {

        /**
         * Starts from the params that WindowManagerAnchor prepares. A false focusable value does
         * not add FLAG_NOT_FOCUSABLE; it only skips the clearing.
         */
        public TopBannerWindowManagerAnchor(Context context, int width, int height, int gravity, boolean focusable) {
            super(context);
            if (focusable) {
                mParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            mParams.gravity = gravity;
            mParams.width = width;
            mParams.height = height;
        }

        /**
         * x and y are offsets from the gravity edge: with Gravity.END, x counts inward from the
         * right side.
         */
        public TopBannerWindowManagerAnchor(Context context, int width, int height, int gravity, boolean focusable, int x, int y) {
            super(context);
            if (focusable) {
                mParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            mParams.gravity = gravity;
            mParams.width = width;
            mParams.height = height;
            mParams.x = x;
            mParams.y = y;
        }
    }

    public FixedViewType getViewType() {
        return this.mViewType;
    }

    /**
     * Builds content only when bundle arguments exist. With null arguments the window stays empty
     * and is never registered as a back listener. Every case hands mCallback to its new view, so
     * all buttons report through one callback.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle arguments = getBundleArguments();
        if (arguments != null) {
            switch (mViewType) {
                // When ASR is not supported, no content is set, but the window is still registered
                // as a back listener below.
                case ASR_GUIDE_START: {
                    if (AsrController.isSupportAsr()) {
                        // true selects the start variant of the banner; ASR_GUIDE_STOP builds the
                        // same class with false.
                        AsrGuideStartBanner asrGuideStartBanner = new AsrGuideStartBanner(mContext, true);
                        asrGuideStartBanner.setOnBtnClickListener(mCallback);
                        setContentView(asrGuideStartBanner);
                    }
                }
                break;
                case ASR_GUIDE_STOP: {
                    if (AsrController.isSupportAsr()) {
                        AsrGuideStartBanner asrGuideStartBanner = new AsrGuideStartBanner(mContext, false);
                        asrGuideStartBanner.setOnBtnClickListener(mCallback);
                        setContentView(asrGuideStartBanner);
                    }
                }
                break;
                case CLICK_GUIDE_STOP: {
                    // "y" (default 0) sets the vertical offset. "weltLeft" (default true) picks
                    // the left or right bubble layout. Both branches set x to 0 and y to the same
                    // value, so only the inflated layout differs.
                    int y = arguments.getInt("y", 0);
                    boolean left = arguments.getBoolean("weltLeft", true);
                    WindowManager.LayoutParams currentLayoutParams = mAnchor.getLayoutParams();
                    View stopGuideView = null;
                    if (left) {
                        // Inflated against mContainer without attaching it, so the root layout
                        // params resolve; setContentView then attaches the view.
                        stopGuideView = LayoutInflater.from(mContext).inflate(R.layout.view_click_stop_guide_bubble_in_left, mContainer, false);
                        currentLayoutParams.x = 0;
                        currentLayoutParams.y = y;
                    } else {
                        stopGuideView = LayoutInflater.from(mContext).inflate(R.layout.view_click_stop_guide_bubble_in_right, mContainer, false);
                        currentLayoutParams.y = y;
                        currentLayoutParams.x = 0;
                    }
                    setContentView(stopGuideView);
                }
                break;
                case MENU: {
                    // "weltLeft" defaults to false here, while CLICK_GUIDE_STOP defaults it to
                    // true.
                    DetailMenuView view = new DetailMenuView(mContext, arguments.getBoolean("weltLeft", false));
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                }
                break;
                case MY_VIDEO: {
                    MyVideoViewPager myVideoViewPager = new MyVideoViewPager(mContext);
                    myVideoViewPager.setOnBtnClickListener(mCallback);
                    setContentView(myVideoViewPager);
                    // Applied after setContentView. A missing key (-1) keeps the pager's initial
                    // tab, the same rule onNewIntent uses.
                    int checkTab = arguments.getInt("checkTab", -1);
                    if (checkTab != -1) {
                        myVideoViewPager.checkTab(checkTab);
                    }
                }
                break;
                case PERMISSION_CHECK: {
                    PermissionCheckerView view = new PermissionCheckerView(mContext);
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                }
                break;
                case IMPORT: {
                    ImportView importView = new ImportView(mContext);
                    importView.setOnBtnClickListener(mCallback);
                    setContentView(importView);
                }
                break;
                case GUIDEMENT: {
                    GuideView guideView = new GuideView(mContext);
                    guideView.setOnBtnClickListener(mCallback);
                    setContentView(guideView);
                }
                break;
                case GUIDE_VIEW_PAGER: {
                    GuidePager pager = new GuidePager(mContext);
                    pager.setOnBtnClickListener(mCallback);
                    setContentView(pager);
                }
                break;
                case WINDOW_GLOBAL_DIALOG: {
                    // Missing keys become empty strings, so the dialog setters receive no null
                    // text.
                    String title = arguments.getString("title", "");
                    String content = arguments.getString("content", "");
                    String confirm = arguments.getString("confirm", "");
                    String cancel = arguments.getString("cancel", "");
                    WindowConfirmDialog windowConfirmDialog = new WindowConfirmDialog(mContext);
                    windowConfirmDialog.setTitle(title);
                    windowConfirmDialog.setContent(content);
                    windowConfirmDialog.setConfirmContent(confirm);
                    windowConfirmDialog.setCancelContent(cancel);
                    windowConfirmDialog.setOnBtnClickListener(mCallback);
                    setContentView(windowConfirmDialog);
                }
                break;
                case DIALOG_QUIT_CONFIRM: {
                    NGRecordQuitConfirmDialog view = new NGRecordQuitConfirmDialog(mContext);
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                }
                break;
                case DIALOG_FINISH_RECORD: {
                    // Null when the key is absent; the array is passed to the dialog unchanged.
                    long[] durations = arguments.getLongArray("durations");
                    NGRecordFinishDialog view = new NGRecordFinishDialog(mContext, durations);
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                    // The timer starts right after the view is attached. The view is then kept as
                    // mMainView so it receives cover notices.
                    view.startTimer();
                    mMainView = view;
                }
                break;
                case DIALOG_RECORD_MODE_TIPS: {
                    NGRecordModeTipsDialog view = new NGRecordModeTipsDialog(mContext);
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                    mMainView = view;
                }
                break;

                case DIALOG_RECORD_BACK_START: {
                    NGRecordBackStartDialog view = new NGRecordBackStartDialog(mContext);
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                    mMainView = view;
                }
                break;

                case DIALOG_RECORD_BACK_SAVE: {
                    NGRecordBackSaveDialog view = new NGRecordBackSaveDialog(mContext);
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                    mMainView = view;
                }
                break;

                case DIALOG_RECORD_BACK_STOP: {
                    NGRecordBackStopDialog view = new NGRecordBackStopDialog(mContext);
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                    mMainView = view;
                }
                break;

                case PERMISSION_BACKGROUND_CALL: {
                    GuideBackgroundPermissionPager pager = new GuideBackgroundPermissionPager(mContext);
                    pager.setOnBtnClickListener(mCallback);
                    setContentView(pager);
                }
                break;

                case RECORD_HOME: {
                    NGRecordView view = new NGRecordView(mContext);
                    view.setOnBtnClickListener(mCallback);
                    setContentView(view);
                }
                break;

                case LOADING: {
                    // The loading image is 72 dp square, converted to pixels by ViewUtils, and
                    // centred inside a FrameLayout that fills the full-screen window.
                    FrameLayout frameLayout = new FrameLayout(mContext);
                    NGLoadingImageView loadingImageView = new NGLoadingImageView(mContext);
                    int px72 = ViewUtils.dpToPxInt(mContext, 72);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(px72, px72);
                    layoutParams.gravity = Gravity.CENTER;
                    frameLayout.addView(loadingImageView, layoutParams);
                    setContentView(frameLayout);
                }
                break;
                default:
                    break;
            }

            // Registered for every type once arguments exist, so onBackPressed can be offered back
            // presses. Paired with the unregister call in onDestroy.
            ScreenRecorderFacade.getInstance().registerBackListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called unconditionally, even when onCreate skipped registering because the arguments
        // were null.
        ScreenRecorderFacade.getInstance().unRegisterBackListener(this);
    }
}
