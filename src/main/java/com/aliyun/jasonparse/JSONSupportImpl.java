package com.aliyun.jasonparse;

import com.selberix.android.videorecsdk.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * {@link JSONSupport} over Gson, in UTF-8.
 */
public class JSONSupportImpl extends JSONSupport {
    private final Gson mGson = new Gson();

    @Override
    public void writeValue(File file, Object value) throws Exception {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            mGson.toJson(value, writer);
        }
    }

    @Override
    public <T> T readValue(File file, Class<T> type) throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return mGson.fromJson(reader, type);
        }
    }
}
