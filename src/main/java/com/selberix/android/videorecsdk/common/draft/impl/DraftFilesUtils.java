/*
 * Static file helpers for draft storage: mapping a project id to its folder under the draft root,
 * and reading, writing and copying whole files.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import com.selberix.android.videorecsdk.common.draftpublic.constants.PathConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers of the draft store.
 */
public final class DraftFilesUtils {

    private DraftFilesUtils() {
    }

    public static File getOutputDirFile(String projectId) {
        return new File(PathConstant.INSTANCE.getNEW_DRAFT_DIR(), projectId);
    }

    public static File getOldOutputDirFile(String projectId) {
        // Same folder name with a leading dot: project id abc maps to .abc in the same draft root.
        return new File(PathConstant.INSTANCE.getNEW_DRAFT_DIR(), "." + projectId);
    }

    public static String readFileToString(File file) throws IOException {
        // Reads the whole file into memory; bytes that are not valid UTF-8 become replacement
        // characters rather than raising an error.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A null charset means UTF-8.
     */
    public static void writeStringToFile(File file, String data, Charset charset, boolean append) throws IOException {
        // With append false the file is truncated first; try-with-resources closes the stream even
        // when write throws.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data.getBytes(charset == null ? StandardCharsets.UTF_8 : charset));
        }
    }

    public static void doCopyFile(File src, File dest, boolean preserveFileDate) throws IOException {
        if (preserveFileDate) {
            // REPLACE_EXISTING overwrites dest; COPY_ATTRIBUTES also carries over attributes such
            // as the last-modified time.
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } else {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
