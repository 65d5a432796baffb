// Stand-in for the Aliyun short-video SDK: a setting of the conan log.
package com.alivc.conan.log;

public enum AlivcLogUploadStrategy {
    AlivcLogUploadStrategyAll, AlivcLogUploadStrategyWifi
}
