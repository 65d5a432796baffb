/*
 * Contract for objects that store and look up AcLogInfo records by action name.
 */
package com.selberix.android.videorecsdk.common.stat.aclog.pojo;

public interface AcLoggable {

    AcLogInfo getAcLogInfo(String action);

    void addAction(String action, AcLogInfo logInfo);

}
