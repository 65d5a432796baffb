/*
 * Loads drawables and picks view layer types, routing both through a delegate installed by init
 * when one is set and using platform defaults otherwise. The two-argument layer lookup asks for
 * the drawable's preferred type and keeps whichever of that and the view's type ranks lower.
 */
package com.selberix.android.videorecsdk.common.uikit.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;

public class DrawableCompat {

    private static DrawableDelegate  sDrawableDelegate;

    public static void init(DrawableDelegate delegate) {
        sDrawableDelegate = delegate;
    }

    public static Drawable getDrawable(Context context, int id) {
        return sDrawableDelegate != null ? sDrawableDelegate.getDrawable(context, id) : context.getResources().getDrawable(id);
    }

    public static int getFitLayerType(@NonNull Drawable d) {
        return sDrawableDelegate != null ? sDrawableDelegate.getFitLayerType(d) : View.LAYER_TYPE_NONE;
    }

    // 获取Drawable和View支持的layertype中较小的那个
    public static int getFitLayerType(@NonNull Drawable d, int viewLayerType) {
        int layerType = getFitLayerType(d);
        return getMinLayerType(layerType, viewLayerType);
    }

    /**
     * Ranks layer types for comparison: software 0, none 1, hardware 2.
     */
    private static SparseIntArray sLayerTypeMap;

    static {
        sLayerTypeMap = new SparseIntArray();
        sLayerTypeMap.put(View.LAYER_TYPE_SOFTWARE, 0);
        sLayerTypeMap.put(View.LAYER_TYPE_NONE, 1);
        sLayerTypeMap.put(View.LAYER_TYPE_HARDWARE, 2);
    }

    /**
     * An unmapped type reads as rank 0, the same as software, and a tie returns layerType1.
     * Example: hardware and none rank 2 and 1, so none is returned.
     */
    public static int getMinLayerType(int layerType1, int layerType2) {
        int minLayerType;
        int layerMap1 = sLayerTypeMap.get(layerType1);
        int layerMap2 = sLayerTypeMap.get(layerType2);
        int minLayerMap = Math.min(layerMap1, layerMap2);

        if (layerMap1 == minLayerMap) {
            minLayerType = layerType1;
        } else {
            minLayerType = layerType2;
        }
        return minLayerType;
    }

    public interface DrawableDelegate {
        int getFitLayerType(Drawable drawable);
        Drawable getDrawable(Context context, int id);
    }
}
