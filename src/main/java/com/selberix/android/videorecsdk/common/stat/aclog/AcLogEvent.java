package com.selberix.android.videorecsdk.common.stat.aclog;

/**
 * Maso mAcLogItem Type Enum
 * 埋点大系枚举
 */
public enum AcLogEvent {
    //点击
    CLICK,
    //展现
    SHOW,
    //下载
    DOWN,
    //启动
    OPEN,
    //领取
    GET,
    //暂停
    PAUSE,
    //开服预约
    BOOK,
    //游戏详情下载点击
    DETAIL_DOWN,
    //视频播放(旧)
    PLAY,
}
