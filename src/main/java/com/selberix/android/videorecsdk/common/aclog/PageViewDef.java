/*
 * Page alias constants passed to SyncPageViewCommit.addSyncPageView; PV_YXK has no entry in that
 * map, so it is ignored there.
 */
package com.selberix.android.videorecsdk.common.aclog;

public class PageViewDef {
    public static final String PV_SY = "sy";
    public static final String PV_YXZQ = "yxzq";
    public static final String PV_FX = "fx";
    public static final String PV_RYB = "ryb";
    public static final String PV_TJB = "tjb";
    public static final String PV_XYB = "xyb";
    public static final String PV_JYD = "jyd";
    public static final String PV_YXK = "yxk";
}
