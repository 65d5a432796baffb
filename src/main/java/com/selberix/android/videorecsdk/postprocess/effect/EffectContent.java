package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.postprocess.effect.generaleffect.GeneralEffect;
import com.selberix.android.videorecsdk.postprocess.sticker.StickerFrameAnimation;

/**
 * One part of an effect: read from a link's content.json (content names the feature config) or
 * built for a sticker folder; the loader fills in where it came from and how it is drawn.
 */
@TypeKeepRef
public class EffectContent {
    private String tag;
    private Content content;
    private String type;
    private String name;
    private String path;
    private String rootPath;
    private int zorder;
    private transient GeneralEffect generalEffect;
    private transient StickerFrameAnimation stickerFrameAnimation;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Content getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public int getZorder() {
        return zorder;
    }

    public void setZorder(int zorder) {
        this.zorder = zorder;
    }

    public GeneralEffect getGeneralEffect() {
        return generalEffect;
    }

    public void setGeneralEffect(GeneralEffect generalEffect) {
        this.generalEffect = generalEffect;
    }

    public StickerFrameAnimation getStickerFrameAnimation() {
        return stickerFrameAnimation;
    }

    public void setStickerFrameAnimation(StickerFrameAnimation stickerFrameAnimation) {
        this.stickerFrameAnimation = stickerFrameAnimation;
    }

    /**
     * Where the feature config lies: the folder path (ending in "/") and the file name.
     */
    @TypeKeepRef
    public static class Content {
        private String path;
        private String config;

        public String getPath() {
            return path;
        }

        public String getConfig() {
            return config;
        }
    }
}
