package com.aliyun.svideo.sdk.internal.pool;

/**
 * 可释放对象
 *
 * @param <T> 池中的对象实例
 */
public interface Releasable<T> {

    /**
     * 释放方法
     */
    void release();

}
