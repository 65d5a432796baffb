/*
 * Turns draft segments into the operation layer's info objects by resolving material ids through
 * the injected DraftService. Each getter takes one Segment and looks up either its main material
 * or its extra material refs. It keeps only the expected Material subclass through an instanceof
 * test and copies selected fields into a new info object. The text, sticker, image and effect
 * getters first require the segment type reported by SegmentServiceImpl to equal a fixed string.
 * Getters that resolve a material return null when it is missing or of another subclass, while
 * getClipInfo and getAudioInfo always build a result.
 */
package com.selberix.android.videorecsdk.operation;

import android.graphics.RectF;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialImage;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draftpublic.data.ClipInfo;
import com.selberix.android.videorecsdk.common.draftpublic.data.Crop;
import com.selberix.android.videorecsdk.common.draftpublic.data.Flip;
import com.selberix.android.videorecsdk.common.draftpublic.data.Scale;
import com.selberix.android.videorecsdk.common.draftpublic.data.Transform;
import com.selberix.android.videorecsdk.operation.api.AudioInfo;
import com.selberix.android.videorecsdk.operation.api.ImageInfo;
import com.selberix.android.videorecsdk.operation.api.PictureAdjustInfo;
import com.selberix.android.videorecsdk.operation.api.StickerInfo;
import com.selberix.android.videorecsdk.operation.api.TextInfo;
import com.selberix.android.videorecsdk.operation.api.TransitionInfo;
import com.selberix.android.videorecsdk.operation.api.VideoAnimInfo;
import com.selberix.android.videorecsdk.operation.api.VideoEffectInfo;
import com.selberix.android.videorecsdk.operation.api.VideoInfo;
import kotlin.jvm.internal.Intrinsics;

public class MaterialUtil {
    /**
     * Used only for getMaterial lookups by id.
     */
    private final DraftService draftService;

    public MaterialUtil(DraftService draftService) {
        this.draftService = draftService;
    }

    /**
     * Builds picture-adjust strengths from the segment's extra material refs. All nine strengths
     * start at 0, and each matching effect overwrites its own field, so when two refs share a type
     * the later one wins. Example: refs resolving to contrast 0.4 and an unrecognised type give
     * contrastStrength 0.4, the rest 0, and a non-null result.
     */
    public final PictureAdjustInfo getAdjustInfo(final Segment seg) {
        // Records whether any recognised type was seen, so that an all-zero result can be told
        // apart from no adjustment at all.
        boolean find = false;
        PictureAdjustInfo adjustInfo = new PictureAdjustInfo(0, 0, 0, 0 ,0, 0, 0, 0, 0);
        for (String s : seg.getExtraMaterialRefs()) {
            Material found = draftService.getMaterial(s);
            // Non-effect materials and failed lookups become null here and are skipped by the null
            // type check below.
            MaterialEffect material = (MaterialEffect) (found instanceof MaterialEffect ? found : null);
            String type = material != null ? material.getType() : null;
            if (type != null) {
                switch (type) {
                    case "brightness": {
                        adjustInfo.setBrightnessStrength(material.getValue());
                        find = true;
                    }
                    break;
                    case "contrast":
                        adjustInfo.setContrastStrength(material.getValue());
                        find = true;
                        break;
                    case "saturation":
                        adjustInfo.setSaturationStrength(material.getValue());
                        find = true;
                        break;
                    case "sharpen":
                        adjustInfo.setSharpStrength(material.getValue());
                        find = true;
                        break;
                    case "highlight":
                        adjustInfo.setHighlightStrength(material.getValue());
                        find = true;
                        break;
                    case "temperature":
                        adjustInfo.setColorTemperatureStrength(material.getValue());
                        find = true;
                        break;
                    case "tone":
                        adjustInfo.setHueStrength(material.getValue());
                        find = true;
                        break;
                    case "fade":
                        adjustInfo.setFadeStrength(material.getValue());
                        find = true;
                        break;
                    case "shadow":
                        adjustInfo.setShadowStrength(material.getValue());
                        find = true;
                        break;
                    // Unrecognised effect types leave every strength untouched and do not set
                    // find.
                    default:
                        break;
                }
            }
        }
        // Null means the segment carries no recognised adjustment effect.
        return find ? adjustInfo : null;
    }

    /**
     * Returns null unless the segment's main material is a MaterialVideo; the fourth constructor
     * argument is fixed at 0 rather than read from the material.
     */
    public final VideoInfo getVideoInfo(final Segment seg) {
        final Material found = draftService.getMaterial(seg.getMaterialId());
        final MaterialVideo material = (MaterialVideo) (found instanceof MaterialVideo ? found : null);
        return material != null ? new VideoInfo(material.getPath(), material.getWidth(), material.getHeight(), 0, material.getDuration()) : null;
    }

