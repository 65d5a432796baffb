/*
 * Keeps an in-memory registry of editing segments keyed by id, and builds, copies, splits and
 * removes them, using the material service to clone the materials a copied segment refers to. Most
 * of a segment's attributes live in its extension bundle. The static getters and setters read and
 * write typed keys there, and each material-id setter also keeps the segment's list of extra
 * material refs in step with the key it sets. createSegment derives type, meta type, durations and
 * path from the material's concrete class, copySegment copies through clone and then points every
 * ref at fresh material clones, and splitSegment cuts a registered segment in two by shrinking the
 * original and shifting a copy. Static helpers also find the tail leader segment and its text,
 * compute a scale and vertical offset from the canvas size, and write a bitmap drawable to a PNG
 * file. The registry is a plain HashMap used by all instance methods with no locking.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.api.SegmentService;
import com.selberix.android.videorecsdk.common.draft.data.extension.base.MajorVideoInfo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudioEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialBeat;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialCanvas;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialImage;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialPipVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Clip;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import kotlin.jvm.internal.Intrinsics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instances share state only through segmentMap; every static member works on the Segment, Project
 * or service passed in and touches no instance state.
 */
public class SegmentServiceImpl extends BaseService implements SegmentService {
    /**
     * Used only by copySegment, to clone the copy's main material and each extra referenced
     * material.
     */
    private final MaterialService materialService;

    /**
     * Registry of live segments keyed by segment id. createSegment, copySegment and fillSegments
     * add to it, and removeSegment and resetAll take out; a later put with the same id replaces
     * the earlier segment.
     */
    private final HashMap<String, Segment> segmentMap = new HashMap<>();

    public SegmentServiceImpl(MaterialService materialService) {
        this.materialService = materialService;
    }

    /**
     * Picks path and duration by the material's concrete class. Only video, picture-in-picture
     * video, audio and transition materials report a duration. Text, transition, beat, tail
     * leader, audio effect and the fallback case get an empty path. A class not listed falls back
     * to the segment type for both type fields.
     */
    private final MaterialInfo buildMaterialInfo(Material material) {
        long duration;
        String path;
        String type;
        String result;
        String metaType = material.getSegmentType();
        String materialId = material.getId();
        if (material instanceof MaterialVideo) {
            result = ((MaterialVideo) material).getType();
            path = ((MaterialVideo) material).getPath();
            duration = ((MaterialVideo) material).getDuration();
            type = result;
        } else if (material instanceof MaterialPipVideo) {
            result = ((MaterialPipVideo) material).getType();
            path = ((MaterialPipVideo) material).getPath();
            duration = ((MaterialPipVideo) material).getDuration();
            type = result;
        } else if (material instanceof MaterialText) {
            type = ((MaterialText) material).getType();
            path = "";
            duration = 0L;
        } else if (material instanceof MaterialEffect) {
            type = ((MaterialEffect) material).getType();
            path = ((MaterialEffect) material).getPath();
            duration = 0L;
        } else if (material instanceof MaterialAudio) {
            result = ((MaterialAudio) material).getType();
            path = ((MaterialAudio) material).getPath();
            duration = ((MaterialAudio) material).getDuration();
            type = result;
        } else if (material instanceof MaterialImage) {
            result = ((MaterialImage) material).getType();
            path = ((MaterialImage) material).getPath();
            duration = 0L;
            type = result;
        } else if (material instanceof MaterialCanvas) {
            type = ((MaterialCanvas) material).getType();

            // Canvas is the only branch that replaces a null path with ""; the other branches pass
            // getPath through as returned.
            String image = ((MaterialCanvas) material).getImage();
            if (image == null) {
                image = "";
            }

            path = image;
            duration = 0L;
        } else if (material instanceof MaterialTransition) {
            type = ((MaterialTransition) material).getType();
            path = "";
            duration = ((MaterialTransition) material).getDuration();
        } else if (material instanceof MaterialBeat) {
            type = ((MaterialBeat) material).getType();
            path = "";
            duration = 0L;
        } else if (material instanceof MaterialTailLeader) {
            type = ((MaterialTailLeader) material).getType();
            path = "";
            duration = 0L;
        } else if (material instanceof MaterialSticker) {
            type = ((MaterialSticker) material).getType();
            path = ((MaterialSticker) material).getPath();
            duration = 0L;
        } else if (material instanceof MaterialAudioEffect) {
            type = ((MaterialAudioEffect) material).getType();
            path = "";
            duration = 0L;
        } else {
            type = metaType;
            path = "";
            duration = 0L;
        }
        // The segment type becomes the info's type, the material's own type its meta type
        return new MaterialInfo(materialId, path, metaType, type, duration);
    }

