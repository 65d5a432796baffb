/*
 * Builds and sends a log upload. upload rejects a null logType, then generateRawData joins the
 * action strings through marshellRawDataString, gzips them and, if an encryptor is set, enciphers
 * them. generateRequestBody wraps the bytes in a multipart form, which is posted to the domain
 * plus the upload path. The code in the reply's JSON state object chooses between onResult and
 * onError. Each failure is logged and passed to the optional callback with a code and message, and
 * the call then stops.
 */
package com.selberix.android.videorecsdk.common.basalog.uploader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.basalog.BasaLogEncryptor;
import com.selberix.android.videorecsdk.common.basalog.BasaLogUploader;
import com.selberix.android.videorecsdk.common.basalog.CommonParamsFetcher;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.DataCallback;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.http.MediaType;
import com.selberix.android.videorecsdk.network.core.http.MultipartBody;
import com.selberix.android.videorecsdk.network.core.http.OkHttpClient;
import com.selberix.android.videorecsdk.network.core.http.Request;
import com.selberix.android.videorecsdk.network.core.http.RequestBody;
import com.selberix.android.videorecsdk.network.core.http.Response;
import com.selberix.android.videorecsdk.network.core.util.GZIP;

import java.util.List;

import org.json.JSONObject;

public class DefaultBasaLogUploader implements BasaLogUploader {
    /**
     * Success value for state.code in the reply; the int read from JSON is widened to long for the
     * comparison.
     */
    private static final long CODE_OK = 2000000;

    private static final String URL_ACLOG_UPLOAD = "/api/log.byteUpload";

    private static final String ACLOG_PARAMS_LOGTYPE = "logType";
    private static final String ACLOG_PARAMS_DATA = "data";
    private static final String ACLOG_PARAMS_UID = "commonParam.uid1";
    private static final String ACLOG_PARAMS_VID = "commonParam.vid";

    private static final String ACLOG_RES_STATE = "state";
    private static final String ACLOG_RES_CODE = "code";
    private static final String ACLOG_RES_MSG = "msg";

    /**
     * Set once as apiDomain followed directly by "/api/log.byteUpload" with no separator added, so
     * any trailing slash on the domain stays in the URL.
     */
    private final String apiUrl;

    private CommonParamsFetcher commonParamsFetcher;
    private BasaLogEncryptor encryptor;
    private Context context;

    /**
     * The fetcher and the encryptor may be null. A null fetcher means no common params are sent,
     * and a null encryptor means the gzip bytes are sent as they are.
     */
    public DefaultBasaLogUploader(Context context, String apiDomain, CommonParamsFetcher commonParamsFetcher, BasaLogEncryptor encryptor) {
        this.context = context;
        this.apiUrl = apiDomain + URL_ACLOG_UPLOAD;
        this.commonParamsFetcher = commonParamsFetcher;
        this.encryptor = encryptor;
    }

    /**
     * The request runs on the caller's thread through execute(). The callback may be null, in
     * which case outcomes are only logged.
     */
    @Override
    public void upload(String logType, List<String> rawActList, DataCallback<Void> callback) {
        if (logType == null) {
            L.w("BasaLog >> upload >> fail: [%d] logType is null", CODE_EMPTY_LOG_TYPE);
            if(callback != null) {
                callback.onError(CODE_EMPTY_LOG_TYPE, "logType is null");
            }
            return;
        }

        // generateRawData has already reported its failure to the callback when it returns null,
        // so there is nothing left to do here.
        byte[] actsBytes = generateRawData(rawActList, callback);
        if (actsBytes == null) return;

        final String url = apiUrl;

        RequestBody body;
        // Sent as commonParam.vid only when non-empty; marshellRawDataString reads it again to
        // decide whether to fetch common params.
        String gatewayVid =MagaManager.INSTANCE.gatewayVid;

        try {
            body = generateRequestBody(logType, actsBytes, gatewayVid);

            L.d("BasaLog >> upload >> bodyJson: %s", body);

            Request request = new Request.Builder().url(url).post(body).build();
            OkHttpClient client = new OkHttpClient();
            Response resp = client.newCall(request).execute();

            if(resp != null){
                // The whole body is read as text and parsed as JSON. A non-JSON body, or a missing
                // or non-object state, throws and ends in the catch below.
                String respStr = resp.body().string();

                L.d("BasaLog >> upload >> response: code=%s, body=%s", resp.code(), respStr);

                JSONObject respJson = new JSONObject(respStr);
                JSONObject respState = respJson.getJSONObject(ACLOG_RES_STATE);
                if (respState != null) {
                    if(callback != null) {
                        // optInt yields 0 for a missing or non-numeric code, so such replies go to
                        // onError with code 0 and msg, or "" when msg is absent.
                        int respCode = respState.optInt(ACLOG_RES_CODE);
                        if (CODE_OK == respCode) {
                            L.i("BasaLog >> upload >> success");
                            callback.onResult(null);
                        } else {
                            String message = respState.optString(ACLOG_RES_MSG);
                            L.i("BasaLog >> upload >> fail: [%d] %s", respCode, message);
                            callback.onError(respCode, message);
                        }
                    }
                } else {
                    L.w("BasaLog >> upload >> fail: [%d] missing state in response", CODE_EMPTY_RESPONSE);
                    if(callback != null) {
                        callback.onError(CODE_EMPTY_RESPONSE, "missing state in response");
                    }
                }
            }
        } catch (Throwable t) {
            // Catching Throwable sends network, JSON and runtime failures alike to the callback as
            // CODE_UNEXPECTED_EXCEPTION, with toString() as the message.
            L.w("BasaLog >> upload >> unexpected exception.");
            L.w(t);
            if(callback != null) {
                callback.onError(CODE_UNEXPECTED_EXCEPTION, t.toString());
            }
        }
    }

