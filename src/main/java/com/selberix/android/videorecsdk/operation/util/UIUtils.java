/*
 * Computes surface sizes and on-screen placement for a video canvas at a chosen aspect ratio.
 * parseRatio turns a ratio string into a width:height pair, falling back to the canvas's own size.
 * The sizing methods fit that pair to a canvas or a screen, and every result goes through
 * fixCanvasSize, which enlarges small shapes and logs its input and output. isValidRatio and
 * ratioIntToStr translate between int codes and the supported ratio strings.
 */
package com.selberix.android.videorecsdk.operation.util;

import android.util.Log;

import com.selberix.android.videorecsdk.common.Pair;

import java.util.Arrays;

public class UIUtils {
    public static final UIUtils INSTANCE = new UIUtils();
    public static final String RATIO_ORIGINAL = "original";
    public static final String RATIO_16_9 = "16:9";
    public static final String RATIO_1_1 = "1:1";
    public static final String RATIO_4_3 = "4:3";
    public static final String RATIO_3_4 = "3:4";
    public static final String RATIO_9_16 = "9:16";
    /**
     * Positions in the array returned by calScreenSurfaceLocation, in order offset x, offset y,
     * width, height; SURFACE_LOCATION_SIZE is its length.
     */
    public static final int SURFACE_LOCATION_X_INDEX = 0;
    public static final int SURFACE_LOCATION_Y_INDEX = 1;
    public static final int SURFACE_LOCATION_WIDTH_INDEX = 2;
    public static final int SURFACE_LOCATION_HEIGHT_INDEX = 3;
    public static final int SURFACE_LOCATION_SIZE = 4;

    /**
     * Switches on the string's hash code and confirms each case with equals. A failed equals falls
     * through to the later checks and ends at default, so "original" and unknown strings both
     * return the source width and height. A null ratio throws NullPointerException at hashCode.
     */
    private final Pair<Integer, Integer> parseRatio(int srcWidth, int srcHeight, String ratio) {
        switch (ratio.hashCode()) {
            case 48936:
                if (ratio.equals("1:1")) {
                    return new Pair(Integer.valueOf(1), Integer.valueOf(1));
                }
            case 50861:
                if (ratio.equals("3:4")) {
                    return new Pair(Integer.valueOf(3), Integer.valueOf(4));
                }
            case 51821:
                if (ratio.equals("4:3")) {
                    return new Pair(Integer.valueOf(4), Integer.valueOf(3));
                }
            case 1513508:
                if (ratio.equals("16:9")) {
                    return new Pair(Integer.valueOf(16), Integer.valueOf(9));
                }
            case 1755398:
                if (ratio.equals("9:16")) {
                    return new Pair(Integer.valueOf(9), Integer.valueOf(16));
                }
            case 1379043793:
                if (ratio.equals("original")) {
                    return new Pair(srcWidth, srcHeight);
                }
            default:
                return new Pair(srcWidth, srcHeight);
        }
    }

    /**
     * Enlarges a canvas whose shorter side is under 270 and whose width/height ratio lies strictly
     * between 0.375 and about 2.667, scaling it so its longer side becomes 720; other sizes pass
     * unchanged. It writes into and returns the caller's array, and the copy is kept only for the
     * log line. Example: [200, 300] has rate 0.667 and scale max(200/720, 300/720) ≈ 0.4167,
     * giving [480, 720] up to float truncation.
     */
    private final int[] fixCanvasSize(int[] canvasSize) {
        int[] srcCanvasSize = Arrays.copyOf(canvasSize, canvasSize.length);
        boolean fixed = false;
        float rate = (float) canvasSize[0] / (float) canvasSize[1];
        if (Math.min(canvasSize[0], canvasSize[1]) < 270 && rate > 0.375F && rate < 2.66666666666F) {
            fixed = true;
            rate = Math.max((float) canvasSize[0] / 720.0F, (float) canvasSize[1] / 720.0F);
            int scaledWidth = (int) ((float) canvasSize[0] / rate);
            int scaledHeight = (int) ((float) canvasSize[1] / rate);
            int fixedWidth;
            int fixedHeight;
            if (scaledWidth > 1920 || scaledHeight > 1920) {
                float fixScale = Math.min((float) scaledWidth / 1920.0F, (float) scaledHeight / 1920.0F);
                fixedWidth = (int) ((float) scaledWidth * fixScale);
                fixedHeight = (int) ((float) scaledHeight * fixScale);
            } else {
                fixedWidth = scaledWidth;
                fixedHeight = scaledHeight;
            }

            canvasSize[0] = fixedWidth;
            canvasSize[1] = fixedHeight;
        }

        Log.i("UIUtils", "tryFixCanvasSize fixed? " + fixed + ", input: " +
                Arrays.toString(srcCanvasSize) + ", output: " + Arrays.toString(canvasSize));
        return canvasSize;
    }

