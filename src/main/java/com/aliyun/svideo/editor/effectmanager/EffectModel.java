/*
 * Carries one effect record, names its database columns, and converts itself to ContentValues for
 * inserts and updates. Besides the fixed columns it holds extension fields in extFieldCv. Their
 * keys come from EffectDBManager's extension field map, so toContentValues and parseExtField both
 * depend on that singleton. Equality and hash code use only effectId.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Map;

public class EffectModel implements Serializable {
    public static final String EFFECT_ID = "effect_id";
    public static final String EFFECT_NAME = "effect_name";
    public static final String EFFECT_ICON_URL = "effect_icon_url";
    public static final String EFFECT_FILE_URL = "effect_file_url";
    public static final String EFFECT_PATH = "effect_path";
    public static final String EFFECT_TYPE = "effect_type";
    public static final String ISUNZIP = "isunzip";
    public static final String EFFECT_DURATION = "effect_duration";
    public static final String EFFECT_EXTRA = "effect_sdk_extra";
    public static final String EFFECT_CATEGORY = "effect_category";
    private int effectId;
    private String effectName;
    private String effectFileUrl;
    private String effectIconUrl;
    private String effectPath;
    private String effectType;

    private String effectCategory;
    private String effectDuration;
    private String effectExtra;
    private int isunzip;

    /**
     * Extension field values by column name, filled by putExtField or parseExtField.
     */
    private ContentValues extFieldCv = new ContentValues(); // 业务字段集合

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int id) {
        this.effectId = id;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public String getEffectFileUrl() {
        return effectFileUrl;
    }

    public void setEffectFileUrl(String effectFileUrl) {
        this.effectFileUrl = effectFileUrl;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public String getEffectIconUrl() {
        return effectIconUrl;
    }

    public void setEffectIconUrl(String effectIconUrl) {
        this.effectIconUrl = effectIconUrl;
    }

    public String getEffectDuration() {
        return effectDuration;
    }

    public void setEffectDuration(String effectDuration) {
        this.effectDuration = effectDuration;
    }

    public String getEffectExtra() {
        return effectExtra;
    }

    public void setEffectExtra(String effectExtra) {
        this.effectExtra = effectExtra;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public String getEffectCategory() {
        return effectCategory;
    }

    public void setEffectCategory(String effectCategory) {
        this.effectCategory = effectCategory;
    }

    public int getIsunzip() {
        return isunzip;
    }

    public void setIsunzip(int isunzip) {
        this.isunzip = isunzip;
    }

    /**
     * Puts the ten fixed columns first, then one entry per extension key; a key with no value in
     * extFieldCv is written as null.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(EFFECT_ID, effectId);
        cv.put(EFFECT_FILE_URL, effectFileUrl);
        cv.put(EFFECT_ICON_URL, effectIconUrl);
        cv.put(EFFECT_PATH, effectPath);
        cv.put(EFFECT_TYPE, effectType);
        cv.put(ISUNZIP, isunzip);
        cv.put(EFFECT_NAME, effectName);
        cv.put(EFFECT_DURATION, effectDuration);
        cv.put(EFFECT_EXTRA, effectExtra);
        cv.put(EFFECT_CATEGORY, effectCategory);

        // 添加业务字段
        Map<String, String> extFieldMap = EffectDBManager.getInstance().getDbExtFieldMap();
        if (extFieldMap != null && extFieldMap.size() != 0) {
            for (Map.Entry<String, String> entry : extFieldMap.entrySet()) {
                String key = entry.getKey();
                // Null keys in the map are skipped, since they cannot name a column.
                if(key == null)
                    continue;
                String value = extFieldCv.getAsString(key);
                cv.put(key, value);
            }
        }

        return cv;
    }

    /**
     * 设置业务字段的值(String)
     *
     */
    public void putExtField(String key, String value) {
        // A null key is ignored and a null value is stored as an empty string, so a field that has
        // been set never reads back as null.
        if (key == null)
            return;
        if (value == null)
            value = "";
        extFieldCv.put(key, value);
    }

    /**
     * 获取业务字段的值(String)
     *
     */
    public String getExtFieldValue(String key) {
        // Returns null for a key that was never set.
        return extFieldCv.getAsString(key);
    }

    /**
     * 供内部的DB操作类使用
     * 从扩展字段的cursor中提取值，添加至extFieldCv
     *
     */
    void parseExtField(Cursor c) {
        // Reads each extension key's column from the cursor's current row and does nothing for a
        // null or closed cursor. The cursor must contain every key column.
        if (c == null || c.isClosed())
            return;
        Map<String, String> extFieldMap = EffectDBManager.getInstance().getDbExtFieldMap();
        if (extFieldMap != null && extFieldMap.size() != 0) {
            for (Map.Entry<String, String> entry : extFieldMap.entrySet()) {
                String key = entry.getKey();
                if(key == null)
                    continue;
                String value = c.getString(c.getColumnIndex(key));
                extFieldCv.put(key, value);
            }

        }
    }

    @Override
    public boolean equals(Object o) {
        boolean res = false;
        if (o instanceof EffectModel) {
           EffectModel model = (EffectModel) o;
            if (model.getEffectId() == getEffectId()) {
                res = true;
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals.
        return effectId;
    }
}
