package com.selberix.android.videorecsdk.network.core.util;

import com.selberix.android.videorecsdk.network.core.http.HttpUrl;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MagaUtils {

    /**
     * System calls that go to the host MASONotify hands out instead of a business gateway.
     */
    public static final List<String> businessTypeWhiteList = Arrays.asList(
            "maga.system.getConfig", "maga.system.info", "maga.system.stat");

    private static final AtomicInteger SEQ_NO = new AtomicInteger();

    /**
     * Gateway id, vid and x-mg-client kept per gateway url (the library's HttpUrl holds none of
     * them): index 0 gateway, 1 vid, 2 client.
     */
    private static final Map<String, String[]> GATEWAY_INFO = new ConcurrentHashMap<>();

    public static int createIntSeqNo() {
        return SEQ_NO.incrementAndGet();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String[] info(HttpUrl url) {
        return GATEWAY_INFO.computeIfAbsent(url.toString(), k -> new String[3]);
    }

    public static void setGateway(HttpUrl url, String gateway) {
        info(url)[0] = gateway;
    }

    public static String getGateway(HttpUrl url) {
        return url == null ? null : info(url)[0];
    }

    public static void setVid(HttpUrl url, String vid) {
        info(url)[1] = vid;
    }

    public static String getVid(HttpUrl url) {
        return info(url)[1];
    }

    public static void setxClient(HttpUrl url, String client) {
        info(url)[2] = client;
    }

    public static String getxClient(HttpUrl url) {
        return info(url)[2];
    }
}
