/*
 * Filters directory listings down to names that end in the lowercase suffix .zip.
 */
package com.aliyun.svideo.editor.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 只接受以 .zip 结尾的文件名
 */
final class ZipFilenameFilter implements FilenameFilter {
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean accept(File dir, String name) {
        // Null or empty names are rejected first, and the match is case-sensitive, so NAME.ZIP is
        // refused.
        if (!TextUtils.isEmpty(name) && name.endsWith(".zip")) {
            return true;
        } else {
            return false;
        }
    }
}
