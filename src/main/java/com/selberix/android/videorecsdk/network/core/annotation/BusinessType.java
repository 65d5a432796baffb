/*
 * Method annotation kept at runtime so reflective code can read it, holding an optional string
 * that defaults to empty.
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
public @interface BusinessType {
    String value() default "";
}
