package com.selberix.android.videorecsdk.libeffect.data;

import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;

/**
 * A sticker or text draw item that was added (or removed) on the preview.
 */
public class DrawItemChangeInfo {
    private final StickerDrawItem item;
    private final boolean isAdd;

    public DrawItemChangeInfo(StickerDrawItem item, boolean isAdd) {
        this.item = item;
        this.isAdd = isAdd;
    }

    public StickerDrawItem getItem() {
        return item;
    }

    public boolean isAdd() {
        return isAdd;
    }
}
