package com.selberix.android.videorecsdk.network.core.base.model.page.cursor;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

/**
 * Description: 游标类翻页响应父类
 */
@ModelRef
public class CursorPageResponse {
    /**
     * 这一页面的标识
     */
    public String pageFlag;
}
