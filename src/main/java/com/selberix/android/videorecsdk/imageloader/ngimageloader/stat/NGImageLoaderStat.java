/*
 * A process-wide singleton that collects image-loader statistics in synchronized maps. It keeps
 * plain strings and numbers at a high and a low level, running averages, and count/max/min/sum
 * analyses. Callers record values with the add methods. getStatData copies the maps for a priority
 * into the caller's String map and then clears them, so each value is reported once. Every add
 * method drops its write once its map holds more than 100 keys.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.stat;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class NGImageLoaderStat {
    private static final String TAG = "NGImageloaderStat";
    /**
     * The check is size() > 100, so a map can reach 101 keys. After that, every write to that map
     * is dropped, including updates to existing keys, until getStatData clears it.
     */
    private static final int EVERY_MAP_STAT_KEY_COUNT_MAX = 100;
    private static NGImageLoaderStat mInstance = null;

    /**
     * Averages are formatted with at most two decimals, for example 10/3 becomes "3.33" and an
     * empty average becomes "-1".
     */
    private static final DecimalFormat sDeciamlFormat = new DecimalFormat("#.##");

    private Map<String, String> mStringStat = new HashMap<String, String>();
    private Map<String, Long> mNumberStat = new HashMap<String, Long>();
    private Map<String, AvgStatValue> mNumberAvgStat = new HashMap<String, AvgStatValue>();
    private Map<String, AnalysisStatInfo> mAnalysisStat = new HashMap<String, AnalysisStatInfo>();

    private Map<String, String> mStringStatHighLevel = new HashMap<String, String>();
    private Map<String, Long> mNumberStatHighLevel = new HashMap<String, Long>();

    /**
     * The class is locked and null is checked a second time, so callers racing on the first call
     * create a single instance.
     */
    public static NGImageLoaderStat getInstance() {
        if (mInstance == null) {
            synchronized (NGImageLoaderStat.class) {
                if (mInstance == null) {
                    mInstance = new NGImageLoaderStat();
                }
            }
        }
        return mInstance;
    }

    public enum StatPriority {
        STAT_PRIORITY_ALL,
        STAT_PRIORITY_HIGHT,
        STAT_PRIORITY_LOW
    }

    private NGImageLoaderStat () {

    }

    /**
     * A null dataMap returns false and clears nothing; any other map is emptied first. ALL writes
     * the high-level entries before the low-level ones, so a key present in both ends up with the
     * low-level value. Each analysis key expands to four keys, for example values 5 and 9 under
     * "NGILDur" give NGILDurCount=2, Max=9, Min=5 and Avg=7. A null priority leaves dataMap empty
     * and returns false.
     */
    public synchronized boolean getStatData (StatPriority prority, Map<String, String> dataMap) {
        boolean ret = false;
        if (dataMap != null) {
            dataMap.clear();
            if (prority == StatPriority.STAT_PRIORITY_ALL) {
                dataMap.putAll(mStringStatHighLevel);
                for (Map.Entry<String, Long> entry: mNumberStatHighLevel.entrySet()) {
                    dataMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                dataMap.putAll(mStringStat);
                for (Map.Entry<String, Long> entry: mNumberStat.entrySet()) {
                    dataMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                for (Map.Entry<String, AvgStatValue> entry: mNumberAvgStat.entrySet()) {
                    AvgStatValue v = entry.getValue();
                    dataMap.put(entry.getKey(), sDeciamlFormat.format(v.toAvg()));
                }
                for(Map.Entry<String, AnalysisStatInfo> entry: mAnalysisStat.entrySet()) {
                    AnalysisStatInfo v = entry.getValue();
                    dataMap.put(entry.getKey() + "Count", String.valueOf(v.count));
                    dataMap.put(entry.getKey() + "Max", String.valueOf(v.max));
                    dataMap.put(entry.getKey() + "Min", String.valueOf(v.min));
                    dataMap.put(entry.getKey() + "Avg", sDeciamlFormat.format(v.toAvg()));
                }
                mStringStatHighLevel.clear();
                mNumberStatHighLevel.clear();
                mStringStat.clear();
                mNumberStat.clear();
                mNumberAvgStat.clear();
                mAnalysisStat.clear();

                ret = true;
            } else if (prority == StatPriority.STAT_PRIORITY_HIGHT) {
                // The high-level numbers are copied and cleared only when the high-level strings
                // are non-empty, so numbers recorded on their own stay in the map while this
                // branch still returns true.
                if (!mStringStatHighLevel.isEmpty()) {
                    dataMap.putAll(mStringStatHighLevel);
                    for (Map.Entry<String, Long> entry: mNumberStatHighLevel.entrySet()) {
                        dataMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    mStringStatHighLevel.clear();
                    mNumberStatHighLevel.clear();
                }
                ret = true;
            } else if (prority == StatPriority.STAT_PRIORITY_LOW) {
                dataMap.putAll(mStringStat);
                for (Map.Entry<String, Long> entry: mNumberStat.entrySet()) {
                    dataMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                for (Map.Entry<String, AvgStatValue> entry: mNumberAvgStat.entrySet()) {
                    AvgStatValue v = entry.getValue();
                    dataMap.put(entry.getKey(), sDeciamlFormat.format(v.toAvg()));
                }
                for(Map.Entry<String, AnalysisStatInfo> entry: mAnalysisStat.entrySet()) {
                    AnalysisStatInfo v = entry.getValue();
                    dataMap.put(entry.getKey() + "Count", String.valueOf(v.count));
                    dataMap.put(entry.getKey() + "Max", String.valueOf(v.max));
                    dataMap.put(entry.getKey() + "Min", String.valueOf(v.min));
                    dataMap.put(entry.getKey() + "Avg", sDeciamlFormat.format(v.toAvg()));
                }
                mStringStat.clear();
                mNumberStat.clear();
                mNumberAvgStat.clear();
                mAnalysisStat.clear();

                ret = true;
            }
        }
        return ret;
    }

    public synchronized void addStat (String key, String value) {
        if (key != null && value != null) {
            if (mStringStat.size() > EVERY_MAP_STAT_KEY_COUNT_MAX ) {
            } else mStringStat.put(key, value);
        }
    }

    public synchronized void addStat (String key, long value) {
        addStat(key, value, false);
    }

    /**
     * With bacumulation set and the key present, the value is added to the existing one; otherwise
     * it replaces it. Example: adding 3 then 4 with accumulation gives 7, and then addStat("k", 4)
     * gives 4.
     */
    public synchronized void addStat (String key, long value, boolean bacumulation) {
        if (key != null) {
            if (mNumberStat.size() > EVERY_MAP_STAT_KEY_COUNT_MAX ) {
            } else {
                if (bacumulation) {
                    Long ev = mNumberStat.get(key);
                    if (ev != null) {
                        mNumberStat.put(key, ev + value);
                        return;
                    }
                }
                mNumberStat.put(key, value);
            }
        }
    }

    /**
     * binit restarts the average at one sample and discards earlier ones. Without it, the sample
     * is appended, or a new entry is started if the key is absent. Example: 2 then 4 gives an
     * average of 3.
     */
    public synchronized void addStatAvg (String key, long value, boolean binit) {
        if (key != null) {
            if (mNumberAvgStat.size() > EVERY_MAP_STAT_KEY_COUNT_MAX ) {
            } else {
                if (binit) {
                    mNumberAvgStat.put(key, new AvgStatValue(value, 1));
                } else {
                    AvgStatValue ev = mNumberAvgStat.get(key);
                    if (ev != null) {
                        ev.count ++;
                        ev.sum += value;
                    } else mNumberAvgStat.put(key, new AvgStatValue(value, 1));
                }
            }
        }
    }

    public synchronized void addStatHighLevel (String key, String value) {
        if (key != null && value != null) {
            if (mStringStatHighLevel.size() > EVERY_MAP_STAT_KEY_COUNT_MAX) {
            } else mStringStatHighLevel.put(key, value);
        }
    }

    public synchronized void addStatHighLevel (String key, long value) {
        addStatHighLevel(key, value, false);
    }

    /**
     * The same add-or-replace rule as the low-level numeric addStat, applied to the map that both
     * ALL and HIGHT report.
     */
    public synchronized void addStatHighLevel (String key, long value, boolean bacumulation) {
        if (key != null) {
            if (mNumberStatHighLevel.size() > EVERY_MAP_STAT_KEY_COUNT_MAX) {
            } else {
                if (bacumulation) {
                    Long ev = mNumberStatHighLevel.get(key);
                    if (ev != null) {
                        mNumberStatHighLevel.put(key, ev + value);
                        return;
                    }
                }
                mNumberStatHighLevel.put(key, value);
            }
        }
    }

    /**
     * binit resets count, max, min and sum to this single value. Later values widen max and min
     * and add to sum, for example 5 then 9 gives min 5, max 9 and count 2.
     */
    public synchronized void addStatAnalysis (String key, long value, boolean binit) {
        if (key != null) {
            if (mAnalysisStat.size() > EVERY_MAP_STAT_KEY_COUNT_MAX ) {
            } else {
                if (binit) {
                    mAnalysisStat.put(key, new AnalysisStatInfo(value, value, value, 1));
                } else {
                    AnalysisStatInfo ev = mAnalysisStat.get(key);
                    if (ev != null) {
                        ev.count ++;
                        ev.max = Math.max(ev.max, value);
                        ev.min = Math.min(ev.min, value);
                        ev.sum += value;
                    } else {
                        mAnalysisStat.put(key, new AnalysisStatInfo(value, value, value, 1));
                    }
                }
            }
        }
    }

    private class AvgStatValue {
        public long sum;
        public int count;

        AvgStatValue(long valueSum, int countValue) {
            sum = valueSum;
            count = countValue;
        }

        /**
         * Returns -1 when count is 0; every entry created by the add methods starts with a count
         * of 1.
         */
        public double toAvg() {
            return (count > 0)?((double)sum/(double)count): -1;
        }
    }

    private class AnalysisStatInfo{
        public long sum;
        public long max;
        public long min;
        public int count;

        AnalysisStatInfo() {
            sum = 0;
            max = 0;
            min = 0;
            count = 0;
        }

        AnalysisStatInfo(long sumValue, long maxValue, long minValue, int countValue) {
            sum = sumValue;
            max = maxValue;
            min = minValue;
            count = countValue;
        }

        public double toAvg() {
            return (count > 0)?((double)sum/(double)count): -1;
        }
    }

    /**
     * Public key names for callers to pass to the add methods.
     */
    public static final String STAT_KEY_IMAGELOADER_DUR = "NGILDur";
    public static final String STAT_KEY_IMAGELOADER_DOWNLOADFILE_LENTH_DUR = "NGILDFLength";
    public static final String STAT_KEY_IMAGELOADER_OOM_COUNT = "NGILOOMCount";
    public static final String STAT_KEY_IMAGELOADER_FAIL_COUNT = "NGILFailCount";
    public static final String STAT_KEY_IMAGELOADER_CLEAR_COUNT = "NGILClearCount";
}
