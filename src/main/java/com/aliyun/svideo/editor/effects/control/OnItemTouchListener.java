package com.aliyun.svideo.editor.effects.control;

/**
 * Touches on an effect item: action 1 is press, 2 is release.
 */
public interface OnItemTouchListener {
    void onTouchEvent(int action, int position, EffectInfo effectInfo);
}
