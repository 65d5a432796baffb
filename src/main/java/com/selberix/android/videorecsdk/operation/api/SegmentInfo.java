/*
 * Describes one segment on a track: its ids, type, source and target time ranges, speed and
 * playback flags, file paths, volume data, and an optional info object for each kind of content,
 * such as audio, filter, sticker, text, animation, reshape or effect. Almost all fields are final
 * and set once by a long positional constructor. The exceptions are clipIndex, isToneModify and
 * realDuration, which are not final. ProjectInfo indexes segments by getId and groups them by
 * getType.
 */
package com.selberix.android.videorecsdk.operation.api;

import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draftpublic.data.ClipInfo;

import java.util.List;

public class SegmentInfo {
    /**
     * Not set by the constructor, so it stays 0 until setClipIndex is called. toString does not
     * print it.
     */
    private int clipIndex;
    public int getClipIndex() {
        return clipIndex;
    }
    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    /**
     * Set only by the constructor. There is no setter, and toString leaves it out.
     */
    private String referenceId;
    public String getReferenceId() {
        return referenceId;
    }
    /**
     * realDuration is not final, but no method here assigns it after construction, so this returns
     * the value passed to the constructor.
     */
    public long getRealDuration() {
        return realDuration;
    }
    /**
     * ProjectInfo.getSegment looks segments up by this value. If ids repeat across a project, the
     * segment found later replaces the earlier one in that index.
     */
    private final String id;
    private final String materialId;
    private final String trackId;
    /**
     * ProjectInfo.getSegmentsWithType groups segments by this value, so segments sharing a type
     * are returned together.
     */
    private final String type;
    private final String metaType;
    private final Segment.TimeRange sourceTimeRange;
    private final Segment.TimeRange targetTimeRange;
    private final ClipInfo clipInfo;
    private final float speed;
      /**
       * The only playback flag that can change after construction, through setToneModify.
       */
      private boolean isToneModify;
    private final boolean mirror;
    private final boolean reverse;
    private final boolean voiceEnhance;
    private final String canvasMaterialId;
    private final String canvasMaterialPath;
    private final TransitionInfo transition;
    private final String path;
    private final String intensifiesPath;
    private final String reversePath;
    private final String reverseIntensifiesPath;

