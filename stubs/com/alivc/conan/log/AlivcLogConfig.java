// Stand-in for the Aliyun short-video SDK: settings of a conan log.
package com.alivc.conan.log;

import com.alivc.conan.AlivcConanBusinessType;

public class AlivcLogConfig {
    private AlivcConanBusinessType businessType;
    private AlivcLogUploadStrategy strategy;

    public void setBusinessType(AlivcConanBusinessType businessType) { this.businessType = businessType; }
    public void setStrategy(AlivcLogUploadStrategy strategy) { this.strategy = strategy; }
}
