/*
 * Reads effect resource descriptions from JSON files on local storage, most of them fixed names
 * under the api folder of NGEditorCommon.SD_PLUGIN_ASSETS, and parses them with Gson into
 * EffectSdkResponse or CollectTemplateResponse. All file reading goes through the private
 * loadFeatureFile, which gives null for a missing file, so each loader first checks the text with
 * TextUtils.isEmpty. Methods that return a value hand back the parsed object or null, while the
 * callback variants report on the calling thread through LoadSingleCallback before returning.
 * doCopyFile is a separate helper that copies one file through FileChannel transfers.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.gson.GsonBuilder;
import com.selberix.android.videorecsdk.gson.JsonSyntaxException;
import com.selberix.android.videorecsdk.postprocess.downloader.EffectSdkResponse;
import com.selberix.android.videorecsdk.postprocess.downloader.template.CollectTemplateResponse;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.vodgame.common.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class RemoteApi {

    /**
     * The loaders here pass either a parsed result with a null error, or a null result with an
     * Exception when the file is missing or empty.
     */
    public interface LoadSingleCallback<T> {
        void onLoadCompleted(T result, Throwable error);
    }

    /**
     * Reads the given path; a parse exception is logged and leaves null, as does a missing or
     * empty file.
     */
    public static EffectSdkResponse loadEffectTransitions(String file) {
        EffectSdkResponse response = null;
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                response = gson.fromJson(json, EffectSdkResponse.class);
            } catch (Exception ex) {
                L.e("EffectSdk" + ex.toString());
            }
        }
        return response;
    }

    /**
     * get defaults from the given file; on a parse error retries once,
     * then falls back to the refreshed defaults file on SD
     */
    public static EffectSdkResponse loadEffectDefaults(String file) {
        // The SD fallback is reached only after both parses of the given file fail with
        // JsonSyntaxException; a missing or empty first file, or a successful first parse, skips
        // it entirely.
        EffectSdkResponse response = null;
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                response = gson.fromJson(json, EffectSdkResponse.class);
            } catch (JsonSyntaxException ex) {
                L.e("EffectSdk" + ex.getMessage());
                // If this second read parses, the method returns at once and the SD fallback is
                // not used.
                json = loadFeatureFile(new File(file));
                if (!TextUtils.isEmpty(json)) {
                    try {
                        Gson gson = new Gson();
                        response = gson.fromJson(json, EffectSdkResponse.class);
                        return response;
                    } catch (JsonSyntaxException e) {
                        L.e("EffectSdk" + ex.getMessage());
                    }
                }
                // updateDefaults runs before SD_DEFAULTS_JSON_FILE is read; if that parse also
                // fails, response is still null from the first failed parse and null is returned.
                NGEditorCommon.updateDefaults();
                String sdJson = loadFeatureFile(new File(NGEditorCommon.SD_DEFAULTS_JSON_FILE));
                if (!TextUtils.isEmpty(sdJson)) {
                    try {
                        Gson gson = new Gson();
                        response = gson.fromJson(sdJson, EffectSdkResponse.class);
                        return response;
                    } catch (Exception e) {
                        L.e("EffectSdk" + e.getMessage());
                    }

                }
            }
        }
        return response;
    }

    /**
     * Parse errors are not caught here, so malformed canvas.json throws to the caller; a missing
     * or empty file returns null.
     */
    public static EffectSdkResponse loadCanvas() {
        EffectSdkResponse response = null;
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "canvas.json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            response = gson.fromJson(json, EffectSdkResponse.class);
        }
        return response;
    }


    /**
     * get Resource From Local Directory.
     */
    public static void loadEffectVideos(LoadSingleCallback<EffectSdkResponse> callback) {
        // The path is built as SD_PLUGIN_ASSETS/api/video.json, with File.separator between the
        // parts.
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "video.json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            EffectSdkResponse response;
            Gson gson = new Gson();
            // Gson errors are not caught, so a malformed file throws before either callback branch
            // runs and the callback is not called.
            response = gson.fromJson(json, EffectSdkResponse.class);
            callback.onLoadCompleted(response, null);
        } else {
            callback.onLoadCompleted(null, new Exception("no video json file"));
        }
    }


    /**
     * get filter from SD
     *
     * @return the parsed filters, or null if the file is missing or empty
     */
    public static EffectSdkResponse loadEffectFilters() {
        EffectSdkResponse response = null;
        // Parse errors on filter.json are not caught and reach the caller.
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "filter.json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            response = gson.fromJson(json, EffectSdkResponse.class);
        }
        return response;
    }


    /**
     * get font from SD
     */

    public static void loadEffectFonts(LoadSingleCallback<EffectSdkResponse> callback) {
        // Reads fonts.json; the callback gets the parsed response, or null with an Exception when
        // the file is missing or empty.
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "fonts.json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            EffectSdkResponse response;
            Gson gson = new Gson();
            response = gson.fromJson(json, EffectSdkResponse.class);
            callback.onLoadCompleted(response, null);
        } else {
            callback.onLoadCompleted(null, new Exception("no filter json file"));
        }
    }


    public static void loadEffectStickers(LoadSingleCallback<EffectSdkResponse> callback) {
        // Same flow as the other callback loaders, for sticker.json.
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "sticker.json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            EffectSdkResponse response;
            Gson gson = new Gson();
            response = gson.fromJson(json, EffectSdkResponse.class);
            callback.onLoadCompleted(response, null);
        } else {
            callback.onLoadCompleted(null, new Exception("no sticker json file"));
        }
    }

    /**
     * The path is logged before reading; parsing uses a Gson built with setLenient, and any parse
     * exception is logged and gives null instead of propagating.
     */
    public static EffectSdkResponse loadEffects(String file) {
        L.d("loadEffects:" + file);
        EffectSdkResponse response = null;
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().setLenient().create();
            try {
                response = gson.fromJson(json, EffectSdkResponse.class);
            } catch (Exception ex) {
                L.e("loadEffects:" + ex.getMessage());
            }
        }
        return response;
    }


    /**
     * get flower from SD
     */

    public static void loadEffectFlower(LoadSingleCallback<EffectSdkResponse> callback) {
        // Same flow as the other callback loaders, for flower.json.
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "flower.json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            EffectSdkResponse response;
            Gson gson = new Gson();
            response = gson.fromJson(json, EffectSdkResponse.class);
            callback.onLoadCompleted(response, null);
        } else {
            callback.onLoadCompleted(null, new Exception("no sticker json file"));
        }

    }

    /**
     * get text from SD
     */

    public static void loadEffectText(LoadSingleCallback<EffectSdkResponse> callback) {

        // Same flow as the other callback loaders, for text.json.
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "text.json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            EffectSdkResponse response;
            Gson gson = new Gson();
            response = gson.fromJson(json, EffectSdkResponse.class);
            callback.onLoadCompleted(response, null);
        } else {
            callback.onLoadCompleted(null, new Exception("no text json file"));
        }

    }

    /**
     * get bubble from SD
     */

    public static void loadEffectBubble(LoadSingleCallback<EffectSdkResponse> callback) {

        // Same flow as the other callback loaders, for bubble.json.
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "bubble.json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            EffectSdkResponse response;
            Gson gson = new Gson();
            response = gson.fromJson(json, EffectSdkResponse.class);
            callback.onLoadCompleted(response, null);
        } else {
            callback.onLoadCompleted(null, new Exception("no bubble json file"));
        }

    }


    /**
     * The file name is built from categoryId, so categoryId "12" reads
     * get_collect_template_12.json in the api folder; this JSON maps to CollectTemplateResponse,
     * not EffectSdkResponse.
     */
    public static void loadCollectTemplate(String categoryId, LoadSingleCallback<CollectTemplateResponse> callback) {
        String file = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "api" + File.separator + "get_collect_template_" + categoryId + ".json";
        String json = loadFeatureFile(new File(file));
        if (!TextUtils.isEmpty(json)) {
            CollectTemplateResponse response;
            Gson gson = new Gson();
            response = gson.fromJson(json, CollectTemplateResponse.class);
            callback.onLoadCompleted(response, null);
        } else {
            callback.onLoadCompleted(null, new Exception("no collect template json file"));
        }
    }


    /**
     * Copies srcFile into destFile and overwrites it; a destination that is an existing directory
     * is rejected before anything is opened, and an IOException from opening or transferring
     * propagates after the finally block has run.
     */
    public static void doCopyFile(File srcFile, File destFile, boolean preserveFileDate)
            throws IOException {

        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is Type directory");
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            while (pos < size) {
                // Each transfer is capped at 30 MiB, and pos advances by the bytes actually moved,
                // so a partial transfer continues from where it stopped. Example: a 70 MiB file
                // moves as 30, 30 and then 10 MiB.
                count = size - pos > 30 * 1024 * 1024 ? 30 * 1024 * 1024 : size - pos;
                pos += output.transferFrom(input, pos, count);
            }
        } finally {
            // The two channels are closed first and then their streams, whether or not the copy
            // threw.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(fis);
        }

        // This length comparison runs after the handles are closed and is the only completeness
        // check; a mismatch throws even though destFile has already been written.
        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "'");
        }
        // The timestamp is copied only on request, and only after the length check has passed.
        if (preserveFileDate) {
            destFile.setLastModified(srcFile.lastModified());
        }
    }

    /**
     * Reads the whole file as a String: empty for an empty file, and null when the file is missing
     * or a read throws.
     */
    private static String loadFeatureFile(File file) {
        String json = null;
        int BUFFER_SIZE = 2048;
        try {
            if (file.exists()) {
                FileReader fileReader = new FileReader(file);
                StringBuilder builder = new StringBuilder();
                int wordSize;
                char[] buffer = new char[BUFFER_SIZE];
                while ((wordSize = fileReader.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    builder.append(buffer, 0, wordSize);
                }
                fileReader.close();
                return builder.toString();
            }
        } catch (Exception e) {
            L.e("EffectSdk" + e.toString());
        }
        return json;
    }
}