    /**
     * Every argument is positional. Several runs of parameters share a type: the six leading
     * Strings, the four path Strings, and the booleans from isToneModify to voiceEnhance. Swapping
     * two of them still compiles and quietly stores values in the wrong fields, so callers must
     * match this exact order.
     */
    public SegmentInfo(String referenceId, String id, String materialId, String trackId, String type, String metaType,
                       Segment.TimeRange sourceTimeRange, Segment.TimeRange targetTimeRange,
                       ClipInfo clipInfo, float speed, boolean isToneModify, boolean mirror, boolean reverse,
                       boolean voiceEnhance, String canvasMaterialId, String canvasMaterialPath, TransitionInfo transition,
                       String path, String intensifiesPath, String reversePath, String reverseIntensifiesPath, long
                               sourceDuration, long realDuration,
                       float volume, List<Float> wavePoint, float lastNotZeroVolume, AudioInfo audioInfo,
                       FilterInfo filterInfo, StickerInfo stickerInfo, ImageInfo imageInfo, TextInfo textInfo,
                       AnimInfo animInfo, ReshapeInfo reshapeInfo, VideoEffectInfo videoEffectInfo,
                       PictureAdjustInfo pictureAdjustInfo, boolean enable, BeatInfo beatInfo, VideoInfo videoInfo,
                       VideoAnimInfo videoAnimInfo, String animationMaterialId, List<String> extraMaterialRefs) {
        this.referenceId = referenceId;
        this.id = id;
        this.materialId = materialId;
        this.trackId = trackId;
        this.type = type;
        this.metaType = metaType;
        this.sourceTimeRange = sourceTimeRange;
        this.targetTimeRange = targetTimeRange;
        this.clipInfo = clipInfo;
        this.speed = speed;
        this.isToneModify = isToneModify;
        this.mirror = mirror;
        this.reverse = reverse;
        this.voiceEnhance = voiceEnhance;
        this.canvasMaterialId = canvasMaterialId;
        this.canvasMaterialPath = canvasMaterialPath;
        this.transition = transition;
        this.path = path;
        this.intensifiesPath = intensifiesPath;
        this.reversePath = reversePath;
        this.reverseIntensifiesPath = reverseIntensifiesPath;
        // The order in which fields are declared does not matter here. Fields declared below the
        // constructor are still assigned by it, and Java's rule that every final field is assigned
        // exactly once holds for them.
        this.sourceDuration = sourceDuration;
        this.realDuration = realDuration;
        // The volume argument goes into the field volumn, and getVolume returns it.
        // lastNotZeroVolume is stored the same way in lastNotZeroVolumn.
        this.volumn = volume;
        // The list is kept as passed, not copied, so later changes the caller makes to it show
        // through getWavePoint. The same holds for extraMaterialRefs.
        this.wavePoint = wavePoint;
        this.lastNotZeroVolumn = lastNotZeroVolume;
        this.audioInfo = audioInfo;
        this.filterInfo = filterInfo;
        this.stickerInfo = stickerInfo;
        this.imageInfo = imageInfo;
        this.textInfo = textInfo;
        this.animInfo = animInfo;
        this.reshapeInfo = reshapeInfo;
        this.videoEffectInfo = videoEffectInfo;
        this.pictureAdjustInfo = pictureAdjustInfo;
        this.enable = enable;
        this.beatInfo = beatInfo;
        this.videoInfo = videoInfo;
        this.videoAnimInfo = videoAnimInfo;
        this.animationMaterialId = animationMaterialId;
        this.extraMaterialRefs = extraMaterialRefs;
    }

    private final long sourceDuration;
    /**
     * Declared non-final, though only the constructor writes it.
     */
    private long realDuration;
    private final float volumn;
    private final List<Float> wavePoint;
    private final float lastNotZeroVolumn;
    private final AudioInfo audioInfo;
    private final FilterInfo filterInfo;
    private final StickerInfo stickerInfo;
    private final ImageInfo imageInfo;
    private final TextInfo textInfo;
    private final AnimInfo animInfo;
    private final ReshapeInfo reshapeInfo;
    private final VideoEffectInfo videoEffectInfo;
    private final PictureAdjustInfo pictureAdjustInfo;
    /**
     * Returned by getEnable. No setter exists, so it is fixed once the object is built.
     */
    private final boolean enable;
    private final BeatInfo beatInfo;
    private final VideoInfo videoInfo;
    private final VideoAnimInfo videoAnimInfo;
    private final String animationMaterialId;
    private final List<String> extraMaterialRefs;

    public final AnimInfo getAnimInfo() {
        return this.animInfo;
    }

    public final String getAnimationMaterialId() {
        return this.animationMaterialId;
    }

    public final AudioInfo getAudioInfo() {
        return this.audioInfo;
    }

    public final BeatInfo getBeatInfo() {
        return this.beatInfo;
    }

    public final String getCanvasMaterialId() {
        return this.canvasMaterialId;
    }

    public final String getCanvasMaterialPath() {
        return this.canvasMaterialPath;
    }

    public final ClipInfo getClipInfo() {
        return this.clipInfo;
    }

    public final boolean getEnable() {
        return this.enable;
    }

    public final List<String> getExtraMaterialRefs() {
        return this.extraMaterialRefs;
    }

    public final FilterInfo getFilterInfo() {
        return this.filterInfo;
    }

    public final String getId() {
        return this.id;
    }

    public final ImageInfo getImageInfo() {
        return this.imageInfo;
    }

    public final String getIntensifiesPath() {
        return this.intensifiesPath;
    }

