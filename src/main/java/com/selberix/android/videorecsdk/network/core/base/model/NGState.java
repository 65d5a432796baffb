package com.selberix.android.videorecsdk.network.core.base.model;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

/**
 * Description: 状态码
 */
@ModelRef
public class NGState {
    /**
     * 状态码
     */
    public int code;
    /**
     * 错误信息
     */
    public String msg;
}
