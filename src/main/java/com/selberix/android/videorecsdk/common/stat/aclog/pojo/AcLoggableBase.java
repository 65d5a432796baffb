/*
 * Gives a loggable object default page and column values and a per-action table of AcLogInfo
 * records. addAction stamps those defaults into each record's empty page or column before storing
 * it, and getAcLogInfo looks records up. copyActionsFrom pulls in another instance's defaults and
 * table. The class is not itself Parcelable: subclasses call writeToParcel and readFromParcel,
 * which share one field order.
 */
package com.selberix.android.videorecsdk.common.stat.aclog.pojo;

import android.os.Parcel;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLogBuilder;

import java.util.HashMap;
import java.util.Map;

@Keep
public class AcLoggableBase implements AcLoggable {
    /**
     * 页面别名，会引起页面跳站，记录该字段，以确定来源
     */
    public String page;

    /**
     * 单个classTab下所在的栏目标示符号
     */
    public String column;

    /**
     * 是否曝光该模块
     */
    public boolean hasShown;

    /**
     * Keyed by action; a later addAction for the same action replaces the earlier record.
     */
    private final Map<String, AcLogInfo> mMap = new HashMap<>();

    /**
     * Reads in writeToParcel's order; entries are added to the existing map without clearing it
     * first.
     */
    protected void readFromParcel(Parcel in) {
        this.page = in.readString();
        this.column = in.readString();
        this.hasShown = in.readInt() != 0;
        int mapSize = in.readInt();
        if (mapSize > 0) {
            for (int i = 0; i < mapSize; i++) {
                String key = in.readString();
                AcLogInfo value = in.readParcelable(AcLogInfo.class.getClassLoader());
                mMap.put(key, value);
            }
        }
    }

    /**
     * Delegates to AcLogBuilder.generateFrom with this object's page and column.
     */
    public String getFrom() {
        return AcLogBuilder.generateFrom(page, column);
    }

    protected void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.page);
        dest.writeString(this.column);
        dest.writeInt(this.hasShown ? 1 : 0);
        dest.writeInt(mMap.size());
        for (Map.Entry<String, AcLogInfo> entry : mMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    @Override
    public AcLogInfo getAcLogInfo(String action) {
        return action == null ? null : mMap.get(action);
    }

    @Override
    public void addAction(String action, AcLogInfo logInfo) {
        // Mutates the passed record: its page or column is set only when it is empty and this
        // object's own value is non-empty, so values already on the record win. A null action
        // stores nothing.
        if (action != null) {
            if (TextUtils.isEmpty(logInfo.page) && !TextUtils.isEmpty(page)) {
                logInfo.page = page;
            }
            if (TextUtils.isEmpty(logInfo.column) && !TextUtils.isEmpty(column)) {
                logInfo.column = column;
            }
            mMap.put(action, logInfo);
        }
    }

    /**
     * Takes page and column only when the source has them non-null, then adds all its entries,
     * replacing same-named actions here. The AcLogInfo objects are shared, not copied, so later
     * changes through either holder show in both.
     */
    public void copyActionsFrom(AcLoggableBase that) {
        if (that != null) {
            if (that.page != null) {
                this.page = that.page;
            }
            if (that.column != null) {
                this.column = that.column;
            }
            this.mMap.putAll(that.mMap);
        }
    }
}
