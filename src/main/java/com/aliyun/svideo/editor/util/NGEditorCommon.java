package com.aliyun.svideo.editor.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.norrirel.videorecsdk.spi.dto.user.screencast.ResourceMusicUrlInfoDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where the editor's local resources lie and how they get there. The resources ship in the
 * assets folder {@link #ASSETS_ROOT}; {@link #copyAll(Context)} copies it into the app's files
 * ({@link #QU_DIR}) and points the paths there. The music categories read from the server are
 * kept for the session.
 */
public class NGEditorCommon {
    public static final String ASSETS_ROOT = "aliyun_editor";

    public static String SD_DIR = System.getProperty("java.io.tmpdir") + File.separator;
    public static String QU_DIR = SD_DIR + ASSETS_ROOT + File.separator;
    /** Sticker, watermark and logo files. */
    public static String SD_PLUGIN_ASSETS = QU_DIR + "plugin";
    /** Colour filters, one folder each (with its icon.png). */
    public static String FILTER_DIR = QU_DIR + "filter";
    public static String MV_CONFIG_DIR = QU_DIR + "mv";
    public static String SD_DEFAULTS_JSON_FILE = QU_DIR + "effect_defaults.json";
    public static String SD_EFFECTS_JSON_FILE = QU_DIR + "effect_effects.json";
    public static String SD_ANIMATIONS_JSON_FILE = QU_DIR + "effect_animations.json";
    public static String SD_TRANSITIONS_JSON_FILE = QU_DIR + "effect_transitions.json";

    public static final List<ResourceMusicUrlInfoDTO> BGM_CATEGORY = new ArrayList<>();
    public static final List<ResourceMusicUrlInfoDTO> AUDIO_CATEGORY = new ArrayList<>();

    private static Context sContext;

    private static void setRoot(File root) {
        SD_DIR = root.getAbsolutePath() + File.separator;
        QU_DIR = SD_DIR + ASSETS_ROOT + File.separator;
        SD_PLUGIN_ASSETS = QU_DIR + "plugin";
        FILTER_DIR = QU_DIR + "filter";
        MV_CONFIG_DIR = QU_DIR + "mv";
        SD_DEFAULTS_JSON_FILE = QU_DIR + "effect_defaults.json";
        SD_EFFECTS_JSON_FILE = QU_DIR + "effect_effects.json";
        SD_ANIMATIONS_JSON_FILE = QU_DIR + "effect_animations.json";
        SD_TRANSITIONS_JSON_FILE = QU_DIR + "effect_transitions.json";
    }

    /** Copies the shipped resources into the app's files (files already there are kept). */
    public static synchronized void copyAll(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        setRoot(sContext.getFilesDir());
        copyAssets(sContext.getAssets(), ASSETS_ROOT, new File(QU_DIR), false);
        // The adjust effects are read from SD_DIR + "inner_resources".
        copyAssets(sContext.getAssets(), "inner_resources", new File(SD_DIR, "inner_resources"), false);
    }

    /** Copies the shipped effect defaults again over the local file. */
    public static synchronized void updateDefaults() {
        if (sContext == null) {
            return;
        }
        File target = new File(SD_DEFAULTS_JSON_FILE);
        try (InputStream in = sContext.getAssets().open(ASSETS_ROOT + "/" + target.getName())) {
            copy(in, target);
        } catch (IOException ignored) {
            // No shipped defaults: the local file stays as it is.
        }
    }

    private static void copyAssets(AssetManager assets, String path, File target, boolean overwrite) {
        try {
            String[] children = assets.list(path);
            if (children != null && children.length > 0) {
                target.mkdirs();
                for (String child : children) {
                    copyAssets(assets, path + "/" + child, new File(target, child), overwrite);
                }
            } else if (overwrite || !target.exists()) {
                try (InputStream in = assets.open(path)) {
                    copy(in, target);
                }
            }
        } catch (IOException ignored) {
            // A missing asset leaves that resource out.
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** The whole file as text; null when it is missing or unreadable. */
    public static String loadFeatureFile(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The colour filter folders, by name. */
    public static List<String> getColorFilterList(Context context) {
        List<String> list = new ArrayList<>();
        File[] dirs = new File(FILTER_DIR).listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    list.add(dir.getAbsolutePath());
                }
            }
        }
        return list;
    }
}
