/*
 * TextView that reports press-and-hold through HoldListener. A touch down schedules holdRunnable
 * 200 ms later; if it runs, the button enters the holding state, shows its pressed look and calls
 * hold(). Lifting or cancelling the touch then calls release(), or, if the delay has not passed
 * yet, cancels the pending runnable. setPressed swaps the text color, the compound drawable tint
 * and, optionally, the text between the normal and holding values.
 */
package com.selberix.android.videorecsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selberix.android.videorecsdk.editor.R;

public class HoldButton extends TextView {

    /**
     * True only between the delayed hold callback and the matching up or cancel event.
     */
    private boolean holding;
    private HoldListener listener;

    private final Runnable holdRunnable;


    public interface HoldListener {

        void hold();

        void release();

    }

    public HoldButton(Context context) {
        this(context, null, 0);
    }

    public HoldButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * An empty text means setPressed leaves the current text unchanged.
     */
    private String normalText = "";
    private String holdingText = "";
    private int normalColor = Color.WHITE;
    private int holdingColor = Color.BLUE;

    public HoldButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HoldButton);
            normalText = typedArray.getString(R.styleable.HoldButton_normalText);
            // An absent attribute yields null, which is replaced by an empty string so that later
            // checks treat it as no text.
            if (normalText == null) normalText = "";
            holdingText = typedArray.getString(R.styleable.HoldButton_holdingText);
            if (holdingText == null) holdingText = "";

            normalColor = typedArray.getColor(R.styleable.HoldButton_normalColor, Color.WHITE);
            holdingColor = typedArray.getColor(R.styleable.HoldButton_holdingColor, Color.BLUE);
            typedArray.recycle();
            if (!TextUtils.isEmpty(normalText)) setText(normalText);
            setTextColor(normalColor);
            // Posted so the tint runs later on the UI thread, using the compound drawables present
            // by then rather than those present during construction.
            post(new Runnable() {
                @Override
                public final void run() {
                    Drawable[] drawables = getCompoundDrawables();
                    int i = 0;
                    for (int length = drawables.length; i < length; i++) {
                        Drawable it = drawables[i];
                        if (it != null) {
                            // mutate gives this drawable its own state, so the color filter does
                            // not reach other drawables loaded from the same resource.
                            it = it.mutate();
                            if (it != null) {
                                it.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }
                }
            });
        }
        setClickable(true);
        // holding is set before setPressed, so the state is already consistent when the listener's
        // hold() runs.
        holdRunnable = new Runnable() {
            @Override
            public final void run() {
                holding = true;
                setPressed(true);
                HoldListener listener = HoldButton.this.listener;
                if (listener != null) listener.hold();
            }
        };
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean isEventHandled = false;
        if (event != null) {
            // While enabled, every event is consumed and the superclass never sees it, so
            // TextView's own click handling does not run. A disabled button returns false, and
            // only a null event goes to super.
            if (isEnabled()) {
                isEventHandled = true;
                switch (event.getAction()) {
                    // Action 0 is ACTION_DOWN; 1 and 3 are ACTION_UP and ACTION_CANCEL.
                    case 0: {
                        postDelayed(holdRunnable, 200L);
                        break;
                    }
                    case 1:
                    case 3: {
                        if (holding) {
                            setPressed(false);
                            holding = false;
                            HoldListener listener = this.listener;
                            if (listener != null) listener.release();
                        } else {
                            // Released before the 200 ms delay: the pending runnable is dropped,
                            // so neither hold() nor release() is called.
                            removeCallbacks(holdRunnable);
                        }
                    }
                }
            }
        } else {
            isEventHandled = super.onTouchEvent(event);
        }
        return isEventHandled;
    }

    public final void setCallback(HoldListener listener) {
        this.listener = listener;
    }

    public final void setColor(int normalColor, int holdingColor) {
        // The colors are only stored; they appear at the next setPressed call.
        this.normalColor = normalColor;
        this.holdingColor = holdingColor;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Both branches tint every non-null compound drawable with SRC_IN, which paints the chosen
        // color over the drawable's shape while keeping its alpha.
        if (pressed) {
            setTextColor(this.holdingColor);
            Drawable[] drawables = getCompoundDrawables();
            int i = 0;
            for (int length = drawables.length; i < length; i++) {
                Drawable it = drawables[i];
                if (it != null) {
                    it = it.mutate();
                    if (it != null) {
                        it.setColorFilter(this.holdingColor, PorterDuff.Mode.SRC_IN);
                    }
                }
            }

            if (!TextUtils.isEmpty(this.holdingText)) {
                setText(holdingText);
            }
        } else {
            setTextColor(this.normalColor);
            Drawable[] drawables = getCompoundDrawables();
            int i = 0;
            for (int length = drawables.length; i < length; i++) {
                Drawable it = drawables[i];
                if (it != null) {
                    it = it.mutate();
                    if (it != null) {
                        it.setColorFilter(this.normalColor, PorterDuff.Mode.SRC_IN);
                    }
                }
            }

            if (!TextUtils.isEmpty(this.normalText)) {
                setText(this.normalText);
            }
        }
        super.setPressed(pressed);
    }

    public final void setText(String normal, String holding) {
        // Only stored, like setColor; a null or empty value leaves the text alone on the matching
        // state change.
        normalText = normal;
        holdingText = holding;
    }
}
