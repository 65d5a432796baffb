/*
 * Index paging response payload; the constructor creates the pagination object, from which
 * IndexPageInfo.update reads size, currPage and totalPage.
 */
package com.selberix.android.videorecsdk.network.core.base.model.page.index;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGPagination;

/**
 * Description: 基于索引的翻页响应父类
 */
@ModelRef
public class IndexPageResponse {
    public IndexPageResponse() {
        page = new NGPagination();
    }
    /**
     * 分页信息(基于索引的分页模式)
     */
    public NGPagination page;
}
