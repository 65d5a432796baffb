/*
 * Collects the extension Bundles of a draft project and moves them through an Android Parcel.
 * These are the project's own bundle, its config and canvas config bundles, each track with its
 * segments, and each material grouped by kind and keyed by id. with copies them out of a Project
 * model, and writeToParcel flattens everything into a fixed sequence. The Parcel constructor,
 * reached through CREATOR, reads that same sequence back. Because the Parcel carries no field
 * names, both sides must list the fields, tracks, segments and fourteen material maps in identical
 * order. The nested MaterialsBundle, MaterialBundle, TrackBundle and SegmentBundle types are plain
 * holders that the outer class fills and walks.
 */
package com.selberix.android.videorecsdk.common.draft.data.extension.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialCanvas;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialImage;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialPipVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Materials;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ProjectBundle {

    /**
     * Rebuilds instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final ProjectBundleCreator CREATOR = new ProjectBundleCreator();

    /**
     * A bare new ProjectBundle() exposes version 0, an empty id and empty bundles until with or a
     * Parcel fills them.
     */
    private int version = 0;
    private String id = "";
    private Bundle projectBundle = new Bundle();
    private Bundle configBundle = new Bundle();
    private Bundle canvasConfigBundle = new Bundle();
    /**
     * LinkedHashMap keeps tracks in insertion order, so writeToParcel emits them in the order they
     * were added. A repeated track id replaces the value but keeps the position of its first
     * insertion.
     */
    private final Map<String, TrackBundle> trackBundleMap = new LinkedHashMap<>();
    /**
     * All fourteen material maps start as empty HashMaps, so with and readMaterials can put into
     * them directly. HashMap keeps no order, so materials inside one kind are written in no set
     * order.
     */
    private MaterialsBundle materialsBundle = new MaterialsBundle(
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>(),
            new HashMap<>()
    );

    public ProjectBundle() {
    }

    public ProjectBundle(Parcel in) {
        this();
        // The field initialisers have run by now, so the bundles and maps below already exist and
        // are filled with putAll and put.
        this.version = in.readInt();
        String id = in.readString();
        // A null id in the stream becomes an empty string, so getId does not return null after
        // reading.
        if (id == null) {
            id = "";
        }
        this.id = id;
        // Copies the parcel's entries into the bundle made by the initialiser rather than keeping
        // the Bundle object that was read.
        projectBundle.putAll(in.readBundle(getClass().getClassLoader()));
        configBundle.putAll(in.readBundle(getClass().getClassLoader()));
        canvasConfigBundle.putAll(in.readBundle(getClass().getClassLoader()));

        // Reads a track count, then for each track its id, its bundle, a segment count and each
        // segment's id and bundle. For example, a parcel written with one track of two segments
        // holds 1, id, bundle, 2, and then two id-and-bundle pairs.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            id = in.readString();
            if (id == null) {
                id = "";
            }
            // Passing null makes TrackBundle create an empty Bundle and HashMap, which the next
            // lines fill.
            TrackBundle trackBundle = new TrackBundle(id, null, null);
            trackBundle.getBundle().putAll(in.readBundle(getClass().getClassLoader()));
            int sSize = in.readInt();
            for (int j = 0; j < sSize; j++) {
                id = in.readString();
                if (id == null) {
                    id = "";
                }
                SegmentBundle segmentBundle = new SegmentBundle(id, null);
                segmentBundle.getBundle().putAll(in.readBundle(getClass().getClassLoader()));
                // Segments are keyed by id, so two segments of one track with the same id collapse
                // into the last one read.
                trackBundle.getSegmentMap().put(segmentBundle.getId(), segmentBundle);
            }
            trackBundleMap.put(trackBundle.getId(), trackBundle);
        }
        // The material maps are read in exactly the order writeToParcel writes them: videos, audio
        // fades, beats, canvases, effects, images, stickers, tail leaders, audio effects, texts,
        // transitions, animations, audios, pips.
        MaterialsBundle materials = materialsBundle;
        readMaterials(in, materials.getVideos());
        readMaterials(in, materials.getAudioFades());
        readMaterials(in, materials.getBeats());
        readMaterials(in, materials.getCanvases());
        readMaterials(in, materials.getEffects());
        readMaterials(in, materials.getImages());
        readMaterials(in, materials.getStickers());
        readMaterials(in, materials.getTailLeaders());
        readMaterials(in, materials.getAudioEffects());
        readMaterials(in, materials.getTexts());
        readMaterials(in, materials.getTransitions());
        readMaterials(in, materials.getAnimations());
        readMaterials(in, materials.getAudios());
        readMaterials(in, materials.getPip());
    }

    /**
     * Reads one map in the layout writeMaterials produces: a count, then that many id-and-bundle
     * pairs. Each pair is consumed even when it is dropped, which keeps the stream aligned for the
     * next map. A pair is kept only when its bundle is non-null and its id is non-empty, and a
     * null id has already become empty, so it is dropped too.
     */
    private void readMaterials(Parcel in, Map<String, MaterialBundle> materialMap) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String id = in.readString();
            if (id == null) {
                id = "";
            }
            Bundle keptBundle = null;
            Bundle parcelBundle = in.readBundle(getClass().getClassLoader());
            if (parcelBundle != null) {
                // entries without an id are skipped
                if (!TextUtils.isEmpty(id)) {
                    keptBundle = parcelBundle;
                }
                if (keptBundle != null) {
                    // A kept entry is stored as a fresh Bundle holding the parcel bundle's
                    // entries, and it replaces any earlier entry with the same id.
                    Bundle bundle = new Bundle();
                    bundle.putAll(parcelBundle);
                    materialMap.put(
                            id,
                            new MaterialBundle(id, bundle)
                    );
                }
            }
        }
    }

    /**
     * Writes the count first and then each key with its bundle, which is the layout readMaterials
     * expects. An entry with an empty key or a null bundle is still written but is dropped on
     * reading, so the map read back can be smaller than the one written.
     */
    private void writeMaterials(Parcel dest, Map<String, MaterialBundle> materialMap) {
        dest.writeInt(materialMap.size());

        Set<Entry<String, MaterialBundle>> entrySet = materialMap.entrySet();
        for (Entry<String, MaterialBundle> entry : entrySet) {
            dest.writeString(entry.getKey());
            dest.writeBundle(entry.getValue().getBundle());
        }
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public final Bundle getCanvasConfigBundle() {
        return this.canvasConfigBundle;
    }

    public final Bundle getConfigBundle() {
        return this.configBundle;
    }

    public final String getId() {
        return this.id;
    }

    public final MaterialsBundle getMaterialsBundle() {
        return this.materialsBundle;
    }

    public final Bundle getProjectBundle() {
        return this.projectBundle;
    }

    /**
     * Returns the map itself rather than a copy, so changes made through it are what writeToParcel
     * later writes.
     */
    public final Map<String, TrackBundle> getTrackMap() {
        return trackBundleMap;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setCanvasConfigBundle(Bundle bundle) {
        this.canvasConfigBundle = bundle;
    }

    public final void setConfigBundle(Bundle bundle) {
        this.configBundle = bundle;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /**
     * with and writeToParcel use the replacement's maps as they are, so each map in it should be
     * non-null; a MaterialsBundle built with its no-argument constructor has null maps.
     */
    public final void setMaterialsBundle(MaterialsBundle materialsBundle) {
        this.materialsBundle = materialsBundle;
    }

    public final void setProjectBundle(Bundle bundle) {
        this.projectBundle = bundle;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    /**
     * Fills this object from a Project and returns this for chaining. Version, id and the three
     * top-level bundles are overwritten. Tracks and materials are put into the existing maps, so a
     * second call adds entries or replaces them by id instead of starting empty.
     */
    public final ProjectBundle with(int version, Project project) {
        this.version = version;
        this.id = project.getId();
        this.projectBundle = project.getExtensionBundle();
        this.configBundle = project.getConfig().getExtensionBundle();
        this.canvasConfigBundle = project.getCanvasConfig().getExtensionBundle();

        for (Track track : project.getTracks()) {
            // If the track's extension bundle is null, TrackBundle substitutes an empty one, and
            // its fresh segment map is filled by the loop below.
            TrackBundle trackBundle = new TrackBundle(
                    track.getId(),
                    track.getExtensionBundle(),
                    null
            );
            for (Segment segment : track.getSegments()) {
                trackBundle.getSegmentMap().put(
                        segment.getId(),
                        new SegmentBundle(
                                segment.getId(),
                                segment.getExtensionBundle()
                        )
                );
            }
            trackBundleMap.put(trackBundle.getId(), trackBundle);
        }

        // Ten material kinds are copied, keyed by material id, and a repeated id replaces the
        // earlier entry of that kind. The audio fade, beat, audio effect and animation maps are
        // left as they were. MaterialBundle stores the extension bundle as given, so a null one is
        // written as null and then dropped by readMaterials.
        Materials materials = project.getMaterials();
        for (MaterialVideo materialVideo : materials.getVideos()) {
            this.materialsBundle.getVideos().put(
                    materialVideo.getId(),
                    new MaterialBundle(
                            materialVideo.getId(),
                            materialVideo.getExtensionBundle()
                    )
            );
        }

        // The Project's canvas list fills the map that getCanvases returns.
        for (MaterialCanvas materialCanvas : materials.getCanvas()) {
            this.materialsBundle.getCanvases().put(
                    materialCanvas.getId(),
                    new MaterialBundle(
                            materialCanvas.getId(),
                            materialCanvas.getExtensionBundle()
                    )
            );
        }

        for (MaterialEffect materialEffect : materials.getEffects()) {
            this.materialsBundle.getEffects().put(
                    materialEffect.getId(),
                    new MaterialBundle(
                            materialEffect.getId(),
                            materialEffect.getExtensionBundle()
                    )
            );
        }

        for (MaterialImage materialImage : materials.getImages()) {
            this.materialsBundle.getImages().put(
                    materialImage.getId(),
                    new MaterialBundle(
                            materialImage.getId(),
                            materialImage.getExtensionBundle()
                    )
            );
        }

        for (MaterialSticker materialSticker : materials.getStickers()) {
            this.materialsBundle.getStickers().put(
                    materialSticker.getId(),
                    new MaterialBundle(
                            materialSticker.getId(),
                            materialSticker.getExtensionBundle()
                    )
            );
        }

        for (MaterialTailLeader materialTailLeader : materials.getTailLeaders()) {
            this.materialsBundle.getTailLeaders().put(
                    materialTailLeader.getId(),
                    new MaterialBundle(
                            materialTailLeader.getId(),
                            materialTailLeader.getExtensionBundle()
                    )
            );
        }

        for (MaterialText materialText : materials.getTexts()) {
            this.materialsBundle.getTexts().put(
                    materialText.getId(),
                    new MaterialBundle(
                            materialText.getId(),
                            materialText.getExtensionBundle()
                    )
            );
        }

        for (MaterialTransition materialTransition : materials.getTransitions()) {
            this.materialsBundle.getTransitions().put(
                    materialTransition.getId(),
                    new MaterialBundle(
                            materialTransition.getId(),
                            materialTransition.getExtensionBundle()
                    )
            );
        }

        for (MaterialAudio materialAudio : materials.getAudios()) {
            this.materialsBundle.getAudios().put(
                    materialAudio.getId(),
                    new MaterialBundle(
                            materialAudio.getId(),
                            materialAudio.getExtensionBundle()
                    )
            );
        }

        // The Project's pip list fills the map that getPip returns.
        for (MaterialPipVideo materialPipVideo : materials.getPips()) {
            this.materialsBundle.getPip().put(
                    materialPipVideo.getId(),
                    new MaterialBundle(
                            materialPipVideo.getId(),
                            materialPipVideo.getExtensionBundle()
                    )
            );
        }

        return this;
    }

    /**
     * Writes the version, the id and the project, config and canvas config bundles, then the
     * tracks, then the fourteen material maps. The Parcel constructor reads in this order, so a
     * new field must go in the same place on both sides. flags is not read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(id);
        dest.writeBundle(projectBundle);
        dest.writeBundle(configBundle);
        dest.writeBundle(canvasConfigBundle);
        // The track count comes first so the reader knows how many track records follow, and each
        // record carries its own segment count.
        dest.writeInt(trackBundleMap.size());

        Set<Entry<String, TrackBundle>> entrySet = trackBundleMap.entrySet();
        for (Entry<String, TrackBundle> entry : entrySet) {
            dest.writeString(entry.getKey());
            dest.writeBundle(entry.getValue().getBundle());
            dest.writeInt(entry.getValue().getSegmentMap().size());

            Set<Entry<String, SegmentBundle>> sEntrySet = entry.getValue().getSegmentMap().entrySet();
            for (Entry<String, SegmentBundle> sEntry : sEntrySet) {
                dest.writeString(sEntry.getKey());
                dest.writeBundle(sEntry.getValue().getBundle());
            }
        }

        // This order must match the readMaterials calls in the Parcel constructor one for one.
        MaterialsBundle materials = materialsBundle;
        writeMaterials(dest, materials.getVideos());
        writeMaterials(dest, materials.getAudioFades());
        writeMaterials(dest, materials.getBeats());
        writeMaterials(dest, materials.getCanvases());
        writeMaterials(dest, materials.getEffects());
        writeMaterials(dest, materials.getImages());
        writeMaterials(dest, materials.getStickers());
        writeMaterials(dest, materials.getTailLeaders());
        writeMaterials(dest, materials.getAudioEffects());
        writeMaterials(dest, materials.getTexts());
        writeMaterials(dest, materials.getTransitions());
        writeMaterials(dest, materials.getAnimations());
        writeMaterials(dest, materials.getAudios());
        writeMaterials(dest, materials.getPip());
    }

    /**
     * 工程中所有素材的信息
     */
    public static final class MaterialsBundle {

        /**
         * Each map is keyed by material id. A new kind needs a field here and matching
         * writeMaterials and readMaterials calls at the same position.
         */
        private final Map<String, MaterialBundle> videos;
        private final Map<String, MaterialBundle> audioFades;
        private final Map<String, MaterialBundle> beats;
        private final Map<String, MaterialBundle> canvases;
        private final Map<String, MaterialBundle> effects;
        private final Map<String, MaterialBundle> images;
        private final Map<String, MaterialBundle> stickers;
        private final Map<String, MaterialBundle> tailLeaders;
        private final Map<String, MaterialBundle> audioEffects;
        private final Map<String, MaterialBundle> texts;
        private final Map<String, MaterialBundle> transitions;
        private final Map<String, MaterialBundle> animations;
        private final Map<String, MaterialBundle> audios;
        private final Map<String, MaterialBundle> pips;

        /**
         * Leaves all fourteen maps null, while the outer class builds its default with empty
         * HashMaps.
         */
        public MaterialsBundle() {
            this(null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        }

        /**
         * Stores the given maps by reference in argument order, and pips is read back through
         * getPip.
         */
        public MaterialsBundle(
                final Map<String, MaterialBundle> videos,
                final Map<String, MaterialBundle> audioFades,
                final Map<String, MaterialBundle> beats,
                final Map<String, MaterialBundle> canvases,
                final Map<String, MaterialBundle> effects,
                final Map<String, MaterialBundle> images,
                final Map<String, MaterialBundle> stickers,
                final Map<String, MaterialBundle> tailLeaders,
                final Map<String, MaterialBundle> audioEffects,
                final Map<String, MaterialBundle> texts,
                final Map<String, MaterialBundle> transitions,
                final Map<String, MaterialBundle> animations,
                final Map<String, MaterialBundle> audios,
                final Map<String, MaterialBundle> pips
        ) {
            this.videos = videos;
            this.audioFades = audioFades;
            this.beats = beats;
            this.canvases = canvases;
            this.effects = effects;
            this.images = images;
            this.stickers = stickers;
            this.tailLeaders = tailLeaders;
            this.audioEffects = audioEffects;
            this.texts = texts;
            this.transitions = transitions;
            this.animations = animations;
            this.audios = audios;
            this.pips = pips;
        }

        public final Map<String, MaterialBundle> getAnimations() {
            return this.animations;
        }

        public final Map<String, MaterialBundle> getAudioEffects() {
            return this.audioEffects;
        }

        public final Map<String, MaterialBundle> getAudioFades() {
            return this.audioFades;
        }

        public final Map<String, MaterialBundle> getAudios() {
            return this.audios;
        }

        public final Map<String, MaterialBundle> getPip() {
            return this.pips;
        }

        public final Map<String, MaterialBundle> getBeats() {
            return this.beats;
        }

        public final Map<String, MaterialBundle> getCanvases() {
            return this.canvases;
        }

        public final Map<String, MaterialBundle> getEffects() {
            return this.effects;
        }

        public final Map<String, MaterialBundle> getImages() {
            return this.images;
        }

        public final Map<String, MaterialBundle> getStickers() {
            return this.stickers;
        }

        public final Map<String, MaterialBundle> getTailLeaders() {
            return this.tailLeaders;
        }

        public final Map<String, MaterialBundle> getTexts() {
            return this.texts;
        }

        public final Map<String, MaterialBundle> getTransitions() {
            return this.transitions;
        }

        public final Map<String, MaterialBundle> getVideos() {
            return this.videos;
        }
    }

    /**
     * 素材的拓展信息，完整的Bundle
     */
    public static final class MaterialBundle {

        /**
         * Where the outer class creates the entry, id matches the map key it is stored under.
         */
        private String id;
        private Bundle bundle;

        /**
         * Both fields start null, whereas TrackBundle and SegmentBundle replace a null bundle with
         * an empty one.
         */
        public MaterialBundle() {
            this(null, null);
        }

        public MaterialBundle(final String id, final Bundle bundle) {
            this.id = id;
            this.bundle = bundle;
        }

        public final Bundle getBundle() {
            return this.bundle;
        }

        public final String getId() {
            return this.id;
        }

        public final void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public final void setId(String id) {
            this.id = id;
        }
    }

    /**
     * 轨道的拓展信息，完整的Bundle
     */
    public static final class TrackBundle {

        private String id;
        private Bundle bundle;
        /**
         * Defaults to a HashMap, so segments are written in no set order.
         */
        private Map<String, SegmentBundle> segmentMap;

        public TrackBundle() {
            this(null, null, null);
        }

        /**
         * A null bundle or segment map is replaced by an empty one, so both getters return
         * non-null values right after construction.
         */
        public TrackBundle(String id, Bundle bundle, Map<String, SegmentBundle> segments) {
            this.id = id;
            if (bundle == null) {
                bundle = new Bundle();
            }
            this.bundle = bundle;
            if (segments == null) {
                segments = new HashMap<>();
            }
            this.segmentMap = segments;
        }

        public final Bundle getBundle() {
            return this.bundle;
        }

        public final String getId() {
            return this.id;
        }

        public final Map<String, SegmentBundle> getSegmentMap() {
            return segmentMap;
        }

        public final void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public final void setId(String id) {
            this.id = id;
        }

        /**
         * The map set here is what writeToParcel walks for this track's segments.
         */
        public final void setSegmentMap(Map<String, SegmentBundle> segmentMap) {
            this.segmentMap = segmentMap;
        }
    }

    /**
     * 片段的拓展信息，完整的Bundle
     */
    public static final class SegmentBundle {

        private String id;
        private Bundle bundle;

        public SegmentBundle() {
            this(null, null);
        }

        /**
         * A null bundle becomes an empty Bundle, so the Parcel constructor can putAll into
         * getBundle straight away.
         */
        public SegmentBundle(String id, Bundle bundle) {
            this.id = id;
            if (bundle == null) {
                bundle = new Bundle();
            }
            this.bundle = bundle;
        }

        public final Bundle getBundle() {
            return this.bundle;
        }

        public final String getId() {
            return this.id;
        }

        public final void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public final void setId(String id) {
            this.id = id;
        }
    }

    public static final class ProjectBundleCreator implements Parcelable.Creator<ProjectBundle> {

        /**
         * The private constructor sends outside code to the static CREATOR field.
         */
        private ProjectBundleCreator() {
        }

        /**
         * Reads the parcel in the order writeToParcel wrote it.
         */
        @Override
        public ProjectBundle createFromParcel(Parcel source) {
            return new ProjectBundle(source);
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        @Override
        public ProjectBundle[] newArray(int size) {
            return new ProjectBundle[size];
        }
    }
}
