/*
 * Collects statistics in six maps keyed by name: plain strings, plain or accumulated numbers,
 * running averages and count/max/min/average analyses, plus a separate high-level pair of string
 * and number maps. Every add method is synchronized and ignores null keys. getStatData picks maps
 * by an AbstractStat.Priority constant and flattens every value to a string. It then clears the
 * maps it read, so each reading covers only the period since the previous one.
 */
package com.selberix.android.videorecsdk.common.stat;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class AnalysisStat {

    /**
     * The cap is checked with > before each insert, so a map can grow to 101 keys; past that every
     * add to it, even to an existing key, is dropped until getStatData clears it.
     */
    private static final int EVERY_MAP_STAT_KEY_COUNT_MAX = 100;

    // 小数点后保留2位的格式化类
    private static final DecimalFormat sDeciamlFormat = new DecimalFormat("#.##");

    /**
     * These four maps form the normal group, read by priorities LOW and ALL.
     */
    private Map<String, String> mStringStat; // 一般字符串数据采集
    private Map<String, Long> mNumberStat; // 数字类的数据采集
    private Map<String, AvgStatValue> mNumberAvgStat; // 为计算平均值而生
    private Map<String, AnalysisStatInfo> mAnalysisStat; // 数据分析类使用

    /**
     * These two maps form the high-level group, read by priorities HIGHT and ALL.
     */
    private Map<String, String> mStringStatHighLevel; // 一般字符串数据采集
    private Map<String, Long> mNumberStatHighLevel; // 数字类的数据采集

    public AnalysisStat() {
        mStringStat = new HashMap<>();
        mNumberStat = new HashMap<>();
        mNumberAvgStat = new HashMap<>();
        mAnalysisStat = new HashMap<>();

        mStringStatHighLevel = new HashMap<>();
        mNumberStatHighLevel = new HashMap<>();
    }

    /**
     * 数据采集平均值类
     */
    private static class AvgStatValue {
        public long sum = 0;
        public int count = 0;

        AvgStatValue(long sumValue, int countValue) {
            sum = sumValue;
            count = countValue;
        }

        /**
         * Returns -1 only when count is 0, which the add methods never leave behind, since each
         * entry starts at count 1.
         */
        public double toAvg() {
            return count > 0 ? ((double) sum / (double) count) : -1;
        }
    }

    /**
     * 数据分析类
     */
    private static class AnalysisStatInfo {
        public long sum = 0;
        public long max = 0;
        public long min = 0;
        public int count = 0;

        AnalysisStatInfo() {
        }

        AnalysisStatInfo(long sumValue, long maxValue, long minValue, int countValue) {
            sum = sumValue;
            max = maxValue;
            min = minValue;
            count = countValue;
        }

        public double toAvg() {
            return count > 0 ? ((double) sum / (double) count) : -1;
        }
    }

    /**
     * 获取统计数据，同时重置键值对
     * @param priority 优先级类型
     * @return 统计数据
     */
    public synchronized Map<String, String> getStatData(int priority) {
        // A fresh map is built each call, and keys from all source maps share one namespace, so a
        // later put overwrites an earlier entry with the same key.
        Map<String, String> statData = new HashMap<>();
        // HIGHT reads the high-level maps only when the string map is non-empty; if only
        // high-level numbers were added, nothing is returned and they stay until a string arrives
        // or ALL is requested.
        if (priority == AbstractStat.Priority.STAT_PRIORITY_HIGHT) {
            if (!mStringStatHighLevel.isEmpty()) {
                statData.putAll(mStringStatHighLevel);

                for (Map.Entry<String, Long> item : mNumberStatHighLevel.entrySet()) {
                    statData.put(item.getKey(), String.valueOf(item.getValue()));
                }

                mStringStatHighLevel.clear();
                mNumberStatHighLevel.clear();
            }
        } else if (priority == AbstractStat.Priority.STAT_PRIORITY_LOW) {
            // LOW reads only the normal group and leaves the high-level maps untouched.
            statData.putAll(mStringStat);

            for (Map.Entry<String, Long> item : mNumberStat.entrySet()) {
                statData.put(item.getKey(), String.valueOf(item.getValue()));
            }

            for (Map.Entry<String, AvgStatValue> item : mNumberAvgStat.entrySet()) {
                AvgStatValue v = item.getValue();
                // The average is formatted here, e.g. samples 4 and 6 give sum 10, count 2 and
                // "5".
                statData.put(item.getKey(), sDeciamlFormat.format(v.toAvg()));
            }

            for (Map.Entry<String, AnalysisStatInfo> item : mAnalysisStat.entrySet()) {
                AnalysisStatInfo v = item.getValue();
                // Each analysis key expands into four entries: samples 30, 20 and 25 for "fps"
                // yield fpsCount=3, fpsMax=30, fpsMin=20 and fpsAvg=25.
                statData.put(item.getKey() + "Count", String.valueOf(v.count));
                statData.put(item.getKey() + "Max", String.valueOf(v.max));
                statData.put(item.getKey() + "Min", String.valueOf(v.min));
                statData.put(item.getKey() + "Avg", sDeciamlFormat.format(v.toAvg()));
            }

            // Clearing after reading means the next call starts from an empty period.
            mStringStat.clear();
            mNumberStat.clear();
            mNumberAvgStat.clear();
            mAnalysisStat.clear();
        } else if (priority == AbstractStat.Priority.STAT_PRIORITY_ALL) {
            // ALL merges the high-level group first, so a normal-group entry with the same key
            // replaces the high-level value.
            statData.putAll(mStringStatHighLevel);

            for (Map.Entry<String, Long> item : mNumberStatHighLevel.entrySet()) {
                statData.put(item.getKey(), String.valueOf(item.getValue()));
            }

            statData.putAll(mStringStat);

            for (Map.Entry<String, Long> item : mNumberStat.entrySet()) {
                statData.put(item.getKey(), String.valueOf(item.getValue()));
            }

            for (Map.Entry<String, AvgStatValue> item : mNumberAvgStat.entrySet()) {
                AvgStatValue v = item.getValue();
                statData.put(item.getKey(), sDeciamlFormat.format(v.toAvg()));
            }

            for (Map.Entry<String, AnalysisStatInfo> item : mAnalysisStat.entrySet()) {
                AnalysisStatInfo v = item.getValue();
                statData.put(item.getKey() + "Count", String.valueOf(v.count));
                statData.put(item.getKey() + "Max", String.valueOf(v.max));
                statData.put(item.getKey() + "Min", String.valueOf(v.min));
                statData.put(item.getKey() + "Avg", sDeciamlFormat.format(v.toAvg()));
            }

            // All six maps are cleared, since ALL has read every one of them.
            mStringStatHighLevel.clear();
            mNumberStatHighLevel.clear();
            mStringStat.clear();
            mNumberStat.clear();
            mNumberAvgStat.clear();
            mAnalysisStat.clear();
        }

        // Any other priority value falls through every branch and yields an empty map without
        // clearing anything.
        return statData;
    }

    /**
     * 字符串参数
     */
    public synchronized void addStat(String key, String value) {
        // A null value is ignored as well as a null key.
        if (key == null || value == null || mStringStat.size() > EVERY_MAP_STAT_KEY_COUNT_MAX) {
            return;
        }
        mStringStat.put(key, value);
    }

    /**
     * long参数，isacc 为 false 时
     */
    public synchronized void addStat(String key, long value) {
        addStat(key, value, false);
    }

    /**
     * long参数，根据isacc选择参数是否是累加参数
     */
    public synchronized void addStat(String key, long value, boolean isacc) {
        if (key == null || mNumberStat.size() > EVERY_MAP_STAT_KEY_COUNT_MAX) {
            return;
        }

        // With isacc set, an existing value is added to (5 then 3 gives 8); when the key is
        // absent, or isacc is false, the value simply replaces what is there.
        if (isacc) {
            // 累加情况
            Long v = mNumberStat.get(key);
            if (v != null) {
                mNumberStat.put(key, v + value);
                return;
            }
        }

        // 非累加情况
        mNumberStat.put(key, value);
    }


    /**
     * 添加平均值分析点
     */
    public synchronized void addStatAvg(String key, long value, boolean binit) {
        // With binit set, the entry restarts with this sample as its only one; otherwise the
        // sample joins the running sum and count, and a new entry is created if the key is absent.
        if (key == null || mNumberAvgStat.size() > EVERY_MAP_STAT_KEY_COUNT_MAX) {
            return;
        }

        if (binit) {
            mNumberAvgStat.put(key, new AvgStatValue(value, 1));
        } else {
            AvgStatValue info = mNumberAvgStat.get(key);
            if (info != null) {
                ++info.count;
                info.sum += value;
            } else {
                mNumberAvgStat.put(key, new AvgStatValue(value, 1));
            }
        }
    }

    /**
     * 字符串参数
     */
    public synchronized void addStatHighLevel(String key, String value) {
        if (key == null || value == null || mStringStatHighLevel.size() > EVERY_MAP_STAT_KEY_COUNT_MAX) {
            return;
        }
        mStringStatHighLevel.put(key, value);
    }

    /**
     * long参数，isacc 为 false 时
     */
    public synchronized void addStatHighLevel(String key, long value) {
        addStatHighLevel(key, value, false);
    }

    /**
     * long参数，根据isacc选择参数是否是累加参数
     */
    public synchronized void addStatHighLevel(String key, long value, boolean isacc) {
        // Follows the same accumulate rules as addStat, but the cap counts only the high-level
        // number map.
        if (key == null || mNumberStatHighLevel.size() > EVERY_MAP_STAT_KEY_COUNT_MAX) {
            return;
        }

        if (isacc) {
            // 累加情况
            Long v = mNumberStatHighLevel.get(key);
            if (v != null) {
                mNumberStatHighLevel.put(key, v + value);
                return;
            }
        }

        // 非累加情况
        mNumberStatHighLevel.put(key, value);
    }

    /**
     * 添加数据分析点
     * key表示统计项名称，value表示该项的一个整数样例值，binit为true时以当前值重新初始化该统计项。
     * 每个统计项记录发生次数、总和、最大值和最小值。
     * <p>
     * 上报的数据中如下字段为 key + Xxx
     * Count: 统计周期内发生的次数
     * Avg:   统计周期内的平均值(保留两位小数)
     * Max:   统计周期内的最大值
     * Min:   统计周期内的最小值
     */
    public synchronized void addStatAnalysis(String key, long value, boolean binit) {
        if (key == null || mAnalysisStat.size() > EVERY_MAP_STAT_KEY_COUNT_MAX) {
            return;
        }

        // Resetting sets sum, max and min to the sample and count to 1, dropping earlier samples
        // of the period.
        if (binit) {
            mAnalysisStat.put(key, new AnalysisStatInfo(value, value, value, 1));
        } else {
            AnalysisStatInfo info = mAnalysisStat.get(key);
            if (info != null) {
                ++info.count;
                // Max and min start at the first sample rather than 0, so negative and positive
                // samples are both tracked correctly.
                info.max = Math.max(info.max, value);
                info.min = Math.min(info.min, value);
                info.sum += value;
            } else {
                mAnalysisStat.put(key, new AnalysisStatInfo(value, value, value, 1));
            }
        }
    }

}
