// Stand-in for the MAGA TypeKeepRef marker (keeps DTO types from being stripped); a plain annotation here.
package com.alibaba.mbg.maga.android.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TypeKeepRef {
}