    private final Segment removeFromMap(String segmentId) {
        return this.segmentMap.remove(segmentId);
    }


    private final void putIntoMap(String segmentId, Segment segment) {
        this.segmentMap.put(segmentId, segment);
    }

    private final Segment getFromMap(String segmentId) {
        return this.segmentMap.get(segmentId);
    }

    /**
     * Produces a registered copy with a new id, a cloned main material and cloned extra materials,
     * with the typed keys in its bundle pointing at the clones.
     */
    @Override
    public Segment copySegment(String segmentId) {
        // Throws on a null id; an id not in the registry gives null and nothing is cloned.
        Intrinsics.checkParameterIsNotNull(segmentId, "segmentId");
        Segment result = this.getFromMap(segmentId);
        if (result != null) {
            // clone copies the bundle and refs under a fresh id from genId; it yields null only
            // when the bundle clone does, and then copySegment returns null.
            result = clone(result, genId());
            if (result != null) {
                // If the material service returns null, the copy keeps pointing at the original's
                // main material.
                Material clonedMaterial = this.materialService.cloneMaterial(result.getMaterialId());
                if (clonedMaterial != null) {
                    result.setMaterialId(clonedMaterial.getId());
                }

                // Collects the ids of the cloned refs. It replaces the copy's ref list after the
                // loop, so a ref whose clone comes back null drops out of the list.
                CopyOnWriteArrayList extraMaterialRefs = new CopyOnWriteArrayList();
                // The loop walks the refs copied from the source, while the typed setters below
                // also edit the copy's ref list; the replacement after the loop overrides those
                // edits.
                Iterator refIterator = result.getExtraMaterialRefs().iterator();

                while (refIterator.hasNext()) {
                    String refMaterialId = (String) refIterator.next();

                    // Each referenced material is cloned too and the copy points at the clones
                    Material refMaterial = this.materialService.cloneMaterial(refMaterialId);
                    if (refMaterial != null) {
                        // Example: refs [c1, f1], where c1 is a canvas and f1 an effect of type
                        // filter. Cloning gives c2 and f2, the bundle gets canvasMaterialId c2 and
                        // filterMaterialId f2, and the final ref list is [c2, f2].
                        if (refMaterial instanceof MaterialCanvas) {
                            setCanvasMaterialId(result, refMaterial.getId());
                        } else if (refMaterial instanceof MaterialTransition) {
                            setTransitionMaterialId(result, refMaterial.getId());
                        } else if (refMaterial instanceof MaterialEffect) {
                            String effectType = ((MaterialEffect) refMaterial).getType();
                            // Only beauty, reshape and filter effects have their own key. An
                            // effect of another type, or a ref of a class not matched here, is
                            // still added to the ref list, but no bundle key is updated for it.
                            switch (effectType) {
                                case "beauty":
                                    setBeautyMaterialId(result, refMaterial.getId());
                                    break;
                                case "reshape":
                                    setReshapeMaterialId(result, refMaterial.getId());
                                    break;
                                case "filter":
                                    setFilterMaterialId(result, refMaterial.getId());
                                    break;
                                default:
                                    break;
                            }
                        } else if (refMaterial instanceof MaterialAudioEffect) {
                            setAudioEffectMaterialId(result, refMaterial.getId());
                        } else if (refMaterial instanceof MaterialBeat) {
                            setBeatMaterialId(result, refMaterial.getId());
                        }

                        if (refMaterial != null && refMaterial.getId() != null) {
                            extraMaterialRefs.add(refMaterial.getId());
                        }
                    }
                }

                // Overwrites whatever the setters left in the list, so the refs keep the
                // original's order.
                result.setExtraMaterialRefs(new CopyOnWriteArrayList(extraMaterialRefs));

                if (result != null) {
                    // The copy is registered under its new id, so split and copy results can be
                    // looked up later.
                    this.putIntoMap(result.getId(), result);
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public Segment createSegment(Material material) {
        Intrinsics.checkParameterIsNotNull(material, "material");
        MaterialInfo materialInfo = this.buildMaterialInfo(material);
        // The clip starts with every number at zero and both flips off.
        Clip clip = new Clip(new Clip.Scale(0.0F, 0.0F), 0.0F, new Clip.Transform(0.0F, 0.0F), new Clip.Flip(false, false));
        // Defaults follow the constructor order seen in clone: empty source and target ranges,
        // speed 1, tone modify, mirror, reverse and intensified audio all off, volume and last
        // non-zero volume 100, no extra refs.
        Segment segment = new Segment(genId(), new Segment.TimeRange(0, 0), new Segment.TimeRange(0, 0), 1.0F, false, false, false, false, 100.0F, 100.0F, clip, materialInfo.getMaterialId(), new CopyOnWriteArrayList());
        // Through buildMaterialInfo, the type key gets material.getSegmentType() and the metaType
        // key gets the material's own getType().
        setType(segment, materialInfo.getType());
        setMetaType(segment, materialInfo.getMetaType());
        // Source and real duration start equal.
        setSourceDuration(segment, materialInfo.getDuration());
        setRealDuration(segment, materialInfo.getDuration());
        setPath(segment, materialInfo.getPath());
        // Only materials with a duration get a source range. Example: an audio material of
        // duration 8000 gets source start 0 and duration 8000, while a text or sticker keeps 0 and
        // 0. The target range stays 0 and 0 in both cases, so the caller has to place the segment
        // on the timeline.
        if (getSourceDuration(segment) > 0) {
            segment.getSourceTimeRange().setStart(0);
            segment.getSourceTimeRange().setDuration(getSourceDuration(segment));
        }

        this.putIntoMap(segment.getId(), segment);
        return segment;
    }

    @Override
    public void fillSegments(List<Segment> segments) {
        // Adds segments loaded elsewhere without clearing first; a segment whose id is already
        // registered replaces the old entry.
        Intrinsics.checkParameterIsNotNull(segments, "segments");
        Iterator segmentsIterator = segments.iterator();

        while (segmentsIterator.hasNext()) {
            Segment segment = (Segment) segmentsIterator.next();
            this.segmentMap.put(segment.getId(), segment);
        }
    }

    @Override
    public Segment getSegment(String segmentId) {
        Intrinsics.checkParameterIsNotNull(segmentId, "segmentId");
        return this.getFromMap(segmentId);
    }

    @Override
    public List<Segment> getSegmentsWithType(String type) {
        // Matches on the type key, which createSegment fills from the material's segment type. The
        // result is a new list in HashMap iteration order, not timeline order, and is empty when
        // nothing matches.
        Intrinsics.checkParameterIsNotNull(type, "type");
        ArrayList result = new ArrayList();
        Collection values = this.segmentMap.values();
        Intrinsics.checkExpressionValueIsNotNull(values, "segmentMap.values");
        Iterator valuesIterator = values.iterator();

        while (valuesIterator.hasNext()) {
            Segment segment = (Segment) valuesIterator.next();
            Intrinsics.checkExpressionValueIsNotNull(segment, "it");
            // areEqual handles null on either side, and getType never returns null because of its
            // "" default.
            if (Intrinsics.areEqual(getType(segment), type)) {
                result.add(segment);
            }
        }

        return result;
    }

    @Override
    public Segment removeSegment(String segmentId) {
        // Only drops the registry entry and returns it, or null for an unknown id; the segment's
        // materials are left as they are.
        return this.removeFromMap(segmentId);
    }

    @Override
    public void resetAll() {
        // Empties the registry only; segments already handed out keep their state.
        this.segmentMap.clear();
    }

    @Override
    public Pair<Segment, Segment> splitSegment(String segmentId, long splitPoint) {
        Segment segment = this.getFromMap(segmentId);
        Segment copiedSegment = this.copySegment(segmentId);
        Pair splitResult = null;
        if (copiedSegment != null) {
            if (segment == null) {
                return null;
            } else {
                // Example: target start 1000 and duration 3000, source start 500, speed 2, split
                // at 1000. The original keeps target start 1000, target duration 1000 and source
                // duration 2000. The copy gets source start 2500, source duration 4000, target
                // start 2000 and target duration 2000.
                long targetTimeRangePart2Duration = segment.getTargetTimeRange().getDuration() - splitPoint;
                segment.getTargetTimeRange().setDuration(splitPoint);
                // Source lengths are target lengths times speed, truncated by the long cast, and
                // the copy's source range starts where the trimmed original's ends.
                segment.getSourceTimeRange().setDuration((long) ((segment.getSpeed() * splitPoint)));
                copiedSegment.getSourceTimeRange().setStart(segment.getSourceTimeRange().getStart() + segment.getSourceTimeRange().getDuration());
                copiedSegment.getSourceTimeRange().setDuration((long) (targetTimeRangePart2Duration * segment.getSpeed()));
                copiedSegment.getTargetTimeRange().setStart(segment.getTargetTimeRange().getStart() + segment.getTargetTimeRange().getDuration());
                copiedSegment.getTargetTimeRange().setDuration(targetTimeRangePart2Duration);
                // The original is changed in place and both halves stay registered, the copy under
                // its new id.
                splitResult = new Pair(segment, copiedSegment);
            }
        }

        return splitResult;
    }

    // Stores a material id under the key and keeps the segment's extra material refs in sync
    private static final void setMaterialRef(Segment segment, String key, String materialId) {
        // Example: canvasMaterialId is c1 and the refs are [c1, f1]; setting c2 removes c1 and
        // appends c2, giving [f1, c2]. Setting null or "" instead leaves [f1] and removes the key.
        // Only the first occurrence of the old id is removed, and a new id already in the list is
        // not added twice.
        String refMaterialId = segment.getExtensionBundle().getString(key);
        CharSequence text = refMaterialId;
        boolean isEmpty;
        if (text != null && !TextUtils.isEmpty(text)) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (!isEmpty) {
            segment.getExtraMaterialRefs().remove(refMaterialId);
        }

        text = materialId;
        isEmpty = text == null || TextUtils.isEmpty(text);

        if (!isEmpty) {
            segment.getExtensionBundle().putString(key, materialId);
            if (!segment.getExtraMaterialRefs().contains(materialId)) {
                segment.getExtraMaterialRefs().add(materialId);
            }
        } else {
            segment.getExtensionBundle().remove(key);
        }
    }

    /**
     * Copies a segment under the given id. Only the time ranges (as new objects), the speed and
     * the four flags, the volumes, the clip copy, the material id, the extra refs and the bundle
     * entries carry over. Returns null if the bundle clone yields null.
     */
    public static final Segment clone(Segment source, String id) {
        // Time ranges are rebuilt as new objects, so trimming the copy, as splitSegment does,
        // leaves the source's ranges alone.
        Segment.TimeRange sourceTimeRange = new Segment.TimeRange(source.getSourceTimeRange().getStart(), source.getSourceTimeRange().getDuration());
        Segment.TimeRange targetTimeRange = new Segment.TimeRange(source.getTargetTimeRange().getStart(), source.getTargetTimeRange().getDuration());
        CopyOnWriteArrayList extraMaterialRefs = new CopyOnWriteArrayList<Object>(source.getExtraMaterialRefs());
        // The material id is passed as null and set on the next line.
        Segment segment = new Segment(id, sourceTimeRange, targetTimeRange, source.getSpeed(), source.isToneModify(), source.getMirror(), source.getReverse(), source.getIntensifiesAudio(), source.getVolumn(), source.getLastNonZeroVolumn(), source.getClip().copy(), (String) null, extraMaterialRefs);
        segment.setMaterialId(source.getMaterialId());
        Bundle extensionBundle = segment.getExtensionBundle();
        // Bundle.clone copies the map but not the values it holds, so mutable values such as the
        // wave point array are still shared after putAll.
        Object clonedBundle = source.getExtensionBundle().clone();
        if (clonedBundle != null) {
            extensionBundle.putAll((Bundle) clonedBundle);
            // The wave point array is copied so the two segments no longer share it. An absent
            // array reads as an empty one, so the copy always carries a wavePoint key.
            float[] wavePoint = getWavePoint(source);
            wavePoint = Arrays.copyOf(wavePoint, wavePoint.length);
            setWavePoint(segment, wavePoint);
            // Writing these keys again from the getters stores each getter's default where the
            // source has no value: "" for text, path, category text, type and meta type, -1 for
            // the track index, and null for the name.
            setText(segment, getText(source));
            setPath(segment, getPath(source));
            setCategoryText(segment, getCategoryText(source));
            setName(segment, getName(source));
            setType(segment, getType(source));
            setMetaType(segment, getMetaType(source));
            setVeTrackIndex(segment, getVeTrackIndex(source));
            return segment;
        } else {
            return null;
        }
    }

    /**
     * Getters with a non-null default never return null, since Bundle.getString returns the
     * default also when the key holds an explicit null.
     */
    public static final String getAnimationMaterialId(Segment segment) {
        return segment.getExtensionBundle().getString("animationMaterialId", "");
    }

    /**
     * Unlike most material id getters, this one and getAudioFadeMaterialId return null when unset.
     */
    public static final String getAudioEffectMaterialId(Segment segment) {
        return segment.getExtensionBundle().getString("audioEffectMaterialId", (String) null);
    }

    public static final String getAudioFadeMaterialId(Segment segment) {
        return segment.getExtensionBundle().getString("audioFadeMaterialId", (String) null);
    }

    public static final String getBeatMaterialId(Segment segment) {
        return segment.getExtensionBundle().getString("beatMaterialId", "");
    }

    public static final String getBeautyMaterialId(Segment segment) {
        return segment.getExtensionBundle().getString("beautyMaterialId", "");
    }

    /**
     * The non-null check after the lookup cannot fail, since a default is given.
     */
    public static final String getCanvasMaterialId(Segment segment) {
        Intrinsics.checkParameterIsNotNull(segment, "$this$canvasMaterialId");
        String value = segment.getExtensionBundle().getString("canvasMaterialId", "");
        Intrinsics.checkExpressionValueIsNotNull(value, "extensionBundle.getString(\"canvasMaterialId\", \"\")");
        return value;
    }

    public static final String getCategoryText(Segment segment) {
        return segment.getExtensionBundle().getString("categoryText", "");
    }

    /**
     * False when the key was never set.
     */
    public static final boolean getEnable(Segment segment) {
        return segment.getExtensionBundle().getBoolean("enable", false);
    }

    public static final String getFilterMaterialId(Segment segment) {
        return segment.getExtensionBundle().getString("filterMaterialId", "");
    }

    public static final String getImage(Segment segment) {
        return segment.getExtensionBundle().getString("image", "");
    }

    public static final String getIntensifiesPath(Segment segment) {
        return segment.getExtensionBundle().getString("intensifies_path", "");
    }

    public static final String getMetaType(Segment segment) {
        return segment.getExtensionBundle().getString("metaType", "");
    }

    public static final String getPath(Segment segment) {
        return segment.getExtensionBundle().getString("path", "");
    }

    /**
     * 0 when unset, as with getSourceDuration; createSegment sets both to the material's duration.
     */
    public static final long getRealDuration(Segment segment) {
        return segment.getExtensionBundle().getLong("realDuration", 0L);
    }

    public static final String getReshapeMaterialId(Segment segment) {
        return segment.getExtensionBundle().getString("reshapeMaterialId", "");
    }

    public static final String getReverseIntensifiesPath(Segment segment) {
        return segment.getExtensionBundle().getString("reverse_intensifies_path", "");
    }

    public static final String getReversePath(Segment segment) {
        return segment.getExtensionBundle().getString("reverse_path", "");
    }

    public static final long getSourceDuration(Segment segment) {
        return segment.getExtensionBundle().getLong("sourceDuration", 0L);
    }

    public static final String getText(Segment segment) {
        return segment.getExtensionBundle().getString("text", "");
    }


    public static final String getTrackId(Segment segment) {
        return segment.getExtensionBundle().getString("trackId", "");
    }

    public static final String getTransitionMaterialId(Segment segment) {
        return segment.getExtensionBundle().getString("transitionMaterialId", "");
    }

    public static final String getType(Segment segment) {
        return segment.getExtensionBundle().getString("type", "");
    }

    /**
     * The three VE index getters return -1 when unset. clone writes only veTrackIndex explicitly,
     * and the other two travel with the bundle copy.
     */
    public static final int getVeFadeIndex(Segment segment) {
        return segment.getExtensionBundle().getInt("veFadeIndex", -1);
    }

    public static final int getVeFilterIndex(Segment segment) {
        return segment.getExtensionBundle().getInt("veFilterIndex", -1);
    }

    public static final int getVeTrackIndex(Segment segment) {
        return segment.getExtensionBundle().getInt("veTrackIndex", -1);
    }

    /**
     * Returns the string stored under this key, or null; updateTextRecognizedTrackIndex below
     * writes it.
     */
    public static final String getTextRecognizedTrackIndex(Segment segment) {
        return segment.getExtensionBundle().getString("textRecognizeTrackReferenceId");
    }

    public static final void updateTextRecognizedTrackIndex(Segment segment, String value) {
        segment.getExtensionBundle().putString("textRecognizeTrackReferenceId", value);
    }

    /**
     * Writes the same key as setVeTrackIndex.
     */
    public static final void updateVeTrackIndex(Segment segment, int trackIndex) {
        segment.getExtensionBundle().putInt("veTrackIndex", trackIndex);
    }

    /**
     * Never null: an absent array reads as a new empty array, which is not stored back.
     */
    public static final float[] getWavePoint(Segment segment) {
        float[] wavePoint = segment.getExtensionBundle().getFloatArray("wavePoint");
        if (wavePoint == null) {
            wavePoint = new float[0];
        }

        return wavePoint;
    }

    /**
     * The material id setters go through setMaterialRef, so null or "" clears the key and drops
     * the old id from the refs.
     */
    public static final void setAnimationMaterialId(Segment segment, String value) {
        setMaterialRef(segment, "animationMaterialId", value);
    }

    public static final void setAudioEffectMaterialId(Segment segment, String value) {
        setMaterialRef(segment, "audioEffectMaterialId", value);
    }

    public static final void setAudioFadeMaterialId(Segment segment, String value) {
        setMaterialRef(segment, "audioFadeMaterialId", value);
    }

    public static final void setBeatMaterialId(Segment segment, String value) {
        setMaterialRef(segment, "beatMaterialId", value);
    }

    /**
     * Beauty, canvas and filter setters reject null through Intrinsics. Pass "" to clear them,
     * which setMaterialRef treats as removal.
     */
    public static final void setBeautyMaterialId(Segment segment, String value) {
        Intrinsics.checkParameterIsNotNull(segment, "$this$beautyMaterialId");
        Intrinsics.checkParameterIsNotNull(value, "value");
        setMaterialRef(segment, "beautyMaterialId", value);
    }

    public static final void setCanvasMaterialId(Segment segment, String value) {
        Intrinsics.checkParameterIsNotNull(segment, "$this$canvasMaterialId");
        Intrinsics.checkParameterIsNotNull(value, "value");
        setMaterialRef(segment, "canvasMaterialId", value);
    }

    /**
     * These checked setters throw on a null segment or value, unlike the plain setters below.
     */
    public static final void setCategoryText(Segment segment, String value) {
        Intrinsics.checkParameterIsNotNull(segment, "$this$categoryText");
        Intrinsics.checkParameterIsNotNull(value, "value");
        segment.getExtensionBundle().putString("categoryText", value);
    }

    public static final void setEnable(Segment segment, boolean value) {
        Intrinsics.checkParameterIsNotNull(segment, "$this$enable");
        segment.getExtensionBundle().putBoolean("enable", value);
    }

    public static final void setFilterMaterialId(Segment segment, String value) {
        Intrinsics.checkParameterIsNotNull(segment, "$this$filterMaterialId");
        Intrinsics.checkParameterIsNotNull(value, "value");
        setMaterialRef(segment, "filterMaterialId", value);
    }

    public static final void setImage(Segment segment, String value) {
        Intrinsics.checkParameterIsNotNull(segment, "$this$image");
        Intrinsics.checkParameterIsNotNull(value, "value");
        segment.getExtensionBundle().putString("image", value);
    }

    public static final void setIntensifiesPath(Segment segment, String value) {
        Intrinsics.checkParameterIsNotNull(segment, "$this$intensifiesPath");
        Intrinsics.checkParameterIsNotNull(value, "value");
        segment.getExtensionBundle().putString("intensifies_path", value);
    }

    /**
     * Plain setters accept null and store it; the matching getters that take a default then return
     * that default.
     */
    public static final void setMetaType(Segment segment, String value) {
        segment.getExtensionBundle().putString("metaType", value);
    }

    public static final void setPath(Segment segment, String value) {
        segment.getExtensionBundle().putString("path", value);
    }

    public static final void setRealDuration(Segment segment, long value) {
        segment.getExtensionBundle().putLong("realDuration", value);
    }

    public static final void setReshapeMaterialId(Segment segment, String value) {
        setMaterialRef(segment, "reshapeMaterialId", value);
    }

    public static final void setReverseIntensifiesPath(Segment segment, String value) {
        segment.getExtensionBundle().putString("reverse_intensifies_path", value);
    }

    public static final void setReversePath(Segment segment, String value) {
        segment.getExtensionBundle().putString("reverse_path", value);
    }

    public static final void setSourceDuration(Segment segment, long value) {
        segment.getExtensionBundle().putLong("sourceDuration", value);
    }

    public static final void setText(Segment segment, String value) {
        segment.getExtensionBundle().putString("text", value);
    }

    public static final void setReferenceId(Segment segment, String value) {
        segment.getExtensionBundle().putString("referenceId", value);
    }

    /**
     * getReferenceId, getName and getVeEffectId have no default and return null when unset.
     */
    public static final String getReferenceId(Segment segment) {
        return segment.getExtensionBundle().getString("referenceId");
    }

    public static final void setName(Segment segment, String value) {
        segment.getExtensionBundle().putString("name", value);
    }

    public static final String getName(Segment segment) {
        return segment.getExtensionBundle().getString("name");
    }

    public static final void setTrackId(Segment segment, String value) {
        segment.getExtensionBundle().putString("trackId", value);
    }

    public static final void setTransitionMaterialId(Segment segment, String value) {
        setMaterialRef(segment, "transitionMaterialId", value);
    }

    public static final void setType(Segment segment, String value) {
        segment.getExtensionBundle().putString("type", value);
    }

    public static final void setVeFadeIndex(Segment segment, int value) {
        segment.getExtensionBundle().putInt("veFadeIndex", value);
    }

    public static final void setVeEffectId(Segment segment, String value) {
        segment.getExtensionBundle().putString("veEffectId", value);
    }

    public static final String getVeEffectId(Segment segment) {
        return segment.getExtensionBundle().getString("veEffectId");
    }

    public static final void setVeFilterIndex(Segment segment, int value) {
        segment.getExtensionBundle().putInt("veFilterIndex", value);
    }

    public static final void setVeTrackIndex(Segment segment, int value) {
        segment.getExtensionBundle().putInt("veTrackIndex", value);
    }

    public static final void setWavePoint(Segment segment, float[] value) {
        segment.getExtensionBundle().putFloatArray("wavePoint", value);
    }

    /**
     * A missing entry gives a fresh MajorVideoInfo built from null and 0. It is not written back,
     * so changes to it are lost unless passed to setMajorInfo.
     */
    public static final MajorVideoInfo getMajorInfo(Segment segment) {
        MajorVideoInfo majorInfo = (MajorVideoInfo) segment.getExtensionBundle().getParcelable("majorInfo");
        if (majorInfo == null) {
            majorInfo = new MajorVideoInfo((String) null, 0L);
        }

        return majorInfo;
    }

    public static final void setMajorInfo(Segment segment, MajorVideoInfo value) {
        segment.getExtensionBundle().putParcelable("majorInfo", value);
    }

    /**
     * Portrait canvases get the fixed scale. Example: a 1920x1080 landscape canvas gives 0.5555556
     * * 1080 / 1920 = 0.3125, while a square canvas keeps the fixed value.
     */
    public static final float getEpilogueScale(Project project) {
        int width = project.getCanvasConfig().getWidth();
        int height = project.getCanvasConfig().getHeight();
        float standardScale = 0.5555556F;
        // Landscape canvases shrink the scale by the height/width ratio
        if (width >= height) {
            standardScale = project.getCanvasConfig().getHeight() * 0.5555556F / project.getCanvasConfig().getWidth();
        }

        return standardScale;
    }

    /**
     * Returns the first video-track segment whose metaType key is tail_leader, or null when there
     * is no video track or no such segment; the search stops at the first match.
     */
    public static final Segment getTailSegment(DraftService draftService) {
        Segment tailResult;
        Track videoTrack = draftService.getVideoTrack();
        if (videoTrack != null) {
            Iterator segmentIterator = videoTrack.getSegments().iterator();

            Object found;
            while (true) {
                if (segmentIterator.hasNext()) {
                    Object element = segmentIterator.next();
                    Segment segment = (Segment) element;
                    String metaType = getMetaType(segment);
                    if (!Intrinsics.areEqual(metaType, "tail_leader")) {
                        continue;
                    }

                    found = element;
                    break;
                }

                found = null;
                break;
            }

            Segment tailSegment = (Segment) found;
            tailResult = tailSegment != null ? tailSegment : null;
        } else {
            tailResult = null;
        }

        return tailResult;
    }

    /**
     * Reads only the first tail leader material; a null or empty list, or a null text, gives "".
     */
    public static final String getTailText(Project project) {
        String text;
        List tailLeaders = project.getMaterials().getTailLeaders();
        if (tailLeaders != null && !tailLeaders.isEmpty()) {
            text = ((MaterialTailLeader) tailLeaders.get(0)).getText();
            if (text == null) {
                text = "";
            }
        } else {
            text = "";
        }

        return text;
    }

    /**
     * epilogueAnchorY is 60 pixels plus 14 dp converted to pixels. The scale is width / 1080 for
     * portrait canvases and reduces to height / 1080 for landscape and square ones.
     */
    public static final float getTransformY(Project project, float scale) {
        float epilogueAnchorY = (float)(60 + SizeUtil.INSTANCE.dp2px(14.0F));
        float standardScale;
        if (project.getCanvasConfig().getWidth() < project.getCanvasConfig().getHeight()) {
            standardScale = (float)project.getCanvasConfig().getWidth() / (float)1080;
        } else {
            standardScale = (float)project.getCanvasConfig().getWidth() / (float)1080 * (float)project.getCanvasConfig().getHeight() / (float)project.getCanvasConfig().getWidth();
        }

        // The result is the anchor offset plus half the scaled canvas height, as a negative
        // fraction of canvas height. Example: on 1080x1920 with scale 0.5 and dp2px(14) returning
        // 42, (102 * 1 + 1920 * 0.5 / 2) / 1920 = 582 / 1920, giving about -0.303.
        return -(epilogueAnchorY * standardScale + (float)project.getCanvasConfig().getHeight() * scale / 2.0F) / (float) project.getCanvasConfig().getHeight();
    }

    /**
     * Writes the drawable's bitmap as a PNG to the given path, replacing any existing file; PNG is
     * lossless, so the quality of 100 has no effect. Any failure, such as a missing parent
     * directory, is only printed, so callers get no signal.
     */
    public static final void toSDCard(BitmapDrawable drawable, String fileName) {
        File file = new File(fileName);

        try {
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Immutable holder built by buildMaterialInfo; the component and copy methods give it the
     * shape of a Kotlin data class.
     */
    public static final class MaterialInfo {
        private final String materialId;
        private final String path;
        private final String type;
        private final String metaType;
        private final long duration;

        /**
         * getType returns the third argument and getMetaType the fourth, whatever the caller's own
         * names for those values are.
         */
        public MaterialInfo(String materialId, String path, String type, String metaType, long duration) {
            this.materialId = materialId;
            this.path = path;
            this.type = type;
            this.metaType = metaType;
            this.duration = duration;
        }

        public final String component1() {
            return this.materialId;
        }

        public final String component2() {
            return this.path;
        }

        public final String component3() {
            return this.type;
        }

        public final String component4() {
            return this.metaType;
        }

        public final long component5() {
            return this.duration;
        }

        /**
         * Builds a new instance from all five arguments; nothing is taken from this one.
         */
        public final MaterialInfo copy(String materialId, String path, String type, String metaType, long duration) {
            return new MaterialInfo(materialId, path, type, metaType, duration);
        }

        @Override
        public String toString() {
            return "MaterialInfo(materialId=" + this.materialId + ", path=" + this.path + ", type=" + this.type + ", metaType=" + this.metaType + ", duration=" + this.duration + ")";
        }

        public final long getDuration() {
            return duration;
        }

        public final String getMaterialId() {
            return materialId;
        }

        public final String getMetaType() {
            return metaType;
        }

        public final String getPath() {
            return path;
        }

        public final String getType() {
            return type;
        }
    }
}
