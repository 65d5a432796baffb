/*
 * Builds one analytics log record from two maps: mData holds top-level fields, and mParamData
 * holds free-form params that toString writes as one JSON object under AC_PARAM. Callers get an
 * instance from build, chain add and addX calls, then finish with commit (queue in the configured
 * cache), commitSync (upload on a network task when MasoHelper.sReady, otherwise cache) or
 * commitUmeng. Both commit paths first run beforeCommit, which fills missing from fields from
 * AcLogPathQueue, stamps lt, group id and order id, and merges the appender's common fields once.
 * The output is key=value pairs, each followed by LOG_SEPARATOR, then any raw extra text.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnablePriority;
import com.selberix.android.videorecsdk.common.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_ACTION;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_CT;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_FROM1;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_FROM2;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_GROUPID;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_ITEM;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_LT;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_ORDERID;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_PARAM;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.AC_TYPE;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.LOG_SEPARATOR;
import static com.selberix.android.videorecsdk.common.stat.aclog.AcLogDef.LT_PATH_MONITOR;

/**
 * 埋点 Commit
 */
public class AcLogBuilder {
    /**
     * Top-level fields. As a ConcurrentHashMap it rejects null keys and values, so the action
     * passed to build must be non-null. Iteration order is not insertion order, so fields may
     * appear in any order in the output.
     */
    private ConcurrentHashMap<String, String> mData = new ConcurrentHashMap<String, String>();
    /**
     * Custom params. toString writes them as JSON under AC_PARAM, and commitUmeng sends them as
     * the event map.
     */
    private ConcurrentHashMap<String, String> mParamData = new ConcurrentHashMap<String, String>();
    /**
     * Keys that add(key, val) refuses and add(Map) routes into mData. AC_ACTION is not among them.
     */
    private HashSet<String> reservedWords = new HashSet<String>();
    /**
     * Raw text that toString appends after every pair, with no separator added.
     */
    private StringBuilder mExtra = new StringBuilder();
    /**
     * Becomes true only once an appender exists, so common fields are fetched at most once across
     * toRawLogWithoutPath and commit. With no appender it stays false and later calls try again.
     */
    private boolean mAppendCommonData = false;
    /**
     * Raw from1 from addFrom. addFrom2 and readAddFromLog use it to search the path queue.
     */
    private String mAcFrom1;
    /**
     * Set only by addFrom2. Once non-null, even if empty, readAddFromLog leaves AC_FROM2 alone.
     */
    private String mAcFrom2;

    private AcLogBuilder() {
    }

    private AcLogBuilder(String action, String extra) {
        // Must run before addAction and any add call, or reserved keys would slip into the params.
        initReservedWords();
        addAction(action);
        if (!TextUtils.isEmpty(extra)) {
            mExtra.append(extra);
        }
    }

    private AcLogBuilder(String action) {
        this(action, null);
    }

    private void initReservedWords() {
        reservedWords.add(AC_CT);
        reservedWords.add(AC_FROM1);
        reservedWords.add(AC_FROM2);
        reservedWords.add(AC_PARAM);
        reservedWords.add(AC_TYPE);
        reservedWords.add(AC_ITEM);
        reservedWords.add(AC_LT);
        reservedWords.add(AC_GROUPID);
        reservedWords.add(AC_ORDERID);
    }

    static AcLogBuilder build(String action) {
        return new AcLogBuilder(action);
    }

    static AcLogBuilder build(String action, String extra) {
        return new AcLogBuilder(action, extra);
    }

    /**
     * A null or empty value is dropped, and a reserved key is silently ignored. For example,
     * add(AC_TYPE, "x") has no effect; use addType. The key must be non-null because of the
     * ConcurrentHashMap.
     */
    public AcLogBuilder add(String key, String val) {
        if (!TextUtils.isEmpty(val) && !reservedWords.contains(key)) {
            mParamData.put(key, val);
        }
        return this;
    }

