// Stand-in for the Aliyun short-video SDK: marks classes the native encoder calls.
package com.alivc.component.encoder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NativeUsed {
}
