/*
 * Constant state that also owns an offscreen ARGB_8888 bitmap, sized as the drawing code's width
 * and height times a scale, with one instance cached per resource id in a static map. The scale is
 * the caller's factor times half the screen density. At density 2 and factor 1, a 100x50 code
 * gives a 100x50 bitmap. clear empties the cache; SVGHelper.destroy calls it.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class SVGAnimConstantState extends SVGConstantState {
    private float mBitmapScale = 1f; // 适配屏幕
    private Bitmap mBitmap;

    private static SparseArray<SVGAnimConstantState> sAnimDrawable = new SparseArray<>();
    public SVGAnimConstantState(int id, NGSVGCode ngsvgCode,float bitmapScale) {
        super(id, ngsvgCode);
        // Density 3 with factor 1 gives 1.5.
        mBitmapScale = bitmapScale * SVGHelper.getScreenDensity() / 2;
        createBitmap();
    }

    private void createBitmap() {
        mBitmap = Bitmap.createBitmap((int)(mNGSVGCode.getWidth() * mBitmapScale), (int)(mNGSVGCode.getHeight() * mBitmapScale), Bitmap.Config.ARGB_8888);
    }

    public float getBitmapScale() {
        return mBitmapScale;
    }

    public Bitmap getBitmap() {
        // The bitmap is created again when it is missing or has been recycled, so callers always
        // get a usable bitmap.
        if (mBitmap == null || mBitmap.isRecycled()) {
            createBitmap();
        }
        return mBitmap;
    }

    public static SVGAnimConstantState getSVGAnimConstantState(int id) {
        return getSVGAnimConstantState(id, 1.0f);
    }

    public static SVGAnimConstantState getSVGAnimConstantState(int id, float bitmapScale) {
        // The first request for an id prepares SVGHelper so SVGPreload is loaded. Later requests
        // return the cached state even if they pass a different scale.
        if(null == sAnimDrawable.get(id)){
            SVGHelper.prepare();
            sAnimDrawable.put(id, new SVGAnimConstantState(id, SVGPreload.get(id), bitmapScale));
        }
        return sAnimDrawable.get(id);
    }

    public static void clear() {
        sAnimDrawable.clear();
    }
}