    /**
     * Unlike add(key, val), this overload keeps empty strings and skips only null values, and it
     * sends reserved keys into mData. A map can therefore set type, item or from fields directly,
     * while an ac_action entry lands in the params.
     */
    public AcLogBuilder add(Map<String, String> data) {
        if (data != null && !data.isEmpty()) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if (val == null) {
                    continue;
                }
                if (!reservedWords.contains(key)) {
                    mParamData.put(key, val);
                } else {
                    mData.put(key, val);
                }
            }
        }
        return this;
    }

    /**
     * beforeCommit adds the same value when it is missing, so calling this only matters for
     * toRawLogWithoutPath.
     */
    public AcLogBuilder addLt() {
        mData.put(AC_LT, LT_PATH_MONITOR);
        return this;
    }

    /**
     * An empty value keeps whatever was set before. addType and addItem follow the same rule.
     */
    public AcLogBuilder addCt(String val) {
        if (!TextUtils.isEmpty(val)) {
            mData.put(AC_CT, val);
        }
        return this;
    }

    private AcLogBuilder addAction(String val) {
        mData.put(AC_ACTION, val);
        return this;
    }

    public AcLogBuilder addType(String val) {
        if (!TextUtils.isEmpty(val)) {
            mData.put(AC_TYPE, val);
        }
        return this;
    }

    public AcLogBuilder addItem(String val) {
        if (!TextUtils.isEmpty(val)) {
            mData.put(AC_ITEM, val);
        }
        return this;
    }

    /**
     * @param from1 from 的第一级 from1-from2
     * @return AcLogBuilder
     */
    public AcLogBuilder addFrom(String from1, String from2) {
        // Stored even when both parts are empty. readAddFromLog then treats the from as set and
        // will not fill AC_FROM1 from the path queue.
        mAcFrom1 = from1;
        final String from1Str = generateFrom(from1, from2);
        if (!TextUtils.isEmpty(from1Str)) {
            mData.put(AC_FROM1, from1Str);
        }
        return this;
    }

    @NonNull
    public static String generateFrom(String from1, String from2) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(from1)) {
            stringBuilder.append(from1);
        }
        if (!TextUtils.isEmpty(from2)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append('-');
            }
            stringBuilder.append(from2);
        }
        return stringBuilder.toString();
    }

    /**
     * 手动添加 from2，一般根据 addFrom 动态自动添加，在特殊情况下可以使用。
     *
     * @return AcLogBuilder
     */
    public AcLogBuilder addFrom2() {
        // Without a prior addFrom this does nothing. The lookup result is kept even when empty,
        // which turns off automatic from2 filling.
        if (mAcFrom1 != null) {
            mAcFrom2 = AcLogPathQueue.getInstance().findPreElementWithoutSeparator(mAcFrom1);
            if (!TextUtils.isEmpty(mAcFrom2)) {
                mData.put(AC_FROM2, mAcFrom2);
            }
        }
        return this;
    }

    /**
     * 返回不追加页面路径相关信息的日志内容（仅追加公共数据）
     */
    public String toRawLogWithoutPath() {
        // Skips readAddFromLog and the lt, group id and order id stamps. The output holds only
        // what the caller added plus the common fields.
        if (!mAppendCommonData) {
            appendCommonData();
        }
        return toString();
    }

    /**
     * 提交数据到缓存队列
     */
    public void commit() {
        // Queues the builder itself, not a string. AcLogCache.flush serializes it later, so
        // changes made after commit still appear. With no cache configured, the record is dropped.
        beforeCommit();
        IAcLogCache iAcLogCache = AcLog.getAcLogCache();
        if (iAcLogCache != null) {
            iAcLogCache.addCache(this);
        }
    }

    /**
     * 直接提交数据到上报，未就绪时放入缓存队列
     */
    public void commitSync() {
        beforeCommit();
        if (!MasoHelper.sReady) {
            IAcLogCache iAcLogCache = AcLog.getAcLogCache();
            if (iAcLogCache != null) {
                iAcLogCache.addCache(this);
            }
        } else {
            // Runs uploadImpl off the caller's thread as a NETWORK task at NORMAL priority.
            NGRunnable ngRunnable = new NGRunnable(NGRunnableEnum.NETWORK, NGRunnablePriority.NORMAL) {
                @Override
                public void run() {
                    uploadImpl();
                }
            };
            TaskExecutor.executeTask(ngRunnable);
        }
    }

    public void commitUmeng() {
        // Does not run beforeCommit, so only the action and params are sent. Records whose action
        // is "ct_maso_sdk" are never sent.
        String actionValue = mData.get(AC_ACTION);
        if (!"ct_maso_sdk".equals(actionValue)) {
            if (mParamData.size() > 0) {
                MobclickAgent.onEvent(CommonConst.sModuleContext.getApplicationContext(), actionValue, mParamData);
            } else {
                MobclickAgent.onEvent(CommonConst.sModuleContext.getApplicationContext(), actionValue);
            }
        }
    }

    /**
     * With no report configured, the record is neither uploaded nor cached. A failed upload puts
     * the builder back into the cache, so it reaches persistence like a normal commit.
     */
    private void uploadImpl() {
        IAcLogReport iAcLogReport = AcLog.getAcLogReport();
        if (iAcLogReport != null) {
            if (L.DEBUG) {
                L.d("aclog#upload#directorUpload content: " + toString());
            }
            iAcLogReport.upload(toString(), new IAcLogUploadListener() {
                @Override
                public void onUploadSuccess() {
                    //直接上报的log，不用持久化到本地数据库中了
                }

                @Override
                public void onUploadFailed(Exception e) {
                    L.e(e);
                    IAcLogCache iAcLogCache = AcLog.getAcLogCache();
                    if (iAcLogCache != null) {
                        iAcLogCache.addCache(AcLogBuilder.this);
                    }
                }
            });
        }
    }

    /**
     * Index 0 of the path queue's result is read as the latest element and index 1 as the one
     * before it. With from1 set and no manual from2: if the latest does not contain from1 as a
     * substring, it becomes from2; otherwise the earlier element does, if present. For example,
     * from1 "detail" with latest "detail_x" and earlier "home" gives ac_from2 "home". With no
     * from1, the latest becomes from1 and the earlier becomes from2.
     */
    private void readAddFromLog() {
        List<String> lastTwoElements = AcLogPathQueue.getInstance().getLastTwoElement();
        String trackListLast = null, trackListLast2 = null;
        int size = lastTwoElements.size();
        if (size >= 2) {
            trackListLast = lastTwoElements.get(0);
            trackListLast2 = lastTwoElements.get(1);
        } else if (size == 1) {
            trackListLast = lastTwoElements.get(0);
        }

        if (mAcFrom1 != null) {
            if(mAcFrom2 != null) {
                // 客户端手动设置了
            } else if(trackListLast != null) {
                // 如果mAcFrom1是末尾元素，则上报上个元素，如果上个元素不存在不上报
                if(!trackListLast.contains(mAcFrom1)) {
                    mData.put(AC_FROM2, trackListLast);
                } else if(trackListLast2 != null) {
                    mData.put(AC_FROM2, trackListLast2);
                }
            }
        } else {
            // 如果没有页面路径，尝试获取页面路径
            if (trackListLast != null) {
                mData.put(AC_FROM1, trackListLast);
            }
            if (trackListLast2 != null) {
                mData.put(AC_FROM2, trackListLast2);
            }
        }
    }

    /**
     * Order matters. Path fields come first, then lt, group id and order id (the current millis).
     * Common data comes last and overwrites any of these keys it also supplies. Each commit stamps
     * the order id again.
     */
    private void beforeCommit() {
        readAddFromLog();
        if (!mData.containsKey(AC_LT)) {
            mData.put(AC_LT, LT_PATH_MONITOR);
        }
        if (mData.containsKey(AC_LT)) {
            mData.put(AC_GROUPID, String.valueOf(AcLog.getAcGroupId()));
            mData.put(AC_ORDERID, String.valueOf(System.currentTimeMillis()));
        }
        if (!mAppendCommonData) {
            appendCommonData();
        }
        if (L.DEBUG) {
            L.d("aclog#body#commit#" + toString());
        }
    }

    /**
     * Each non-empty value fetched for the appender's keys overwrites any existing mData field
     * with the same key.
     */
    private void appendCommonData() {
        IAcLogAppender iAcLogAppender = AcLog.getAcAppender();
        if (iAcLogAppender != null) {
            String[] keySets = iAcLogAppender.appenderKeySets();
            if (keySets != null && keySets.length > 0) {
                for (String key : keySets) {
                    String val = iAcLogAppender.getAppenderValue(key);
                    if (!TextUtils.isEmpty(val)) {
                        mData.put(key, iAcLogAppender.getAppenderValue(key));
                    }
                }
            }
            mAppendCommonData = true;
        }
    }

    /**
     * Returns "" when there are no params. If JSONException is thrown, it is logged and the object
     * built so far is still returned.
     */
    private String getParamString() {
        String result = "";
        if (mParamData.size() > 0) {
            JSONObject jsonobject = new JSONObject();
            Set<Map.Entry<String, String>> set = mParamData.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            try {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    jsonobject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                L.e(e);
            }
            result = jsonobject.toString();
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> set = mData.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue())
                    .append(LOG_SEPARATOR);
        }
        if (mParamData.size() > 0) {
            stringBuilder.append(AC_PARAM)
                    .append("=").append(getParamString()).append(LOG_SEPARATOR);
        }
        if (mExtra.length() > 0) {
            stringBuilder.append(mExtra);
        }
        return stringBuilder.toString();
    }
}
