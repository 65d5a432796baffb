/*
 * Shared drawable state that holds a resource id and an optional drawing code object. newDrawable
 * looks the code up in SVGPreload on first use and passes this state and that code to a new
 * SimpleSVGDrawable, so every drawable from one state shares one code object.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.graphics.drawable.Drawable;

public class SVGConstantState extends Drawable.ConstantState {
    private int mId;
    /**
     * SimpleSVGDrawable.getConstantState writes this field.
     */
    public int mChangingConfigurations;
    protected NGSVGCode mNGSVGCode;

    public SVGConstantState(int id) {
        this.mId = id;
    }

    public SVGConstantState(int id, NGSVGCode ngsvgCode) {
        this.mId = id;
        this.mNGSVGCode = ngsvgCode;
    }

    @Override
    public Drawable newDrawable() {
        if (mNGSVGCode == null) {
            mNGSVGCode = SVGPreload.get(mId);
        }
        return new SimpleSVGDrawable(this, mNGSVGCode);
    }

    @Override
    public int getChangingConfigurations() {
        return mChangingConfigurations;
    }

    public int getId() {
        return mId;
    }

    public NGSVGCode getNGSVGCode() {
        return mNGSVGCode;
    }
}
