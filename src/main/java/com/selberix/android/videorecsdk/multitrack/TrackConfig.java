/*
 * Shared track layout settings. Pixel sizes are converted from dp in the static block, and
 * frameDuration, in ms, is the time one thumbnail covers. The static block reads the module
 * context for the screen width, so that context must be set before the class is first used.
 * Setters change values for every caller. autoScrollStartPosition is computed once from the first
 * thumbWidth and does not follow later changes.
 */
package com.selberix.android.videorecsdk.multitrack;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.SizeUtil;

public final class TrackConfig {
    public static final TrackConfig INSTANCE;
    public static final int DEFAULT_FRAME_DURATION = 1000;
    public static final long MIN_AUDIO_DURATION = 100;


    private static int frameDuration;

    private static int thumbWidth;
    private static int thumbHeight;
    private static int borderWidth;
    private static int muteWidth;
    private static int iconWidth;
    private static int lineWidth;
    private static int transitionWidth;
    private static int dividerWidth;

    private static final int autoScrollSize = SizeUtil.INSTANCE.dp2px(5f);
    /**
     * Edge distance in pixels where auto-scroll starts to speed up.
     */
    private static final int autoScrollStartPosition;
    /**
     * Half the screen width, taken when the class loads.
     */
    private static final int playHeadPosition;                  // 游标位置

    private TrackConfig() {
    }

    static {
        TrackConfig instance = new TrackConfig();
        INSTANCE = instance;
        frameDuration = DEFAULT_FRAME_DURATION;
        thumbWidth = SizeUtil.INSTANCE.dp2px(50f);
        thumbHeight = SizeUtil.INSTANCE.dp2px(50f);
        borderWidth = SizeUtil.INSTANCE.dp2px(15f);
        muteWidth = SizeUtil.INSTANCE.dp2px(32f);
        iconWidth = SizeUtil.INSTANCE.dp2px(20f);
        lineWidth = SizeUtil.INSTANCE.dp2px(2f);
        transitionWidth = SizeUtil.INSTANCE.dp2px(28f);
        dividerWidth = SizeUtil.INSTANCE.dp2px(2f);
        // Must come after thumbWidth is set, or it would be computed from zero.
        autoScrollStartPosition = (int) (thumbWidth * 1.5);
        int width = SizeUtil.INSTANCE.getScreenWidth(CommonConst.sModuleContext.getApplicationContext());
        playHeadPosition = width / 2;
    }


    public final int getFrameDuration() {
        return frameDuration;
    }

    public final void setFrameDuration(int i) {
        frameDuration = i;
    }

    public final int getThumbWidth() {
        return thumbWidth;
    }

    public final void setThumbWidth(int i) {
        thumbWidth = i;
    }

    public final int getThumbHeight() {
        return thumbHeight;
    }

    public final void setThumbHeight(int i) {
        thumbHeight = i;
    }

    public final int getBORDER_WIDTH() {
        return borderWidth;
    }

    public final void setBORDER_WIDTH(int i) {
        borderWidth = i;
    }

    public final int getMUTE_WIDTH() {
        return muteWidth;
    }

    public final void setMUTE_WIDTH(int i) {
        muteWidth = i;
    }

    public final int getICON_WIDTH() {
        return iconWidth;
    }

    public final void setICON_WIDTH(int i) {
        iconWidth = i;
    }

    public final int getLINE_WIDTH() {
        return lineWidth;
    }

    public final void setLINE_WIDTH(int i) {
        lineWidth = i;
    }

    public final int getTRANSITION_WIDTH() {
        return transitionWidth;
    }

    public final void setTRANSITION_WIDTH(int i) {
        transitionWidth = i;
    }

    public final int getDIVIDER_WIDTH() {
        return dividerWidth;
    }

    public final void setDIVIDER_WIDTH(int i) {
        dividerWidth = i;
    }

    public final int getAUTO_SCROLL_SIZE() {
        return autoScrollSize;
    }

    public final int getAUTO_SCROLL_START_POSITION() {
        return autoScrollStartPosition;
    }

    public final int getPLAY_HEAD_POSITION() {
        return playHeadPosition;
    }

    public final float getPxms() {
        // Pixels per millisecond: a 150 px thumb over 1000 ms gives 0.15.
        return (float) thumbWidth / frameDuration;
    }

    public final float calAutoScrollSpeedRate(float localX, int width) {
        float scrollRate;
        // Distance to the nearer edge, where width / 2 uses integer division.
        float localXTmp = localX < width / 2 ? localX : width - localX;
        if (localXTmp >= autoScrollStartPosition) {
            scrollRate = 1.0f;
        } else {
            // The rate rises linearly from 1 at the start position to 5 at the edge. With a start
            // of 225 and a distance of 45, the rate is 1 + 180/225 × 4 = 4.2.
            scrollRate = 1.0f + (autoScrollStartPosition - localXTmp) / autoScrollStartPosition * 4.0f;
        }
        return scrollRate;
    }
}
