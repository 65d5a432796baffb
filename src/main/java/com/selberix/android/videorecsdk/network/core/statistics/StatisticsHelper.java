/*
 * Gathers StatisticsItem records in a shared static list and uploads them in batches through an
 * IMagaStatisticsHelper. statisticsInit copies a MagaStatisticConfig into static fields,
 * getNetType and netInit record the current network and recompute isEnable, and getOutIP stores
 * the exit IP in XState under "outIp". Items are flushed once the list reaches uploadCount or when
 * StatisticsTimer fires. Every upload empties the list, whether it succeeds or throws.
 */
package com.selberix.android.videorecsdk.network.core.statistics;

import android.content.Context;

import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatisticsHelper;
import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatisticsOutIpCallBack;
import com.selberix.android.videorecsdk.network.core.network.net.NetworkState;
import com.selberix.android.videorecsdk.network.core.network.net.NetworkStateManager;
import com.selberix.android.videorecsdk.network.core.util.StringUtils;
import com.selberix.android.videorecsdk.network.core.xstate.XState;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志统计
 * 事件埋点
 * 对于统计数据的处理方法
 */
public class StatisticsHelper {
    /**
     * Shared with the timer thread; the add and the upload both lock on this list.
     */
    private static List<StatisticsItem> items = new ArrayList<>();
    public static boolean isFirst = true;
    public static int uploadCount = 30;
    public static int uploadSecond = 5*60;
    public static boolean enableStatistic = false;// 是否开启统计
    public static NetworkState netType = NetworkState.UNAVAILABLE; // 网络类型
    /**
     * Gates only the timer upload; it is true when statistics are on and the current network
     * passes isCurNetTypeUpload.
     */
    public static boolean isEnable = false;

    private static IMagaStatisticsHelper statisticsHelper;
    private static int gatherNetworkType; // 默认所有网络类型都收集

    public static String getExportIP() {
        String expIp = XState.getValue("outIp");
        if (StringUtils.isEmpty(expIp)) {
            // Sentinel for an unknown exit IP, which uploadStatistics checks for.
            expIp = "0.0.0.0";
        }
        return expIp;
    }

    public static void statisticsInit(MagaStatisticConfig config) {
        statisticsHelper = config.statisticsHelper;
        enableStatistic = config.enableStatistic;
        gatherNetworkType = config.gatherNetworkType;
        // netType is still UNAVAILABLE unless getNetType ran before this call, so with a nonzero
        // gatherNetworkType isEnable starts false here.
        isEnable = config.enableStatistic && isCurNetTypeUpload();
        uploadCount = config.uploadCount;
        uploadSecond = config.uploadSecond;
    }

    /**
     * 设置需要统计的网络类型
     *
     * @param type 网络类型
     */
    public static void onNetworkTypeChanged(int type) {
        // isEnable is not recomputed here; the new type takes effect at the next getNetType or
        // statisticsInit.
        gatherNetworkType = type;
    }

    /**
     * 启动时间定时器
     */
    public static void startStaticsTimer() {
        // Each call makes a new Timer with its own period read from uploadSecond, so call it after
        // statisticsInit and only once.
        new StatisticsTimer();
    }

    /**
     * 判断当前网络是否属于需要统计的类型
     *
     * @return 是否需要统计
     */
    public static boolean isCurNetTypeUpload() {
        boolean isUpload = false;
        // Each threshold admits a network when gatherNetworkType is at or below it; for example, 3
        // admits WiFi and 4G but not 3G or 2G.
        if (gatherNetworkType == 0) {
            isUpload = true;
        } else {
            // States not listed here, such as UNAVAILABLE, leave isUpload false unless the type is
            // 0.
            switch (netType) {
                case WIFI:
                    if (gatherNetworkType <= 4) {
                        isUpload = true;
                    }
                    break;
                case NET_4G:
                    if (gatherNetworkType <= 3) {
                        isUpload = true;
                    }
                    break;
                case NET_3G:
                    if (gatherNetworkType <= 2) {
                        isUpload = true;
                    }
                    break;
                case NET_2G:
                case NET_2G_WAP:
                    if (gatherNetworkType <= 1) {
                        //2G
                        isUpload = true;
                    }
                    break;
            }
        }
        return isUpload;
    }

    /**
     * 添加数据
     *
     * @param item 统计项
     * @return 总是返回 true
     */
    public static boolean addStatisticsItem(StatisticsItem item) {
        synchronized (items) {
            items.add(item);
        }
        // The size limit triggers an upload even when isEnable is false; with the default of 30,
        // the thirtieth item flushes the list.
        if (items.size() >= uploadCount) {
            uploadStatistics();
        }
        return true;
    }

    /**
     * 获取服务返回的用户出口IP
     */
    public static void getOutIP() {
        if (statisticsHelper != null) {
            statisticsHelper.getOutIp(new IMagaStatisticsOutIpCallBack() {
                @Override
                public void getOutIp(String ip) {
                    XState.setValue("outIp", ip);
                }
            });
        }
    }

    /**
     * 初始化网络类型
     */
    public static void getNetType(Context context) {
        netType = NetworkStateManager.getNetworkState(context);
        isEnable = enableStatistic && isCurNetTypeUpload();
    }

    /**
     * 初始化网络类型并获取出口IP
     */
    public static void netInit(Context context) {
        getNetType(context);
        getOutIP();
    }

    /*
    * 将当前网络类型转换为上报用的数字编号
    * */
    public static int convertNetTypeToInt() {
        int netTypeCode = 0;
        // Codes are 1 for WiFi, 4, 3 and 2 for the cellular generations, -1 for no network and 9
        // for any other state.
        switch (netType) {
            case WIFI:
                netTypeCode = 1;
                break;
            case NET_4G:
                netTypeCode = 4;
                break;
            case NET_3G:
                netTypeCode = 3;
                break;
            case NET_2G:
            case NET_2G_WAP:
                netTypeCode = 2;
                break;
            case UNAVAILABLE:
                netTypeCode = -1;
                break;
            default:
                netTypeCode = 9;
                break;
        }
        return netTypeCode;
    }

    public static void uploadStatistics() {
        synchronized (items) {
            try {
                if (items.size() == 0) return;
                // When no helper is set this returns before the finally block, so the items stay
                // buffered.
                if (statisticsHelper == null) return;
                int size = items.size();
                String expIP = getExportIP();
                List<String> reqDatas = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    StatisticsItem statisticsItem = items.get(i);
                    if (statisticsItem.ip.equals("0.0.0.0")) {
                        if (!expIP.equals("0.0.0.0")) {
                            statisticsItem.ip = expIP;
                            reqDatas.add(statisticsItem.toString());
                        }
                    } else {
                        reqDatas.add(statisticsItem.toString());
                    }
                }
                statisticsHelper.uploadStatistics(reqDatas);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after a successful upload and after an exception alike.
                items.clear();
            }
        }
    }
}
