/*
 * Cursor paging: after each response, processData reads the pageFlag field of the first and last
 * list items and keeps them as cursors, and nextPageIndex returns the last one for the next
 * request. setupTaskPageParams adds that cursor to the held TaskParams. hashCode and key also
 * delegate to TaskParams, so all three require the TaskParams constructor.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * <p>
 *          分页实现
 */
public class PageCursorPaging implements IPaging<String> {

    private TaskParams mTaskParams;
    /** 游标：开始 */
    private String firstId;
    /** 游标：结束 */
    private String lastId;

    public PageCursorPaging(TaskParams aTaskParams) {
        mTaskParams = aTaskParams;
    }

    public PageCursorPaging() {}

    public TaskParams setupTaskPageParams(String aMaxId) {
        return mTaskParams.appendCursorPage(TaskParams.cursor().apply(
                "cursor", aMaxId));
    }

    /**
     * 每次请求服务器完成后，调用此方法,以处理返回的数据。
     *
     * @param obj
     */
    public void processData(Object obj) {
        // Only a non-empty ArrayList updates the cursors; any other type or an empty list keeps
        // the previous ones.
        if (obj instanceof ArrayList) {
            ArrayList<?> _array = (ArrayList<?>) obj;
            int _size = _array.size();
            if(_size > 0) {
                Object _start = _array.get(0); // 第一条记录
                Object _end = _array.get(_size - 1); // 最后一条记录
                processData(_start, _end);
            }
        }
    }

    private void processData(Object firstObj, Object lastObj) {
        if (firstObj != null) {
            firstId = getId(firstObj);
        }
        if (lastObj != null) {
            lastId = getId(lastObj);
        }
    }

    /**
     * 下一页的数据的"游标"
     */
    @Override
    public String nextPageIndex() {
        return TextUtils.isEmpty(lastId) ? "" : lastId;
    }

    @Override
    public String firstPageIndex() {
        return "";
    }

    private static String getId(Object obj) {
        String _result = null;
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses; if pageFlag
            // is absent or null the exception is logged and null is returned, which then
            // overwrites the cursor.
            Field _field = obj.getClass().getDeclaredField("pageFlag");
            _field.setAccessible(true);
            _result = _field.get(obj).toString();
        } catch (Exception e) {
            Log.w("", "PageCursorPaging#getId  pageFlag == null");
        }
        return _result;
    }

    @Override
    public int hashCode() {
        return mTaskParams.hashCode();
    }

    public String key() {
        return mTaskParams.toString();
    }
}
