/*
 * Holds one user-action record for statistics: an action name, context fields and a
 * string-to-string param map, built with chained setters and putParam calls. Records move between
 * forms in three ways. They go to and from org.json through the JSON constructor, toJsonObject and
 * the static fromJsonObject/fromJsonArray factories, which share the KEY_ constants. They go
 * through a Parcel, where writeToParcel and the Parcel constructor must use the same field order.
 * And merge fills gaps in one record from another.
 */
package com.selberix.android.videorecsdk.common.stat.aclog.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class AcLogInfo implements Parcelable {

    public static final String KEY_ACTION = "action";
    public static final String KEY_PARAM = "param";

    public static final String KEY_TYPE = "type";
    /**
     * The JSON names differ from the field names: fromAlias carries page, fromColumn carries
     * column, and lt carries pathAnalyse.
     */
    public static final String KEY_FROM_COLUMN = "fromColumn";
    public static final String KEY_FROM_ALIAS = "fromAlias";
    public static final String KEY_LT = "lt";
    public static final String KEY_ITEM = "item";
    public static final String KEY_CT = "ct";

    /**
     * action名称 必填
     */
    public String action;

    /**
     * 触发行为的内容,一般为接口返回的ct字段
     */
    public String ct;

    /**
     * 行为所在的分栏类型
     */
    public String type;

    /**
     * 分栏所在的页面别名，会引起页面跳站，记录该字段，以确定来源
     */
    public String page;

    /**
     * 单个classTab下所在的栏目标示符号
     */
    public String column;

    /**
     * 用于结构化路径分析
     */
    public boolean pathAnalyse;

    /**
     * 携带状态，非必填
     */
    public String item;

    /**
     * 扩展信息
     */
    public Map<String, String> param;

    /**
     * Stores value.toString() under key, creating the map on first use and overwriting an existing
     * key; an empty or null key or a null value is ignored, and this is returned for chaining.
     */
    public AcLogInfo putParam(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (param == null) {
                param = new HashMap<>();
            }
            param.put(key, value.toString());
        }
        return this;
    }

    /**
     * Parses the string and copies its top-level members into param; null input is ignored, and a
     * parse failure is caught so the record comes back unchanged.
     */
    public AcLogInfo putParamAsJsonObject(String rawJsonObject) {
        if (rawJsonObject != null) {
            try {
                JSONObject jsonObject = new JSONObject(rawJsonObject);
                putParamAsJsonObject(jsonObject);
            } catch (Exception ex) {
                L.w("error on putParamAsJsonObject: %s", rawJsonObject);
                L.w(ex);
            }
        }
        return this;
    }

    /**
     * Copies each top-level member as its string form, so nested objects or arrays are kept as
     * JSON text, e.g. {"a":1,"b":"","c":{"d":2}} adds a="1" and c="{"d":2}" while b is skipped as
     * empty; existing keys are overwritten.
     */
    public AcLogInfo putParamAsJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            // An exception stops the loop but keeps the members already copied.
            try {
                Iterator<String> keysIterator = jsonObject.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    Object value = jsonObject.get(key);
                    if (value != null) {
                        String valueInString = value.toString();
                        if (!TextUtils.isEmpty(valueInString)) {
                            putParam(key, value.toString());
                        }
                    }
                }
            } catch (Exception ex) {
                L.w("error on putParamAsJsonObject: %s", jsonObject);
                L.w(ex);
            }
        }
        return this;
    }

    public String getStringParam(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key) && param != null) {
            value = param.get(key);
        }
        return value;
    }

    /**
     * Returns defaultValue when the key is empty, there are no params, the key is absent
     * (parseInt(null) throws) or the text is not an integer, e.g. "12" gives 12 while "1.5" gives
     * defaultValue.
     */
    public int getIntParam(String key, int defaultValue) {
        if (!TextUtils.isEmpty(key) && param != null) {
            String value = param.get(key);
            try {
                defaultValue = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * Tests key presence, not the value; merge relies on it to keep params already set.
     */
    public boolean containParam(String key) {
        boolean contain = false;
        if (!TextUtils.isEmpty(key) && param != null) {
            contain = param.containsKey(key);
        }
        return contain;
    }

    public AcLogInfo setAction(String action) {
        this.action = action;
        return this;
    }

    public AcLogInfo setCt(String ct) {
        this.ct = ct;
        return this;
    }

    public AcLogInfo setType(String type) {
        this.type = type;
        return this;
    }


    public AcLogInfo setItem(String item) {
        this.item = item;
        return this;
    }

    public AcLogInfo setPage(String page) {
        this.page = page;
        return this;
    }

    public AcLogInfo setColumn(String column) {
        this.column = column;
        return this;
    }

    public AcLogInfo setPathAnalyse(boolean pathAnalyse) {
        this.pathAnalyse = pathAnalyse;
        return this;
    }

    public String getAction() {
        return action;
    }

    public String getCt() {
        return ct;
    }

    public String getType() {
        return type;
    }

    public String getItem() {
        return item;
    }

    public String getPage() {
        return page;
    }

    public String getColumn() {
        return column;
    }

    public boolean isPathAnalyse() {
        return pathAnalyse;
    }

    /**
     * Fills only fields that are still null here, so this record's own values win, and pathAnalyse
     * can only be switched on, never off. Params are added only for keys not already present, e.g.
     * own {a=1} merged with {a=2,b=3} gives {a=1,b=3}. A null argument does nothing.
     */
    public void merge(AcLogInfo acLogInfo) {
        if (acLogInfo != null) {
            if (action == null && acLogInfo.action != null) {
                action = acLogInfo.action;
            }
            if (column == null && acLogInfo.column != null) {
                column = acLogInfo.column;
            }
            if (ct == null && acLogInfo.ct != null) {
                ct = acLogInfo.ct;
            }
            if (page == null && acLogInfo.page != null) {
                page = acLogInfo.page;
            }
            if (type == null && acLogInfo.type != null) {
                type = acLogInfo.type;
            }
            if (item == null && acLogInfo.item != null) {
                item = acLogInfo.item;
            }
            if (acLogInfo.pathAnalyse) {
                pathAnalyse = acLogInfo.pathAnalyse;
            }

            if (acLogInfo.param != null && acLogInfo.param.size() > 0) {
                Set<Map.Entry<String, String>> entries = acLogInfo.param.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    if (!containParam(entry.getKey())) {
                        putParam(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes action, ct, type, item, page and column, then pathAnalyse as one byte, then the param
     * count followed by key/value pairs; a null map is written as count 0, and the Parcel
     * constructor reads in exactly this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.ct);
        dest.writeString(this.type);
        dest.writeString(this.item);
        dest.writeString(this.page);
        dest.writeString(this.column);
        dest.writeByte(this.pathAnalyse ? (byte) 1 : (byte) 0);
        dest.writeInt(this.param != null ? param.size() : 0);
        if (this.param != null) {
            for (Map.Entry<String, String> entry : this.param.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public AcLogInfo() {
    }

    /**
     * Mirrors writeToParcel's order. A count of 0 leaves param null, so an empty map and a null
     * map both come back as null.
     */
    protected AcLogInfo(Parcel in) {
        this.action = in.readString();
        this.ct = in.readString();
        this.type = in.readString();
        this.item = in.readString();
        this.page = in.readString();
        this.column = in.readString();
        this.pathAnalyse = in.readByte() != 0;
        int paramSize = in.readInt();
        if (paramSize > 0) {
            this.param = new HashMap<>(paramSize);
            for (int i = 0; i < paramSize; i++) {
                String key = in.readString();
                String value = in.readString();
                this.param.put(key, value);
            }
        }
    }

    /**
     * Missing string keys become empty strings through optString, a missing lt becomes false, and
     * a missing or non-object param leaves param null, because putParamAsJsonObject ignores null.
     */
    protected AcLogInfo(JSONObject jsonObject) {
        this.action = jsonObject.optString(KEY_ACTION);
        this.ct = jsonObject.optString(KEY_CT);
        this.type = jsonObject.optString(KEY_TYPE);
        this.item = jsonObject.optString(KEY_ITEM);
        this.page = jsonObject.optString(KEY_FROM_ALIAS);
        this.column = jsonObject.optString(KEY_FROM_COLUMN);
        this.pathAnalyse = jsonObject.optBoolean(KEY_LT, false);
        putParamAsJsonObject(jsonObject.optJSONObject(KEY_PARAM));
    }

    /**
     * The action key is always put, though org.json drops a key whose value is null. The other
     * strings are written only when non-empty, lt is always written, and param becomes a nested
     * object that skips empty keys. A failure is caught and the object built so far is returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ACTION, this.action);
            if (!TextUtils.isEmpty(this.ct)) {
                jsonObject.put(KEY_CT, this.ct);
            }
            if (!TextUtils.isEmpty(this.type)) {
                jsonObject.put(KEY_TYPE, this.type);
            }
            if (!TextUtils.isEmpty(this.item)) {
                jsonObject.put(KEY_ITEM, this.item);
            }
            if (!TextUtils.isEmpty(this.page)) {
                jsonObject.put(KEY_FROM_ALIAS, this.page);
            }
            if (!TextUtils.isEmpty(this.column)) {
                jsonObject.put(KEY_FROM_COLUMN, this.column);
            }
            jsonObject.put(KEY_LT, this.pathAnalyse);

            if (param != null && param.size() > 0) {
                JSONObject paramJsonObject = new JSONObject();
                Set<Map.Entry<String, String>> entries = param.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        paramJsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
                jsonObject.put(KEY_PARAM, paramJsonObject);
            }

        } catch (Exception ex) {
            L.w("error on toJsonObject");
            L.w(ex);
        }
        return jsonObject;
    }


    /**
     * Returns null for null input or for text that does not parse as a JSON object.
     */
    public static AcLogInfo fromJsonObject(String rawJsonObject) {
        AcLogInfo info = null;
        if (rawJsonObject != null) {
            try {
                JSONObject jsonObject = new JSONObject(rawJsonObject);
                info = fromJsonObject(jsonObject);
            } catch (Exception ex) {
                L.w("error on fromJsonObject: %s", rawJsonObject);
                L.w(ex);
            }
        }
        return info;
    }

    /**
     * Null in gives null out; otherwise the JSON constructor does the work.
     */
    public static AcLogInfo fromJsonObject(JSONObject jsonObject) {
        return jsonObject == null ? null : new AcLogInfo(jsonObject);
    }

    /**
     * Null, empty or unparsable text gives an immutable empty list rather than null.
     */
    public static List<AcLogInfo> fromJsonArray(String rawJsonArray) {
        List<AcLogInfo> acLogInfoList;
        if (rawJsonArray == null || rawJsonArray.length() == 0) {
            acLogInfoList = Collections.emptyList();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(rawJsonArray);
                acLogInfoList = fromJsonArray(jsonArray);
            } catch (Exception ex) {
                L.w("error on fromJsonArray: %s", rawJsonArray);
                L.w(ex);
                acLogInfoList = Collections.emptyList();
            }
        }
        return acLogInfoList;
    }

    /**
     * Elements that are not JSON objects are skipped, because optJSONObject returns null for them,
     * so the result can be shorter than the array. The empty case returns an immutable list, while
     * the filled case is a mutable ArrayList.
     */
    public static List<AcLogInfo> fromJsonArray(JSONArray jsonArray) {
        List<AcLogInfo> acLogInfoList;
        if (jsonArray == null || jsonArray.length() == 0) {
            acLogInfoList = Collections.emptyList();
        } else {
            acLogInfoList = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AcLogInfo acLogInfo = fromJsonObject(jsonObject);
                if (acLogInfo != null) {
                    acLogInfoList.add(acLogInfo);
                }
            }
        }
        return acLogInfoList;
    }


    /**
     * Android uses this to rebuild records from a Parcel, including the nested ones AcLoggableBase
     * reads with readParcelable.
     */
    public static final Parcelable.Creator<AcLogInfo> CREATOR = new Parcelable.Creator<AcLogInfo>() {
        @Override
        public AcLogInfo createFromParcel(Parcel source) {
            return new AcLogInfo(source);
        }

        @Override
        public AcLogInfo[] newArray(int size) {
            return new AcLogInfo[size];
        }
    };
}
