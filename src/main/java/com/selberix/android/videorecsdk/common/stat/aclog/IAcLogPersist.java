package com.selberix.android.videorecsdk.common.stat.aclog;

import java.util.List;

/**
 * log 存储接口.
 */
public interface IAcLogPersist {
    /**
     * insertTime is the cutoff used by remove and fetchByteArray.
     */
    void add(long insertTime, byte[] data);

    /**
     * 删除 insertTime 之前的对象.
     */
    int remove(long insertTime);

    /**
     * 获取 insertTime 之后的对象.
     */
    List<byte[]> fetchByteArray(long insertTime);
}
