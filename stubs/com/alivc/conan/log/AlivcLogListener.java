// Stand-in for the Aliyun short-video SDK: events of a conan log.
package com.alivc.conan.log;

public interface AlivcLogListener {
    void onAlivcLogInitComplete(AlivcLog alivcLog);
    void onAlivcLogCreateLogFileSuccess(AlivcLog alivcLog, String localPath);
    void onAlivcLogUploadLogFileSuccess(AlivcLog alivcLog, String localPath, String uploadPath);
    void onAlivcLogUploadLogFilesFinish(AlivcLog alivcLog);
    void onLogErrorOccur(AlivcLog alivcLog, int errorCode);
    void onStsExpired(AlivcLog alivcLog);
    void onStsWillExpireSoon(AlivcLog alivcLog, long afterTime);
}
