/*
 * Method annotation kept at runtime, with a single string value that defaults to empty when a
 * method omits it.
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
public @interface MagaDebugMock {
    String value() default "";// 调试环境mock结果
}