    /**
     * Copies the segment clip's scale, translation, rotation and flip, while the crop is always
     * all zeros. Each nested clip object is dereferenced directly, so the clip and its scale,
     * transform and flip must not be null.
     */
    public final ClipInfo getClipInfo(final Segment seg) {
        return new ClipInfo(
                new Scale(seg.getClip().getScale().getX(), seg.getClip().getScale().getY()),
                new Transform(seg.getClip().getTransform().getX(), seg.getClip().getTransform().getY()),
                new Crop(0f, 0f, 0f, 0f),
                (int) seg.getClip().getRotation(),
                new Flip(seg.getClip().getFlip().isHorizontal(), seg.getClip().getFlip().isVertical())
        );
    }

    /**
     * Resolves the material id that SegmentServiceImpl reports for the segment's transition and
     * returns null unless it is a MaterialTransition; the fourth argument is fixed at 0L.
     */
    public final TransitionInfo getTransitionInfo(final Segment seg) {
        TransitionInfo flag = null;
        Material found = draftService.getMaterial(SegmentServiceImpl.getTransitionMaterialId(seg));
        MaterialTransition transition = (MaterialTransition) (found instanceof MaterialTransition ? found : null);
        TransitionInfo transitionInfo = transition != null ? new TransitionInfo(
                transition.getName(),
                transition.getEffectId(),
                transition.getPath(),
                0L,
                transition.isOverlap(),
                transition.getCategoryId(),
                transition.getCategoryName()
        ) : flag;
        return transitionInfo;
    }

    /**
     * Built from SegmentServiceImpl lookups alone, with no material lookup, so it never returns
     * null; the same sourceType value 0 fills both integer arguments.
     */
    public final AudioInfo getAudioInfo(final Segment seg) {
        int sourceType = 0;
        String categoryText = SegmentServiceImpl.getCategoryText(seg);
        AudioInfo audioInfo = new AudioInfo(
                SegmentServiceImpl.getName(seg),
                categoryText,
                SegmentServiceImpl.getText(seg),
                SegmentServiceImpl.getReferenceId(seg),
                sourceType,
                sourceType
        );
        // The category text is also stored as the recognised subtitle.
        audioInfo.setRecognizeSubtitle(categoryText);
        return audioInfo;
    }

    /**
     * Returns null unless the segment type is exactly text and its material is a MaterialText.
     * Intrinsics.areEqual accepts a null type, which simply fails the match.
     */
    public final TextInfo getTextInfo(final Segment seg) {
        if (Intrinsics.areEqual(SegmentServiceImpl.getType(seg), "text")) {
            final Material found = draftService.getMaterial(seg.getMaterialId());
            final MaterialText textMaterial = (MaterialText) (found instanceof MaterialText ? found : null);
            if (textMaterial != null) {
                // The bounds start as an empty RectF; nothing here measures the text.
                RectF rectF = new RectF();
                String id = textMaterial.getId();
                String content = textMaterial.getContent();
                // TextUtils.isEmpty treats null and empty alike, so either falls back to the
                // segment's own text, e.g. content "" with segment text "Hi" yields "Hi".
                if (TextUtils.isEmpty(content)) {
                    content = SegmentServiceImpl.getText(seg);
                }
                boolean hasShadow = textMaterial.getHasShadow();
                int textColor = textMaterial.getTextColor();
                int borderColor = textMaterial.getBorderColor();
                String fontName = textMaterial.getFontName();
                String fontPath = textMaterial.getFontPath();
                // Font path and style name are normalised from null to empty strings, while the
                // font name is passed on as it is.
                if (fontPath == null) {
                    fontPath = "";
                }
                String styleName = textMaterial.getStyleName();
                if (styleName == null) {
                    styleName = "";
                }
                return new TextInfo(
                        id,
                        rectF,
                        content,
                        hasShadow,
                        textColor,
                        borderColor,
                        fontName,
                        fontPath,
                        styleName,
                        textMaterial.getBackgroundColor(),
                        textMaterial.getLetterSpacing(),
                        "",
                        textMaterial.getTextSize(),
                        textMaterial.getType(),
                        textMaterial.getTextAlpha(),
                        textMaterial.getBorderWidth(),
                        textMaterial.getBackgroundAlpha(),
                        textMaterial.getTextAlign(),
                        textMaterial.getUseEffectDefaultColor()
                );
            }
        }
        return null;
    }

