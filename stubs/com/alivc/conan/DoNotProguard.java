// Stand-in for the Aliyun short-video SDK: marks classes kept from shrinking.
package com.alivc.conan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DoNotProguard {
}
