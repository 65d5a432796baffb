/*
 * Sends an immediate, synchronous page-view acLog for a fixed set of page aliases once sending is
 * enabled. A lazily created singleton holds the on/off flag and the map from each alias to the
 * type that gets reported.
 */
package com.selberix.android.videorecsdk.common.aclog;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;

import java.util.HashMap;

public class SyncPageViewCommit {

    /**
     * Off by default, so addSyncPageView does nothing until setEnable(true) is called.
     */
    private boolean mEnable = false;

    private final HashMap<String, String> mPvMap = new HashMap<>();

    public static SyncPageViewCommit getInstance() {
        return SyncPageViewCommitLoader.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which happens on the first
     * getInstance call.
     */
    private static class SyncPageViewCommitLoader {
        private static final SyncPageViewCommit INSTANCE = new SyncPageViewCommit();
    }

    private SyncPageViewCommit() {
        mPvMap.put(PageViewDef.PV_SY, "syrealupload");
        mPvMap.put(PageViewDef.PV_YXZQ, "yxzqrealupload");
        mPvMap.put(PageViewDef.PV_FX, "fxrealupload");
        mPvMap.put(PageViewDef.PV_RYB, "rybrealupload");
        mPvMap.put(PageViewDef.PV_TJB, "tjbrealupload");
        mPvMap.put(PageViewDef.PV_XYB, "xybrealupload");
        mPvMap.put(PageViewDef.PV_JYD, "jydrealupload");
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void addSyncPageView(String pageAlias) {
        if (mEnable && !TextUtils.isEmpty(pageAlias) && mPvMap.containsKey(pageAlias)) {
            // For example, "sy" maps to "syrealupload", which is sent as the type of a
            // "pv_real_upload" log.
            String action = mPvMap.get(pageAlias);
            AcLog.newAcLogBuilder("pv_real_upload")
                    .addLt()
                    .addType(action)
                    .commitSync();
        }
    }
}
