/*
 * Holds one log entry in one of two shapes: a list of raw lines, or structured fields (subtype,
 * code, message and string custom data). The nested Builder collects fields and trims custom
 * values. On build it picks the raw shape whenever its raw list is non-empty. A builder from
 * BasaReporter.newReport also carries the reporter, so commit and upload hand the builder back to
 * it. There a packer may add fields before the report is built and dispatched.
 */
package com.selberix.android.videorecsdk.common.basalog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.thread.DataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日志发送行为实体
 */
public final class BasaReport {

    /**
     * Custom values added through addCustomField are cut to this many characters; raw custom
     * fields are not.
     */
    private static final int MAX_LENGTH_ARGUMENT_FIELD = 64;

    private String type;
    private String subtype;
    private int code;
    private String message;
    /**
     * Read-only view: empty but never null for structured reports, and null for raw reports.
     */
    private Map<String, String> customData;

    /**
     * Set only for the raw shape; null for structured reports.
     */
    private List<String> raw;
    private DataCallback<Void> callback;

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public List<String> getRawList() {
        return raw;
    }

    public DataCallback<Void> getCallback() {
        return callback;
    }

    protected BasaReport(String type, String subtype, int code, String message, Map<String, String> customData) {
        this.type = type;
        this.subtype = subtype;
        this.code = code;
        this.message = message;
        // unmodifiableMap wraps the builder's map without copying it, so later changes made
        // through that builder show through this view.
        this.customData = customData == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(customData);
    }

    protected BasaReport(String type, List<String> raw) {
        this.type = type;
        this.raw = raw;
    }

    @Override
    public String toString() {
        // Mirrors the choice in build: a non-empty raw list means the structured fields were never
        // set.
        if (raw != null && raw.size() > 0) {
            return "BasaReport{" +
                    "type='" + type + '\'' +
                    ", raw=" + raw +
                    '}';
        } else {
            return "BasaReport{" +
                    "type='" + type + '\'' +
                    ", subtype='" + subtype + '\'' +
                    ", code=" + code +
                    ", message='" + message + '\'' +
                    ", customData=" + customData +
                    '}';
        }
    }

    /**
     * BasaReport建造器
     * <p>
     * 按照log type定义字段，自定义字段。
     */
    public static class Builder {

        private String type;
        private String subtype;
        private int code;
        private String message;
        /**
         * Starts empty, so a structured report always gets a non-null custom map.
         */
        private Map<String, String> customData = new HashMap<>();
        private List<String> raw;

        private DataCallback<Void> callback;

        /**
         * Null when newReport ran before init; commit and upload then do nothing.
         */
        private BasaReporter basaReporter;

        protected Builder(BasaReporter basaReporter) {
            this.basaReporter = basaReporter;
        }

        /**
         * 以下内容为BasaLog的预置字段建造方法
         */
        protected Builder setType(String type) {
            this.type = type;
            return this;
        }

        public String getType() {
            return type;
        }

        public Builder setSubtype(String subtype) {
            this.subtype = subtype;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            // Null or empty input leaves any earlier message in place rather than clearing it.
            if (!TextUtils.isEmpty(message)) {
                this.message = message;
            }
            return this;
        }

        /**
         * 以下内容为BasaLog的自定义字段建造方法
         */
        public Builder addCustomField(String key, Object content) {
            if (!TextUtils.isEmpty(key) && content != null) {
                // Null keys, empty keys and null values are skipped; a repeated key overwrites the
                // earlier value.
                customData.put(key, trimValue(content));
            }
            return this;
        }

        public Builder addRawCustomField(String key, Object content) {
            if (!TextUtils.isEmpty(key) && content != null) {
                // Stores the full String.valueOf text, skipping the 64-character cut.
                customData.put(key, String.valueOf(content));
            }
            return this;
        }

        public Builder addCustomFields(Bundle extras) {
            if (extras == null) {
                return this;
            }
            Set<String> keys = extras.keySet();
            if (keys != null) {
                for (String key : keys) {
                    Object value = extras.get(key);
                    // Every Bundle value goes through addCustomField, so null values are skipped
                    // and long ones are trimmed.
                    this.addCustomField(key, value);
                }
            }
            return this;
        }

        public Builder addCustomFields(Map<String, String> customData) {
            if (customData == null || customData.size() == 0) {
                return this;
            }
            Set<Map.Entry<String, String>> entrySet = customData.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Routes through addCustomField, so each value is trimmed; addRawCustomFields
                // keeps full length.
                addCustomField(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder addRawCustomFields(Map<String, String> customData) {
            if (customData == null || customData.size() == 0) {
                return this;
            }
            Set<Map.Entry<String, String>> entrySet = customData.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                addRawCustomField(entry.getKey(), entry.getValue());
            }
            return this;
        }

        @Nullable
        private String trimValue(Object object) {
            String content = String.valueOf(object);
            // Example: a 70-character value keeps characters 0 to 63, while a value of 64
            // characters or fewer is kept whole. String.valueOf turns a null object into the
            // four-letter text null.
            if (content != null && content.length() > MAX_LENGTH_ARGUMENT_FIELD) {
                content = content.substring(0, MAX_LENGTH_ARGUMENT_FIELD);
            }
            return content;
        }

        /**
         * 以下内容为BasaLog的raw字段建造方法
         */
        public Builder setRawList(List<String> raw) {
            // Keeps the caller's list itself, so a later addRaw appends into that same list.
            this.raw = raw;
            return this;
        }

        public Builder addRaw(String singleRaw) {
            // Creates the list lazily when the first line is added.
            if (this.raw == null) {
                this.raw = new ArrayList<>();
            }
            this.raw.add(singleRaw);
            return this;
        }

        /**
         * 以下内容为BasaLog的发送结果反馈建造方法
         */
        public Builder setCallback(DataCallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 以下内容为BasaLog的承载实例化和日志发送方法
         */
        public BasaReport build() {
            BasaReport basaReport;
            // An empty or null raw list falls back to the structured shape, so raw and structured
            // fields never mix in one report.
            if (raw != null && raw.size() > 0) {
                basaReport = new BasaReport(type, raw);
            } else {
                basaReport = new BasaReport(type, subtype, code, message, customData);
            }
            // Set after construction because neither constructor takes a callback; the upload path
            // below uses its own argument instead.
            basaReport.callback = this.callback;
            return basaReport;
        }

        public void upload(DataCallback<Void> callback) {
            if (basaReporter != null) {
                // The callback passed here, not the one from setCallback, is the one that reaches
                // the uploader.
                basaReporter.upload(this, callback);
            }
        }

        public void commit() {
            if (basaReporter != null) {
                // Commit queues the report through the type's dispatcher and carries no upload
                // result back to the caller.
                basaReporter.commit(this);
            }
        }
    }
}
