/*
 * Uploads local files to object storage through one process-wide client built on first use. STS
 * credentials live in static fields: the constructor reads them, and takeCredentials updates both
 * the fields and an already built client. asyncUpLoad checks its input, builds a put request that
 * forwards progress, and reports a presigned public URL for the object key on success.
 */
package com.selberix.android.videorecsdk.publish;

import android.content.Context;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.aliyun.oss.ClientConfiguration;
import com.selberix.android.videorecsdk.aliyun.oss.ClientException;
import com.selberix.android.videorecsdk.aliyun.oss.OSSClient;
import com.selberix.android.videorecsdk.aliyun.oss.ServiceException;
import com.selberix.android.videorecsdk.aliyun.oss.callback.OSSCompletedCallback;
import com.selberix.android.videorecsdk.aliyun.oss.callback.OSSProgressCallback;
import com.selberix.android.videorecsdk.aliyun.oss.common.OSSLog;
import com.selberix.android.videorecsdk.aliyun.oss.common.auth.OSSCredentialProvider;
import com.selberix.android.videorecsdk.aliyun.oss.common.auth.OSSStsTokenCredentialProvider;
import com.selberix.android.videorecsdk.aliyun.oss.model.PutObjectRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.PutObjectResult;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadOssAuthResponse;
import com.selberix.android.videorecsdk.common.stat.log.L;

public class OssUploadHelper {

    private static final String TAG = OssUploadHelper.class.getSimpleName();

    /**
     * Built once in the constructor and shared by all uploads through this singleton.
     */
    private OSSClient ossClient ;

    /**
     * These are read when the singleton is first built. Assigning them directly afterwards does not
     * affect the existing client; takeCredentials also passes them to it.
     */
    public static String accessKeyId = "YOUR_STS_ACCESS_KEY_ID";
    public static String  accessKeySecret = "YOUR_STS_ACCESS_KEY_SECRET";
    public static String securityToken = "YOUR_STS_SECURITY_TOKEN";

    private static final String endpoint = "oss-cn-shanghai.aliyuncs.com";
    private static final String bucket = "videorecsdk-upload";

    /**
     * Created under the class lock in getInstance. Because it is volatile, the lock-free read in
     * takeCredentials sees the instance once it is published.
     */
    private static volatile OssUploadHelper instance ;

    /**
     * Takes a snapshot of the static credentials current at this moment into a new provider.
     */
    private OssUploadHelper(Context context) {

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                accessKeyId, accessKeySecret, securityToken
        );

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        OSSLog.enableLog();
        ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
    }

    /**
     * The context is used only on the first call; later callers get the same instance whatever
     * context they pass.
     */
    public static synchronized OssUploadHelper getInstance(Context context) {
        if(instance == null) {
            instance = new OssUploadHelper(context);
        }
        return instance ;
    }


    /**
     * Returns at once, with results coming through the callback, which may be null. An empty key,
     * an empty path or a missing client reports "-1" through onFailure right away on the calling
     * thread, and no request is sent.
     */
    public void asyncUpLoad(final String objectKey, String uploadFilePath, final OssCallback callback) {

        if (TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(uploadFilePath) || ossClient == null) {
            if (callback != null) {
                callback.onFailure("-1","key或者文件路径错误");
            }
            return;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket,objectKey, uploadFilePath);

        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (callback != null) {
                    callback.onProgress(currentSize, totalSize);
                }
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (callback != null) {
                    // The URL is built from the bucket and object key alone; no field of the put
                    // result is used.
                    callback.onSuccess(ossClient.presignPublicObjectURL(bucket, objectKey));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                // The code stays "-1" for client-side failures. For a service failure it is the
                // error code turned into a string, where a null code becomes "null" through string
                // concatenation.
                String errorCode = "-1";
                if(serviceException != null) {
                    errorCode = serviceException.getErrorCode()+"";
                }

                String errorMsg = (serviceException != null ? serviceException.getRawMessage() : "") + ", "
                        + (clientException != null ? clientException.getMessage() : "");
                L.e("NGTemplateEditor### upload zip error: " );

                if(callback != null) {
                    // The caller always gets the same fixed retry message, whatever the cause.
                    callback.onFailure(errorCode, "网络异常，请重试");
                }

            }
        });

    }

    /**
     * Keeps the STS credentials of a granted auth answer (code 200 with credentials) in the static
     * fields that every upload through this helper shares; false when the answer grants none.
     */
    public static boolean takeCredentials(GetAliyunUploadOssAuthResponse response) {
        if (response == null || response.result == null || response.result.data == null
                || response.result.data.credentials == null || response.code != 200) {
            return false;
        }
        accessKeyId = response.result.data.credentials.accessKeyId;
        accessKeySecret = response.result.data.credentials.accessKeySecret;
        securityToken = response.result.data.credentials.securityToken;
        // Reads the volatile field once so the null check and the update use the same object. If
        // the singleton is not built yet, the new values take effect when it is.
        OssUploadHelper current = instance;
        if (current != null && current.ossClient != null) {
            current.ossClient.updateCredentialProvider(new OSSStsTokenCredentialProvider(
                    accessKeyId, accessKeySecret, securityToken));
        }
        return true;
    }

    /**
     * Progress values are passed through as the current and total sizes from the put request's
     * progress callback.
     */
    public interface OssCallback {
        void onSuccess(String url);
        void onFailure(String code, String message);
        void onProgress(long current, long max);
    }
}
