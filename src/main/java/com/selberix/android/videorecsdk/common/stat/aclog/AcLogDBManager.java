/*
 * Keeps one AcLogDBController in static state, created by init(context). The three data methods
 * forward to it through getDbController. Because the controller and context are static, every
 * instance shares them. init must run before first use: with no saved context, getDbController
 * returns null and the forwarding calls throw NullPointerException.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.content.Context;

import java.util.List;

/**
 * aclog 存储管理，
 */
public class AcLogDBManager {
    private static final String TAG = AcLogDBManager.class.getSimpleName();

    /**
     * Passed to the open helper as the schema version.
     */
    private static final int DBVERSION = 1;
    private static AcLogDBManager acLogDBManager;

    private static AcLogDBController mDbController;

    private static Context mContext;

    public static AcLogDBManager getInstance() {
        if (null == acLogDBManager) {
            synchronized (AcLogDBManager.class) {
                if (null == acLogDBManager
                        || (null == mDbController && mContext != null)) {
                    acLogDBManager = new AcLogDBManager();
                }
            }
        }
        return acLogDBManager;
    }

    public void init(Context context) {
        mContext = context;
        mDbController = new AcLogDBController(mContext, DBVERSION);
    }

    public AcLogDBController getDbController() {
        // Rebuilds the controller from the saved context when it is missing.
        if (null == mDbController && mContext != null) {
            init(mContext);
        }
        return mDbController;
    }

    public void insertAcLog(AcLogRm acLogRm) {
        getDbController().insertDb(acLogRm);
    }

    public List<AcLogRm> queryAllSync(long insertTime) {
        return getDbController().queryAllSync(insertTime);
    }

    public int removeSync(long insertTime) {
        return getDbController().removeSync(insertTime);
    }
}
