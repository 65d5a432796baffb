package com.selberix.android.videorecsdk.common.maso.data.service.noah_log;

import com.selberix.android.videorecsdk.common.maso.data.model.noah_log.log.UploadRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.noah_log.log.UploadResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

/**
 * log-service
 */
public interface LogService {

    /**
     * 日志上传
     * <p>
     * 使用方法:noah_log.log.upload
     *
     * @param uploadRequest 参数
     * @return Call
     */
    @BusinessType(value = "noah_log")
    @POST(value = "/api/noah_log.log.upload?ver=1.0.0")
    Call<UploadResponse> upload(@Body UploadRequest uploadRequest);
}
