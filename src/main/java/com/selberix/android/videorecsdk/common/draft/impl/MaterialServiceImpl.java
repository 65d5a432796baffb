/*
 * Keeps an in-memory registry of draft materials keyed by id, and builds new materials of several
 * kinds (audio, video, picture-in-picture video, image, text, transition, effect, sticker, tail
 * clip), each with an id from genId(), before registering them. Every read and write of the
 * registry goes through the lock object. List queries return snapshot copies, so callers can
 * iterate and filter without holding the lock. Type-filtered queries match the exact runtime
 * class. Static helpers read and write extra attributes in each material's extension bundle, such
 * as rotation, beat data and audio captions, and supply defaults when a key is absent.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.api.EffectService;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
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
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Materials;
import com.selberix.android.videorecsdk.common.effect.model.ParcelableLongList;
import com.selberix.android.videorecsdk.gson.JsonObject;
import com.selberix.android.videorecsdk.utils.IndexGenerator;
import com.selberix.android.videorecsdk.utils.IndexGeneratorMgr;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaterialServiceImpl extends BaseService implements MaterialService {
    private final EffectService effectService;
    /**
     * A LinkedHashMap keeps insertion order, so getMaterialList returns materials in the order
     * their ids were first added. Putting an existing id again replaces the value but keeps its
     * original position.
     */
    private final Map<String, Material> materialMap;
    private final LruCache<String, JsonObject> jsonCache;
    /**
     * Guards materialMap, because LinkedHashMap is not synchronized and materials may be created
     * and queried from different threads.
     */
    private final Object object = new Object();

    public MaterialServiceImpl(EffectService effects) {
        effectService = effects;
        materialMap = new LinkedHashMap<>();
        // LruCache counts each entry as size 1 by default, so this cache holds at most 10 JSON
        // objects.
        jsonCache = new LruCache<>(10);
    }

    @Override
    public Material cloneMaterial(Material source) {
        // The clone gets a new id and is registered under that id, so the source entry stays in
        // the registry beside it.
        Material material = source.clone(genId());
        putMaterial(material.getId(), material);
        return material;
    }

    @Override
    public Material getMaterial(String id) {
        // Returns null when the id is not registered.
        return findMaterial(id);
    }

    @Override
    public <T extends Material> Material[] getMaterialArray(Class<T> clazz) {
        List<Material> temp = new ArrayList<>();
        for (Material material : getMaterialList()) {
            // Compares exact classes, so an instance of a subclass of clazz is left out. Filtering
            // runs on the snapshot copy, so the lock is not held here.
            if (Intrinsics.areEqual(material.getClass(), clazz)) {
                temp.add(material);
            }
        }
        // The returned array's runtime type is Material[], not an array of clazz.
        return temp.toArray(new Material[0]);
    }

    @Override
    public List<Material> getMaterialList() {
        List<Material> result = new ArrayList<>();
        synchronized (object) {
            // Copies the values under the lock, so later puts or removals do not affect the list
            // returned to the caller.
            result.addAll(materialMap.values());
        }
        return result;
    }

    @Override
    public <T extends Material> List<T> getMaterialList(Class<T> clazz) {
        List<Material> temp = new ArrayList<>();
        for (Material material : getMaterialList()) {
            if (Intrinsics.areEqual(material.getClass(), clazz)) {
                temp.add(material);
            }
        }
        List<T> result = new ArrayList<>();
        for (Material material : temp) {
            // This unchecked cast cannot fail at runtime, since every element kept above has a
            // class equal to clazz.
            result.add((T) material);
        }
        return result;
    }

    @Override
    public Object loadMaterials(Materials source, Function0<? super Unit> callback) {
        for (Material material : source.getAllMaterials()) {
            // Each material is stored under its own id, and any entry already held under that id
            // is replaced.
            putMaterial(material.getId(), material);
        }
        // The callback runs only after every material is registered and is skipped when null. The
        // method returns Boolean.TRUE in both cases.
        if (callback != null) {
            callback.invoke();
        }
        return Boolean.TRUE;
    }

    @Override
    public boolean updateMaterial(Material material) {
        return true;
    }

    @Override
    public Material removeMaterial(String id) {
        return remove(id);
    }

    @Override
    public void resetAll() {
        synchronized (object) {
            // Empties only the registry. Index generators keep their counters, so display numbers
            // continue from where they were.
            materialMap.clear();
        }
    }

    @Override
    public MaterialAudioEffect createAudioEffect(String name) {
        MaterialAudioEffect audio = new MaterialAudioEffect(
                genId(),
                null,
                name != null ? name : ""
        );
        putMaterial(audio.getId(), audio);
        return audio;
    }

    @Override
    public MaterialBeat createAudioBeats(String name, String path, String text, String categoryText, float bpm) {
        return null;
    }

    @Override
    public MaterialAudio createRecorderAudio(String path, String type, String name, String categoryName, boolean displayIndex, String musicId, long duration, float[] wavePoint, int recorderIndex) {
        // The name is used as a String.format pattern. For example, "Record %d" with recorderIndex
        // 0 becomes "Record 1". A pattern with no specifier is returned unchanged, because extra
        // format arguments are ignored.
        String displayName = TextUtils.isEmpty(name) ? "" : name;
        // Record audio takes its number from the caller's recorderIndex rather than from a
        // generator. Other types draw a number from the extract-music generator, and only when
        // displayIndex is set.
        if (Intrinsics.areEqual(type, "record")) {
            displayName = String.format(displayName, recorderIndex + 1);
        } else {
            if (displayIndex) {
                IndexGenerator indexGenerator = IndexGeneratorMgr.INSTANCE.getIndexGenerator(IndexGeneratorMgr.TYPE_EXTRACT_MUSIC);
                // If the generator is missing, the index is 0 + 1 = 1. Otherwise it is the
                // generator's value plus one, and the generator advances, so a value of 2 gives
                // "%d" → "3" and the next call gets the next number.
                int index = (indexGenerator != null ? indexGenerator.getIndexAndIncrement() : 0) + 1;
                displayName = String.format(displayName, index);
            }
        }
        MaterialAudio audio = new MaterialAudio(
                genId(),
                type,
                duration,
                path,
                displayName,
                categoryName,
                wavePoint,
                musicId
        );
        putMaterial(audio.getId(), audio);
        return audio;
    }

    @Override
    public MaterialAudio createAudio(String path, String type, String name, String categoryName, boolean displayIndex, String musicId, long duration, float[] wavePoint) {
        String displayName = TextUtils.isEmpty(name) ? "" : name;
        // Unlike createRecorderAudio, record audio here draws its number from the record
        // generator, which advances on every call.
        if (Intrinsics.areEqual(type, "record")) {
            IndexGenerator indexGenerator = IndexGeneratorMgr.INSTANCE.getIndexGenerator(IndexGeneratorMgr.TYPE_RECORD);
            int index = (indexGenerator != null ? indexGenerator.getIndexAndIncrement() : 0) + 1;
            displayName = String.format(displayName, index);
        } else {
            if (displayIndex) {
                IndexGenerator indexGenerator = IndexGeneratorMgr.INSTANCE.getIndexGenerator(IndexGeneratorMgr.TYPE_EXTRACT_MUSIC);
                int index = (indexGenerator != null ? indexGenerator.getIndexAndIncrement() : 0) + 1;
                displayName = String.format(displayName, index);
            }
        }
        MaterialAudio audio = new MaterialAudio(
                genId(),
                type,
                duration,
                path,
                displayName,
                categoryName,
                wavePoint,
                musicId
        );
        putMaterial(audio.getId(), audio);
        return audio;
    }

    @Override
    public MaterialVideo createVideo(String name, int[] texture) {
        // texture needs at least four elements, or an ArrayIndexOutOfBoundsException is thrown.
        // Elements 0 to 2 go into the constructor, and element 3 is stored as rotation.
        MaterialVideo video = new MaterialVideo(
                genId(),
                "video",
                texture[0],
                name,
                null,
                null,
                null,
                null,
                texture[1],
                texture[2],
                null,
                null,
                null,
                null,
                null
        );
        // Rotation is not a constructor argument. It lives in the extension bundle, where
        // getRotation reads it back.
        setRotation(video, texture[3]);
        putMaterial(video.getId(), video);
        return video;
    }

    @Override
    public MaterialPipVideo createPipVideo(String name, int[] texture) {
        MaterialPipVideo video = new MaterialPipVideo(
                genId(),
                "pip",
                texture[0],
                name,
                null,
                null,
                null,
                null,
                texture[1],
                texture[2],
                null,
                null,
                null,
                null,
                null
        );
        // Uses the MaterialPipVideo overload, which writes the same "rotation" key.
        setRotation(video, texture[3]);
        putMaterial(video.getId(), video);
        return video;
    }

    @Override
    public MaterialImage createImage(String path) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only the image bounds are read and no pixels are allocated. If decoding fails, outWidth
        // and outHeight are -1, and those values are stored as the image size.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        MaterialImage material = new MaterialImage(
                genId(),
                "photo",
                path,
                option.outWidth,
                option.outHeight,
                0.0F
        );
        putMaterial(material.getId(), material);
        return material;
    }

    @Override
    public Material cloneMaterial(String key) {
        Material material = getMaterial(key);
        // An unknown key yields null and registers nothing.
        material = material != null ? material.clone(genId()) : null;
        if (material != null) {
            putMaterial(material.getId(), material);
            return material;
        }
        return null;
    }

    @Override
    public MaterialText createText(String content, int textColor, float fontSize, int borderColor, int backgroundColor, boolean hasShadow, int layerWeight, float letterSpace, String fontName, String fontPath, String styleName, String type) {
        // The type is the second constructor argument. The fields after fontPath get null, zero or
        // false defaults.
        MaterialText material = new MaterialText(
                genId(),
                type,
                content,
                layerWeight,
                letterSpace,
                hasShadow,
                styleName,
                fontSize,
                fontName,
                fontPath,
                null,
                null,
                0,
                0.0F,
                0.0F,
                0.0F,
                false
        );
        putMaterial(material.getId(), material);
        return material;
    }

    @Override
    public MaterialTransition createTransition(String name, String effectId, String path, boolean overloap, long duration, String categoryId, String categoryName) {
        MaterialTransition material = new MaterialTransition(
                genId(),
                null,
                name,
                effectId,
                path,
                duration,
                overloap,
                null,
                categoryId,
                categoryName
        );
        putMaterial(material.getId(), material);
        return material;
    }

    @Override
    public MaterialEffect createVideoAnim(String animType, String animId, String animName, String animPath, long animDuration) {
        // Uses the same constructor as createEffect, with animDuration in the slot that
        // createEffect fills with value, and with no category fields.
        MaterialEffect effect = new MaterialEffect(
                genId(),
                animType,
                animId,
                animName,
                animPath,
                animDuration,
                null,
                null,
                null
        );
        putMaterial(effect.getId(), effect);
        return effect;
    }

    @Override
    public MaterialTailLeader createVideoTailer(String path) {
        MaterialTailLeader material = new MaterialTailLeader(
                genId(),
                null,
                path
        );
        putMaterial(material.getId(), material);
        return material;
    }

    @Override
    public MaterialCanvas createCanvas(String id, Float blur, int color, String image, String createId) {
        return null;
    }

    @Override
    public MaterialEffect createEffect(String path, String type, float value, String effectId, String name, String categoryName, String categoryId) {
        MaterialEffect effect = new MaterialEffect(
                genId(),
                type,
                effectId,
                name,
                path,
                value,
                categoryName,
                categoryId,
                null
        );
        putMaterial(effect.getId(), effect);
        return effect;
    }

    @Override
    public MaterialSticker createSticker(String path, String type, float gap, String stickerId, String name, String categoryId, String categoryName, String iconUrl) {
        // Emoji stickers are tagged with their platform
        String platform = null;
        // Only the exact name "emojiandroid" gets a platform. Any other name leaves platform
        // unset.
        if (Intrinsics.areEqual(name, "emojiandroid")) {
            platform = "android";
        }
        MaterialSticker material = new MaterialSticker(
                genId(),
                type,
                stickerId,
                name,
                path,
                iconUrl,
                "",
                categoryName,
                categoryId,
                null
        );
        putMaterial(material.getId(), material);
        // The platform is set after registration. This is visible through the registry because the
        // same object is stored there.
        if (platform != null) {
            material.setPlatform(platform);
        }
        return material;
    }

    private final <T extends Material> T findMaterial(String key) {
        synchronized (object) {
            Material material = materialMap.get(key);
            // instanceof is false for null, so an unknown key gives null. The cast to T is
            // unchecked, so a wrong T fails only where the caller uses the result.
            return material instanceof Material ? (T) material : null;
        }
    }

    private final void putMaterial(String key, Material value) {
        synchronized (object) {
            // An existing entry with the same key is replaced.
            materialMap.put(key, value);
        }
    }

    private final JsonObject resolveJson(String url) {
        boolean empty = true;
        if (url.length() != 0) {
            empty = false;
        }
        return null;
    }

    private final Material remove(String key) {
        synchronized (object) {
            // Returns the removed material, or null if the key was not registered.
            return materialMap.remove(key);
        }
    }

    public static final String getAiBeatFilePath(MaterialBeat beats) {
        // Returns null when no path has been stored.
        return beats.getExtensionBundle().getString("aiBeatFilePath", null);
    }

    // Creates and stores an empty array when none is set yet
    public static final SparseArray<ParcelableLongList> getAiBeatSparseArray(MaterialBeat beats) {
        SparseArray<ParcelableLongList> result = beats.getExtensionBundle().getSparseParcelableArray("aiBeatSparseArray");
        if (result != null) {
            return result;
        }
        SparseArray<ParcelableLongList> created = new SparseArray<>();
        // The new empty array is stored before it is returned, so later calls find it under the
        // same key.
        setAiBeatSparseArray(beats, created);
        return created;
    }

    public static final String getAiMelodyFilePath(MaterialBeat beats) {
        return beats.getExtensionBundle().getString("aiMelodyFilePath", null);
    }

    public static final String getCategoryText(MaterialAudio audio) {
        // Bundle.getString with a default also returns the default when null was stored, so this
        // gives "" even after setCategoryText(null).
        return audio.getExtensionBundle().getString("categoryText", "");
    }

    public static final ParcelableLongList getMergedBeats(MaterialBeat beats) {
        // Unlike getAiBeatSparseArray, the empty list made here is not stored, so changes to it
        // are lost unless setMergedBeats is called.
        ParcelableLongList result = (ParcelableLongList) beats.getExtensionBundle().getParcelable("mergeBeat");
        if (result == null) {
            result = new ParcelableLongList();
        }
        return result;
    }

    public static final int getRotation(MaterialVideo video) {
        // Returns 0 when no rotation has been stored.
        return video.getExtensionBundle().getInt("rotation", 0);
    }

    public static final String getText(MaterialAudio audio) {
        // Returns "" when the key is missing or holds null.
        return audio.getExtensionBundle().getString("text", "");
    }

    public static final void setAiBeatFilePath(MaterialBeat beats, String value) {
        beats.getExtensionBundle().putString("aiBeatFilePath", value);
    }

    public static final void setAiBeatSparseArray(MaterialBeat beats, SparseArray<ParcelableLongList> value) {
        beats.getExtensionBundle().putSparseParcelableArray("aiBeatSparseArray", value);
    }

    public static final void setAiMelodyFilePath(MaterialBeat beats, String value) {
        beats.getExtensionBundle().putString("aiMelodyFilePath", value);
    }

    public static final void setCategoryText(MaterialAudio audio, String value) {
        audio.getExtensionBundle().putString("categoryText", value);
    }

    public static final void setMergedBeats(MaterialBeat beats, ParcelableLongList value) {
        // Uses the key "mergeBeat", the same one that getMergedBeats reads.
        beats.getExtensionBundle().putParcelable("mergeBeat", value);
    }

    public static final void setRotation(MaterialVideo video, int value) {
        video.getExtensionBundle().putInt("rotation", value);
    }

    public static final void setRotation(MaterialPipVideo video, int value) {
        video.getExtensionBundle().putInt("rotation", value);
    }

    public static final void setText(MaterialAudio audio, String value) {
        audio.getExtensionBundle().putString("text", value);
    }
}
