package com.aliyun.jasonparse;

import java.io.File;

/**
 * Writes objects (project and template descriptions) as JSON files and reads them back.
 */
public abstract class JSONSupport {
    public abstract void writeValue(File file, Object value) throws Exception;

    public abstract <T> T readValue(File file, Class<T> type) throws Exception;
}
