/*
 * Index-based paging state read from a response; IndexPageInfo.update copies size, currPage and
 * totalPage from it.
 */
package com.selberix.android.videorecsdk.network.core.base.model;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

/**
 * Description: 分页信息(基于索引的分页模式)
 */
@ModelRef
public class NGPagination {
    public int currPage;
    public int nextPage;
    public int pageCount;
    public int size;
    public int total;
    public int totalPage;
}