    /**
     * Uses the same gate as getTextInfo, but for type sticker and a MaterialSticker; the image
     * comes from the segment, not the material.
     */
    public final StickerInfo getStickerInfo(final Segment seg) {
        StickerInfo info = null;
        if (Intrinsics.areEqual(SegmentServiceImpl.getType(seg), "sticker")) {
            Material found = draftService.getMaterial(seg.getMaterialId());
            MaterialSticker stickerMaterial = (MaterialSticker) (found instanceof MaterialSticker ? found : null);
            if (stickerMaterial != null) {
                RectF rectF = new RectF();
                info = new StickerInfo(
                        stickerMaterial.getStickerId(),
                        rectF,
                        stickerMaterial.getId(),
                        SegmentServiceImpl.getImage(seg)
                );
                // The name is not a constructor argument, so it is set afterwards on the new
                // object.
                info.setName(SegmentServiceImpl.getName(seg));
            }
        }
        return info;
    }

    /**
     * Returns an ImageInfo with empty bounds only for segments of type image whose material is a
     * MaterialImage; both failure paths return null.
     */
    public final ImageInfo getImageStickerInfo(final Segment seg) {
        ImageInfo flag = null;
        ImageInfo imageInfo;
        if (Intrinsics.areEqual(SegmentServiceImpl.getType(seg), "image")) {
            final Material found = draftService.getMaterial(seg.getMaterialId());
            final MaterialImage stickerMaterial = (MaterialImage) (found instanceof MaterialImage ? found : null);
            if (stickerMaterial != null) {
                imageInfo = new ImageInfo(new RectF(), stickerMaterial.getId(), SegmentServiceImpl.getImage(seg));
            } else {
                imageInfo = flag;
            }
        } else {
            imageInfo = flag;
        }
        return imageInfo;
    }

    /**
     * Scans the extra material refs in order and uses only the first effect whose type is
     * video_animation_in or video_animation_out; later animation refs are ignored because the loop
     * breaks on the first match.
     */
    public final VideoAnimInfo getVideoAnimInfo(final Segment seg) {
        VideoAnimInfo videoAnimInfo = null;
        MaterialEffect animMaterial = null;

        for (String next : seg.getExtraMaterialRefs()) {
            Material found = draftService.getMaterial(next);
            MaterialEffect materialEffect = (MaterialEffect) (found instanceof MaterialEffect ? found : null);
            String type = materialEffect != null ? materialEffect.getType() : null;
            boolean flag = Intrinsics.areEqual(type, "video_animation_in") || Intrinsics.areEqual(type, "video_animation_out");
            if (flag) {
                animMaterial = materialEffect;
            }
            if (flag) {
                break;
            }
        }
        MaterialEffect materialEffect2 = animMaterial;
        if (materialEffect2 != null) {
            // Out animations map to 1002 and in animations to 1001. The effect value is cast to
            // long, truncating, e.g. 1500.7 becomes 1500.
            videoAnimInfo = new VideoAnimInfo(
                    !materialEffect2.getType().equals("video_animation_out") ? 1001 : 1002,
                    materialEffect2.getName(),
                    materialEffect2.getEffectId(),
                    materialEffect2.getPath(),
                    (long) materialEffect2.getValue()
            );
        }
        // Null when no animation effect was found among the refs.
        return videoAnimInfo;
    }

    /**
     * Returns null unless the segment type is effect and its material is a MaterialEffect; the
     * name and category come from the segment, and the ids come from the material.
     */
    public final VideoEffectInfo getVideoEffectInfo(final Segment seg) {
        VideoEffectInfo flag = null;
        VideoEffectInfo videoEffectInfo;
        if (Intrinsics.areEqual(SegmentServiceImpl.getType(seg), "effect")) {
            Material found = draftService.getMaterial(seg.getMaterialId());
            MaterialEffect videoMaterial = (MaterialEffect) (found instanceof MaterialEffect ? found : null);
            if (videoMaterial != null) {
                videoEffectInfo = new VideoEffectInfo(
                        videoMaterial.getEffectId(),
                        videoMaterial.getId(),
                        SegmentServiceImpl.getName(seg),
                        SegmentServiceImpl.getCategoryText(seg)
                );
                // The reference id is set after construction because the constructor has no slot
                // for it.
                videoEffectInfo.setReferenceId(SegmentServiceImpl.getReferenceId(seg));
            } else {
                videoEffectInfo = flag;
            }
        } else {
            videoEffectInfo = flag;
        }
        return videoEffectInfo;
    }
}
