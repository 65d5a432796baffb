/*
 * Groups a draft's materials into eleven typed lists, each starting as an empty list and
 * serialized under its own key. getAllMaterials flattens the lists into one list and
 * getAllMaterialAsMap indexes them by id, and both hand out the same element objects. putMaterials
 * empties every list in place, then refills the lists by each element's runtime type. clone builds
 * a new instance whose lists hold each element's copy() result instead of the element itself. The
 * getters return the live lists, so changes made through them, or through lists handed to the
 * constructor, show up in all these methods.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Materials {

    @SerializedName("videos")
    private List<MaterialVideo> videos = new ArrayList<>();

    @SerializedName("pips")
    private List<MaterialPipVideo> pips = new ArrayList<>();

    /**
     * The Java field is named canvas, but its serialized key is canvases and its getter is
     * getCanvas.
     */
    @SerializedName("canvases")
    private List<MaterialCanvas> canvas = new ArrayList<>();

    @SerializedName("effects")
    private List<MaterialEffect> effects = new ArrayList<>();

    @SerializedName("beats")
    private List<MaterialBeat> beats = new ArrayList<>();

    @SerializedName("images")
    private List<MaterialImage> images = new ArrayList<>();

    @SerializedName("stickers")
    private List<MaterialSticker> stickers = new ArrayList<>();

    @SerializedName("tail_leaders")
    private List<MaterialTailLeader> tailLeaders = new ArrayList<>();

    @SerializedName("texts")
    private List<MaterialText> texts = new ArrayList<>();

    @SerializedName("transitions")
    private List<MaterialTransition> transitions = new ArrayList<>();

    @SerializedName("audios")
    private List<MaterialAudio> audios = new ArrayList<>();


    /**
     * Leaves every list as the empty ArrayList from its field initialiser.
     */
    public Materials() {
    }

    /**
     * Each given list is stored by reference, without copying. Parameter order differs from field
     * order: beats comes second and pips last. A null list makes getAllMaterials,
     * getAllMaterialAsMap, putMaterials and clone throw NullPointerException, and a list that
     * rejects clear or add makes putMaterials throw.
     */
    public Materials(List<MaterialVideo> videos,
                     List<MaterialBeat> beats,
                     List<MaterialCanvas> canvas,
                     List<MaterialEffect> effects,
                     List<MaterialImage> images,
                     List<MaterialSticker> stickers,
                     List<MaterialTailLeader> tailLeaders,
                     List<MaterialText> texts,
                     List<MaterialTransition> transitions,
                     List<MaterialAudio> audios,
                     List<MaterialPipVideo> pips) {
        this.beats = beats;
        this.videos = videos;
        this.canvas = canvas;
        this.effects = effects;
        this.images = images;
        this.stickers = stickers;
        this.tailLeaders = tailLeaders;
        this.texts = texts;
        this.transitions = transitions;
        this.audios = audios;
        this.pips = pips;
    }

    @Override
    public String toString() {
        return "Materials(videos=" + this.videos + ", canvases=" + this.canvas + ", effects=" + this.effects + ", images=" + this.images + ", stickers=" + this.stickers + ", tailLeaders=" + this.tailLeaders + ", texts=" + this.texts + ", transitions=" + this.transitions + ", pips=" + this.pips + ", audios=" + this.audios + ")";
    }

    /**
     * Builds a new list on each call, in the order videos, canvases, effects, images, stickers,
     * tail leaders, texts, transitions, audios, pips, beats. The elements are the same objects, not
     * copies.
     */
    public final List<Material> getAllMaterials() {
        List<Material> allMaterials = new ArrayList<>();
        allMaterials.addAll(this.videos);
        allMaterials.addAll(this.canvas);
        allMaterials.addAll(this.effects);
        allMaterials.addAll(this.images);
        allMaterials.addAll(this.stickers);
        allMaterials.addAll(this.tailLeaders);
        allMaterials.addAll(this.texts);
        allMaterials.addAll(this.transitions);
        allMaterials.addAll(this.audios);
        allMaterials.addAll(this.pips);
        allMaterials.addAll(this.beats);

        return allMaterials;
    }

    public List<MaterialPipVideo> getPips() {
        return this.pips;
    }

    public List<MaterialVideo> getVideos() {
        return this.videos;
    }

    public List<MaterialCanvas> getCanvas() {
        return this.canvas;
    }

    public List<MaterialEffect> getEffects() {
        return this.effects;
    }

    public List<MaterialImage> getImages() {
        return this.images;
    }

    public List<MaterialSticker> getStickers() {
        return this.stickers;
    }

    public List<MaterialTailLeader> getTailLeaders() {
        return this.tailLeaders;
    }

    public List<MaterialText> getTexts() {
        return this.texts;
    }

    public List<MaterialTransition> getTransitions() {
        return this.transitions;
    }

    public List<MaterialAudio> getAudios() {
        return this.audios;
    }

    public List<MaterialBeat> getBeats() {
        return this.beats;
    }

    /**
     * Routes a mixed list of materials into the typed lists and replaces everything held before.
     */
    public final void putMaterials(List<? extends Material> materialList) {
        // Clearing works on the existing list objects, so any list obtained from a getter or
        // passed to the constructor is emptied too. If materialList is one of those lists, it is
        // already empty when the loop reads it and nothing is kept. A list from getAllMaterials is
        // a separate list and survives the clearing.
        clearMaterials();
        for (Material it : materialList) {
            // The checks run in this order and the first match wins, so an object that is an
            // instance of two checked types goes only to the earlier list. A null element, or one
            // of none of the eleven types, fails every check and is not stored.
            if (it instanceof MaterialEffect) {
                this.effects.add((MaterialEffect) it);
            } else if (it instanceof MaterialBeat) {
                this.beats.add((MaterialBeat) it);
            } else if (it instanceof MaterialCanvas) {
                this.canvas.add((MaterialCanvas) it);
            } else if (it instanceof MaterialSticker) {
                this.stickers.add((MaterialSticker) it);
            } else if (it instanceof MaterialTailLeader) {
                this.tailLeaders.add((MaterialTailLeader) it);
            } else if (it instanceof MaterialText) {
                this.texts.add((MaterialText) it);
            } else if (it instanceof MaterialTransition) {
                this.transitions.add((MaterialTransition) it);
            } else if (it instanceof MaterialAudio) {
                this.audios.add((MaterialAudio) it);
            } else if (it instanceof MaterialImage) {
                this.images.add((MaterialImage) it);
            } else if (it instanceof MaterialVideo) {
                this.videos.add((MaterialVideo) it);
            } else if (it instanceof MaterialPipVideo) {
                this.pips.add((MaterialPipVideo) it);
            }
        }

    }

    private final void clearMaterials() {
        this.videos.clear();
        this.effects.clear();
        this.images.clear();
        this.audios.clear();
        this.transitions.clear();
        this.tailLeaders.clear();
        this.stickers.clear();
        this.canvas.clear();
        this.beats.clear();
        this.texts.clear();
        this.pips.clear();
    }


    /**
     * Appends each element's copy() result to the matching list of a new Materials, which keeps
     * the order within each list. Every result except those for videos is cast back to its list's
     * element type, so a copy() that returns another type throws ClassCastException.
     */
    @Override
    public final Materials clone() {
        Materials materials = new Materials();

        Iterator iterator = this.videos.iterator();

        List target;
        while (iterator.hasNext()) {
            MaterialVideo video = (MaterialVideo) iterator.next();
            target = (List) materials.videos;
            Material videoCopy = video.copy();
            target.add(videoCopy);
        }

        iterator = this.beats.iterator();

        while (iterator.hasNext()) {
            MaterialBeat beat = (MaterialBeat) iterator.next();
            target = (List) materials.beats;
            Material beatCopy = beat.copy();
            target.add((MaterialBeat) beatCopy);
        }

        iterator = this.canvas.iterator();

        while (iterator.hasNext()) {
            MaterialCanvas canvasItem = (MaterialCanvas) iterator.next();
            target = (List) materials.canvas;
            Material canvasCopy = canvasItem.copy();
            target.add((MaterialCanvas) canvasCopy);
        }

        iterator = this.effects.iterator();

        while (iterator.hasNext()) {
            MaterialEffect effect = (MaterialEffect) iterator.next();
            target = (List) materials.effects;
            Material effectCopy = effect.copy();
            target.add((MaterialEffect) effectCopy);
        }

        iterator = this.images.iterator();

        while (iterator.hasNext()) {
            MaterialImage image = (MaterialImage) iterator.next();
            target = (List) materials.images;
            Material imageCopy = image.copy();
            target.add((MaterialImage) imageCopy);
        }

        iterator = this.stickers.iterator();

        while (iterator.hasNext()) {
            MaterialSticker sticker = (MaterialSticker) iterator.next();
            target = (List) materials.stickers;
            Material stickerCopy = sticker.copy();
            target.add((MaterialSticker) stickerCopy);
        }

        iterator = this.tailLeaders.iterator();

        while (iterator.hasNext()) {
            MaterialTailLeader tailLeader = (MaterialTailLeader) iterator.next();
            target = (List) materials.tailLeaders;
            Material tailLeaderCopy = tailLeader.copy();
            target.add((MaterialTailLeader) tailLeaderCopy);
        }

        // For example, a Materials with two texts and one transition gives a clone with two texts
        // and one transition, each made by copy() on the matching original, and empty lists
        // everywhere else.
        iterator = this.texts.iterator();

        while (iterator.hasNext()) {
            MaterialText text = (MaterialText) iterator.next();
            target = (List) materials.texts;
            Material textCopy = text.copy();
            target.add((MaterialText) textCopy);
        }

        iterator = this.transitions.iterator();

        while (iterator.hasNext()) {
            MaterialTransition transition = (MaterialTransition) iterator.next();
            target = (List) materials.transitions;
            Material transitionCopy = transition.copy();
            target.add((MaterialTransition) transitionCopy);
        }

        iterator = this.audios.iterator();

        while (iterator.hasNext()) {
            MaterialAudio audio = (MaterialAudio) iterator.next();
            target = (List) materials.audios;
            Material audioCopy = audio.copy();
            target.add((MaterialAudio) audioCopy);
        }

        iterator = this.pips.iterator();

        while (iterator.hasNext()) {
            MaterialPipVideo pip = (MaterialPipVideo) iterator.next();
            target = (List) materials.pips;
            Material pipCopy = pip.copy();
            target.add((MaterialPipVideo) pipCopy);
        }

        return materials;
    }

    /**
     * Returns a LinkedHashMap from id to material, filled in the order videos, beats, canvases,
     * effects, images, stickers, tail leaders, texts, transitions, audios, pips, which is not the
     * order getAllMaterials uses. Ids are not checked for uniqueness. A later put with the same id
     * replaces the value but keeps the key at its first position, so a video and a text both with
     * id "a" give one entry "a" that holds the text, placed where the video was. A null id becomes
     * a null key.
     */
    public final Map<String, Material> getAllMaterialAsMap() {
        Map<String, Material> materialMap = new LinkedHashMap<>();

        for (MaterialVideo it : this.videos) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialBeat it : this.beats) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialCanvas it : this.canvas) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialEffect it : this.effects) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialImage it : this.images) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialSticker it : this.stickers) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialTailLeader it : this.tailLeaders) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialText it : this.texts) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialTransition it : this.transitions) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialAudio it : this.audios) {
            materialMap.put(it.getId(), it);
        }

        for (MaterialPipVideo it : this.pips) {
            materialMap.put(it.getId(), it);
        }
        return materialMap;
    }

}
