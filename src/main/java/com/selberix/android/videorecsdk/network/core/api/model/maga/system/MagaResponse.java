/*
 * Response model that holds its result as a plain string field, which the empty constructor leaves
 * null.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class MagaResponse extends NGResponse<String> {

    public String result;

    public MagaResponse() {

    }
}
