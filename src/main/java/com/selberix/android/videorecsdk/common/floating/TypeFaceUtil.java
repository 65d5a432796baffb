/*
 * Holds one shared instance that loads four font files from the app assets once, at construction,
 * and hands the same Typeface objects to every caller through getters. getInstance builds that
 * instance on the first call, using whatever context is passed.
 */
package com.selberix.android.videorecsdk.common.floating;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class TypeFaceUtil {

    //字体配置，仅初始化一遍，如果需要更换请自行做缓存处理
    private Typeface mAvgTypeface;
    private Typeface mAggTypeface;
    private Typeface mNumberBoldTypeface;

    private Typeface mNumberMediumTypeface;

    private TypeFaceUtil(Context context) {
        initTypeFace(context);
    }

    public static TypeFaceUtil getInstance(Context context) {
        return TypeFaceUtilLoader.getInstance(context);
    }

    private static class TypeFaceUtilLoader {

        private static TypeFaceUtil INSTANCE;

        /**
         * Only the first call creates the instance; the context arguments of later calls are not
         * used.
         */
        public static TypeFaceUtil getInstance(Context context) {
            if (INSTANCE == null) {
                INSTANCE = new TypeFaceUtil(context);
            }
            return INSTANCE;
        }
    }


    private void initTypeFace(Context context) {
        AssetManager assetManager = context.getAssets();
        mAvgTypeface = Typeface.createFromAsset(assetManager, "fonts/Avg.ttf");
        mAggTypeface = Typeface.createFromAsset(assetManager, "fonts/Agg.ttf");
        mNumberBoldTypeface = Typeface.createFromAsset(assetManager, "fonts/NumberBold.ttf");
        // The medium-number face is loaded from fontzipMin.ttf, whose file name differs from the
        // getter's name.
        mNumberMediumTypeface = Typeface.createFromAsset(assetManager, "fonts/fontzipMin.ttf");
    }


    public Typeface getAvgTypeFace() {
        return mAvgTypeface;
    }

    public Typeface getAggTypeFace() {
        return mAggTypeface;
    }

    public Typeface getNumberBoldTypeFace() {
        return mNumberBoldTypeface;
    }

    public Typeface getNumberMediumTypeFace() {
        return mNumberMediumTypeface;
    }
}