    public final float getLastNotZeroVolume() {
        return this.lastNotZeroVolumn;
    }

    public final String getMaterialId() {
        return this.materialId;
    }

    public final String getMetaType() {
        return this.metaType;
    }

    public final boolean getMirror() {
        return this.mirror;
    }

    public final String getPath() {
        return this.path;
    }

    public final PictureAdjustInfo getPictureAdjustInfo() {
        return this.pictureAdjustInfo;
    }

    public final boolean getReverse() {
        return this.reverse;
    }

    public final String getReverseIntensifiesPath() {
        return this.reverseIntensifiesPath;
    }

    public final String getReversePath() {
        return this.reversePath;
    }

    public final long getSourceDuration() {
        return this.sourceDuration;
    }

    public final Segment.TimeRange getSourceTimeRange() {
        return this.sourceTimeRange;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final StickerInfo getStickerInfo() {
        return this.stickerInfo;
    }

    public final Segment.TimeRange getTargetTimeRange() {
        return this.targetTimeRange;
    }

    public final TextInfo getTextInfo() {
        return this.textInfo;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final TransitionInfo getTransition() {
        return this.transition;
    }

    public final String getType() {
        return this.type;
    }

    public final VideoAnimInfo getVideoAnimInfo() {
        return this.videoAnimInfo;
    }

    public final VideoEffectInfo getVideoEffectInfo() {
        return this.videoEffectInfo;
    }

    public final VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    public final boolean getVoiceEnhance() {
        return this.voiceEnhance;
    }

    public final float getVolume() {
        return this.volumn;
    }

    public final List<Float> getWavePoint() {
        return this.wavePoint;
    }

    public final boolean isToneModify() {
        return this.isToneModify;
    }

    /**
     * Changes this object in place. ProjectInfo's lookups return this same object, so the change
     * is visible through them too.
     */
    public final void setToneModify(boolean toneModify) {
        isToneModify = toneModify;
    }

    /**
     * The output leaves out referenceId, realDuration and clipIndex. Two segments that differ only
     * in those fields print the same text.
     */
    @Override
    public String toString() {
        return "SegmentInfo(id=" + this.id + ", materialIdz=" + this.materialId + ", trackId=" + this.trackId + ", type=" + this.type + ", metaType=" + this.metaType + ", sourceTimeRange=" + this.sourceTimeRange + ", targetTimeRange=" + this.targetTimeRange + ", clipInfo=" + this.clipInfo + ", speed=" + this.speed + ", isToneModify=" + this.isToneModify + ", mirror=" + this.mirror + ", reverse=" + this.reverse + ", voiceEnhance=" + this.voiceEnhance + ", canvasMaterialId=" + this.canvasMaterialId + ", canvasMaterialPath=" + this.canvasMaterialPath + ", transition=" + this.transition + ", path=" + this.path + ", intensifiesPath=" + this.intensifiesPath + ", reversePath=" + this.reversePath + ", reverseIntensifiesPath=" + this.reverseIntensifiesPath + ", sourceDuration=" + this.sourceDuration + ", volume=" + this.volumn + ", wavePoint=" + this.wavePoint + ", lastNotZeroVolume=" + this.lastNotZeroVolumn + ", audioInfo=" + this.audioInfo + ", filterInfo=" + this.filterInfo + ", stickerInfo=" + this.stickerInfo + ", imageInfo=" + this.imageInfo + ", textInfo=" + this.textInfo + ", animInfo=" + this.animInfo + ", reshapeInfo=" + this.reshapeInfo + ", videoEffectInfo=" + this.videoEffectInfo + ", pictureAdjustInfo=" + this.pictureAdjustInfo + ", enable=" + this.enable + ", beatInfo=" + this.beatInfo + ", videoInfo=" + this.videoInfo + ", videoAnimInfo=" + this.videoAnimInfo + ", animationMaterialId=" + this.animationMaterialId + ", extraMaterialRefs=" + this.extraMaterialRefs + ")";
    }
}
