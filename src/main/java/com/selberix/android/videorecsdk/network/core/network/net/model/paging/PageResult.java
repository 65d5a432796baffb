/*
 * Pairs one page's list of Parcelable items with its PageInfo. The constructor and setters store
 * the references given, and getters return those same references, so changes made through them are
 * shared with the holder.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

import android.os.Parcelable;

import java.util.ArrayList;

public class PageResult<T extends Parcelable> {

    /** 分页数据列表 */
    private ArrayList<T> mResultList;

    /** 分页信息 */
    private PageInfo mPageInfo;

    public ArrayList<T> getResultList() {
        return mResultList;
    }

    public void setResultList(ArrayList<T> resultList) {
        this.mResultList = resultList;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.mPageInfo = pageInfo;
    }

    public PageResult(ArrayList<T> resultList, PageInfo pageInfo) {
        mResultList = resultList;
        mPageInfo = pageInfo;
    }


}
