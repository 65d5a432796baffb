/*
 * Method annotation kept at runtime whose string value has no default, so every use must supply
 * one.
 */
package com.selberix.android.videorecsdk.network.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PageType {
    String value();
}
