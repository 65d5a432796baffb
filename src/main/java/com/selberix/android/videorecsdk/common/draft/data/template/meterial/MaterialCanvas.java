/*
 * Holds a draft template's canvas setting as a Material: an id, a type, a blur amount, image
 * references and a color string. The color is kept in two forms: the serialized string, and a
 * transient ARGB int cache that ColorUtils fills on demand. setColor clears the cache, and
 * setColorAndroid writes both forms. copyWithId builds the new object through copy, then carries
 * over the color and the extension bundle entries, which the constructor does not take.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.common.draft.utils.ColorUtils;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

public class MaterialCanvas extends Material {
    /**
     * The constructor stores any type string without checking it against these values.
     */
    public static final String TYPE_CANVAS_BLUR = "canvas_blur";
    public static final String TYPE_CANVAS_COLOR = "canvas_color";
    public static final String TYPE_CANVAS_IMAGE = "canvas_image";
    @SerializedName("id")
    private final String id;
    @SerializedName("type")
    private final String type;
    @SerializedName("blur")
    private final Float blur;
    @SerializedName("image")
    private String image;
    @SerializedName("album_image")
    private String albumImage;
    @SerializedName("image_id")
    private final String imageId;
    @SerializedName("image_name")
    private final String imageName;
    @SerializedName("color")
    private String color = "";
    /**
     * Transient, so Gson leaves it out of the JSON. A deserialized object starts with 0, so the
     * first getColorAndroid call parses the color string.
     */
    private transient int colorAndroidCache;

    public MaterialCanvas(String id, String type, Float blur, String image, String albumImage, String imageId, String imageName) {
        super(id);
        this.id = id;
        this.type = type;
        this.blur = blur;
        this.image = image;
        this.albumImage = albumImage;
        this.imageId = imageId;
        this.imageName = imageName;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String string) {
        this.color = string;
        // Resetting to 0 makes the next getColorAndroid parse the new string instead of returning
        // the old value.
        this.colorAndroidCache = 0;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public Float getBlur() {
        return this.blur;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String string) {
        this.image = string;
    }

    public String getAlbumImage() {
        return this.albumImage;
    }

    public void setAlbumImage(String string) {
        this.albumImage = string;
    }

    public String getImageId() {
        return this.imageId;
    }

    public String getImageName() {
        return this.imageName;
    }

    @Override
    public String toString() {
        return "MaterialCanvas(id=" + getId() + ", type=" + this.type + ", blur=" + this.blur + ", image=" + this.image + ", albumImage=" + this.albumImage + ", imageId=" + this.imageId + ", imageName=" + this.imageName + ")";
    }

    // Parsed lazily from the color string; 0 means not computed yet.
    public final int getColorAndroid() {
        int colorAndroid = this.colorAndroidCache;
        if (colorAndroid == 0) {
            // A color that parses to 0 is not cached, so it is parsed again on every call.
            colorAndroid = ColorUtils.INSTANCE.rgbaStrToArgbInt(this.color, -1);
            this.colorAndroidCache = colorAndroid;
        }
        return colorAndroid;
    }

    public final MaterialCanvas copy(String id, String type, Float blur, String image, String albumImage, String imageId, String imageName) {
        return new MaterialCanvas(id, type, blur, image, albumImage, imageId, imageName);
    }

    public final void setColorAndroid(int colorAndroid) {
        // The cache is set first and the string is rebuilt from the int, so the two forms agree
        // without a parse.
        this.colorAndroidCache = colorAndroid;
        this.color = ColorUtils.INSTANCE.argbIntToRgbaStr(colorAndroid);
    }

    @Override
    public Material copyWithId(String newId) {
        // The copy keeps every field of the source except the id, which becomes newId.
        MaterialCanvas newMaterial = copy(newId, this.type, this.blur, this.image, this.albumImage, this.imageId, this.imageName);
        newMaterial.setColorAndroid(getColorAndroid());
        // This overwrites the string that setColorAndroid rebuilt, so the copy keeps the source's
        // exact color text while its cache already holds the parsed int. The getColorAndroid call
        // also fills the source's own cache.
        newMaterial.color = this.color;
        Bundle extensionBundle = newMaterial.getExtensionBundle();
        extensionBundle.putAll((Bundle) getExtensionBundle().clone());
        return newMaterial;
    }
}
