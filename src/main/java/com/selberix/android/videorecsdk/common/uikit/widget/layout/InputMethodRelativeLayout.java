/*
 * Tracks the soft keyboard from the heights this layout is measured with. onSizeChanged records
 * the first height as the full, keyboard-free height. onMeasure logs every measured height, then
 * measures children at that full height, so the content keeps its size while the window shrinks.
 * onLayout compares the first and last heights logged since the previous layout and reports SHOW,
 * HIDE or UPDATE with the keyboard height. In translucent mode a global layout listener also
 * resizes the layout params to the visible window frame.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.support.v4.view.OnApplyWindowInsetsListener;
import com.selberix.android.videorecsdk.support.v4.view.ViewCompat;
import com.selberix.android.videorecsdk.support.v4.view.WindowInsetsCompat;

import java.util.ArrayList;

/**
 * 方便监听输入法的开和关
 *
 */
public class InputMethodRelativeLayout extends NGRelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Heights measured since the last layout; onLayout empties it on every pass.
     */
    private ArrayList<Integer> heightList = new ArrayList<Integer>();
    private int mLastContentHeight;
    /**
     * Full height without the keyboard; stays 0 until the first size change.
     */
    private int mMaxParentHeight;
    private int mLastMeasureHeight;
    /**
     * Full height minus the newest measured height, set on each reported change.
     */
    private int mLastSoftHeight;
    private boolean mTranslucentStatusBarEnable;
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    private final int mActionBarHeight = this.getActionBarHeight();
    private final int mStatusBarHeight = this.getStatusBarHeight();
    private boolean mHadGlobalListener;
    private final int mScreenWidth;
    private final int mScreenHeight;
    private int[] mInsets;
    private boolean mSupportAutoInsect;

    public InputMethodRelativeLayout(Context context) {
        this(context, null);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dMetrics);
        this.mScreenWidth = dMetrics.widthPixels;
        this.mScreenHeight = dMetrics.heightPixels;
        mInsets = new int[4];
        this.init();
    }

    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getContext().getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension by name and returns 0 when it is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setInTranslucentMode() {
        // Below KitKat the call has no effect; once set, nothing in this class clears the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            mTranslucentStatusBarEnable = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size is kept; later changes come through onMeasure.
        if (mMaxParentHeight == 0) {
            mMaxParentHeight = h;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measureHeight = measureHeight(heightMeasureSpec);
        heightList.add(measureHeight);
        if (mMaxParentHeight != 0) {
            // A change equal to the action bar or status bar height is treated as a bar appearing
            // or going away, not as the keyboard, so the full height moves by that amount and the
            // keyboard height is kept. Example: keyboard height 800 and a new measured height of
            // 1048 give a full height of 1848.
            if (Math.abs(measureHeight - mLastMeasureHeight) == mActionBarHeight) {
                mMaxParentHeight = mLastSoftHeight + measureHeight;
            } else if (mStatusBarHeight > 0 && mStatusBarHeight == Math.abs(measureHeight - mLastMeasureHeight)) {
                mMaxParentHeight = mLastSoftHeight + measureHeight;
            }
            mLastMeasureHeight = measureHeight;

            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Children are measured at the full height in the parent's mode, not at the shrunken
            // height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxParentHeight, heightMode);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            mLastMeasureHeight = measureHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int measureHeight(final int heightMeasureSpec) {
        int result = 0;
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED leaves the result at 0.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int size = this.heightList.size();
        // With several measures in one pass, only the first and last heights count, so in-between
        // steps are not reported.
        if (size >= 2) {
            int oldh = this.heightList.get(0);
            int newh = this.heightList.get(this.heightList.size() - 1);
            if (oldh != newh) {
                onLayoutChanged(oldh, newh);
            }
        } else if (size == 1) {
            int newh = this.heightList.get(0);
            if (this.mLastContentHeight != newh) {
                onLayoutChanged(this.mLastContentHeight, newh);
            }
            // Updated only in the single-measure case.
            this.mLastContentHeight = newh;
        }
        this.heightList.clear();
    }

    private void onLayoutChanged(int oldh, int newh) {
        // 软键盘升起 newh < mMaxParentHeight
        // 软键盘收起 newh ==  mMaxParentHeight
        mLastSoftHeight = mMaxParentHeight - newh;
        // This is checked before the HIDE branch; callers skip the case where old and new heights
        // are equal.
        if (oldh == mMaxParentHeight) {
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW, mLastSoftHeight);
            }
        } else if (newh == mMaxParentHeight) {
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE, mLastSoftHeight);
            }
        } else {
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_UPDATE, mLastSoftHeight);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the insets saved earlier so padding is restored after the view is attached
        // again.
        if (this.mSupportAutoInsect) {
            this.fitSystemWindows(new Rect(mInsets[0], mInsets[1], mInsets[2], mInsets[3]));
        }
        // The flag keeps the listener from being added twice; onDetachedFromWindow clears it so
        // the next attach adds it again.
        if (!mHadGlobalListener) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            mHadGlobalListener = true;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (mTranslucentStatusBarEnable) {
            possiblyResizeChildOfContent();
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        // The visible frame shrinks when the keyboard is up, so its height is what the layout
        // should take.
        this.getWindowVisibleDisplayFrame(visible);
        int width = visible.right - visible.left;
        int height = visible.bottom - visible.top;
        if (mTranslucentStatusBarEnable) {
            // When the frame starts at or above the status bar's bottom edge, the status bar
            // height is added back, and the sum is capped at the screen height. Example: top 72,
            // bottom 1100 and a status bar of 72 give 1100.
            if (visible.top <= mStatusBarHeight) {
                height += mStatusBarHeight;
            }
            if (height > this.mScreenHeight) {
                height = this.mScreenHeight;
            }
        }
        // Layout is requested only when the height differs, which stops the global layout that
        // follows from resizing again without end; the width is written only in that case.
        if (height != getLayoutParams().height) {
            getLayoutParams().height = height;
            getLayoutParams().width = width;
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Below API 16 only the older listener removal method exists.
        if (Build.VERSION.SDK_INT < 16) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            mHadGlobalListener = false;
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mHadGlobalListener = false;
        }
    }

    public static boolean isTranslucentMode(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        int flags = lp.flags;
        // True only when the window's flags include FLAG_TRANSLUCENT_STATUS.
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    private void init() {
        // The insets listener runs only when auto-inset is on at this point and the platform is
        // KitKat Watch or newer.
        if (this.mSupportAutoInsect && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.setFitsSystemWindows(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                ViewCompat.setOnApplyWindowInsetsListener(this, new com.selberix.android.videorecsdk.support.v4.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                        mInsets[0] = windowInsetsCompat.getSystemWindowInsetLeft();
                        mInsets[1] = windowInsetsCompat.getSystemWindowInsetTop();
                        mInsets[2] = windowInsetsCompat.getSystemWindowInsetRight();
                        // Left, top and right are saved and zeroed, so only the bottom inset goes
                        // on to the default handling.
                        WindowInsetsCompat newInsets = windowInsetsCompat.replaceSystemWindowInsets(0, 0, 0, windowInsetsCompat.getSystemWindowInsetBottom());
                        ViewCompat.onApplyWindowInsets(view, newInsets);
                        return newInsets;
                    }
                });
            }
        }
    }

    /**
     * Returns the stored array itself, so callers see later updates and any writes they make
     * change it.
     */
    public final int[] getInsets() {
        return mInsets;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (this.mSupportAutoInsect && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setFitsSystemWindows(true);
            // Saves the side and top insets for onAttachedToWindow, then zeroes them so super pads
            // only for the bottom.
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;
            // 自己处理底部按键系统栏
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * These values differ from FloatInputMethodRelativeLayout's constants with the same names, so
     * the two listeners' states are not interchangeable.
     */
    public static final byte KEYBOARD_STATE_SHOW = -1;
    public static final byte KEYBOARD_STATE_UPDATE = -3;
    public static final byte KEYBOARD_STATE_HIDE = -2;

    public static interface IOnKeyboardStateChangedListener {

        public void onKeyboardStateChanged(int state, int height);
    }

    public void setSupportAutoInsect(boolean supportAutoInsect) {
        this.mSupportAutoInsect = supportAutoInsect;
    }
}