    /**
     * The data part is sent as application/octet-stream with an empty filename, and the vid field
     * is added only when vid is non-empty.
     */
    @NonNull
    private RequestBody generateRequestBody(String logType, byte[] actsBytes, String vid) {

        if (commonParamsFetcher != null) {
            commonParamsFetcher.getCurrentUid(context);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM)
                .addFormDataPart(ACLOG_PARAMS_LOGTYPE, logType)
                .addFormDataPart(ACLOG_PARAMS_DATA, "", RequestBody.create(MediaType.parse("application/octet-stream"), actsBytes));

        if (!TextUtils.isEmpty(vid)) {
            builder.addFormDataPart(ACLOG_PARAMS_VID, vid);
        }
        return builder.build();
    }

    /**
     * Returns the bytes to send, or null once the failure has been reported. Compression happens
     * before encryption, so the encryptor receives gzip output.
     */
    private byte[] generateRawData(List<String> rawActList, DataCallback<Void> callback) {
        byte[] actsBytes = null;

        try {
            String actsStr = marshellRawDataString(rawActList);
            // Null only for a null or empty list. A list whose entries are all empty gives "",
            // which still goes on to compression.
            if (actsStr == null) {
                L.w("BasaLog >> upload >> fail: [%d] data is empty", CODE_EMPTY_DATA);
                if(callback != null) {
                    callback.onError(CODE_EMPTY_DATA, "data is empty");
                }
                return null;
            }


            L.d("BasaLog >> upload >> prepare content: %s", actsStr);

            actsBytes = GZIP.compressToByte(actsStr);

            if (encryptor != null) {
                actsBytes = encryptor.encipher(context, actsBytes);
            }
            // Placed after both steps, so it catches a null from the encryptor and also a null
            // from compression.
            if (actsBytes == null) {
                L.w("BasaLog >> upload >> fail: [%d] fail to encrypt", CODE_FAIL_PREPARE);
                if(callback != null) {
                    callback.onError(CODE_FAIL_PREPARE, "fail to encrypt");
                }
                return null;
            }
        } catch (Exception e) {
            L.w("BasaLog >> upload >> unexpected exception.");
            L.w(e);
            if (callback != null) {
                callback.onError(CODE_UNEXPECTED_EXCEPTION, e.toString());
            }
            return null;
        }
        return actsBytes;
    }

    /**
     * Each non-empty action becomes one line ending in the common params. With params "p=1", "a`b"
     * becomes "a`b`p=1\n", while "a`" becomes "a`p=1\n" with no extra backtick.
     */
    private String marshellRawDataString(List<String> rawActList) {
        String tempStr = null;

        if (rawActList != null && !rawActList.isEmpty()) {
            String gatewayVid = MagaManager.INSTANCE.gatewayVid;
            String commonParams = null;
            if(TextUtils.isEmpty(gatewayVid) || MagaManager.INSTANCE.isMagaConfigChanged()){//当gatewayVid不存在，则上报commonParams 才能获取到vid
                commonParams = (commonParamsFetcher != null) ? commonParamsFetcher.getCommonParams(context) : null;
            }

            // Normalising to "" treats a null fetcher, a null result and a skipped fetch the same
            // way: no backtick and no params, just the action and a newline.
            if(commonParams == null) commonParams = "";

            StringBuilder scriptBuilder = new StringBuilder();
            for(String act : rawActList) {
                if(!TextUtils.isEmpty(act)) {
                    scriptBuilder
                            .append(act);
                    //动作不以'`'结尾，则以'`'分隔动作体与公共参数
                    if (!TextUtils.isEmpty(commonParams)&&!act.endsWith("`")) {
                        scriptBuilder.append("`");
                    }
                    scriptBuilder
                            .append(commonParams).append('\n');
                }
            }
            tempStr = scriptBuilder.toString();
        }

        return tempStr;
    }
}
