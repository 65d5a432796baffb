/*
 * Registers three Basa report types with BasaReporter. Access and error reports each get a
 * SimpleRawDispatcher and no packer. Monitor reports get MonitorLogPacker and a
 * DelayLogDispatcher. All three dispatchers share one PingBasaLogUploader instance. On commit, the
 * packer stamps each monitor report with the time, network type, current root page and the last
 * two ac path entries.
 */
package com.selberix.android.videorecsdk.common.maso;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selberix.android.videorecsdk.common.basalog.BasaReport;
import com.selberix.android.videorecsdk.common.basalog.BasaReportPacker;
import com.selberix.android.videorecsdk.common.basalog.BasaReporter;
import com.selberix.android.videorecsdk.common.basalog.dispatcher.DelayLogDispatcher;
import com.selberix.android.videorecsdk.common.basalog.dispatcher.SimpleRawDispatcher;
import com.selberix.android.videorecsdk.common.floating.ActivityStatusManager;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogPathQueue;
import com.selberix.android.videorecsdk.common.utils.APNUtil;

import java.util.List;

/**
 * Basa日志上报帮助类
 */
public final class BasaReporterHelper {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private BasaReporterHelper() {
      
    }

    public static void init(Context context) {
        PingBasaLogUploader uploader = new PingBasaLogUploader();
        // The monitor dispatcher gets queue size 16, total 512 and 5 * 1000L = 5000 as its last
        // argument. The chained calls imply registerType returns the reporter.
        BasaReporter.init(context)
                .registerType(TYPE_ACCESS, null, new SimpleRawDispatcher(context, uploader))
                .registerType(TYPE_ERROR, null, new SimpleRawDispatcher(context, uploader))
                .registerType(TYPE_MONITOR, new MonitorLogPacker(), new DelayLogDispatcher(context,
                        uploader,
                        MONITOR_LOG_QUEUE_SIZE,
                        MONITOR_LOG_MAX_TOTAL,
                        5 * 1000L));
    }

    public static final int MONITOR_LOG_MAX_TOTAL = 512;
    // 多少条监控日志攒批
    public static final int MONITOR_LOG_QUEUE_SIZE = 16;

    public static final String TYPE_ACCESS = "8001";
    public static final String TYPE_ERROR = "8002";
    public static final String TYPE_MONITOR = "8003";

    public static final String SUBTYPE_PAGE_LOAD = "page_load";

    private static class MonitorLogPacker implements BasaReportPacker {
        @Override
        public void packOnCommit(@NonNull Context context, @NonNull BasaReport.Builder builder) {
            // 日志产生时，该log的时间戳，仅当Report类型为monitor时使用
            builder.addCustomField("_time", System.currentTimeMillis());
            // 如果类型为monitor，上报时会同时上报当前网络类型
            String networkType = APNUtil.getNetworkType(context).getName();
            builder.addCustomField("_network", networkType);
            // 当前顶级页面
            String currentRoot = ActivityStatusManager.getInstance().getRecentOutsideFrom();
            builder.addCustomField("current_root", currentRoot);
            // 上次ac路径
            List<String> acPaths = AcLogPathQueue.getInstance().getLastTwoElement();
            String lastFrom = null;
            String pLastFrom = null;
            // Two or more entries give ac_from1 = first and ac_from2 = second. One entry gives
            // ac_from1 = that entry and ac_from2 = null. An empty list leaves both null.
            if (acPaths.size() >= 2) {
                lastFrom = acPaths.get(0);
                pLastFrom = acPaths.get(1);
            } else if (acPaths.size() == 1) {
                lastFrom = acPaths.get(0);
                pLastFrom = null;
            }
            // Both fields are added even when null, so monitor reports always carry the ac_from1
            // and ac_from2 keys.
            builder.addCustomField("ac_from1", lastFrom);
            builder.addCustomField("ac_from2", pLastFrom);
        }
    }

}
