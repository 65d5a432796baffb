/*
 * Holds the view state for filters and stickers: the current filter and sticker list, the sticker
 * container size, an editor size, track-update parameters, draw-item change and update data,
 * offsets, play time, an editing flag, a tail rectangle and a list of stickers to add. Only
 * isKeepDocker has a setter. Every other field is set once through the constructor and changes
 * only by replacing the state with copy. Several getters use names different from their fields,
 * and toString labels the values by those getter names rather than by the field names.
 */
package com.selberix.android.videorecsdk.video.view;

import android.graphics.RectF;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.arch.State;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemChangeInfo;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemUpdate;
import com.selberix.android.videorecsdk.libeffect.data.Size;
import com.selberix.android.videorecsdk.libeffect.data.Sticker;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;

import java.util.List;

public class EffectViewState implements State {
    private StateEffect filter;
    private List<Sticker> sticker;
    /**
     * The container size is stored as plain ints and defaults to 0 × 0 in the no-arg state.
     */
    private final int stickerContainerWidth;
    private final int stickerContainerHeight;
    private final Size veSize;
    /**
     * Pairs an Integer with a TrackInfo list; it is null in the default state and is passed
     * through unchanged by copy.
     */
    private final Pair<Integer, List<TrackInfo>> updateTracksParams;
    private final DrawItemChangeInfo drawItemChangeInfo;
    private final DrawItemUpdate drawItemUpdate;
    private final int currentVideoIndex;

    // 获取 DrawItem 的左上角 x offset 位置。
    private float stickerOffsetX;
    // 获取 DrawItem 的左上角 y offset 位置。
    private float stickerOffsetY;

    /**
     * Kept separately from stickerOffsetX/Y, and each pair has its own getters.
     */
    private float offsetX ;
    private float offsetY;

    private final StickerDrawItem stickerDrawItem;

    /**
     * This accessor pair is declared above its field; isKeepDocker is the one value callers can
     * change in place.
     */
    public boolean isKeepDocker() {
        return isKeepDocker;
    }

    public void setKeepDocker(boolean keepDocker) {
        isKeepDocker = keepDocker;
    }

    /**
     * Not a constructor or copy parameter, so every new instance, including each result of copy,
     * starts with false. A keep-docker setting is lost on copy unless setKeepDocker is called
     * again on the new object.
     */
    private boolean isKeepDocker;
    /**
     * Stored as a long with a default of 0L.
     */
    private long playTime;
    private final boolean isEditing;
    /**
     * The RectF is held by reference, so changing the rectangle through another holder also
     * changes what this state reports.
     */
    private final RectF tailRectF;

    private final List<StickerDrawItem> addListStickers;

    public EffectViewState() {
        // Default state with null references, zero sizes, index and offsets, zero play time and
        // isEditing false.
        this(null, null, 0, 0, null, null, null, null, 0, 0f, 0f, 0f, 0f, null, 0L, false, null, null);
    }

    /**
     * Assigns each argument directly, without checks or copies; isKeepDocker is left at its field
     * default of false.
     */
    public EffectViewState(StateEffect filter, List<Sticker> sticker, int stickerContainerWidth, int stickerContainerHeight, Size veSize, Pair<Integer, List<TrackInfo>> updateTracksParams, DrawItemChangeInfo drawItemChangeInfo, DrawItemUpdate drawItemUpdate, int currentVideoIndex, float stickerOffsetX, float stickerOffsetY, float offsetX, float offsetY, StickerDrawItem stickerDrawItem, long playTime, boolean isEditing, RectF tailRectF, List<StickerDrawItem> addListStickers) {
        this.filter = filter;
        this.sticker = sticker;
        this.stickerContainerWidth = stickerContainerWidth;
        this.stickerContainerHeight = stickerContainerHeight;
        this.veSize = veSize;
        this.updateTracksParams = updateTracksParams;
        this.drawItemChangeInfo = drawItemChangeInfo;
        this.drawItemUpdate = drawItemUpdate;
        this.currentVideoIndex = currentVideoIndex;
        this.stickerOffsetX = stickerOffsetX;
        this.stickerOffsetY = stickerOffsetY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.stickerDrawItem = stickerDrawItem;
        this.playTime = playTime;
        this.isEditing = isEditing;
        this.tailRectF = tailRectF;
        this.addListStickers = addListStickers;
    }

