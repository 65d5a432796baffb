/*
 * A plain class rather than a Java enum: it names the three paging modes as string constants and
 * holds a private page type that defaults to none.
 */
package com.selberix.android.videorecsdk.network.core.base.model.page;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

/**
 * Description: 分页请求类型
 */
@ModelRef
public class PageTypeEnum {

    /**
     * 默认不分页
     */
    public static final String NONE = "none";

    /**
     * 基于索引的分页模式
     */
    public static final String INDEX = "index";

    /**
     * 基于游标的分页模式
     */
    public static final String CURSOR = "cursor";

    /**
     * 分页类型(index/cursor)
     */
    private String pageType = NONE;

    @Override
    public String toString() {
        // An empty or null page type prints as an empty string rather than as "null".
        return TextUtils.isEmpty(pageType) ? "" : pageType.toString();
    }
}
