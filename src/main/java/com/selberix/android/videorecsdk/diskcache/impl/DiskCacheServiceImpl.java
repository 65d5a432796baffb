package com.selberix.android.videorecsdk.diskcache.impl;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.diskcache.api.DiskCacheService;
import com.selberix.android.videorecsdk.diskcache.api.IWriter;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps each entry as one file under the module's cache folder, named by the MD5 of its key. An
 * entry is written to a temp file first and only renamed into place when the writer succeeds.
 */
public class DiskCacheServiceImpl implements DiskCacheService {

    private File getFile(String key) {
        File dir = new File(CommonConst.sModuleContext.getCacheDir(), "disk_cache");
        dir.mkdirs();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public File get(String key) {
        File file = getFile(key);
        return file.exists() ? file : null;
    }

    @Override
    public synchronized void put(String key, IWriter writer) {
        File file = getFile(key);
        File temp = new File(file.getPath() + ".tmp");
        if (writer.write(temp)) {
            file.delete();
            temp.renameTo(file);
        } else {
            temp.delete();
        }
    }
}
