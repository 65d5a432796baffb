// Stand-in for the Aliyun short-video SDK: business kinds of the conan log.
package com.alivc.conan;

public enum AlivcConanBusinessType {
    AlivcConanBusinessSvideo
}
