/*
 * Fetches a URL with a blocking HTTP GET and returns the body decoded as UTF-8. Connecting and
 * reading each time out after 10 seconds.
 */
package com.selberix.android.videorecsdk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络读取工具
 */
public class IOUtils {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * 以GET方式读取url的内容（UTF-8文本），非200时抛出IOException
     */
    public static String getJsonString(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            int code = conn.getResponseCode();
            // Any status other than 200, even another 2xx code, is thrown as an IOException naming
            // the code and the URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The whole body is buffered before decoding, so a multi-byte character split
                // across two reads still decodes correctly.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                FileUtils.closeQuietly(in);
            }
        } finally {
            // Runs after the stream is closed, also when an exception leaves the method.
            conn.disconnect();
        }
    }
}
