/*
 * Wraps a server reply made of id, state, data and page, either parsed from a response string or
 * assembled from parts. Getters expose each section, with getStateCode and getStateMsg falling
 * back to -1 and an empty string when state is missing. checkResult, checkResultWithoutData and
 * the static checkResultByCode share one rule: a code counts as success if it is 200 or one of two
 * ResponseCode values, while checkResult also requires data.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model;

import android.util.Log;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.network.net.config.ResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 服务端响应的消息
 *
 */
@ModelRef
public final class Result {

    public static final String RESULT_PARAM_STATE = "state";

    public static final String RESULT_PARAM_STATE_CODE = "code";

    public static final String RESULT_PARAM_STATE_MSG = "msg";

    public static final String RESULT_PARAM_PAGE = "page";

    public static final String RESULT_PARAM_DATA = "data";

    public static final String RESULT_PARAM_ID = "id";

    private JSONObject mResult;

    private String mId;

    private JSONObject mState;

    private Object mData;

    private JSONObject mPage;

    /**
     * 解析服务端返回的数据
     *
     * @param aResponse
     */
    public Result(String aResponse) {
        super();
        // Fields are read in order, so a JSONException, such as state or page not being an object,
        // leaves that field and every later one null; unparsable input leaves all fields null and
        // is only logged.
        try {

            mResult = new JSONObject(aResponse);

            mId = mResult.has(RESULT_PARAM_ID) ? mResult.getString(RESULT_PARAM_ID) : null;

            mState = mResult.has(RESULT_PARAM_STATE) ? mResult.getJSONObject(RESULT_PARAM_STATE) : null;

            // A JSON null under data is read as JSONObject.NULL, which is non-null, so checkResult
            // still passes for {"state":{"code":200},"data":null}.
            mData = mResult.has(RESULT_PARAM_DATA) ? mResult.get(RESULT_PARAM_DATA) : null;

            mPage = mResult.has(RESULT_PARAM_PAGE) ? mResult.getJSONObject(RESULT_PARAM_PAGE) : null;

        } catch (JSONException e) {
            Log.w("Error Response: %s, %s", aResponse, e);
        }
    }

    /**
     * Null arguments are kept in the fields but dropped from mResult, since org.json removes a key
     * put with null.
     */
    public Result(String aId, Object aData, JSONObject aState) {
        super();
        try {
            mResult = new JSONObject();
            mId = aId;
            mState = aState;
            mData = aData;

            mResult.put(RESULT_PARAM_ID, mId);
            mResult.put(RESULT_PARAM_DATA, mData);
            mResult.put(RESULT_PARAM_STATE, mState);

        } catch (JSONException e) {
            Log.w("Result", e);
        }
    }

    public JSONObject getResult() {
        return mResult;
    }

    public String getId() {
        return mId;
    }

    public Object getData() {
        return mData;
    }

    public int getStateCode() {
        try {
            // Returns -1 when state or its code is absent, or when the code cannot be read as an
            // int.
            return mState != null && mState.has(RESULT_PARAM_STATE_CODE) ? mState.getInt(RESULT_PARAM_STATE_CODE) : -1;
        } catch (JSONException e) {
            Log.w("Result", e);
        }
        return -1;
    }

    public String getStateMsg() {
        try {
            return mState != null && mState.has(RESULT_PARAM_STATE_MSG) ? mState.getString(RESULT_PARAM_STATE_MSG) : "";
        } catch (Exception e) {
            Log.w("Result", e);
        }
        return "";
    }

    public JSONObject getPage() {
        return mPage;
    }

    /**
     * 验证请求结果语义
     *
     * @return 通过性
     */
    public boolean checkResult() {
        boolean result = false;
        do {
            // A missing parse result or missing data fails at once; break leaves the
            // do-while(false) block and returns false.
            if (mResult == null || mData == null) {
                break;
            }
            switch (getStateCode()) {
                case 200:
                case ResponseCode.RESPONSE_CODE_SUCCESS:
                case ResponseCode.RESPONSE_CODE_PART_SUCCESS:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
        } while (false);
        return result;
    }

    /**
     * Same code rule as checkResult, but accepts replies with no data section, such as those that
     * only report state.
     */
    public boolean checkResultWithoutData() {
        boolean result = false;
        do {
            if (mResult == null) {
                break;
            }
            switch (getStateCode()) {
                case 200:
                case ResponseCode.RESPONSE_CODE_SUCCESS:
                case ResponseCode.RESPONSE_CODE_PART_SUCCESS:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
        } while (false);
        return result;
    }

    public static boolean checkResultByCode(int code) {
        boolean result = false;
        switch (code) {
            case 200:
            case ResponseCode.RESPONSE_CODE_SUCCESS:
            case ResponseCode.RESPONSE_CODE_PART_SUCCESS:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
