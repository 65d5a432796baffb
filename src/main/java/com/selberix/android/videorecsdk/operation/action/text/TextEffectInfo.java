/*
 * Immutable description of a text effect: path, type, numeric value, effect id, name, category
 * name, category id and material id. Text actions take it as their font and animation effect info.
 */
package com.selberix.android.videorecsdk.operation.action.text;

public class TextEffectInfo {
    private final String path;
    private final String type;
    private final float value;
    private final String effectId;
    private final String name;
    private final String categoryName;
    private final String categoryId;
    private final String materialId;

    public final String getPath() {
        return this.path;
    }

    public final String getType() {
        return this.type;
    }

    public final float getValue() {
        return this.value;
    }

    public final String getEffectId() {
        return this.effectId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final String getCategoryId() {
        return this.categoryId;
    }

    public final String getMaterialId() {
        return this.materialId;
    }

    public TextEffectInfo(String path, String type, float value, String effectId, String name, String categoryName, String categoryId, String materialId) {
        super();
        this.path = path;
        this.type = type;
        this.value = value;
        this.effectId = effectId;
        this.name = name;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.materialId = materialId;
    }

    /**
     * component1 to component8 return the fields in constructor order, path through materialId,
     * for positional access.
     */
    public final String component1() {
        return this.path;
    }

    public final String component2() {
        return this.type;
    }

    public final float component3() {
        return this.value;
    }

    public final String component4() {
        return this.effectId;
    }

    public final String component5() {
        return this.name;
    }

    public final String component6() {
        return this.categoryName;
    }

    public final String component7() {
        return this.categoryId;
    }

    public final String component8() {
        return this.materialId;
    }

    /**
     * Builds a new instance from all eight arguments; no field falls back to this one's value.
     */
    public final TextEffectInfo copy(String path, String type, float value, String effectId, String name, String categoryName, String categoryId, String materialId) {
        return new TextEffectInfo(path, type, value, effectId, name, categoryName, categoryId, materialId);
    }

    @Override
    public String toString() {
        // Only the name appears in the text form.
        return "TextEffectInfo(name='" + this.name + "')";
    }

}
