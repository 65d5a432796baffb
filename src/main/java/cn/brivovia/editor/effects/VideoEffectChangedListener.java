/*
 * Callback that receives a video effect's index and an action string.
 */
package cn.brivovia.editor.effects;

public interface VideoEffectChangedListener {
    void onEffectChanged(String effectIndex, String action);
}