    /**
     * Keeps one canvas side and stretches the other to reach the ratio, so the result always
     * contains the canvas. Example: 1080x1920 at "16:9": 1080*9 = 9720 is below 1920*16 = 30720,
     * so width becomes 1920*16/9 = 3413 and height stays 1920.
     */
    public final int[] calInitSurfaceSize(int canvasWidth, int canvasHeight, String ratio) {
        int[] surfaceSize = new int[2];
        Pair ratioPair = this.parseRatio(canvasWidth, canvasHeight, ratio);
        int canvasWidthRatio = ((Number) ratioPair.component1()).intValue();
        int canvasHeightRatio = ((Number) ratioPair.component2()).intValue();

        try {
            if (canvasWidth * canvasHeightRatio < canvasHeight * canvasWidthRatio) {
                surfaceSize[0] = canvasHeight * canvasWidthRatio / canvasHeightRatio;
                surfaceSize[1] = canvasHeight;
                return this.fixCanvasSize(surfaceSize);
            } else {
                surfaceSize[0] = canvasWidth;
                surfaceSize[1] = canvasWidth * canvasHeightRatio / canvasWidthRatio;
                return this.fixCanvasSize(surfaceSize);
            }
        } catch (Exception e) {
            String s = "ratio is " + ratio + " canvasWidthRatio is " + canvasWidthRatio + " canvasHeightRatio is " + canvasHeightRatio;
            surfaceSize[0] = 720;
            surfaceSize[1] = 1080;
            return this.fixCanvasSize(surfaceSize);
        }
    }


    /**
     * Only the exact string "original" selects the uncentered, unrounded layout. An unknown ratio
     * string still uses the canvas size as its ratio, but it is centered and rounded like the
     * fixed ratios.
     */
    public final int[] calScreenSurfaceLocation(int screenWidth, int screenHeight, int canvasWidth, int canvasHeight, String ratio) {
        Pair ratioPair = this.parseRatio(canvasWidth, canvasHeight, ratio);
        return this.calScreenSurfaceLocation(screenWidth,
                screenHeight,
                ((Number) ratioPair.component1()).intValue(),
                ((Number) ratioPair.component2()).intValue(),
                (ratio.equals("original")));
    }

