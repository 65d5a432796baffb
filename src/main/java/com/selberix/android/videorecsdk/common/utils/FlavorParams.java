/*
 * Static switches shared across the process: a flavor source string and four visibility flags.
 * Setters overwrite them directly, and readers see whatever value was set last. Until a setter
 * runs, the flavor is empty and every flag is true.
 */
package com.selberix.android.videorecsdk.common.utils;

public class FlavorParams {

    public static final String FROMKOC = "koc";
    public static final String FROM_BUIBUI = "biubiu";

    /**
     * Stays empty until setFlavorFrom is called, so a check against FROMKOC or FROM_BUIBUI fails
     * before that call.
     */
    private static String flavorFrom = "";

    /**
     * All four flags default to shown, so a flavor has to turn off the features it hides.
     */
    private static boolean showRec = true;
    private static boolean showMyWorks = true;
    private static boolean showHomeBackIcon = true;
    private static boolean showWaterMark = true;

    public static String getFlavorFrom() {
        return flavorFrom;
    }

    public static void setFlavorFrom(String flavorFrom) {
        FlavorParams.flavorFrom = flavorFrom;
    }

    public static boolean isShowRec() {
        return showRec;
    }

    public static void setShowRec(boolean showRec) {
        FlavorParams.showRec = showRec;
    }

    public static boolean isShowMyWorks() {
        return showMyWorks;
    }

    public static void setShowMyWorks(boolean showMyWorks) {
        FlavorParams.showMyWorks = showMyWorks;
    }

    public static boolean isShowHomeBackIcon() {
        return showHomeBackIcon;
    }

    public static void setShowHomeBackIcon(boolean showHomeBackIcon) {
        FlavorParams.showHomeBackIcon = showHomeBackIcon;
    }

    public static boolean isShowWaterMark() {
        return showWaterMark;
    }

    public static void setShowWaterMark(boolean showWaterMark) {
        FlavorParams.showWaterMark = showWaterMark;
    }
}