    public final List<StickerDrawItem> getAddListStickers() {
        return addListStickers;
    }

    public final int getCurrentVideoIndex() {
        return currentVideoIndex;
    }

    /**
     * Returns the stickerDrawItem field under the name getDrawItem.
     */
    public final StickerDrawItem getDrawItem() {
        return stickerDrawItem;
    }

    public final StateEffect getFilter() {
        return filter;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final long getPlayTime() {
        return playTime;
    }

    public final List<Sticker> getSticker() {
        return sticker;
    }

    public final int getStickerContainerHeight() {
        return stickerContainerHeight;
    }

    public final int getStickerContainerWidth() {
        return stickerContainerWidth;
    }

    /**
     * Returns the drawItemChangeInfo field under the name getStickerDrawItemOption.
     */
    public final DrawItemChangeInfo getStickerDrawItemOption() {
        return drawItemChangeInfo;
    }

    public final float getStickerOffsetX() {
        return stickerOffsetX;
    }

    public final float getStickerOffsetY() {
        return stickerOffsetY;
    }

    public final RectF getTailRectF() {
        return tailRectF;
    }

    /**
     * Returns the drawItemUpdate field under the name getUpdateDrawItem.
     */
    public final DrawItemUpdate getUpdateDrawItem() {
        return drawItemUpdate;
    }

    public final Pair<Integer, List<TrackInfo>> getUpdateTracksParams() {
        return updateTracksParams;
    }

    public final Size getVeSize() {
        return veSize;
    }

    public final boolean isEditing() {
        return isEditing;
    }

    @Override
    public String toString() {
        // Field labels here follow the getter names, for example stickerDrawItemOption for
        // drawItemChangeInfo, so log output does not match the field names.
        return "EffectViewState(filter=" + filter + ", sticker=" + sticker + ", stickerContainerWidth=" + stickerContainerWidth + ", stickerContainerHeight=" + stickerContainerHeight + ", veSize=" + veSize + ", updateTracksParams=" + updateTracksParams + ", stickerDrawItemOption=" + drawItemChangeInfo + ", updateDrawItem=" + drawItemUpdate + ", currentVideoIndex=" + currentVideoIndex + ", stickerOffsetX=" + stickerOffsetX + ", stickerOffsetY=" + stickerOffsetY + ", offsetX=" + offsetX + ", offsetY=" + offsetY + ", drawItem=" + stickerDrawItem + ", playTime=" + playTime + ", isEditing=" + isEditing + ", tailRectF=" + tailRectF + ", addListStickers=" + addListStickers + ")";
    }

    /**
     * Builds the new state only from the arguments, not from this object. Callers must pass every
     * value they want to keep, and isKeepDocker resets to false.
     */
    public final EffectViewState copy(StateEffect filter, List<Sticker> sticker, int stickerContainerWidth, int stickerContainerHeight, Size veSize, Pair<Integer, List<TrackInfo>> updateTracksParams, DrawItemChangeInfo drawItemChangeInfo, DrawItemUpdate drawItemUpdate, int currentVideoIndex, float stickerOffsetX, float stickerOffsetY, float offsetX, float offsetY, StickerDrawItem stickerDrawItem, long playTime, boolean isEditing, RectF tailRectF, List<StickerDrawItem> addListStickers) {
        return new EffectViewState(filter, sticker, stickerContainerWidth, stickerContainerHeight, veSize, updateTracksParams, drawItemChangeInfo, drawItemUpdate, currentVideoIndex, stickerOffsetX, stickerOffsetY, offsetX, offsetY, stickerDrawItem, playTime, isEditing, tailRectF, addListStickers);
    }
}
