/*
 * Wraps a cursor page response: data holds the list of items, each with a page flag, and
 * CursorPageInfo.update reads the first and last of them.
 */
package com.selberix.android.videorecsdk.network.core.base.model.page.cursor;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 游标类翻页响应父类
 */
@ModelRef
public class CursorPageResponseBase<T extends CursorPageResponse> {

    @ModelRef
    public static class ResponseData<T> {
        /**
         * Starts empty rather than null.
         */
        public List<T> list = new ArrayList<>();
    }

    /**
     * 游标类分页数据
     */
    public ResponseData<T> data;
}
