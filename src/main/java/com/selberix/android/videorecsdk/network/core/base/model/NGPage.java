/*
 * Index-based paging parameters sent with a request: the page size and the requested page number.
 */
package com.selberix.android.videorecsdk.network.core.base.model;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

/**
 * Description: 分页信息(基于索引的分页模式)
 */
@ModelRef
public class NGPage {
    public int size;
    public int page;
}
