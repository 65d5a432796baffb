/*
 * Tracks cursor-style paging, where a page is identified by a string flag rather than a number.
 * After each response, update reads the returned list: the first item's flag becomes the current
 * page and the last item's flag becomes the next page. nextPage writes that next flag into the
 * request's maxPageFlag, and refresh clears maxPageFlag to an empty string so the request starts
 * from the beginning. Each method that touches the request expects its data field to be a
 * CursorPageRequest.
 */
package com.selberix.android.videorecsdk.network.core.base.model.page.cursor;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.base.model.page.IPageInfo;
import com.selberix.android.videorecsdk.network.core.retrofit.Response;

import java.util.List;

/**
 * Description: 游标类分页模式
 */
public class CursorPageInfo implements IPageInfo {

    /**
     * Flag of the first item of the most recently applied page.
     */
    public String currentPageFlag;

    public String nextPageFlag;

    public String prePageFlag;

    @Override
    public boolean init(NGRequest ngRequest) {
        if (null == ngRequest) {
            return false;
        }

        CursorPageRequest req = (CursorPageRequest) ngRequest.data;
        if (null == req) {
            return false;
        }
        // init only records the request's flag and leaves the request unchanged.
        currentPageFlag = req.maxPageFlag;
        return true;
    }

    @Override
    public boolean refresh(NGRequest ngRequest) {
        if (null == ngRequest) {
            return false;
        }

        // Cleared before the payload is checked, so a null payload still resets the current flag
        // even though false is returned.
        currentPageFlag = "";
        CursorPageRequest req = (CursorPageRequest) ngRequest.data;
        if (null == req) {
            return false;
        }
        req.maxPageFlag = currentPageFlag;
        return true;
    }

    @Override
    public boolean nextPage(NGRequest ngRequest) {
        if (null == ngRequest) {
            return false;
        }
        // With no next flag, this returns false and leaves the request untouched.
        if (TextUtils.isEmpty(nextPageFlag)) {
            return false;
        }

        CursorPageRequest req = (CursorPageRequest) ngRequest.data;
        if (null == req) {
            return false;
        }
        req.maxPageFlag = nextPageFlag;
        return true;
    }

    @Override
    public boolean prePage(NGRequest ngRequest) {
        // Reports success without changing the request or any flag.
        return true;
    }

    @Override
    public boolean hasNext() {
        return TextUtils.isEmpty(nextPageFlag) ? false : true;
    }

    @Override
    public boolean update(Response response) {
        if (null == response || null == response.body()) {
            return false;
        }

        // Casts the body to NGResponse and its result to CursorPageResponseBase; any other type
        // throws ClassCastException.
        CursorPageResponseBase respBase =
                (CursorPageResponseBase) ((NGResponse) response.body()).result;
        if (null == respBase || null == respBase.data
                || null == respBase.data.list) {
            return false;
        }
        List<CursorPageResponse> dataList = respBase.data.list;
        int nLen = dataList.size();
        if (nLen > 0) {
            // The old current flag is kept as prePageFlag only when it is non-empty, so the first
            // page applied leaves prePageFlag unset.
            if (!TextUtils.isEmpty(currentPageFlag)) {
                prePageFlag = currentPageFlag;
            }
            CursorPageResponse firstData = dataList.get(0);
            currentPageFlag = firstData.pageFlag;
        }

        // Needs two or more items; an empty or single-item page clears nextPageFlag.
        if (nLen > 1) {
            CursorPageResponse lastData = dataList.get(nLen - 1);
            nextPageFlag = lastData.pageFlag;
        } else {
            nextPageFlag = "";
        }
        return true;
    }
}
