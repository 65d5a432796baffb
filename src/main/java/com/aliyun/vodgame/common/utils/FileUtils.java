/*
 * Copies single files, creating the target's parent folders, and empties folders by deleting their
 * contents depth first. Failures come out as IOException. A clean-up stops at the first entry that
 * cannot be removed, and anything already deleted stays gone.
 */
package com.aliyun.vodgame.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and folder clean-up for project and template export.
 */
public class FileUtils {

    /** Deletes what the folder holds, keeping the folder. */
    public static void cleanDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        // listFiles returns null for a path that is not a readable folder, so that case is
        // reported instead of doing nothing.
        if (children == null) {
            throw new IOException("Not a directory: " + dir);
        }
        for (File child : children) {
            delete(child);
        }
    }

    private static void delete(File file) throws IOException {
        // Children are removed first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("Unable to delete " + file);
        }
    }

    public static void copyFile(File src, File dest, boolean preserveFileDate) throws IOException {
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        // The date is set after the streams have closed, because writing the copy changes its
        // modification time.
        if (preserveFileDate) {
            dest.setLastModified(src.lastModified());
        }
    }

    public static void copyFileToDirectory(File src, File destDir) throws IOException {
        // The copy keeps the source's file name and its modification date.
        copyFile(src, new File(destDir, src.getName()), true);
    }
}
