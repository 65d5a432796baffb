package com.selberix.android.videorecsdk.network.core.network.datadroid.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解 - 声明一个方法是当缓存更新之后需要监听的方法
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface CacheObserver {
}
