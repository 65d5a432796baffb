/*
 * Handles taps on the floating menu and the results that its sub-windows report back. handBtnClick
 * replaces any open FixedFloatingWindow with a MY_VIDEO, GUIDEMENT or IMPORT window; IMPORT first
 * asks for runtime permissions on API 23 and above. It returns true only when it opened a window
 * directly. The controller passes itself as each window's ValueCallback<Btn>, so those windows
 * answer through onReceiveValue, which closes the window, rebuilds the menu or hands data to the
 * facade callback. Payloads ride on the Btn enum constants and are cleared after being read, so
 * each one is used once. mContext and mWeltLeft are captured in handBtnClick, which must therefore
 * run before onReceiveValue.
 */
package com.selberix.android.videorecsdk.recorder.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.norrirel.videorecsdk.spi.dto.user.feed.PublishedVideoDTO;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.recorder.ReLog;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.PermissionChecker;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.view.Btn;

public class MenuController implements ValueCallback<Btn> {

    /**
     * Handed to the MENU window when it is rebuilt on back navigation; menu taps go there, not to
     * this class.
     */
    private ValueCallback<Btn> mMenuItemClickCallback;

    /**
     * Set on every handBtnClick and reused by onReceiveValue and by the permission callback.
     */
    private Context mContext;

    /**
     * Saved from the last handBtnClick and passed back as the "weltLeft" extra when the menu is
     * rebuilt.
     */
    private boolean mWeltLeft;

    public MenuController(ValueCallback<Btn> callback) {
        mMenuItemClickCallback = callback;
    }

