/*
 * Reads every styling attribute once in the constructor and turns the shadow size into padding on
 * the chosen sides. onDraw then paints the card inside that padding, so children laid out within
 * the padding sit on the card. Nothing changes after construction except the pressed state, which
 * in selector mode triggers a repaint with the other colour.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.R;

/**
 * FrameLayout that draws a rounded card with a drop shadow behind its children. The shadow takes
 * ng_shadowLimit of padding on each side that shows it. With ng_selectorMode the card takes
 * ng_shadowBackColorClicked while pressed. Attributes: R.styleable.NGShadowLayout.
 */
public class NGShadowLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mCornerRadius;
    private float mShadowLimit;
    private int mShadowColor;
    private int mBackColor;
    private int mBackColorClicked;
    private float mDx;
    private float mDy;
    private boolean mSelectorMode;
    private boolean mShowShadow;

    public NGShadowLayout(Context context) {
        this(context, null);
    }

    public NGShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NGShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NGShadowLayout, defStyleAttr, 0);
        mCornerRadius = a.getDimension(R.styleable.NGShadowLayout_ng_cornerRadius, 0f);
        mShadowLimit = a.getDimension(R.styleable.NGShadowLayout_ng_shadowLimit, 0f);
        mShadowColor = a.getColor(R.styleable.NGShadowLayout_ng_shadowColor, 0x2a000000);
        mBackColor = a.getColor(R.styleable.NGShadowLayout_ng_shadowBackColor, Color.WHITE);
        // Without ng_shadowBackColorClicked the pressed colour equals the normal one, so selector
        // mode then changes nothing visible.
        mBackColorClicked = a.getColor(R.styleable.NGShadowLayout_ng_shadowBackColorClicked, mBackColor);
        mDx = a.getDimension(R.styleable.NGShadowLayout_ng_dx, 0f);
        mDy = a.getDimension(R.styleable.NGShadowLayout_ng_dy, 0f);
        boolean left = a.getBoolean(R.styleable.NGShadowLayout_ng_leftShow, true);
        boolean right = a.getBoolean(R.styleable.NGShadowLayout_ng_rightShow, true);
        boolean top = a.getBoolean(R.styleable.NGShadowLayout_ng_topShow, true);
        boolean bottom = a.getBoolean(R.styleable.NGShadowLayout_ng_bottomShow, true);
        mSelectorMode = a.getBoolean(R.styleable.NGShadowLayout_ng_selectorMode, false);
        mShowShadow = a.getBoolean(R.styleable.NGShadowLayout_ng_isShowShadow, true);
        a.recycle();

        // FrameLayout skips onDraw by default; without this the card would never be painted.
        setWillNotDraw(false);
        // The shadow layer needs a software layer to be drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // With the shadow hidden no padding is reserved, and a switched-off side gets zero padding
        // so the card reaches that edge. For example, limit 8 with ng_topShow false gives left,
        // top, right, bottom padding of 8, 0, 8, 8.
        int limit = mShowShadow ? (int) mShadowLimit : 0;
        setPadding(left ? limit : 0, top ? limit : 0, right ? limit : 0, bottom ? limit : 0);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressing changes the drawable state; the redraw lets onDraw pick the pressed colour.
        if (mSelectorMode) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The card follows the current padding, so padding that callers set later also moves the
        // card. For example, a 100x60 view with padding 8 on each side gives the rect 8,8,92,52.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mPaint.setColor(mSelectorMode && isPressed() ? mBackColorClicked : mBackColor);
        if (mShowShadow && mShadowLimit > 0) {
            // The blur radius is half the reserved padding, e.g. limit 8 gives radius 4.
            mPaint.setShadowLayer(mShadowLimit / 2f, mDx, mDy, mShadowColor);
        } else {
            mPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        super.onDraw(canvas);
    }
}
