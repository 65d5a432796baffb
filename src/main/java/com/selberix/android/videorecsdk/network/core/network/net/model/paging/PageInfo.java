/*
 * Page metadata returned with a list: page size, current page, totals, items on this page and the
 * next page number. parse reads it from a JSON object, hasNext decides whether another page is
 * worth requesting, and equals, hashCode and the Parcelable methods each cover all six fields.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 *
 * 分页信息
 *
 */
public class PageInfo implements Parcelable {

    public static final int FIRST_PAGE = 1;
    
    /**
     * 每页个数
     */
    public int size;
    /**
     * 当前页码
     */
    public int currPage;
    
    /**
     * 总页数
     */
    public int totalPage;
    
    /**
     * 总个数
     */
    public int total;

    /**
     * 当前页实际返回个数
     */
    public int pageCount;
    
    /**
     * 下一页页码
     */
    public int nextPage;

    /**
     * Returns null for null input; each missing or non-numeric key becomes 0 through optInt.
     */
    public static PageInfo parse(JSONObject aPageJson) {
        PageInfo _pageInfo = null;

        if (aPageJson != null) {
            _pageInfo = new PageInfo();
            _pageInfo.size = aPageJson.optInt("size");
            _pageInfo.currPage =  aPageJson.optInt("currPage");
            _pageInfo.totalPage = aPageJson.optInt("totalPage");
            _pageInfo.total =  aPageJson.optInt("total");
            _pageInfo.pageCount =  aPageJson.optInt("pageCount");
            _pageInfo.nextPage =  aPageJson.optInt("nextPage");
        }
        
        return _pageInfo;
    }

    public static boolean hasNext(PageInfo aPageInfo) {
        // Another page exists only when nextPage is not -1, size is positive and this page came
        // back full: with size 10, pageCount 10 gives true, while pageCount 7, a short last page,
        // gives false.
        boolean _hasNext = aPageInfo != null 
                && aPageInfo.nextPage != -1 
                && aPageInfo.pageCount >= aPageInfo.size
                && aPageInfo.size > 0;
        return _hasNext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match createFromParcel: size, currPage, totalPage, total,
        // pageCount, nextPage.
        dest.writeInt(this.size);
        dest.writeInt(this.currPage);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.total);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.nextPage);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageInfo pageInfo = (PageInfo) o;

        if (currPage != pageInfo.currPage) return false;
        if (totalPage != pageInfo.totalPage) return false;
        if (total != pageInfo.total) return false;
        if (pageCount != pageInfo.pageCount) return false;
        if (size != pageInfo.size) return false;
        if (nextPage != pageInfo.nextPage) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31 so PageInfo values equal under equals also hash
        // equal, which hash-based collections rely on.
        int result = currPage;
        result = 31 * result + totalPage;
        result = 31 * result + total;
        result = 31 * result + pageCount;
        result = 31 * result + size;
        result = 31 * result + nextPage;
        return result;
    }

    public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes; a mismatch would shift values into the
            // wrong fields.
            PageInfo pageInfo = new PageInfo();
            pageInfo.size = source.readInt();
            pageInfo.currPage = source.readInt();
            pageInfo.totalPage = source.readInt();
            pageInfo.total = source.readInt();
            pageInfo.pageCount = source.readInt();
            pageInfo.nextPage = source.readInt();
            return pageInfo;
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };
}
