/*
 * Holds paging arguments for a request and turns them into the same page object Body.setPage
 * builds, with start under page, then size and order.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 请求分页
 *
 */
@ModelRef
public class RequestPage {

    public int pageSize;

    public int startPage;

    public String order;

    public RequestPage(int aPageSize, int aStartPage, String aOrderDirection) {
        pageSize = aPageSize;
        startPage = aStartPage;
        order = aOrderDirection;
    }

    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        // A JSONException is only printed and the partly filled object is still returned; a null
        // order leaves the order key out.
        try {
            result.put(Body.CONST_PAGE_START, startPage);
            result.put(Body.CONST_PAGE_SIZE, pageSize);
            result.put(Body.CONST_PAGE_ORDER, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
