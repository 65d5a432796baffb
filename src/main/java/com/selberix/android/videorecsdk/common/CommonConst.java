/*
 * Every field is public, static and writable, so any module can change a value that others read.
 * The initial values below apply until something assigns a new one.
 */
package com.selberix.android.videorecsdk.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK全局参数：由SDK启动时（宿主传入的参数）设置，各模块读取
 */
public class CommonConst {

    /**
     * Stays null until it is assigned.
     */
    public static Context sModuleContext;

    // 宿主与用户身份
    public static String sAppId;
    public static String sAppVersion;
    public static String sChannelId;
    public static String sGameId;
    public static String sGameName;
    public static String sUcid;
    public static String sCsid;
    public static String sDeviceId;
    public static String sEventType;
    /**
     * Starts as an empty string rather than null, like the topic and circle titles.
     */
    public static String sAcPage = "";
    public static int sFrom;
    public static boolean sDebug;
    public static String sSdkVersionName;
    public static int sSdkVersionCode;

    // 发布时预选的话题/圈子
    public static int sTopicId;
    public static String sTopicTitle = "";
    public static int sCircleId;
    public static String sCircleTitle = "";

    // 屏幕与悬浮球状态
    public static int sOritention;
    public static boolean isPortrait = true;
    public static boolean isPlayerPortrait = true;
    public static int sFloatBallX;
    public static int sFloatBallY;
    public static boolean sShowFloatBallAnim = true;
    public static boolean sShowRecBallDot = true;
    public static boolean FIRST_SHOW_FLOAT_BALL = true;
    public static boolean isKOC;
    /**
     * Starts at -1, which is outside any valid list index.
     */
    public static int TRANSITION_CLICKED_INDEX = -1;

    // 录制与合成参数
    public static int MAX_RECORDER_SECONDS = 300;
    /**
     * Composing needs at least 1 second; the recording cap above is 300 seconds.
     */
    public static int MIN_COMPOSE_SECONDS = 1;
    public static int MAX_RECODER_ENCODE_BITS = 8 * 1024 * 1024;
    public static int bitrate = 0;
    public static int fps = 30;
    public static int gop = 5;
    public static String quality = "HD";

    /**
     * 不支持硬件编解码特效的游戏id
     */
    public static List<String> HADRWARE_BLACK_LIST = new ArrayList<>();
}
