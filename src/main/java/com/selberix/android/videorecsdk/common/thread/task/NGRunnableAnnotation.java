/*
 * Method annotation holding a string. It is kept at runtime so NGRunnable can read it by
 * reflection, and it defaults to empty.
 */
package com.selberix.android.videorecsdk.common.thread.task;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface NGRunnableAnnotation {
    String method() default "";
}
