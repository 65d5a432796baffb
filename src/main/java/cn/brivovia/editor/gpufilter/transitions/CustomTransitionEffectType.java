/*
 * Defines two custom transition effect kinds as plain constants without data.
 */
package cn.brivovia.editor.gpufilter.transitions;

public enum CustomTransitionEffectType {
    FLASHTRANSLATE, SIDEBLURTRANSLATE
}