    public boolean handBtnClick(Context context, Btn btn, boolean weltLeft) {
        mContext = context;
        mWeltLeft = weltLeft;
        switch (btn) {
            case MY_VIDEOS:
                // 我的视频
                ReLog.i("record-machine", "点击了我的视频");
                // The recorder window is only hidden, not removed, so the EMPTY and BACK_KEY paths
                // can show it again.
                FloatingWindowManager.getInstance(mContext).hideWindow(ScreenRecorderFloatingWindow.class.getName());
                FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                Bundle data = new Bundle();
                // The tab index is optional and used only when it is an Integer; it is cleared so
                // the next open falls back to the default tab. For example, data 2 becomes extra
                // "checkTab" = 2.
                if (Btn.MY_VIDEOS.getData() instanceof Integer) {
                    int position = (int) Btn.MY_VIDEOS.getData();
                    Btn.MY_VIDEOS.clearData();
                    data.putInt("checkTab", position);
                }
                FixedFloatingWindow myVideo = new FixedFloatingWindow(context, MenuController.this,
                        FixedFloatingWindow.FixedViewType.MY_VIDEO);
                FloatingWindowManager.getInstance(context).startWindow(myVideo, data);
                return true;
            case GUIDE:
                // 录屏教程
                ReLog.i("record-machine", "点击了录屏教程");
                // Unlike MY_VIDEOS, the recorder window is left as it is here.
                FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                FixedFloatingWindow guideWindow = new FixedFloatingWindow(context, this,
                        FixedFloatingWindow.FixedViewType.GUIDEMENT);
                FloatingWindowManager.getInstance(context).startWindow(guideWindow, Bundle.EMPTY);
                return true;
            case IMPORT_VIDEOS:
                // 导入编辑
                ReLog.i("record-machine", "点击了导入编辑");
                RecordStatHelper.onImportVideoStart();// 统计

                // The checker is given the facade's activity, which hosts the permission request.
                final PermissionChecker checker = new PermissionChecker(
                        ScreenRecorderFacade.getInstance().getActivity(), mContext);
                try {
                    // Below API 23, or when all permissions are already held, the window opens at
                    // once and the method returns true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checker.hasAllPermissions()) {
                        // 缺少权限，申请权限
                        boolean hasPermissions = checker.grantPermission(new ValueCallback<Integer>() {
                            @Override
                            public void onReceiveValue(Integer status) {
                                // PERM_RESULT_GRANT opens the import window. The two refusals only
                                // differ in the toast shown.
                                if (status == PermissionChecker.PERM_RESULT_GRANT) {
                                    FloatingWindowManager.getInstance(mContext)
                                            .removeWindow(FixedFloatingWindow.class.getName());
                                    FixedFloatingWindow importVideoWindow = new FixedFloatingWindow(context,
                                            MenuController.this,
                                            FixedFloatingWindow.FixedViewType.IMPORT);
                                    FloatingWindowManager.getInstance(context).startWindow(importVideoWindow, Bundle.EMPTY);
                                } else if (status == PermissionChecker.PERM_RESULT_FORBIDDED_FOREVER) {
                                    NGToast.showText(mContext, "导入视频需要在系统设置里开启权限");
                                } else if (status == PermissionChecker.PERM_RESULT_FORBIDDED) {
                                    NGToast.showText(mContext, "导入视频需要开启权限");
                                }
                            }
                        });
                        // Here only the current window is removed; the import window is opened by
                        // the callback on PERM_RESULT_GRANT.
                        if (hasPermissions) {
                            FloatingWindowManager.getInstance(mContext)
                                    .removeWindow(FixedFloatingWindow.class.getName());
                        }
                    } else {
                        FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                        FixedFloatingWindow importVideoWindow = new FixedFloatingWindow(context, this,
                                FixedFloatingWindow.FixedViewType.IMPORT);
                        FloatingWindowManager.getInstance(context).startWindow(importVideoWindow, Bundle.EMPTY);
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception from the permission check or from opening the window is
                    // logged, and the method then returns false.
                    L.e(e);
                }
                break;

            // Closes the current fixed window and brings the recorder window back; the result is
            // false because no new window was opened.
            case BACK_KEY:
            case EMPTY:
                FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                FloatingWindowManager.getInstance(mContext).showWindow(ScreenRecorderFloatingWindow.class.getName());
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onReceiveValue(Btn value) {
        switch (value) {
            case EMPTY:
                // EMPTY here uses removeAllWindow rather than removeWindow, then shows the
                // recorder window again.
                FloatingWindowManager.getInstance(mContext).removeAllWindow(FixedFloatingWindow.class.getName());
                FloatingWindowManager.getInstance(mContext).showWindow(ScreenRecorderFloatingWindow.class.getName());
                break;
            case CLOSE:
                // 视频选择界面的close
                FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                break;
            case BACK_KEY:
            case BACK_TO_MENU:
                // 使用返回键，还是退到上级菜单
                FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                // The menu is rebuilt with mMenuItemClickCallback rather than this controller, so
                // its taps go back to the owner that built this controller.
                Bundle bundle = new Bundle();
                bundle.putBoolean("weltLeft", mWeltLeft);
                FloatingWindowManager.getInstance(mContext).startWindow(
                        new FixedFloatingWindow(mContext, mMenuItemClickCallback, FixedFloatingWindow.FixedViewType.MENU),
                        bundle);
                break;
            case VIDEO_SELECT:
                // 视频选择后的下一步，数据通过Btn管理
                if (Btn.VIDEO_SELECT.getData() instanceof DirectorProject) {
                    NGToast.showText(mContext, "正在准备编辑界面...");
                    DirectorProject item = (DirectorProject) Btn.VIDEO_SELECT.getData();
                    Btn.VIDEO_SELECT.clearData();
                    ScreenRecorderFacade.getInstance().getCallback().onEditorStarted(item.getId());
                    // 统计
                    RecordStatHelper.onImportVideoResult(1);
                } else {
                    RecordStatHelper.onImportVideoResult(2);
                }
                break;
            case DELETE_IN_TAB:
                if (Btn.DELETE_IN_TAB.getData() instanceof DirectorProject) {
                    // 从Tab中删除草稿
                    String projectId = ((DirectorProject) Btn.DELETE_IN_TAB.getData()).getId();
                    Btn.DELETE_IN_TAB.clearData();
                    // The payload is cleared before the draft is removed by its id.
                    DirectorDraftBox.getInstance(mContext).removeDraft(projectId, true);
                }
                break;
            case GO_EDITOR_FROM_TAB:
                // 从Tab中跳转进入编辑页面，数据通过Btn管理
                if (Btn.GO_EDITOR_FROM_TAB.getData() instanceof DirectorProject) {
                    DirectorProject dp = (DirectorProject) Btn.GO_EDITOR_FROM_TAB.getData();
                    // The size is converted from bytes to MiB for the stat; for example, 5,242,880
                    // bytes becomes 5.0.
                    RecordStatHelper.onGoEdit(dp.getId(), dp.mediaCount(), dp.totalDuration(), dp.totalSizeb() / 1024.0f / 1024.0f);// 统计

                    String id = dp.getId();
                    Btn.GO_EDITOR_FROM_TAB.clearData();
                    ScreenRecorderFacade.getInstance().getCallback().onEditorStarted(id);
                    break;
                }
                // 无工程数据时继续执行GO_PREVIEW分支
            case GO_PREVIEW:
                // 作品预览，数据通过Btn管理
                if (Btn.GO_PREVIEW.getData() instanceof PublishedVideoDTO) {
                    PublishedVideoDTO dto = (PublishedVideoDTO) Btn.GO_PREVIEW.getData();
                    // Only the first video's URL is played; with a null or empty list a toast
                    // appears instead. The payload is cleared in both cases.
                    if (dto.videoList != null && dto.videoList.size() > 0) {
                        String path = dto.videoList.get(0).videoUrl;
                        ScreenRecorderFacade.getInstance().getCallback().onPlayVideo(path);
                    } else {
                        NGToast.showText(mContext, "无法播放该作品");
                    }
                    Btn.GO_PREVIEW.clearData();
                }
                break;
            case GO_SEE_SEE:
                if (Btn.GO_SEE_SEE.getData() instanceof PublishedVideoDTO) {
                    PublishedVideoDTO dto = (PublishedVideoDTO) Btn.GO_SEE_SEE.getData();
                    Btn.GO_SEE_SEE.clearData();
                    Bundle param = new Bundle();
                    // Only the work's tid is passed on, as a long under key "tid".
                    param.putLong("tid", dto.tid);
                    ScreenRecorderFacade.getInstance().getCallback().onNavigateToPage(param);
                }
                break;
            default:
                break;
        }
    }
}
