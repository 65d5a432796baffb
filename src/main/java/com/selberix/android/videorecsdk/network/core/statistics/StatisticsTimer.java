/*
 * Runs StatisticsHelper.uploadStatistics on a java.util.Timer every uploadSecond seconds, first
 * after one full period, but only while StatisticsHelper.isEnable is true.
 */
package com.selberix.android.videorecsdk.network.core.statistics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 埋点的自动上传
 */
public class StatisticsTimer {
    public StatisticsTimer() {
        // The period is read once here, so 300 seconds gives 300000 ms; later changes to
        // uploadSecond do not affect it.
        timer.schedule(task, StatisticsHelper.uploadSecond * 1000, StatisticsHelper.uploadSecond * 1000);
    }

    public Timer timer = new Timer();
    public TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (StatisticsHelper.isEnable) {
                StatisticsHelper.uploadStatistics();
            }
        }
    };
}
