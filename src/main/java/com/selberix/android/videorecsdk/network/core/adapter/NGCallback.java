/*
 * Receives the outcome of an asynchronous NGCall: onResponse gets the decoded body, and onFailure
 * gets an NGState describing the failure.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;

public interface NGCallback<T> {
    void onFailure(Call<T> call, NGState state);

    void onResponse(Call<T> call, T response);
}
