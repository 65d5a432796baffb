/*
 * Lists the UI actions that views send to the state machine as ValueCallback<Btn> values, and lets
 * each constant carry one optional payload.
 */
package com.selberix.android.videorecsdk.recorder.view;

public enum Btn {
    /**
     * 开始录制
     */
    RECORD,
    /**
     * 更多选项
     */
    MORE,
    /**
     * 返回
     */
    BACK,
    /**
     * 停止
     */
    STOP,
    /**
     * 退出录制
     */
    QUITE,
    /**
     * 跳转到我的录屏
     */
    MY_VIDEOS,
    /**
     * 录屏指南
     */
    GUIDE,
    /**
     * 导入视频
     */
    IMPORT_VIDEOS,
    /**
     * 从录屏轨道跳转到编辑器
     */
    GO_EDITOR_FROM_BANNER,
    /**
     * 导入的视频列表，单个视频选中
     */
    VIDEO_SELECT,
    /**
     * 关闭视频选择
     */
    CLOSE,
    /**
     * 保存视频选择
     */
    SAVE,
    /**
     * 从录屏轨道删除
     */
    DELETE_IN_BANNER,
    /**
     * 返回主页
     */
    BACK_TO_MENU,
    /**
     * 从我的录屏（tab页）删除某一个项目
     */
    DELETE_IN_TAB,
    /**
     * 从我的录屏（tab页）跳转到编辑器
     */
    GO_EDITOR_FROM_TAB,
    /**
     * 空白区域点击
     */
    EMPTY,
    /**
     * 返回键
     */
    BACK_KEY,
    /**
     * 去打开权限
     */
    OPEN_PERMISSION,
    /**
     * 去看按钮
     */
    GO_SEE_SEE,
    /**
     * 去预览
     */
    GO_PREVIEW,
    /**
     * 去看分享录执行页
     */
    LOOK_GUIDEMENT,
    /**
     * RECORD_HOME
     */
    RECORD_HOME,
    /**
     * RECORD_HOME_HELP
     */
    RECORD_HOME_HELP,
    /**
     * RECORD_HOME_QUITE
     */
    RECORD_HOME_QUITE,
    /**
     * RECORD_HOME_RECORED
     */
    RECORD_HOME_RECORED,
    /**
     * RECORD_HOME_LOOKBACK
     */
    RECORD_HOME_LOOKBACK,
    /**
     * RECORD_HOME_MY_VIDEOS
     */
    RECORD_HOME_MY_VIDEOS,
    /**
     * DIALOG CANCEL
     */
    GLOBAL_DIALOG_CANCEL,
    /**
     * DIALOG CONFIRM
     */
    GLOBAL_DIALOG_CONFIRM;

    /**
     * Enum constants are single shared instances, so this payload is shared by every holder of the
     * constant and is overwritten by the next setData; a receiver must read it before another
     * sender sets it again.
     */
    private Object data;

    public Object getData() {
        return data;
    }

    /**
     * Drops the payload so a later send of the same constant does not carry the earlier data.
     */
    public void clearData() {
        this.data = null;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
