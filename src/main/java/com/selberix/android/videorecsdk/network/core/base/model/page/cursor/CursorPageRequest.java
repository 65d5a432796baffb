package com.selberix.android.videorecsdk.network.core.base.model.page.cursor;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

/**
 * Description: 游标类翻页请求父类
 */
@ModelRef
public class CursorPageRequest {
    /**
     * 之前已经获取到的最大的一页的标识，没有的话为空字符串
     */
    public String maxPageFlag;
}
