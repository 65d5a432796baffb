// Stand-in for the Aliyun short-video SDK: loads the SDK's native libraries (none here).
package com.aliyun.sys;

public abstract class AbstractNativeLoader {
}
