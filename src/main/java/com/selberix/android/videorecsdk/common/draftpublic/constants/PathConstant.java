package com.selberix.android.videorecsdk.common.draftpublic.constants;

import com.selberix.android.videorecsdk.common.CommonConst;

/**
 * Folders of the draft data, under the module's files folder.
 */
public final class PathConstant {
    public static final PathConstant INSTANCE = new PathConstant();

    private PathConstant() {
    }

    private String getRootDir() {
        return CommonConst.sModuleContext.getFilesDir().getPath();
    }

    /**
     * One folder per project, holding its <id>.json and <id>.dat.
     */
    public final String getNEW_DRAFT_DIR() {
        return getRootDir() + "/new_drafts";
    }

    /**
     * Voice-over recordings; ends with a slash, file names are appended directly.
     */
    public final String getAUDIO_DIR() {
        return getRootDir() + "/audio/";
    }

    /**
     * The font of the epilogue text, the same one the editor's own subtitles use.
     */
    public final String getEPILOGUE_FONT_PATH() {
        return "system_font/font.ttf";
    }
}
