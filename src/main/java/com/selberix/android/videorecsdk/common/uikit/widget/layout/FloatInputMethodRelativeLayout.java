/*
 * Guesses whether the soft keyboard is showing by watching how the layout's bottom edge moves
 * between layout passes that report a change. The first such pass records a baseline and reports
 * INIT. After that, a drop larger than the theme's action bar height reports SHOW. A rise larger
 * than that height, seen while a keyboard is flagged, reports HIDE. Any other change reports
 * JUST_UPDATE. The listener gets the state plus the new and previous bottom values.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

public class FloatInputMethodRelativeLayout extends NGRelativeLayout {

    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_JUST_UPDATE = -4;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte KEYBOARD_STATE_HIDE = -2;

    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;
    private int mLastHeight;
    /**
     * Resolved from the theme during construction; it is 0 when the theme defines no action bar
     * size, and then any drop of the bottom edge counts as the keyboard showing.
     */
    private final int ACTION_HEIGHT = this.getActionBarHeight();
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    public FloatInputMethodRelativeLayout(Context context) {
        super(context);
    }

    public FloatInputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatInputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getContext().getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Passes where nothing changed are skipped, so the stored bottom only moves on real layout
        // changes.
        if (changed) {
            onLayoutChanged(l, t, r, b);
        }
    }

    private void onLayoutChanged(int l, int t, int r, int b) {
        final int current = b;
        final int last = this.mLastHeight;
        // The first change is only a baseline, because there is no earlier bottom to compare with.
        if (this.mHasInit) {
            if (last > current) {
                // Example: a bottom moving from 1800 to 1000 with an action bar height of 168
                // drops by 800, so this reports SHOW.
                if (last - current > ACTION_HEIGHT) {
                    // key board show out
                    this.mHasKeyboard = true;
                    if (onKeyboardStateChangedListener != null) {
                        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW, current, last);
                    }
                } else {
                    if (onKeyboardStateChangedListener != null) {
                        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_JUST_UPDATE, current, last);
                    }
                }
                this.mLastHeight = current;
            } else {
                // A rise counts as HIDE only after a SHOW; a rise with no keyboard flagged, a
                // small rise, or an unchanged bottom all report JUST_UPDATE.
                if ((current - last > ACTION_HEIGHT) && this.mHasKeyboard) {
                    // key board hide
                    this.mHasKeyboard = false;
                    if (onKeyboardStateChangedListener != null) {
                        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE, current, last);
                    }
                } else {
                    if (onKeyboardStateChangedListener != null) {
                        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_JUST_UPDATE, current, last);
                    }
                }
                this.mLastHeight = current;
            }
        } else {
            this.mHasInit = true;
            this.mLastHeight = current;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT, this.mLastHeight, this.mLastHeight);
            }
        }
    }

    public static interface IOnKeyboardStateChangedListener {

        /**
         * height and lastHeight are the new and previous bottom coordinates; on INIT both are the
         * baseline.
         */
        public void onKeyboardStateChanged(int state, int height, int lastHeight);
    }
}
