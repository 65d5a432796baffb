/*
 * Holds the four pluggable parts of the log pipeline: cache, persist store, uploader and
 * common-data appender. Each part can be passed to the four-argument constructor or set later, and
 * stays null until then.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

/**
 * 埋点参数配置
 */

public class AcLogConfiguration {
    private IAcLogCache mAcCache = null;
    private IAcLogPersist mAcLogPersist = null;
    private IAcLogReport mAcReport = null;
    private IAcLogAppender mAcAppender = null;

    public AcLogConfiguration() {

    }

    /**
     * Arguments are stored exactly as given, nulls included.
     */
    public AcLogConfiguration(IAcLogCache iAcCache, IAcLogPersist iAcLogPersist, IAcLogReport iAcLogReport, IAcLogAppender iAcAppender) {
        mAcCache = iAcCache;
        mAcLogPersist = iAcLogPersist;
        mAcReport = iAcLogReport;
        mAcAppender = iAcAppender;
    }

    public IAcLogCache getAcCache() {
        return mAcCache;
    }

    public void setAcCache(IAcLogCache acCache) {
        this.mAcCache = acCache;
    }

    public IAcLogPersist getAcLogPersist() {
        return mAcLogPersist;
    }

    public void setAcLogPersist(IAcLogPersist acLogPersist) {
        this.mAcLogPersist = acLogPersist;
    }

    public IAcLogReport getAcReport() {
        return mAcReport;
    }

    public void setAcReport(IAcLogReport acReport) {
        this.mAcReport = acReport;
    }

    public IAcLogAppender getAcAppender() {
        return mAcAppender;
    }

    public void setAcAppender(IAcLogAppender acAppender) {
        this.mAcAppender = acAppender;
    }
}
