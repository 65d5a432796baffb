/*
 * Uploads a batch of log lines of one type through LogServiceImpl and reports the outcome to an
 * optional callback. A per-instance counter of consecutive failures acts as a breaker: once it
 * reaches 20, each later call stops automatic AcLog uploading and fails at once without sending
 * anything.
 */
package com.selberix.android.videorecsdk.common.maso;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.basalog.BasaLogUploader;
import com.selberix.android.videorecsdk.common.maso.data.model.noah_log.log.UploadResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.noah_log.LogServiceImpl;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogMonitorThread;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.DataCallback;
import com.selberix.android.videorecsdk.common.utils.APNUtil;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.adapter.NGMagaHttpCall;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;

import java.util.List;
import java.util.Locale;

public class PingBasaLogUploader implements BasaLogUploader {
    /**
     * Reset to zero only by a successful response; incremented on a rejected response and on a
     * transport failure while the network is reachable.
     */
    private int mContinuousErrorCount = 0;
    private final int sMaXErrorCount = 20;

    @Override
    public void upload(String logType, List<String> buffers, DataCallback<Void> callback) {
        // Since no upload can succeed after this point, the counter stays at or above the limit,
        // so every further call on this instance takes this path.
        if (mContinuousErrorCount >= sMaXErrorCount) {
            AcLogMonitorThread.stopAutoUpload();
            if (null != callback) {
                callback.onError(1001, "连续上传失败");
            }
            L.w(String.format(Locale.getDefault(), "AcLog连续%d次上传日志失败，已停止继续上传，重新启动app恢复", mContinuousErrorCount));
            return;
        }

        if (null == logType) {
            L.w("BasaLog >> upload >> fail: [%d] logType is null", CODE_EMPTY_LOG_TYPE);
            if (null != callback) {
                callback.onError(CODE_EMPTY_LOG_TYPE, "logType is null");
            }

            return;
        }

        if (null == buffers || buffers.isEmpty()) {
            L.w("BasaLog >> upload >> fail: [%d] data is empty", CODE_EMPTY_DATA);
            if (null != callback) {
                callback.onError(CODE_EMPTY_DATA, "data is empty");
            }
            return;
        }

        L.v("BasaLog >> upload >> prepare content: %s", buffers);
        // When the service returns no call, nothing is sent and the callback is never invoked.
        NGCall<UploadResponse> call = LogServiceImpl.INSTANCE.upload(logType, buffers);
        if (null != call) {
            call.cacheControl(NGMagaHttpCall.CacheControl.FORCE_NET);
            call.asynExec(new NGCallback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, UploadResponse response) {
                    // Success needs response code 200, a non-null result and a state code of
                    // 2000000; anything else, including a null response, counts as one failure.
                    if (null != response && response.code == 200 && null != response.result
                        && response.result.state.code == 2000000) {
                        mContinuousErrorCount = 0;
                        if (null != callback) {
                            callback.onResult(null);
                        }
                    } else {
                        mContinuousErrorCount++;
                        if (null != callback) {
                            callback.onError(-1, "日志调用失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call<UploadResponse> call, NGState state) {
                    // Failures while offline leave the counter unchanged, so a device without
                    // network never trips the breaker; only failures on a reachable network count.
                    boolean isAvailable = APNUtil.getNetworkType(CommonConst.sModuleContext.getApplicationContext())
                        != APNUtil.NetworkState.UNAVAILABLE;
                    // 日志上传失败，且当前网络连接可用，表明很可能是服务端异常导致日志上传失败
                    // 记录连续发生此种情况的次数
                    if (isAvailable) {
                        mContinuousErrorCount++;
                    }
                    if (null != callback) {
                        // Passes the transport state's code and message through unchanged.
                        callback.onError(state.code, state.msg);
                    }
                }
            });
        }
    }
}
