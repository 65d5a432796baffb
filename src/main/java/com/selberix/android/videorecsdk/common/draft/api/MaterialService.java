/*
 * Declares the material store: factory methods that build each material kind from raw values,
 * lookups by id or by class, update, removal, cloning and a bulk load from a Materials object.
 * resetAll has the same signature as in the segment, track and project stores, so one
 * implementation covers all four once they are combined.
 */
package com.selberix.android.videorecsdk.common.draft.api;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.arch.Unit;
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

import java.util.List;

/**
 * The material store: creates materials and keeps them by id.
 */
public interface MaterialService {

    /**
     * One of two overloads: this one starts from a Material object, the next from an id string.
     */
    Material cloneMaterial(Material material);

    Material cloneMaterial(String materialId);

    Material getMaterial(String materialId);

    <T extends Material> Material[] getMaterialArray(Class<T> clazz);

    /**
     * Untyped list; the Class overload that follows returns List<T>, while getMaterialArray keeps
     * the element type Material[] whatever class it is given, so its callers must cast to use the
     * subtype.
     */
    List<Material> getMaterialList();

    <T extends Material> List<T> getMaterialList(Class<T> clazz);

    /**
     * Takes a whole Materials object at once; it returns Object and takes a callback instead of
     * returning the loaded list.
     */
    Object loadMaterials(Materials materials, Function0<? super Unit> callback);

    boolean updateMaterial(Material material);

    Material removeMaterial(String materialId);

    void resetAll();

    MaterialAudioEffect createAudioEffect(String musicPath);

    MaterialBeat createAudioBeats(String musicPath, String beatsPath, String beatsType, String beatsRate, float length);

    /**
     * Same parameters as createAudio plus a trailing recorderIndex.
     */
    MaterialAudio createRecorderAudio(String path, String type, String name, String categoryName, boolean need, String musicId, long duration, float[] wavePoint, int recorderIndex);

    MaterialAudio createAudio(String path, String type, String name, String categoryName, boolean need, String musicId, long duration, float[] wavePoint);

    MaterialVideo createVideo(String path, int[] videoParams);

    /**
     * Takes the same path and int array as createVideo, matching the two result classes, which
     * hold the same fields.
     */
    MaterialPipVideo createPipVideo(String path, int[] videoParams);

    MaterialImage createImage(String path);

    /**
     * Colours here are ints, unlike the colour strings of TemplateMaterial.
     */
    MaterialText createText(String content, int textColor, float fontSize, int borderColor, int backgroundColor, boolean hasShadow, int layerWeight, float letterSpace, String fontName, String fontPath, String styleName, String type);

    MaterialTransition createTransition(String name, String effectId, String path, boolean overloap, long duration, String categoryId, String categoryName);

    /**
     * Returns MaterialEffect, the same type createEffect builds.
     */
    MaterialEffect createVideoAnim(String animType, String animId, String animName, String animPath, long animDuration);

    MaterialTailLeader createVideoTailer(String videoFilePath);

    /**
     * blur is a boxed Float, so null can be passed, while isQuick is an int rather than a boolean.
     */
    MaterialCanvas createCanvas(String type, Float blur, int isQuick, String typeId, String typeName);

    MaterialEffect createEffect(String path, String type, float value, String effectId, String name, String categoryName, String categoryId);

    MaterialSticker createSticker(String path, String type, float aspectRatio, String stickerId, String name, String categoryId, String categoryName, String iconUrl);
}
