/*
 * Holds the settings for one network request: cache switches and cache time, the target class,
 * host and API-host indices, alias, URL, JSON request parameters and either page-number or cursor
 * paging. Instances are made through the nested Builder, which replaces null params, null paging
 * objects and empty URLs with empty defaults; the plain setters can still change the object in
 * place afterwards. ToCreator assembles the JSON parameter object from key/value pairs, and
 * putCursorPageToParams copies the cursor's max id into that object. hashCode and toString are
 * both derived from the URL followed by the serialized params.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.network.core.util.internal.Fun;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskParams {


    //数据请求
    private boolean forceRequestEnable;

    //是否开启内存缓存
    private boolean memoryCacheEnable;

    //是否开启硬缓存
    private boolean dataCacheEnable;

    //中间层缓存方式
    private Class iCache;

    //缓存时间
    private int mCacheTime;

    //请求的类
    private Class clazz;

    //请求时携带的参数
    private JSONObject params;

    //服务器地址类型
    private int host;

    //api接口地址类型
    private int apiHost;

    //api别名标识
    private String alias;

    /**
     * The Builder stores an empty string for a null or empty URL, so it is non-null when set that
     * way; if never set it stays null, and hashCode and toString render it as the text null.
     */
    private String url;
    /**
     * 分页类
     */
    private ParamsPage paramsPage;
    /*
     *  翻页参数
     */
    private CursorPage cursorPage;

    /**
     * Private, so instances come from Builder; every field starts at its Java default, so params
     * and both paging objects stay null unless the Builder setters run.
     */
    private TaskParams() {
    }

    /**
     * Each call returns a new ToCreator with an empty chain, used to build the params JSON.
     */
    public static ToCreator toCreator() {
        return new ToCreator();
    }


    public boolean isForceRequestEnable() {
        return forceRequestEnable;
    }

    public void setForceRequestEnable(boolean forceRequestEnable) {
        this.forceRequestEnable = forceRequestEnable;
    }

    public boolean isMemoryCacheEnable() {
        return memoryCacheEnable;
    }

    public void setMemoryCacheEnable(boolean memoryCacheEnable) {
        this.memoryCacheEnable = memoryCacheEnable;
    }

    public boolean isDataCacheEnable() {
        return dataCacheEnable;
    }

    public void setDataCacheEnable(boolean dataCacheEnable) {
        this.dataCacheEnable = dataCacheEnable;
    }

    public int getCacheTime() {
        return mCacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.mCacheTime = cacheTime;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public int getHost() {
        return host;
    }

    public int getApiHost() {
        return apiHost;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public void setApiHost(int host) {
        this.apiHost = host;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ParamsPage getParamsPage() {
        return paramsPage;
    }

    public void setParamsPage(ParamsPage paramsPage) {
        this.paramsPage = paramsPage;
    }

    /**
     * Fluent form of setParamsPage; unlike the Builder method, a null argument is kept as null.
     */
    public TaskParams appendParamsPage(ParamsPage paramsPage) {
        setParamsPage(paramsPage);
        return this;
    }

    public CursorPage getCursorPage() {
        return cursorPage;
    }

    public void setCursorPage(CursorPage cursorPage) {
        this.cursorPage = cursorPage;
    }

    public TaskParams appendCursorPage(CursorPage cursorPage) {
        setCursorPage(cursorPage);
        return this;
    }

    /**
     * Writes the cursor's max id under the key maxPageFlag, replacing any earlier value, and does
     * nothing when params or cursorPage is null. It locks on params as hashCode and toString do
     * when serializing it. With a null max id, JSONObject.put removes the key instead.
     */
    public TaskParams putCursorPageToParams() {
        try {
            if (params != null) {
                synchronized (params) {
                    if (params != null && this.cursorPage != null) {
                        params.put("maxPageFlag", this.cursorPage.getMaxId());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Creates a new cache object on every call, so callers never share an instance through this
     * method. Returns null when no class is set. It also returns null, logging a warning, when
     * instantiation or the cast to ICache fails, for example for a class without an accessible
     * no-argument constructor.
     */
    public ICache getCache() {
        ICache cache = null;
        if (getICache() != null) {
            try {
                cache = (ICache) getICache().newInstance();
            } catch (Exception e) {
                Log.w("TaskParams#getCache", "cache error");
            }
        }
        return cache;
    }

    public Class getICache() {
        return iCache;
    }

    public void setICache(Class iCache) {
        this.iCache = iCache;
    }

    /**
     * Stateless single-instance factory whose apply(start, limit) becomes page and size; for
     * example, apply(2, 20) gives page 2, size 20.
     */
    private enum ParamsPageImpl implements Fun<Integer, Integer, ParamsPage> {
        INSTANCE;
        @Override
        public ParamsPage apply(Integer start, Integer limit) {
            return new ParamsPage(start, limit);
        }

        @Override public String toString() {
            return "ParamsPage";
        }
    }

    /**
     * apply ignores sinceId and keeps only maxId, so the sinceId of the result is always null.
     */
    private enum CursorPageImpl implements Fun<String, String, CursorPage> {
        INSTANCE;
        @Override
        public CursorPage apply(String sinceId, String maxId) {
            return new CursorPage(maxId);
        }

        /**
         * Not part of Fun, so callers holding the value from cursor() cannot reach it; the first
         * argument it passes is discarded by apply.
         */
        public CursorPage apply(String maxId) {
            return apply("CursorPage", maxId);
        }


        @Override public String toString() {
            return "CursorPage";
        }
    }

    /**
     * Returns the shared page-number factory, the same instance on every call.
     */
    public static Fun<Integer, Integer, ParamsPage> identity() {
        return ParamsPageImpl.INSTANCE;
    }

    /**
     * Returns the shared cursor factory, the same instance on every call.
     */
    public static Fun<String, String, CursorPage> cursor() {
        return CursorPageImpl.INSTANCE;
    }

    /**
     * Cursor paging state; of its two ids, TaskParams reads only maxId, in putCursorPageToParams.
     */
    public static class CursorPage {

        private String sinceId;
        private String maxId;

        public CursorPage() {
        }

        public String getSinceId() {
            return sinceId;
        }

        public void setSinceId(String sinceId) {
            this.sinceId = sinceId;
        }

        public String getMaxId() {
            return maxId;
        }

        public void setMaxId(String maxId) {
            this.maxId = maxId;
        }

        public CursorPage(String maxId) {
            this.maxId = maxId;
        }

        public CursorPage(String sinceId, String maxId) {
            this.sinceId = sinceId;
            this.maxId = maxId;
        }
    }

    /**
     * No bounds are enforced on page or size, and the no-argument constructor leaves both at 0.
     */
    public static class ParamsPage {

        private int page;
        private int size;

        public ParamsPage() {
        }

        public ParamsPage(int page, int size) {
            this.page = page;
            this.size = size;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        /**
         * Page 1 with size 20 yields {"page":1,"size":20}; null is returned only if a put throws
         * JSONException.
         */
        public String toJsonString() {
            String result;
            try {
                JSONObject json = new JSONObject();
                json.put("page", page);
                json.put("size", size);
                result = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
    }

    /**
     * Fills a single TaskParams in place, and build returns that same object, so a second build or
     * a setter called after build affects the instance already handed out.
     */
    public static class Builder {
        private TaskParams mTaskParams;

        public Builder() {
            mTaskParams = new TaskParams();
        }

        public Builder setForceRequestEnable(boolean forceRequestEnable) {
            mTaskParams.setForceRequestEnable(forceRequestEnable);
            return this;
        }

        public Builder setMemoryCacheEnable(boolean memoryCacheEnable) {
            mTaskParams.setMemoryCacheEnable(memoryCacheEnable);
            return this;
        }

        public Builder setDataCacheEnable(boolean dataCacheEnable) {
            mTaskParams.setDataCacheEnable(dataCacheEnable);
            return this;
        }

        public Builder setCacheTime(int cacheTime) {
            mTaskParams.setCacheTime(cacheTime);
            return this;
        }

        public Builder setParams(JSONObject params) {
            // Replaced with an empty JSONObject so the stored params are never null after this
            // call.
            if (params == null) {
                params = new JSONObject();
            }
            mTaskParams.setParams(params);
            return this;
        }

        public Builder setParamsPage(ParamsPage paramsPage) {
            // Null becomes a ParamsPage with page 0 and size 0.
            if (paramsPage == null) {
                paramsPage = new ParamsPage();
            }
            mTaskParams.setParamsPage(paramsPage);
            return this;
        }

        public Builder setCursorPage(CursorPage cursorPage) {
            // Null becomes a CursorPage whose two ids are both null.
            if (cursorPage == null) {
                cursorPage = new CursorPage();
            }
            mTaskParams.setCursorPage(cursorPage);
            return this;
        }

        public Builder setHost(int host) {
            mTaskParams.setHost(host);
            return this;
        }

        /**
         * 请求的host 下标
         */
        public Builder setApiHost(int host) {
            mTaskParams.setApiHost(host);
            return this;
        }

        public Builder setAlias(String alias) {
            mTaskParams.setAlias(alias);
            return this;
        }

        /**
         * 当前的url
         */
        public Builder setUrl(String url) {
            // Both null and empty map to an empty string.
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            mTaskParams.setUrl(url);
            return this;
        }

        /**
         * 解析的类
         */
        public Builder setClass(Class mClass) {
            mTaskParams.setClazz(mClass);
            return this;
        }

        /**
         * 切换第三方缓存
         */
        public Builder setICache(Class iCache) {
            mTaskParams.setICache(iCache);
            return this;
        }

        public TaskParams build() {
            // Returns the instance the setters filled, not a copy.
            return mTaskParams != null ? mTaskParams : new TaskParams();
        }
    }

    /**
     * Keeps key/value pairs in a singly linked list in insertion order. holderHead is an empty
     * sentinel node, and holderTail points at the last node, so each append takes constant time.
     */
    public static final class ToCreator {

        private ValueHolder holderHead;
        private ValueHolder holderTail;

        private ToCreator() {
            holderHead = new ValueHolder();
            holderTail = holderHead;
        }

        private static final class ValueHolder {
            String key;
            Object param;
            ValueHolder next;
        }

        /**
         * Every typed overload funnels into addHolder(key, param); int, long and boolean values
         * are autoboxed.
         */
        public ToCreator add(String key, Object param) {
            return addHolder(key, param);
        }

        public ToCreator add(String key, String param) {
            return addHolder(key, param);
        }

        public ToCreator add(String key, boolean param) {
            return addHolder(key, param);
        }

        public ToCreator add(String key, int param) {
            return addHolder(key, param);
        }

        public ToCreator add(String key, long param) {
            return addHolder(key, param);
        }

        public ToCreator add(String key, JSONObject param) {
            return addHolder(key, param);
        }

        public ToCreator add(String key, JSONArray param) {
            return addHolder(key, param);
        }

        @Deprecated
        public ToCreator addValue(Object param) {
            return addHolder(param);
        }

        /**
         * Walks from the node after the sentinel and skips null values; for a repeated key, the
         * value added last wins. The catch sits outside the loop, so the first put that throws
         * ends the walk, and the partly filled object is returned.
         */
        public JSONObject build() {
            JSONObject result = new JSONObject();
            ValueHolder head = holderHead.next;
            try {
                while (head != null) {
                    if (head.param != null) {
                        result.put(head.key, head.param);
                    }
                    head = head.next;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Links a new empty node after the current tail and makes it the tail.
         */
        private ValueHolder addHolder() {
            ValueHolder holder = new ValueHolder();
            holderTail.next = holder;
            holderTail = holder;
            return holder;
        }

        private ToCreator addHolder(Object param) {
            ValueHolder holder = addHolder();
            holder.param = param;
            return this;
        }

        private ToCreator addHolder(String key, Object param) {
            ValueHolder holder = addHolder();
            holder.param = param;
            holder.key = key;
            return this;
        }
    }

    @Override
    public int hashCode() {
        String paramString = null;
        if (params != null) {
            synchronized (params) {
                paramString = params.toString();
            }
        }
        String url = this.url + paramString;
        return ("" + url).hashCode();
    }

    @Override
    public String toString() {
        String paramString = null;
        if (params != null) {
            synchronized (params) {
                paramString = params.toString();
            }
        }
        String url = this.url + paramString;
        return "" + url;
    }
}
