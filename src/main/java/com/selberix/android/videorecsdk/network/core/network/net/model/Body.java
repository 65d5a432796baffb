/*
 * Builds the JSON body of an API request by extending JSONObject with setters for fixed top-level
 * keys. The client constructor fills a nested client object with caller, OS, version, device and
 * channel fields and stores it under client; the string constructor instead parses existing JSON.
 * Setters then place id, data, page, encrypt, option or any keyed object at the top level, each
 * replacing a prior value for that key.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 接口请求消息体配置框架参数
 */
@ModelRef
public final class Body extends org.json.JSONObject {

    //公共参数
    public static final String CONST_SIGN = "sign";

    public static final String CONST_ENCRYPT = "encrypt";

    public static final String CONST_CLIENT = "client";

    public static final String CONST_CLIENT_CALLER = "caller";

    public static final String CONST_CLIENT_OS = "os";

    public static final String CONST_CLIENT_VERSION = "ver";

    public static final String CONST_CLIENT_UUID = "uuid";

    public static final String CONST_CLIENT_CHANNEL = "ch";

    public static final String CONST_CLIENT_TEMPLATE_VERSION = "tpl_ver";

    public static final String CONST_CLIENT_IMEI = "imei";

    public static final String CONST_CLIENT_UTDID = "ut";

    public static final String CONST_CLIENT_UCID = "ucid";

    public static final String CONST_CLIENT_API_VER = "apiVer";

    public static final String CONST_CLIENT_SID = "sid";

    public static final String CONST_CLIENT_EXTRA = "ex";

    public static final String CONST_ID = "id";

    public static final String CONST_PAGE = "page";

    public static final String CONST_PAGE_START = "page";

    public static final String CONST_PAGE_SIZE = "size";

    public static final String CONST_PAGE_ORDER = "order";

    public static final String CONST_OPTION = "option";

    public static final String CONST_DATA = "data";

    /**
     * Per instance: every Body built with the client constructor stores its own client object.
     */
    private JSONObject mClientObject;

    {
        // The instance initializer runs before either constructor body, so the client constructor
        // can fill this object at once; with the string constructor it is created but never
        // attached to the body.
        mClientObject = new JSONObject();
    }

    public Body(String json) throws JSONException {
        super(json);
    }

    /**
     * Org.json drops a key when put is given null, so any null argument leaves that client field
     * out rather than writing a JSON null.
     */
    public Body(String aCaller,
                String aOs,
                String aVersion,
                String aUUID,
                String aChannel,
                String aTemplateVersion,
                String aImei,
                String aUTDID,
                String aApiVer) throws JSONException {

        mClientObject.put(CONST_CLIENT_CALLER, aCaller);
        mClientObject.put(CONST_CLIENT_OS, aOs);
        mClientObject.put(CONST_CLIENT_VERSION, aVersion);
        mClientObject.put(CONST_CLIENT_UUID, aUUID);
        mClientObject.put(CONST_CLIENT_CHANNEL, aChannel);
        mClientObject.put(CONST_CLIENT_TEMPLATE_VERSION, aTemplateVersion);
        mClientObject.put(CONST_CLIENT_IMEI, aImei);
        mClientObject.put(CONST_CLIENT_UTDID, aUTDID);
        mClientObject.put(CONST_CLIENT_API_VER, aApiVer);

        put(CONST_CLIENT, mClientObject);
    }

    /**
     * 设置端消息体 client 部分中的 ex (扩展)内容
     *
     * @param aObject
     * @throws JSONException
     */
    public void setClientExtra(JSONObject aObject) throws JSONException {
        // Needs a client object already in the body, from the client constructor or parsed JSON,
        // or getJSONObject throws JSONException; a prior extra object is replaced.
        getJSONObject(CONST_CLIENT).put(CONST_CLIENT_EXTRA, aObject);
    }

    public void setClientExtra(String aKey, String aValue) throws JSONException {
        // Adds one key to an existing ex object, so setClientExtra(JSONObject) must run first; if
        // ex is absent or not an object this throws JSONException.
        getJSONObject(CONST_CLIENT).getJSONObject(CONST_CLIENT_EXTRA).put(aKey, aValue);
    }

    public void setId(long aId) throws JSONException {
        put(CONST_ID, aId);
    }

    public void setData(JSONObject aObject) throws JSONException {
        put(CONST_DATA, aObject);
    }

    public void setData(JSONArray aArray) throws JSONException {
        put(CONST_DATA, aArray);
    }

    public void setObject(String key, JSONObject aObject) throws JSONException {
        put(key, aObject);
    }

    public void setPage(int aStart, int aSize, String aOrder) throws JSONException {
        // The nested object reuses the key page for the start index, since CONST_PAGE_START and
        // CONST_PAGE share that value: setPage(2, 20, "desc") yields
        // {"page":{"page":2,"size":20,"order":"desc"}}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CONST_PAGE_START, aStart);
        jsonObject.put(CONST_PAGE_SIZE, aSize);
        jsonObject.put(CONST_PAGE_ORDER, aOrder);
        put(CONST_PAGE, jsonObject);
    }

    public void setPage(JSONObject pageJson) throws JSONException {
        put(CONST_PAGE, pageJson);
    }

    public void setEncrypt(String aEncrypt) throws JSONException {
        put(CONST_ENCRYPT, aEncrypt);
    }

    public void setOption(JSONObject aOption) throws JSONException {
        put(CONST_OPTION, aOption);
    }
}
