/*
 * Tracks numbered paging through a page size, a current page and a total page count. init copies
 * size and page from the request, and update overwrites all three values from the response's
 * pagination. nextPage and prePage move the current page by one and write it into the request's
 * page field. totalPage starts at 0 and only update sets it, so nextPage and hasNext report no
 * next page until a response has been applied.
 */
package com.selberix.android.videorecsdk.network.core.base.model.page.index;

import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.base.model.page.IPageInfo;
import com.selberix.android.videorecsdk.network.core.retrofit.Response;

/**
 * Description: 基于索引的分页
 */
public class IndexPageInfo implements IPageInfo {

    private int size;

    private int currentPage;

    private int totalPage;

    @Override
    public boolean init(NGRequest ngRequest) {
        if (null == ngRequest) {
            return false;
        }

        IndexPageRequest req = (IndexPageRequest) ngRequest.data;
        if (null == req || null == req.page) {
            return false;
        }

        size = req.page.size;
        currentPage = req.page.page;
        return true;
    }

    @Override
    public boolean refresh(NGRequest ngRequest) {
        if (null == ngRequest) {
            return false;
        }

        // Set to 1 before the payload check, so the counter resets even when false is returned.
        currentPage = 1;
        IndexPageRequest req = (IndexPageRequest) ngRequest.data;
        if (null == req || null == req.page) {
            return false;
        }
        req.page.page = currentPage;
        return true;
    }

    @Override
    public boolean nextPage(NGRequest ngRequest) {
        // For example, currentPage 3 with totalPage 3 returns false, while with totalPage 5 the
        // request moves to page 4.
        if (null == ngRequest || currentPage >= totalPage) {
            return false;
        }

        // Incremented before the payload is checked, so a missing payload still advances the
        // counter while false is returned.
        currentPage++;
        IndexPageRequest req = (IndexPageRequest) ngRequest.data;
        if (null == req || null == req.page) {
            return false;
        }
        req.page.page = currentPage;
        return true;
    }

    @Override
    public boolean prePage(NGRequest ngRequest) {
        // Page 1 is the floor; as in nextPage, the decrement happens before the payload check.
        if (null == ngRequest || currentPage <= 1) {
            return false;
        }

        currentPage--;
        IndexPageRequest req = (IndexPageRequest) ngRequest.data;
        if (null == req || null == req.page) {
            return false;
        }
        req.page.page = currentPage;
        return true;
    }

    @Override
    public boolean hasNext() {
        return currentPage >= totalPage ? false : true;
    }

    @Override
    public boolean update(Response response) {
        if (null == response || null == response.body()) {
            return false;
        }

        IndexPageResponse resp = (IndexPageResponse) ((NGResponse) response.body()).result;
        if (null == resp || null == resp.page) {
            return false;
        }

        size = resp.page.size;
        // The server's current page replaces the local counter, overwriting any step that nextPage
        // or prePage made.
        currentPage = resp.page.currPage;
        totalPage = resp.page.totalPage;
        return true;
    }
}
