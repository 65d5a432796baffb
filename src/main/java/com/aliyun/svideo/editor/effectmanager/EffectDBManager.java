/*
 * Keeps one process-wide EffectDBManager and a static EffectDBController built from a stored
 * Context at version 1 with the manager's extension field map. init must be called with a Context
 * before use. getDbController rebuilds the controller when it is missing and a context is known.
 * The other methods forward to that controller, and EffectModel reads the extension field map back
 * through getInstance.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.content.Context;

import com.aliyun.downloader.DbUpgradeListener;

import java.util.HashMap;
import java.util.Map;

public class EffectDBManager {

    private static final String TAG = EffectDBManager.class.getSimpleName();
    private static EffectDBManager effectDBManager;

    private static EffectDBController mDbController;
    private static Context mContext;

    /**
     * The same map object is handed to the controller and read by EffectModel when building and
     * parsing rows.
     */
    private Map<String, String> mExtFieldMap = new HashMap<>();

    private static final int DBVERSION = 1; // 本地库版本号

    /**
     * 唯一获取EffectDBManager方法
     */
    public static EffectDBManager getInstance() {
        // Creates the instance lazily, checking again under the class lock.
        if (null == effectDBManager) {
            synchronized (EffectDBManager.class) {
                if (null == effectDBManager || (null == mDbController && null != mContext)) {
                    effectDBManager = new EffectDBManager();
                }
            }
        }

        return effectDBManager;
    }

    Map<String, String> getDbExtFieldMap() {
        return mExtFieldMap;
    }

    /**
     * Stores the context statically and replaces the controller; no upgrade listener is passed.
     */
    public void init(Context context) {
        this.mContext = context;
        // DB升级监听
        DbUpgradeListener dbUpgradeListener = null;
        mDbController = new EffectDBController(mContext, DBVERSION, mExtFieldMap, dbUpgradeListener);
    }

    /**
     * 唯一获取DB操作类的方法
     *
     */
    public EffectDBController getDbController() {
        if (null == mDbController && null != mContext) {
            init(mContext);
        }
        return mDbController;
    }

    /**
     * Inserts only when no row already has this effect_id; the boolean result from insertDb is
     * discarded.
     */
    public void insertEffectModel(EffectModel effectModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EffectModel.EFFECT_ID, String.valueOf(effectModel.getEffectId()));
        getDbController().insertDb(effectModel, map);
    }

    public boolean checkExits(int effectId) {
        return getDbController().checkExits(effectId);
    }

    public EffectModel getEffectModel(int effectId) {
        return getDbController().getEffectModelById(effectId);
    }

    public EffectModel getEffectModelByUrl(String url) {
        return getDbController().getEffectModelByUrl(url);
    }

    /**
     * Loads the record by id, changes its path, and writes it back through addTask's
     * insert-or-update, returning the model or null when the write fails.
     */
    public EffectModel updateEffectModel(int effectId, String effectPath) {
        EffectModel effectModel = getEffectModel(effectId);
        effectModel.setEffectPath(effectPath);
        return getDbController().addTask(effectModel);
    }
}