    /**
     * Fits a canvasWidth:canvasHeight shape inside the screen by comparing cross products, so no
     * float division is needed; the canvas values act only as a ratio. A zero divisor in the
     * chosen branch throws ArithmeticException.
     */
    public final int[] calScreenSurfaceLocation(int screenWidth, int screenHeight, int canvasWidth, int canvasHeight, boolean isOriginalRatio) {
        int[] rect = new int[SURFACE_LOCATION_SIZE];
        // Original ratio: the surface is pinned at the top-left with no centering and scaled until
        // it meets the screen's limiting side.
        if (isOriginalRatio) {
            rect[SURFACE_LOCATION_X_INDEX] = 0;
            rect[SURFACE_LOCATION_Y_INDEX] = 0;
            if (screenWidth * canvasHeight > screenHeight * canvasWidth) {
                rect[SURFACE_LOCATION_WIDTH_INDEX] = screenHeight * canvasWidth / canvasHeight;
                rect[SURFACE_LOCATION_HEIGHT_INDEX] = screenHeight;
            } else {
                rect[SURFACE_LOCATION_WIDTH_INDEX] = screenWidth;
                rect[SURFACE_LOCATION_HEIGHT_INDEX] = screenWidth * canvasHeight / canvasWidth;
            }
        } else if (screenWidth * canvasHeight > screenHeight * canvasWidth) {
            // The screen is relatively wider than the ratio, so the surface fills the height and
            // is centered horizontally.
            int surfaceWidth = screenHeight * canvasWidth / canvasHeight;
            rect[SURFACE_LOCATION_X_INDEX] = (screenWidth - surfaceWidth) / 2;
            rect[SURFACE_LOCATION_Y_INDEX] = 0;
            rect[SURFACE_LOCATION_WIDTH_INDEX] = screenHeight * canvasWidth / canvasHeight;
            rect[SURFACE_LOCATION_HEIGHT_INDEX] = screenHeight;
        } else {
            // Otherwise the surface fills the width and is centered vertically. Example: a
            // 1080x1920 screen at 16:9 gives height 1080*9/16 = 607 and y = (1920-607)/2 = 656.
            rect[SURFACE_LOCATION_X_INDEX] = 0;
            int surfaceHeight = screenWidth * canvasHeight / canvasWidth;
            rect[SURFACE_LOCATION_Y_INDEX] = (screenHeight - surfaceHeight) / 2;
            rect[SURFACE_LOCATION_WIDTH_INDEX] = screenWidth;
            rect[SURFACE_LOCATION_HEIGHT_INDEX] = surfaceHeight;
        }

        // The offsets were taken from the unrounded size and are not recomputed; in the example
        // above, 1080x607 becomes 1088x608 while y stays 656.
        if (!isOriginalRatio) {
            // round up to a multiple of 16
            rect[SURFACE_LOCATION_WIDTH_INDEX] = rect[SURFACE_LOCATION_WIDTH_INDEX] + 15 & -16;
            rect[SURFACE_LOCATION_HEIGHT_INDEX] = rect[SURFACE_LOCATION_HEIGHT_INDEX] + 15 & -16;
        }

        int[] surfaceSize = new int[]{rect[SURFACE_LOCATION_WIDTH_INDEX], rect[SURFACE_LOCATION_HEIGHT_INDEX]};
        // fixCanvasSize may change only width and height; the offsets are returned as computed.
        int[] fixedSize = this.fixCanvasSize(surfaceSize);
        // The X and Y index constants equal 0 and 1, which here pick width and height out of the
        // two-element size array.
        return new int[]{rect[SURFACE_LOCATION_X_INDEX], rect[SURFACE_LOCATION_Y_INDEX], fixedSize[SURFACE_LOCATION_X_INDEX], fixedSize[SURFACE_LOCATION_Y_INDEX]};
    }

    /**
     * An exact, case-sensitive match against the six ratio constants; null and any other string
     * return false.
     */
    public final boolean isValidRatio(String ratio) {
        return Arrays.asList(RATIO_ORIGINAL,
                RATIO_16_9,
                RATIO_1_1,
                RATIO_3_4,
                RATIO_4_3,
                RATIO_9_16).contains(ratio);
    }

    /**
     * Codes 0 to 4 map to 1:1, 4:3, 3:4, 16:9 and 9:16; any other int, negative ones included,
     * yields "original".
     */
    public final String ratioIntToStr(int type) {
        String ratio;
        switch (type) {
            case 0:
                ratio = RATIO_1_1;
                break;
            case 1:
                ratio = RATIO_4_3;
                break;
            case 2:
                ratio = RATIO_3_4;
                break;
            case 3:
                ratio = RATIO_16_9;
                break;
            case 4:
                ratio = RATIO_9_16;
                break;
            default:
                ratio = RATIO_ORIGINAL;
        }

        return ratio;
    }
}
