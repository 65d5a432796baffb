/*
 * Small file helpers: recursive deletion, a one-level filtered listing, and a close that swallows
 * errors.
 */
package com.selberix.android.videorecsdk.common.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 递归删除目录（或单个文件）
     */
    public static void removeDir(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Children are deleted depth first, so each directory is empty when its own delete runs. For a
     * plain file listFiles returns null and only the file is deleted. Failed deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 列出目录下（不含子目录）满足过滤条件的文件，目录不存在时返回空列表
     */
    public static List<File> listFilesInDirWithFilter(String dirPath, FileFilter filter) {
        List<File> result = new ArrayList<>();
        // listFiles returns null when the path is missing, is not a directory or cannot be read;
        // that case gives an empty list.
        File[] files = new File(dirPath).listFiles(filter);
        if (files != null) {
            for (File file : files) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Does nothing for null and ignores any exception from close, so it can be called from finally
     * blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
