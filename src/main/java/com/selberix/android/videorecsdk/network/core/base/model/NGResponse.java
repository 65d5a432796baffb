/*
 * Response envelope that carries the request id, a business code where 0 means success, an error
 * message, the typed result and the gateway that served it, with flags for cached data and backup
 * gateway use. IndexPageInfo and CursorPageInfo cast its result field to their paging response
 * types.
 */
package com.selberix.android.videorecsdk.network.core.base.model;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

@ModelRef
public class NGResponse<T> {
    /**
     * 请求唯一id
     */
    public String id;

    /**
     * 业务结果码: 0/成功
     */
    public int code;

    /**
     * 错误信息
     */
    public String message;

    /**
     * 是否是缓存数据
     */
    public boolean isCached;

    /**
     * 返回的真实结果
     */
    public T result;

    /**
     * 网关
     */
    public String gateWay;
    /**
     * isBackupGateWay
     */
    public boolean isBackupGateWay;

    @Override
    public String toString() {
        // Prints every field, and the result through its own toString.
        return "NGResponse{" +
                "id='" + id + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", isCached=" + isCached +
                ", result=" + result +
                ", gateWay='" + gateWay + '\'' +
                ", isBackupGateWay=" + isBackupGateWay +
                '}';
    }
}
