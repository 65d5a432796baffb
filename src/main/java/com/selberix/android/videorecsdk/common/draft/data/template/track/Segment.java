/*
 * Models one segment of a draft track as a Gson-mapped record. It holds the part read from the
 * source (sourceTimeRange), the place on the overall timeline (targetTimeRange), playback speed,
 * mirror, reverse and tone flags, volume, a Clip, and the ids of the materials it refers to. Plain
 * getters and setters expose each field, and a second set of final getters returns the same values
 * under other names. clone builds an independent copy by rebuilding both TimeRanges, copying the
 * clip through Clip.copy, copying the extra reference list and attaching a clone of the extension
 * bundle from TemplateData. getSegmentType maps a Material subclass to a type string.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.track;

import android.os.Bundle;

import com.selberix.android.videorecsdk.common.draft.data.template.TemplateData;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialImage;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialPipVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Segment extends TemplateData {
    /**
     * Type strings that getSegmentType returns; it can also return "pip", which has no constant
     * here but matches Track.TYPE_PIP.
     */
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_EFFECT = "effect";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_TAILLEADER = "tail_leader";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_VIDEO = "video";

    /**
     * 片段的唯一id
     */
    @SerializedName("id")
    private String id;
    /**
     * 片段中提取的部分对应的时间范围
     */
    @SerializedName("source_timerange")
    private TimeRange sourceTimeRange;
    /**
     * 片段在总时间线上的时间范围
     */
    @SerializedName("target_timerange")
    private TimeRange targetTimeRange;
    /**
     * 片段的播放速度
     */
    @SerializedName("speed")
    private float speed;
    /**
     * 在变速时是否完美变调
     */
    @SerializedName("is_tone_modify")
    private boolean isToneModify;
    /**
     * 是否镜像
     */
    @SerializedName("mirror")
    private boolean mirror;
    /**
     * 是否反转
     */
    @SerializedName("reverse")
    private boolean reverse;
    /**
     * Serialized as intensifies_audio; getIntensifiesAudio and isIntensifiesAudio both read it.
     */
    @SerializedName("intensifies_audio")
    private boolean intensifiesAudio;
    /**
     * 当前的音量
     */
    @SerializedName("volume")
    private float volumn;
    /**
     * 最后的非零音量
     */
    @SerializedName("last_nonzero_volume")
    private float lastNonZeroVolumn;
    /**
     * clone copies this through clip.copy(), so it must be non-null before a segment is cloned.
     */
    @SerializedName("clip")
    private Clip clip;
    /**
     * 引用的素材ID
     */
    @SerializedName("material_id")
    private String materialId;
    /**
     * 其他的相关引用
     */
    @SerializedName("extra_material_refs")
    private CopyOnWriteArrayList<String> extraMaterialRefs;

    /**
     * Stores every argument by reference with no defensive copies, so the caller's time ranges,
     * clip and list stay shared with this segment.
     */
    public Segment(String id, TimeRange sourceTimeRange, TimeRange targetTimeRange, float speed, boolean isToneModify, boolean mirror, boolean reverse, boolean intensifiesAudio, float volumn, float lastNonZeroVolumn, Clip clip, String materialId, CopyOnWriteArrayList<String> extraMaterialRefs) {
        this.id = id;
        this.sourceTimeRange = sourceTimeRange;
        this.targetTimeRange = targetTimeRange;
        this.speed = speed;
        this.isToneModify = isToneModify;
        this.mirror = mirror;
        this.reverse = reverse;
        this.intensifiesAudio = intensifiesAudio;
        this.volumn = volumn;
        this.lastNonZeroVolumn = lastNonZeroVolumn;
        this.clip = clip;
        this.materialId = materialId;
        this.extraMaterialRefs = extraMaterialRefs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TimeRange getSourceTimeRange() {
        return sourceTimeRange;
    }

    public void setSourceTimeRange(TimeRange sourceTimeRange) {
        this.sourceTimeRange = sourceTimeRange;
    }

    public TimeRange getTargetTimeRange() {
        return targetTimeRange;
    }

    public void setTargetTimeRange(TimeRange targetTimeRange) {
        this.targetTimeRange = targetTimeRange;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isToneModify() {
        return isToneModify;
    }

    public void setToneModify(boolean toneModify) {
        this.isToneModify = toneModify;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isIntensifiesAudio() {
        return intensifiesAudio;
    }

    public void setIntensifiesAudio(boolean intensifiesAudio) {
        this.intensifiesAudio = intensifiesAudio;
    }

    public float getVolumn() {
        return volumn;
    }

    public void setVolumn(float volumn) {
        this.volumn = volumn;
    }

    public float getLastNonZeroVolumn() {
        return lastNonZeroVolumn;
    }

    public void setLastNonZeroVolumn(float lastNonZeroVolumn) {
        this.lastNonZeroVolumn = lastNonZeroVolumn;
    }

    public Clip getClip() {
        return clip;
    }

    public void setClip(Clip clip) {
        this.clip = clip;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * Returns the live list, so changes made through it show up in this segment and in its
     * serialized form.
     */
    public CopyOnWriteArrayList<String> getExtraMaterialRefs() {
        return extraMaterialRefs;
    }

    public void setExtraMaterialRefs(CopyOnWriteArrayList<String> extraMaterialRefs) {
        this.extraMaterialRefs = extraMaterialRefs;
    }

    /**
     * Final aliases for the boolean and volume getters above; for example getVolume and getVolumn
     * return the same field, which is serialized under the key volume.
     */
    public final boolean getIntensifiesAudio() {
        return this.intensifiesAudio;
    }

    public final float getLastNonzeroVolume() {
        return this.lastNonZeroVolumn;
    }

    public final boolean getMirror() {
        return this.mirror;
    }

    public final boolean getReverse() {
        return this.reverse;
    }

    public final float getVolume() {
        return this.volumn;
    }

    public static final String getSegmentType(Material material) {
        // The checks run in this order and the first match wins, so the pip check is made before
        // the video check. A material that is both a MaterialPipVideo and a MaterialVideo
        // therefore gives "pip". Any other type gives an empty string, and so does null, because
        // instanceof is false for null.
        return material instanceof MaterialAudio ? "audio" : material instanceof MaterialEffect ? "effect" : material instanceof MaterialImage ? "image" : material instanceof MaterialSticker ? "sticker" : material instanceof MaterialTailLeader ? "tail_leader" : material instanceof MaterialText ? "text" : material instanceof MaterialPipVideo ? "pip" : material instanceof MaterialVideo ? "video" : "";
    }


    @Override
    public String toString() {
        // Prints the serialized spellings volume and lastNonzeroVolume rather than the field
        // names, and appends the inherited extension bundle's text.
        return "Segment(id=" + this.id + ", sourceTimeRange=" + this.sourceTimeRange + ", targetTimeRange=" + this.targetTimeRange + ", speed=" + this.speed + ", isToneModify=" + this.isToneModify + ", mirror=" + this.mirror + ", reverse=" + this.reverse + ", intensifiesAudio=" + this.intensifiesAudio + ", volume=" + this.volumn + ", lastNonzeroVolume=" + this.lastNonZeroVolumn + ", clip=" + this.clip + ", materialId=" + this.materialId + ", extraMaterialRefs=" + this.extraMaterialRefs + ", extensionBundle=" + getExtensionBundle().toString() + ")";
    }


    /**
     * A span on a timeline given as a start and a length in the same unit; there is no check that
     * either value is non-negative.
     */
    public static class TimeRange {
        /**
         * 起点位置
         */
        @SerializedName("start")
        private long start;
        /**
         * 持续时长
         */
        @SerializedName("duration")
        private long duration;

        public TimeRange(long start, long duration) {
            this.start = start;
            this.duration = duration;
        }

        public long getStart() {
            return this.start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getDuration() {
            return this.duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getEnd() {
            // The end is exclusive-style start plus length; for example start 1000 and duration
            // 500 give 1500. The long sum can overflow for values near Long.MAX_VALUE.
            return this.start + this.duration;
        }

        @Override
        public java.lang.String toString() {
            return "TimeRange(start=" + this.start + ", duration=" + this.duration + ")";
        }


        /**
         * Ignores this instance's values and builds a new range only from the arguments; clone
         * passes the range's own start and duration to get an independent copy.
         */
        public final TimeRange copy(long start, long duration) {
            return new TimeRange(start, duration);
        }

    }


    @Override
    public final Segment clone() {
        // Copying through a fresh list detaches the clone's references from this segment's list.
        // addAll throws NullPointerException if extraMaterialRefs is null, as do the time range
        // copies below if either range is null.
        List list = new ArrayList();
        list.addAll(this.extraMaterialRefs);
        TimeRange sourceTimeRangeCopy = this.sourceTimeRange.copy(this.sourceTimeRange.getStart(), this.sourceTimeRange.getDuration());
        TimeRange targetTimeRangeCopy = this.targetTimeRange.copy(this.targetTimeRange.getStart(), this.targetTimeRange.getDuration());
        // The id is kept, so the copy and the original share the same segment id.
        Segment segmentCopy = this.copy(this.id, sourceTimeRangeCopy, targetTimeRangeCopy, this.speed, this.isToneModify, this.mirror, this.reverse, this.intensifiesAudio, this.volumn, this.lastNonZeroVolumn, this.clip.copy(), this.materialId, new CopyOnWriteArrayList<>(list));
        // Bundle.clone copies the key-value mapping, but the values themselves are shared with the
        // original bundle; copy does not set a bundle, so it is attached here.
        Object bundleClone = getExtensionBundle().clone();
        if (bundleClone != null) {
            segmentCopy.setExtensionBundle((Bundle) bundleClone);
            return segmentCopy;
        }
        // Reached only when the bundle clone is null; the caller then receives this same object
        // rather than a copy.
        return this;
    }

    /**
     * Builds a new Segment straight from the arguments with no copying; clone is the path that
     * passes fresh time ranges, clip and list.
     */
    public final Segment copy(String id, TimeRange sourceTimeRange, TimeRange targetTimeRange, float speed, boolean isToneModify, boolean mirror, boolean reverse, boolean intensifiesAudio, float volumn, float lastNonZeroVolumn, Clip clip, String materialId, CopyOnWriteArrayList<String> extraMaterialRefs) {
        return new Segment(id, sourceTimeRange, targetTimeRange, speed, isToneModify, mirror, reverse, intensifiesAudio, volumn, lastNonZeroVolumn, clip, materialId, extraMaterialRefs);
    }

}
