/*
 * Single callback through which the OperationResult of an operation is delivered.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.operation.api.OperationResult;

public interface OnActionAccept {

    /**
     * 接收操作的结果
     */
    void accept(OperationResult result);

}
