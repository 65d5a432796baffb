package cn.brivovia.editor.gpufilter.utils;

/**
 * Rotation of a texture's coordinates.
 */
public enum Rotation {
    NORMAL(0);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    /**
     * The rotation in degrees.
     */
    public int asInt() {
        return degrees;
    }
}
