/*
 * Holds one child view for a floating window and slides it in horizontally with a bouncing ease.
 * setView replaces the child and starts the slide, but only while the global CommonConst flag
 * allows it. The window layout params and a container frame are only stored here, for other code
 * to read back.
 */
package com.selberix.android.videorecsdk.common.floating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.floating.libarary.utils.DensityUtil;

public class FloatAnchorLayout extends FrameLayout {

    public static final boolean FIXME_INVILID = false;

    private WindowManager.LayoutParams mParams;

    public boolean mIsAnim;

    public OnAnimEndListener mAnimEndListener;

    private FrameLayout mContainer;

    public void setOnAnimEndListener(OnAnimEndListener l) {
        mAnimEndListener = l;
    }

    public FloatAnchorLayout(Context context) {
        super(context);
        init();
    }

    public FloatAnchorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatAnchorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    private void notifyViewChanged() {
    }

    public void setView(View v) {
        removeAllViews();
        addView(v, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        notifyViewChanged();
        animView(v);
    }

    private void animView(View v) {
        if (CommonConst.sShowFloatBallAnim) {
            // The 70dp offset becomes a pixel distance; at density 2 that is 140px.
            int animOffset = DensityUtil.dip2px(getContext(), 70);
            // With the ball at x=500 and an offset of 140, the child starts 140px to the right and
            // slides left into place. When x is 0 or within 140px of the left edge, it starts from
            // the left instead.
            if (CommonConst.sFloatBallX != 0 && CommonConst.sFloatBallX - animOffset > 0) {
                animOffset = animOffset;
            } else {
                animOffset = -animOffset;
            }
            TranslateAnimation trans = new TranslateAnimation(animOffset, 0, 0, 0);
            trans.setDuration(500);
            trans.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // The curve is a chain of parabolas. The first rises from 0 to about 1.0 at
                    // t=0.3535, since 0.3535²×8≈1.0. The next dips to 0.7 at t=0.547 and climbs
                    // back to about 1.0, and the later two dip only to 0.9 and 0.95.
                    if (t < 0.3535F) {
                        return bounce(t);
                    } else if (t < 0.7408F) {
                        return bounce(t - 0.54719F) + .7F;
                    } else if (t < 0.9644F) {
                        return bounce(t - 0.8526F) + .9F;
                    }
                    return bounce(t - 1.0435F) + .95F;
                }
            });

            v.startAnimation(trans);
            mIsAnim = true;
            // Clearing the flag makes the slide play once; later setView calls skip it unless the
            // flag is set true again.
            CommonConst.sShowFloatBallAnim = false;
        }
    }

    private float bounce(float t) {
        return t * t * 8F;
    }

    public static interface OnAnimEndListener {
        void onEnd();
    }

    public void clearCaches() {
        removeAllViews();
    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    public void setContainer(FrameLayout container) {
        mContainer = container;
    }

    public WindowManager.LayoutParams getParams() {
        return mParams;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
