// Stand-in for the Aliyun short-video SDK: file helpers.
package com.aliyun.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean deleteFD(String path) {
        return path != null && deleteFD(new File(path));
    }

    public static boolean deleteFD(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteFD(c);
            }
        }
        return file.delete();
    }

    public static void deleteDirectory(File dir) throws IOException {
        if (dir.exists() && !deleteFD(dir)) {
            throw new IOException("Unable to delete directory " + dir);
        }
    }

    public static void copyFileToDirectory(File src, File destDir) throws IOException {
        destDir.mkdirs();
        File dest = new File(destDir, src.getName());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    public static String getTempDirectoryPath() {
        return System.getProperty("java.io.tmpdir");
    }
}
