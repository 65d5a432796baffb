/*
 * Index paging request payload whose constructor creates an empty NGPage, so page is non-null
 * unless it is replaced later; IndexPageInfo still checks it for null.
 */
package com.selberix.android.videorecsdk.network.core.base.model.page.index;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGPage;

/**
 * Description: 基于索引的分页请求
 */
@ModelRef
public class IndexPageRequest {

    public IndexPageRequest() {
        this.page = new NGPage();
    }

    /**
     * 分页信息(基于索引的分页模式)
     */
    public NGPage page;

}
