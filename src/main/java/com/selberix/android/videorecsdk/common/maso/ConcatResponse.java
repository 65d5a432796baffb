/*
 * Holds an NGResponse together with its source, which is cache or network, plus a code, a message
 * and a success flag. Only the source has a setter, so the other values stay as given to the
 * constructor.
 */
package com.selberix.android.videorecsdk.common.maso;

import android.support.annotation.IntDef;

import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

public class ConcatResponse<T extends NGResponse> {

    private int mDataSource;

    private T mResponse;

    private int mCode;

    private String mMessage;

    private boolean mSuccess;

    /**
     * No argument is checked, so the response and message may be null if the caller passes null.
     */
    public ConcatResponse(@DataSource int dataSource, T response, int code, String message, boolean success) {
        mDataSource = dataSource;
        mResponse = response;
        mCode = code;
        mMessage = message;
        mSuccess = success;
    }

    @DataSource
    public int getDataSource() { return mDataSource; }
    public void setDataSource(@DataSource int dataSource) { mDataSource = dataSource; }

    public T getResponse() {
        return mResponse;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean success() {
        return mSuccess;
    }

    @IntDef({DataSource.cache, DataSource.net})
    public @interface DataSource {
        int cache = 0x01;
        int net = 0x02;
    }
}
