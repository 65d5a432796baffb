package cn.brivovia.editor.gpufilter.utils;

/**
 * Rotation of a texture's coordinates.
 */
public enum Rotation {
    NORMAL
}
