/*
 * Static entry point for action logs. init stores the cache, persist, report and appender
 * implementations, and the getters return null until it runs. trigerPersist flushes the cache and
 * trigerUpload fetches persisted entries, both under the AcLog class lock. trigerUpload joins the
 * entries with newlines, uploads them, and passes the fetch time stamp to remove only on success.
 * Data older than seven days is removed at init and before each upload. Page-view helpers record
 * pages in AcLogPathQueue, and a lazily created static map stores one name per nested fragment
 * name.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnablePriority;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcLog {

    private static final String PAGE_ROUTER_SECTION_BACK = "back";

    /**
     * Stays null until init runs, so every getter returns null and the upload and persist methods
     * do nothing before then.
     */
    private static AcLogConfiguration sAcLogConfig = null;
    private static long acGroupId = 0L;

    /**
     * lt传递集合
     */
    private static Map<String,String> nestFragmentList;

    public static void init(IAcLogCache acCache, IAcLogPersist acLogPersist, IAcLogReport acReport, IAcLogAppender acLogAppender) {
        sAcLogConfig = new AcLogConfiguration(acCache, acLogPersist, acReport, acLogAppender);

        // Must follow the assignment above, because triggerRemoveExpires reads the persist
        // implementation from the new configuration.
        triggerRemoveExpires();
    }

    /**
     * 构建AcLog builder
     *
     * @param action action名字
     * @return AcLogBuilder日志构建器
     */
    public static AcLogBuilder newAcLogBuilder(String action) {
        return AcLogBuilder.build(action);
    }

    /**
     * 构建AcLog builder
     *
     * @param action action名字
     * @return AcLogBuilder日志构建器
     */
    public static AcLogBuilder newAcLogBuilder(String action, String body) {
        return AcLogBuilder.build(action, body);
    }

    /**
     * 同步触发，将AcLog持久化
     */
    public static void trigerPersist() {
        long time = System.currentTimeMillis();
        try {
            IAcLogCache cache = getAcLogCache();
            if (cache != null) {
                // Uses the same AcLog class lock as fetchByteArray in trigerUpload, so a cache
                // flush and a fetch never run at the same time.
                synchronized (AcLog.class) {
                    cache.flush();
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the flush is only logged, so the timing log below still runs.
            L.e(e);
        }
        if (L.DEBUG) {
            L.d("aclog#persist#trigerPersist complete time:" + (System.currentTimeMillis() - time) + " pid:" + android.os.Process.myPid());
        }
    }

    /**
     * 异步触发上传逻辑
     */
    public static void trigerUploadAsync() {
        AcLogMonitorThread.uploadAsync();
    }

    /**
     * 异步触发持久化+上传逻辑
     */
    public static void trigerPersistAndUploadAsync() {
        AcLogMonitorThread.persistAndUploadAsync();
    }

    /**
     * 异步上传日志内容，失败时按行持久化
     *
     * @param data 日志内容
     */
    public static void uploadData(final String data) {
        // Runs on the IO executor; if no report implementation is configured, the data is dropped
        // without any log.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO, NGRunnablePriority.NORMAL) {
            @Override
            public void run() {
                IAcLogReport acLogReport = getAcLogReport();
                if (acLogReport != null) {
                    acLogReport.upload(data, new IAcLogUploadListener() {
                        @Override
                        public void onUploadSuccess() {
                        }

                        @Override
                        public void onUploadFailed(Exception e) {
                            L.e(e);
                            long time = System.currentTimeMillis();
                            IAcLogPersist acLogPersist = getAcLogPersist();
                            if (acLogPersist != null) {
                                // On failure each line is persisted separately with one shared
                                // time stamp. This matches the one-entry-per-line form that
                                // trigerUpload rebuilds, and the empty entries from blank interior
                                // lines are skipped there.
                                String[] acLogs = data.split("\\n");
                                for (String acLog : acLogs) {
                                    acLogPersist.add(time, acLog.getBytes());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /***
     * 同步上传已持久化的日志
     */
    public static void trigerUpload() {
        final IAcLogReport report = getAcLogReport();
        if (report == null) {
            return;
        }
        final IAcLogPersist acPersist = getAcLogPersist();
        if (acPersist == null) {
            return;
        }
        final long uploadTimeStamp = System.currentTimeMillis();
        // 删除超过7天的数据
        acPersist.remove(uploadTimeStamp - 604800000L);
        List<byte[]> datas;
        synchronized (AcLog.class) {
            datas = acPersist.fetchByteArray(uploadTimeStamp);
        }
        if (datas == null || datas.size() == 0) {
            L.d("aclog#upload: no data found.");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (byte[] data : datas) {
            // Null or empty entries are skipped, and every kept entry is followed by '\n', so the
            // body ends with a newline.
            if (data == null || data.length <= 0) {
                continue;
            }
            sb.append(new String(data)).append('\n');
        }
        if (L.DEBUG) {
            L.d("aclog#upload#trigerUpload content: " + sb.toString());
        }
        report.upload(sb.toString(), new IAcLogUploadListener() {
            @Override
            public void onUploadSuccess() {
                // Removal uses the same time stamp that bounded the fetch.
                acPersist.remove(uploadTimeStamp);
            }

            @Override
            public void onUploadFailed(Exception e) {
                // On failure nothing is removed, so the entries remain for a later upload until
                // the seven-day expiry drops them.
                L.e(e);
            }
        });
    }

    /**
     * 设置aclog的组id
     *
     * @param timeStamp aclog的组id
     */
    public static void setAcGroupId(long timeStamp) {
        acGroupId = timeStamp;
    }

    /**
     * 获取aclog的组id
     *
     * @return timeStamp
     */
    public static long getAcGroupId() {
        return acGroupId;
    }

    /**
     * 获取AcLogcache接口实现
     *
     * @return IAcLogCache对象
     */
    public static IAcLogCache getAcLogCache() {
        return sAcLogConfig == null ? null : sAcLogConfig.getAcCache();
    }

    /**
     * 获取AcLogPersist接口实现
     *
     * @return acLogPersist对象
     */
    public static IAcLogPersist getAcLogPersist() {
        return sAcLogConfig == null ? null : sAcLogConfig.getAcLogPersist();
    }


    /**
     * 获取AcLogReport接口实现
     *
     * @return IAcLogReport对象
     */
    public static IAcLogReport getAcLogReport() {
        return sAcLogConfig == null ? null : sAcLogConfig.getAcReport();
    }

    public static IAcLogAppender getAcAppender() {
        return sAcLogConfig == null ? null : sAcLogConfig.getAcAppender();
    }

    /**
     * 上报PV_LOG
     *
     * @param pageAlias 页面名称
     */
    public static void addPVLog(@Nullable String pageAlias) {
        // Null or empty page names are ignored, so nothing is logged or queued for them.
        if (TextUtils.isEmpty(pageAlias)) {
            return;
        }

        AcLog.newAcLogBuilder("pageview")
                .addType(pageAlias)
                .addLt()
                .commit();

        // The page is queued after its log is committed, so addPreviousPVLog later sees it as the
        // latest entry.
        AcLogPathQueue.getInstance().addFrom(pageAlias);
    }

    /**
     * 返回时上报上一页面的PV_LOG
     */
    public static void addPreviousPVLog() {
        // Needs at least two entries. Index 0 is updated with "back", and index 1 is logged again
        // through addPVLog, which also queues it again.
        List<String> list = AcLogPathQueue.getInstance().getLastTwoElement();

        if (list != null && list.size() > 1) {
            String current = list.get(0);
            if (!TextUtils.isEmpty(current)) {
                AcLogPathQueue.getInstance().updateFrom(current, AcLog.PAGE_ROUTER_SECTION_BACK);
            }

            String prev = list.get(1);
            if (!TextUtils.isEmpty(prev)) {
                addPVLog(prev);
            }
        }
    }
    public static void setNestFragment(String nestedFragmentName,String nestFragmentName){
        // Created on first use; neither this method nor getNestFragment synchronizes access to the
        // map.
        if (nestFragmentList == null){
            nestFragmentList = new HashMap<>();
        }

        // A null value removes the key instead of storing null.
        if (nestFragmentName != null){
            nestFragmentList.put(nestedFragmentName,nestFragmentName);
        }else {
            nestFragmentList.remove(nestedFragmentName);
        }
    }

    /**
     * 初始化时异步删除超期AcLog
     */
    private static void triggerRemoveExpires() {
        final IAcLogPersist acPersist = getAcLogPersist();
        if (acPersist == null) {
            L.e("aclog#upload#acPersist not init");
            return;
        }
        // The expiry delete runs on the IO executor so that init does not wait for it.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                // 删除超过7天的数据
                acPersist.remove(System.currentTimeMillis() - 604800000L);
            }
        });
    }

    public static String getNestFragment(String nestedFragmentName){
        // Returns null when no name was stored for the key or the map was never created.
        String res = null;
        if (nestFragmentList != null){
            res = nestFragmentList.get(nestedFragmentName);
        }
        return res;
    }


}
