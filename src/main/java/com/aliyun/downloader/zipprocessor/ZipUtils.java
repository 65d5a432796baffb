package com.aliyun.downloader.zipprocessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip and unpacks a zip into a folder.
 */
public class ZipUtils {

    /** Zips the files under sourceFolder (paths relative to it) into outPath. */
    public static void zip(String sourceFolder, String outPath) throws IOException {
        File root = new File(sourceFolder);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outPath))) {
            add(zos, root, "");
        }
    }

    private static void add(ZipOutputStream zos, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                add(zos, c, name.isEmpty() ? c.getName() : name + "/" + c.getName());
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, zos);
        }
        zos.closeEntry();
    }

    /** Unpacks zipPath into outDir; entries that would land outside outDir are skipped. */
    public static void unZip(String zipPath, String outDir) throws IOException {
        File dir = new File(outDir);
        dir.mkdirs();
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zis, os);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
