package com.aliyun.svideo.editor.effects.control;

/**
 * Clicks on a chooser's list. Returns whether the click was handled.
 */
public interface OnItemClickListener {
    boolean onItemClick(EffectInfo effectInfo, int position);

    boolean onDownload(int position);
}
