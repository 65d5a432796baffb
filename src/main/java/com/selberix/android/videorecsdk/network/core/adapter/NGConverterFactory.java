/*
 * Supplies the retrofit layer's body converters: every request is encoded by NGEncode, and every
 * response by an NGDecode bound to the expected type. Requests are serialised to JSON and, when
 * WirelessGuardNotify reports WSG in use, gzip-compressed and then encrypted with
 * MasoSecurityGuard under MagaManager's appkey. Responses go the other way: decryption is tried
 * first, falling back to the raw bytes, gzip is undone only when GZIPCoder detects it, and the
 * UTF-8 text is parsed into the target type. Several failing stages make a converter return null
 * rather than throw.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import android.util.Base64;

import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.json.JSONException;
import com.selberix.android.videorecsdk.json.parser.Feature;
import com.selberix.android.videorecsdk.json.parser.ParserConfig;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;
import com.selberix.android.videorecsdk.network.core.http.MediaType;
import com.selberix.android.videorecsdk.network.core.http.RequestBody;
import com.selberix.android.videorecsdk.network.core.http.ResponseBody;
import com.selberix.android.videorecsdk.network.core.network.net.coder.GZIPCoder;
import com.selberix.android.videorecsdk.network.core.notify.WirelessGuardNotify;
import com.selberix.android.videorecsdk.network.core.retrofit.Converter;
import com.selberix.android.videorecsdk.network.core.retrofit.Retrofit;
import com.selberix.android.videorecsdk.network.core.security.MasoSecurityGuard;
import com.selberix.android.videorecsdk.network.core.util.GZIP;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * 进行报文的编解码
 */

public class NGConverterFactory extends Converter.Factory {

    static {
        // fastjson keeps its ASM deserializers off on Android only; on other VMs they cannot set
        // the generic result field that every NGResponse declares.
        ParserConfig.getGlobalInstance().setAsmEnable(false);
    }

    /**
     * The type and annotations are ignored, so every request parameter gets the same JSON encoder.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new NGEncode<Object>();

    }

    /**
     * Keeps the declared response type so the decoder can parse into it.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new NGDecode(type);
    }

    public class NGDecode<T>  implements Converter<ResponseBody, T> {
        /**
         * Target type passed to JSON.parseObject; it can be a parameterized type, not only a
         * class.
         */
        private Type type;
        NGDecode(Type type) {
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            MasoLogHelper.d("NGDecode","convert");
            T ret = null;

            if (value != null) {
                MasoLogHelper.d("NGDecode","value.bytes()");
                // Reads the whole response body into memory before any stage runs.
                byte[] encGzipedBytes= value.bytes();

                if (encGzipedBytes != null) {

                    byte[] DecGzipedBytes = null;
                    boolean wsgDecrypted = false;

                    {
                        MasoLogHelper.d("NGDecode","解密 with AppKey:"+ MagaManager.INSTANCE.appkey);

                        // Decryption is always attempted. A null or empty result is taken to mean
                        // the payload was not encrypted, so plain responses pass through
                        // unchanged.
                        DecGzipedBytes = MasoSecurityGuard.staticDecryptBytesEx(encGzipedBytes, MagaManager.INSTANCE.appkey);
                        if( DecGzipedBytes == null || DecGzipedBytes.length == 0 ) {
                            MasoLogHelper.d("NGDecode", " plain text");
                            DecGzipedBytes = encGzipedBytes;
                        }
                        else {
                            MasoLogHelper.d("NGDecode","无线保镖解密成功");
                            MasoLogHelper.d("NGDecode","WSG");
                            // This flag only affects logging further down.
                            wsgDecrypted = true;
                        }

                    }
                    byte[] DecBytes = null;

                    {
                        GZIPCoder _GZIPCoder = new GZIPCoder();
                        byte[] _DecBytes = DecGzipedBytes;

                        // Bytes are decompressed only when GZIPCoder recognises them as
                        // compressed. A failed decode returns null instead of handing compressed
                        // bytes to the JSON parser.
                        if( _GZIPCoder.isEncoded(_DecBytes) ) {
                            _DecBytes = _GZIPCoder.decode(_DecBytes);
                            if( _DecBytes == null  ) {
                                return  ret;
                            }
                        }
                        else {
                            if (wsgDecrypted) {
                                MasoLogHelper.d("NGDecode",":密文:解压失败,的情况下,直接返回解密后文本:");
                            }
                            // Uncompressed input, whether decrypted or raw, goes to the parser as
                            // it is.
                            _DecBytes = DecGzipedBytes;

                        }
                        DecBytes = _DecBytes;
                    }

                    /** 反序列化 */
                    MasoLogHelper.d("NGDecode","反序列化");
                    // The payload is always read as UTF-8, matching how NGEncode writes requests.
                    String formatReponse =new String(DecBytes, "UTF-8") ;
                    if( formatReponse != null ) {
                        try {
                            MasoLogHelper.d("NGDecode","Response:" + formatReponse);
                            // A JSONException is caught and logged, leaving ret null. Other
                            // runtime exceptions from the parser propagate out of convert.
                            ret = JSON.parseObject(formatReponse, this.type, new Feature[0]);

                        } catch (JSONException e) {

                            MasoLogHelper.d("NGDecode","内容无法解析为JSON");
                            e.printStackTrace();
                        }
                    }

                }

            }
            return ret;
        }
    }

    /**
     * Turns a request object into the body sent to the server, encrypting it when WSG is enabled.
     */
    public class NGEncode<T> implements Converter<T, RequestBody> {

        @Override
        public RequestBody convert(T value) throws IOException {
            RequestBody body = null;

            // The request is logged in plain text before any compression or encryption.
            String formatRequest = JSON.toJSONString(value);
            MasoLogHelper.d("NGDecode Request", formatRequest);

            if (formatRequest != null) {

                byte[] plain = formatRequest.getBytes("UTF-8");

                // The compressed bytes are used only as input to encryption. When WSG is off, or
                // compression returns null, the uncompressed UTF-8 JSON is sent instead.
                byte[] compressed = GZIP.compressToByte(plain);
                if( compressed != null ) {
                    if (WirelessGuardNotify.getInstance().isUseWSG()) {

                        MasoLogHelper.d("NGDecode","WirelessGuard加密 with AppKey:"+ MagaManager.INSTANCE.appkey);
                        byte[] temp = MasoSecurityGuard.staticEncryptBytesEx(compressed, MagaManager.INSTANCE.appkey);

                        // A failed encryption returns a null body instead of falling back to
                        // sending the compressed plain bytes.
                        if( temp ==null ){
                            MasoLogHelper.d("NGDecode","WirelessGuard加密失败");
                            return body;

                        }
                        else {
                            MasoLogHelper.d("NGDecode","WirelessGuard加密成功");
                        }
                        plain = temp;
                        MasoLogHelper.d("NGDecode","加密 Base64:" + Base64.encodeToString(plain, 0));
                    }
                    else {
                        MasoLogHelper.d("NGDecode","请求使用明文传输");
                    }
                }




                // Every request body, encrypted or plain, is labelled with this same media type.
                MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");


                body = RequestBody.create(MEDIA_TYPE_MARKDOWN, plain);
            }

            return body;
        }
    }
}
