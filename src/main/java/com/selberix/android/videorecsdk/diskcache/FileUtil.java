/*
 * File helpers reached through one shared instance: writing bytes or compressed bitmaps, creating
 * directories and files, checking for non-empty files, and deleting through a rename. Failures
 * mostly come back as false rather than as exceptions. safeDeleteFile is the delete step that
 * mkdirs and createFile reuse.
 */
package com.selberix.android.videorecsdk.diskcache;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;

public class FileUtil {

    public static final FileUtil INSTANCE = new FileUtil();

    public final void copy(final String fromFile, final String toFile, final int recreateType) {
    }

    private boolean close(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compresses at quality 100 into memory, then writes the whole array through writeToFile; a
     * null bitmap or file returns false without writing.
     */
    public final boolean saveBmpToFile(final android.graphics.Bitmap bmp, java.io.File file, final android.graphics.Bitmap.CompressFormat format) {
        boolean saved = false;
        if (bmp == null || file == null) {
            return saved;
        }
        byte[] datas;
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        bmp.compress(format, 100, baos);
        datas = baos.toByteArray();
        saved = writeToFile(datas, file);
        return saved;
    }

    /**
     * Overwrites any existing content. If the stream cannot be opened, e.g. because the parent
     * folder is missing, it returns false at once. Otherwise the stream is always closed, and a
     * close failure leaves the result unchanged.
     */
    public final boolean writeToFile(final byte[] bytes, final java.io.File file) {
        java.io.FileOutputStream outputStream = null;
        boolean result = false;
        try {
            outputStream = new java.io.FileOutputStream(file);
        } catch (java.io.IOException e) {
        }
        if (outputStream == null) {
            return false;
        }
        try {
            outputStream.write(bytes);
            outputStream.flush();
            result = true;
        } catch (java.io.IOException e) {
        } finally {
            close(outputStream);
        }

        return result;
    }

    public final boolean mkdirs(final java.lang.String path) {
        return mkdirs(path, false);
    }

    /**
     * An existing directory returns true at once. An existing plain file with that name gives
     * false unless create is set; then the file is deleted first, and false comes back only if
     * that delete fails.
     */
    public final boolean mkdirs(final java.lang.String path, final boolean create) {
        java.io.File dir = new java.io.File(path);
        boolean deleted = false;

        if (dir.exists()) {
            if (dir.isDirectory()) {
                return true;
            } else if (create) {
                // 同名文件存在时先删除再建目录
                deleted = safeDeleteFile(dir);
                if (!deleted) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return dir.mkdirs();
    }

    public final void copyAssetToStorage(android.content.Context context, String assetFileName, String fileName, String extName) {
    }

    /**
     * True only for an existing regular file longer than zero bytes; a null or empty path, a
     * directory or an empty file all give false.
     */
    public final boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return (file.isFile() && file.exists() && file.length() > 0);
    }

    /**
     * For "/a/b.txt" at 12345 ms, the target is renamed to "/a/b.txt_rename_to_tmp_when_12345" and
     * that name is deleted. If the target is missing, the temp name is taken or the rename fails,
     * the target is deleted directly. Null returns false.
     */
    public final boolean safeDeleteFile(File target) {
        boolean result = false;
        if (target != null) {
            boolean status = true;
            String path = target.getAbsolutePath();
            long time = System.currentTimeMillis();
            // 先重命名再删除，避免原路径被占用
            File tempFile = new File(path + "_rename_to_tmp_when_" + time);
            if (target.exists() && !tempFile.exists()) {
                boolean ret = target.renameTo(tempFile);
                if (ret) {
                    result = tempFile.delete();
                    status = false;
                }
            }

            if (status) {
                result = target.delete();
            }
        }
        return result;
    }

    /**
     * True only when this call creates .nomedia; an existing one gives false, and createNewFile
     * throws an IOException when picPath does not exist.
     */
    public final boolean createNoMedia(String picPath) throws Exception {
        boolean result = false;
        File noMeida = new File(picPath, ".nomedia");
        if (!noMeida.exists()) {
            boolean created;
            if (!noMeida.createNewFile()) {
                created = false;
            } else {
                created = true;
            }
            result = created;
        } else {
            result = false;
        }
        return result;

    }

    /**
     * createNewFile's own result is ignored, so this returns true even when the file already
     * existed and was kept; false comes only from an exception.
     */
    public final boolean createFile(String filePath, boolean delifexist) {
        File file = new File(filePath);
        boolean result = false;
        try {
            if (file.exists() && delifexist) {
                safeDeleteFile(file);
            }
            file.createNewFile();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }
}
