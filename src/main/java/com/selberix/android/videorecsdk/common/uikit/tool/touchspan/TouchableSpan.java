/*
 * A clickable text span whose text and background colors switch while it is pressed. Touch
 * handling calls setPressed to change the state; that redraws the host view so updateDrawState
 * repaints the span in its pressed or normal colors. A click clears the parent view's pressed
 * state and passes the stored content object to the listener. It then schedules a reset, 100ms
 * later, of a flag on the shared LinkTouchMovementMethod instance.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.touchspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击 SpannableString
 *
 */
public class TouchableSpan extends ClickableSpan {

    /**
     * Read by updateDrawState; it changes only through setPressed.
     */
    private boolean mIsPressed;

    private int mNormalTextColor;
    private int mPressedTextColor;
    private int mPressedBackgroundColor;
    /**
     * Passed to the listener unchanged on click; the span never reads it itself.
     */
    private Object mContent;
    private boolean mIsUnderlineEnable;
    private OnClickListener mListener;

    public TouchableSpan(int colorNormal) {
        this(null, colorNormal, null);
    }

    public TouchableSpan(Object content, int colorNormal) {
        this(content, colorNormal, null);
    }

    public TouchableSpan(Object content, int colorNormal,
                         OnClickListener onClickListener) {
        // With one color, the pressed text color and the pressed background color both equal the
        // normal color.
        this(content, colorNormal, colorNormal, colorNormal, onClickListener);
    }

    public TouchableSpan(Object content, int colorNormal, int colorPressed,
                         int backgroundPressed, OnClickListener onClickListener) {
        mListener = onClickListener;
        mContent = content;
        mNormalTextColor = colorNormal;
        mPressedTextColor = colorPressed;
        mPressedBackgroundColor = backgroundPressed;
    }

    public TouchableSpan setNormalTextColor(int normalTextColor) {
        mNormalTextColor = normalTextColor;
        return this;
    }

    public TouchableSpan setPressedTextColor(int pressedTextColor) {
        mPressedTextColor = pressedTextColor;
        return this;
    }

    public TouchableSpan setPressedBackgroundColor(int pressedBackgroundColor) {
        mPressedBackgroundColor = pressedBackgroundColor;
        return this;
    }

    public OnClickListener getOnClickListener() {
        return mListener;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Invalidating the host view makes it redraw, which is what makes updateDrawState pick up the
     * new pressed state.
     */
    public void setPressed(boolean pressed, View textView) {
        mIsPressed = pressed;
        textView.invalidate();
    }

    public void setUnderlineEnable(boolean underlineEnable) {
        this.mIsUnderlineEnable = underlineEnable;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        // A bgColor of 0 means no background highlight while the span is not pressed.
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : 0;
        ds.setUnderlineText(mIsUnderlineEnable);
    }

    @Override
    public void onClick(View widget) {

        // Clears the pressed state of the text view's container when the span handles the click.
        View parent = (View) widget.getParent();
        if (parent != null)
            parent.setPressed(false);

        // With no listener the click does nothing further, and the edge-touched flag is not reset.
        if (mListener != null) {
            mListener.onClick(mContent);
            // Posted to the clicked view's queue, so the flag is cleared 100ms after the listener
            // returns.
            widget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinkTouchMovementMethod.getInstance().setIsTouchableEdgeTouched(false);
                }
            }, 100);
        }
    }

    public void onLongClick(View textView) {

    }

    /**
     * The span keeps this listener as a raw type and passes its content as Object, so T is not
     * checked here.
     */
    public interface OnClickListener<T> {
        void onClick(T content);
    }

    public Object getContent() {
        return mContent;
    }

}
