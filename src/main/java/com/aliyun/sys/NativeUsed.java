/*
 * Marker annotation with no elements, kept at runtime so reflection can find it on types and
 * methods.
 */
package com.aliyun.sys;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface NativeUsed {}
