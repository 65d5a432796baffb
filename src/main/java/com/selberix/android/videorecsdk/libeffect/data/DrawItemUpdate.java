package com.selberix.android.videorecsdk.libeffect.data;

import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;

/**
 * A draw item whose place or text changed; forceUpdateTextBounds asks to measure the text again.
 */
public class DrawItemUpdate {
    private final StickerDrawItem item;
    private final boolean forceUpdateTextBounds;
    private final String text;

    public DrawItemUpdate(StickerDrawItem item, boolean forceUpdateTextBounds, String text) {
        this.item = item;
        this.forceUpdateTextBounds = forceUpdateTextBounds;
        this.text = text;
    }

    public StickerDrawItem getItem() {
        return item;
    }

    public boolean getForceUpdateTextBounds() {
        return forceUpdateTextBounds;
    }

    public String getText() {
        return text;
    }
}
