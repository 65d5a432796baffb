/*
 * Holds the statistics settings that StatisticsHelper.statisticsInit copies into its static state,
 * built through the nested Builder. The Builder starts from fixed defaults, so only the settings
 * that differ need a setter call before build().
 */
package com.selberix.android.videorecsdk.network.core.statistics;

import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatisticsHelper;

public class MagaStatisticConfig {

    public boolean enableStatistic;
    /**
     * Zero collects on every network; higher values narrow the networks, as
     * StatisticsHelper.isCurNetTypeUpload shows.
     */
    public int gatherNetworkType;
    /**
     * Number of buffered items that triggers an immediate upload.
     */
    public int uploadCount;
    /**
     * Timer period in seconds, later multiplied by 1000 for the timer.
     */
    public int uploadSecond;

    public IMagaStatisticsHelper statisticsHelper;

    /**
     * Defaults are statistics on, all networks, 30 items and 300 seconds; the helper stays null
     * unless set, which blocks uploads.
     */
    public static class Builder {
        private boolean enableStatistic = true;
        private int gatherNetworkType = 0;
        private int uploadCount = 30;
        private int uploadSecond = 5 * 60;

        private IMagaStatisticsHelper statisticsHelper;

        public Builder setEnable(boolean enable) {
            this.enableStatistic = enable;
            return this;
        }

        public Builder setGatherNetworkType(int gatherNetworkType) {
            this.gatherNetworkType = gatherNetworkType;
            return this;
        }

        public Builder setUploadCount(int uploadCount) {
            this.uploadCount = uploadCount;
            return this;
        }

        public Builder setUploadSecond(int uploadSecond) {
            this.uploadSecond = uploadSecond;
            return this;
        }

        public Builder setStatisticHelper(IMagaStatisticsHelper statisticHelper) {
            this.statisticsHelper = statisticHelper;
            return this;
        }

        /**
         * Copies every builder field into a new config, so later setter calls do not change
         * configs that were already built.
         */
        public MagaStatisticConfig build() {
            MagaStatisticConfig config = new MagaStatisticConfig();
            config.enableStatistic = this.enableStatistic;
            config.gatherNetworkType = this.gatherNetworkType;
            config.uploadCount = this.uploadCount;
            config.uploadSecond = this.uploadSecond;
            config.statisticsHelper = this.statisticsHelper;
            return config;
        }
    }
}
