/*
 * A beat-marker material holding user-placed beats, references to AI beat data, and the AI beats
 * the user removed, with mode and gear choosing which AI set applies. AI beat lists live in a
 * SparseArray from MaterialServiceImpl, keyed by calcKey(mode, gear). mergeBeats reads the list
 * for the current key, subtracts the matching deleted set, adds the user beats, sorts, and stores
 * the result through MaterialServiceImpl.setMergedBeats. updateAiBeatsFrom refills that sparse
 * array from another material, so a later mergeBeats works from that material's AI lists.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selberix.android.videorecsdk.common.draft.impl.MaterialServiceImpl;
import com.selberix.android.videorecsdk.common.effect.model.ParcelableLongList;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaterialBeat extends Material {

    public static final String TYPE_BEATS = "beats";
    /**
     * calcKey combines gear and mode into one key, and gear must stay below 16 to keep the keys
     * distinct.
     */
    public static final int GEAR_LOW = 1;
    public static final int GEAR_MID = 2;
    public static final int GEAR_HIGH = 3;
    public static final int GEAR_NONE = 0;
    /**
     * In mergeBeats, MODE_MELODY selects the melody deletions, and any other mode lets the gear
     * choose between the two beat deletion sets.
     */
    public static final int MODE_MELODY = 1;
    public static final int MODE_BEAT = 2;
    public static final int MODE_NONE = 0;

    @SerializedName("id")
    private final String materialId;

    @SerializedName("type")
    private String type;

    @SerializedName("enable_ai_beats")
    private boolean enableAiBeats;

    @SerializedName("gear")
    private int gear;

    @SerializedName("mode")
    private int mode;

    /**
     * The reference is final but the list is mutable; every branch of mergeBeats adds it with
     * addAll, so it must not be null.
     */
    @SerializedName("user_beats")
    private final List<Long> userBeats;

    @SerializedName("ai_beats")
    private final AiBeats aiBeats;

    /**
     * mergeBeats dereferences this whenever AI beats are enabled and an AI list exists for the
     * current key.
     */
    @SerializedName("user_delete_ai_beats")
    private final UserDeleteAiBeat userDeleteAiBeat;

    public MaterialBeat(String materialId, String type, boolean enableAiBeats, int gear, int mode, List<Long> userBeats, AiBeats aiBeats, UserDeleteAiBeat userDeleteAiBeat) {
        super(materialId);
        this.materialId = materialId;
        this.type = type;
        this.enableAiBeats = enableAiBeats;
        this.gear = gear;
        this.mode = mode;
        this.userBeats = userBeats;
        this.aiBeats = aiBeats;
        this.userDeleteAiBeat = userDeleteAiBeat;
    }

    public boolean checkValid() {
        return isValid(this);
    }

    public final AiBeats getAiBeats() {
        return aiBeats;
    }

    public final boolean getEnableAiBeats() {
        return enableAiBeats;
    }

    public final int getGear() {
        return gear;
    }

    public String getId() {
        return materialId;
    }

    public final int getMode() {
        return mode;
    }

    public final String getType() {
        return type;
    }

    public final List<Long> getUserBeats() {
        return userBeats;
    }

    public final UserDeleteAiBeat getUserDeleteAiBeat() {
        return userDeleteAiBeat;
    }

    /**
     * Clearing first drops keys found only in this material, so afterwards this array holds
     * exactly other's entries, with the same list objects shared rather than copied.
     */
    public final void updateAiBeatsFrom( MaterialBeat other) {
        MaterialServiceImpl.getAiBeatSparseArray(this).clear();
        SparseArray target = MaterialServiceImpl.getAiBeatSparseArray(this);
        SparseArray source = MaterialServiceImpl.getAiBeatSparseArray(other);

        putAll(target, source);
    }

    /**
     * Merges the AI beats of the current mode and gear (minus the ones the user deleted)
     * with the user beats, sorted by absolute position.
     */
    public final void mergeBeats() {
        ParcelableLongList aiBeatList = getAiBeatList(this.mode, this.gear);
        // When there is no AI list for the current mode and gear, the result is just the user
        // beats in stored order, unsorted, whether or not AI beats are enabled.
        if (aiBeatList == null) {
            ParcelableLongList beats = new ParcelableLongList();
            beats.addAll(this.userBeats);
            MaterialServiceImpl.setMergedBeats(this, beats);
        } else if (this.enableAiBeats) {
            ParcelableLongList merged = new ParcelableLongList();

            merged.addAll(aiBeatList);
            long[] deleted;
            // Deleted set choice: mode 1 uses melody0; otherwise gear 1 uses beat0, and every
            // other gear, including 0, 2 and 3, uses beat1.
            if (this.mode == MODE_MELODY) {
                deleted = this.userDeleteAiBeat.getMelodyO();
                if (deleted != null) {
                    for (int i = 0; i < deleted.length; ++i) {
                        // Each deleted value removes only the first equal element, so a position
                        // listed twice in the AI list needs two deletions; a null array removes
                        // nothing.
                        merged.remove(Long.valueOf(deleted[i]));
                    }
                }
            } else if (this.gear == GEAR_LOW) {
                deleted = this.userDeleteAiBeat.getBeat0();
                if (deleted != null) {
                    for (int i = 0; i < deleted.length; ++i) {
                        merged.remove(Long.valueOf(deleted[i]));
                    }
                }
            } else {
                deleted = this.userDeleteAiBeat.getBeat1();
                if (deleted != null) {
                    for (int i = 0; i < deleted.length; ++i) {
                        merged.remove(Long.valueOf(deleted[i]));
                    }
                }
            }

            // User beats are added after the deletions, so a deletion never removes a user beat at
            // the same position.
            merged.addAll(this.userBeats);
            // Sorting is by absolute value, so [300, -100, 200] becomes [-100, 200, 300];
            // Collections.sort is stable, so 50 and -50 keep their insertion order.
            Collections.sort(merged, new Comparator<Long>() {
                @Override
                public int compare(Long first , Long second) {
                    return compareValues(Math.abs(first.longValue()), Math.abs(second.longValue()));
                }
            });
            MaterialServiceImpl.setMergedBeats(this, merged);
        } else {
            // With AI beats disabled the result matches the no-list case: user beats only,
            // unsorted.
            ParcelableLongList beats = new ParcelableLongList();

            beats.addAll(this.userBeats);
            MaterialServiceImpl.setMergedBeats(this, beats);
        }
    }

    /**
     * SparseArray.get returns null when the key is absent, which sends mergeBeats to its
     * user-beats-only branch; any other value type at the key would throw ClassCastException.
     */
    private final ParcelableLongList getAiBeatList(int mode, int gear) {
        Object value = MaterialServiceImpl.getAiBeatSparseArray(this).get(calcKey(mode, gear));
        return (ParcelableLongList)value;
    }


    public final void setEnableAiBeats(boolean enableAiBeats) {
        this.enableAiBeats = enableAiBeats;
    }

    public final void setGear(int gear) {
        this.gear = gear;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setType( String type) {
        this.type = type;
    }

    public String toString() {
        return "MaterialBeat(id=" + this.getId() + ", type=" + this.type + ", enableAiBeats=" + this.enableAiBeats + ", gear=" + this.gear + ", mode=" + this.mode + ", userBeats=" + this.userBeats + ", aiBeats=" + this.aiBeats + ", userDeleteAiBeat=" + this.userDeleteAiBeat + ")";
    }

    // Packs mode and gear into a single sparse-array key.
    public static final int calcKey(int mode, int gear) {
        // Mode takes the bits above the low four and gear the low four: calcKey(2, 3) is 32 | 3 =
        // 35 and calcKey(1, 0) is 16; calcKey(0, 16) would also give 16.
        return mode << 4 | gear;
    }

    /**
     * True only when the id is non-empty and the type is exactly "beats"; a null type fails
     * because equals is called on the constant.
     */
    public static final boolean isValid(MaterialBeat t) {
        return !(TextUtils.isEmpty(t.getId()) || !TYPE_BEATS.equals(t.getType()));
    }

    /**
     * Positions of AI beats the user removed, one array per key as read by mergeBeats: melody0 for
     * melody mode, beat0 for the low gear and beat1 for other gears; any array may be null.
     */
    public static final class UserDeleteAiBeat {

        @SerializedName("melody_0")
        private  long[] melody0;

        @SerializedName("beat_0")
        private  long[] beat0;

        @SerializedName("beat_1")
        private  long[] beat1;

        public UserDeleteAiBeat(long[] melody0, long[] beat0, long[] beat1) {
            this.melody0 = melody0;
            this.beat0 = beat0;
            this.beat1 = beat1;
        }

        public final long[] getBeat0() {
            return this.beat0;
        }

        public final long[] getBeat1() {
            return this.beat1;
        }

        public final long[] getMelodyO() {
            return this.melody0;
        }

        public final void setBeat0( long[] beat0) {
            this.beat0 = beat0;
        }

        public final void setBeat1( long[] beat1) {
            this.beat1 = beat1;
        }

        public final void setMelodyO(long[] melody0) {
            this.melody0 = melody0;
        }

        public String toString() {
            return "UserDeleteAiBeat(melodyO=" + Arrays.toString(melody0) + ", beat0=" + Arrays.toString(beat0) + ", beat1=" + Arrays.toString(beat1) + ")";
        }
    }

    /**
     * URLs and local paths for the melody and beat analysis data, plus melody percentages; only
     * the two paths can change after construction.
     */
    public static final class AiBeats {

        @SerializedName("melody_url")
        private final String melodyUrl;

        @SerializedName("melody_path")
        private String melodyPath;

        @SerializedName("beats_url")
        private final String beatsUrl;

        @SerializedName("beats_path")
        private String beatPath;

        @SerializedName("melody_percents")
        private final float[] melodyPercents;

        public AiBeats(String melodyUrl, String melodyPath, String beatsUrl, String beatPath,  float[] melodyPercents) {
            this.melodyUrl = melodyUrl;
            this.melodyPath = melodyPath;
            this.beatsUrl = beatsUrl;
            this.beatPath = beatPath;
            this.melodyPercents = melodyPercents;
        }

        public final String getBeatPath() {
            return this.beatPath;
        }

        public final String getBeatsUrl() {
            return this.beatsUrl;
        }

        public final String getMelodyPath() {
            return this.melodyPath;
        }

        public final float[] getMelodyPercents() {
            return this.melodyPercents;
        }

        public final String getMelodyUrl() {
            return this.melodyUrl;
        }

        public final void setBeatPath(String beatPath) {
            this.beatPath = beatPath;
        }

        public final void setMelodyPath( String melodyPath) {
            this.melodyPath = melodyPath;
        }


        public String toString() {
            return "AiBeats(melodyUrl=" + this.melodyUrl + ", melodyPath=" + this.melodyPath + ", beatsUrl=" + this.beatsUrl + ", beatPath=" + this.beatPath + ", melodyPercents=" + Arrays.toString(this.melodyPercents) + ")";
        }

    }

    public final MaterialBeat copy( String materialId, String type, boolean enableAiBeats,  int gear, int mode, List<Long> userBeats, AiBeats aiBeats, UserDeleteAiBeat deleteAiBeat) {
        return new MaterialBeat(materialId, type, enableAiBeats, gear, mode, userBeats, aiBeats, deleteAiBeat);
    }

    /**
     * The user beat list is copied so each material can edit its own, while aiBeats and
     * userDeleteAiBeat are shared with the original; extension Bundle entries are copied shallowly
     * into the new item's Bundle.
     */
    @Override
    public MaterialBeat copyWithId(String newId) {
        List<Long> beats = new ArrayList<>(this.userBeats);
        MaterialBeat item = copy(newId, this.type, this.enableAiBeats, this.gear, this.mode, beats, this.aiBeats, this.userDeleteAiBeat);
        Bundle bundle = item.getExtensionBundle();
        Object bundlecopy = getExtensionBundle().clone();
        bundle.putAll((Bundle) bundlecopy);

        return item;
    }

    /**
     * Returns -1, 0 or 1 from direct comparison, so no subtraction can overflow the int result.
     */
    public static final int compareValues( long first,  long second) {
        return first == second ? 0 : (first < second ? -1 : 1);
    }
    /**
     * Puts every key of from into to, overwriting keys already there and leaving keys found only
     * in to untouched; an empty source changes nothing.
     */
    public static final < T> void putAll(SparseArray<T> to, SparseArray<T> from) {
        int num = from.size();
        if (num > 0) {
            for(int i = 0; i < num; ++i) {
                int key = from.keyAt(i);
                T value = from.valueAt(i);
                to.put(key, value);
            }
        }

    }
}
