/*
 * Builds two text buttons in a frame: a "?" at the top end that calls the introduce listener, and
 * an OK at the bottom end that completes the panel with apply set to true. Back goes through
 * BaseChooser and reports a cancel. The setters only record the show, scroll, cover and rotation
 * values for the caller.
 */
package com.aliyun.svideo.editor.effects.cover;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aliyun.svideo.editor.effects.control.BaseChooser;
import com.aliyun.svideo.editor.effects.control.OnCoverIntroduceListener;

/**
 * The cover panel: the cover is the frame under the trace bar's cursor, so the panel only holds
 * the choice (confirm keeps it, back cancels) and tells of the introduction link.
 */
public class CoverChooserView extends BaseChooser {
    private OnCoverIntroduceListener mOnCoverIntroduceListener;
    private boolean mFirstShow;
    /**
     * This initializer runs after the super constructor has called init, so init must not rely on
     * the value assigned here.
     */
    private boolean mCanScroll = true;
    private boolean mCanShowCover = true;
    private int mVideoRotation;

    public CoverChooserView(Context context) {
        super(context);
    }

    public CoverChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        // The click handlers read the listener fields when clicked rather than at build time,
        // because init runs inside the super constructor, before any setter can be called.
        TextView introduce = new TextView(getContext());
        introduce.setText("?");
        introduce.setTextColor(Color.WHITE);
        introduce.setPadding(24, 12, 24, 12);
        // END follows the layout direction, so in right-to-left layouts the "?" sits at the top
        // left.
        addView(introduce, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        introduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes before setOnCoverIntroduceListener is ignored.
                if (mOnCoverIntroduceListener != null) {
                    mOnCoverIntroduceListener.onIntroduceClickListener();
                }
            }
        });
        TextView confirm = new TextView(getContext());
        confirm.setText(android.R.string.ok);
        confirm.setTextColor(Color.WHITE);
        confirm.setPadding(24, 12, 24, 12);
        addView(confirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEffectActionLister != null) {
                    // Confirm always reports apply as true; the cancel path is only the inherited
                    // onBackPressed.
                    mOnEffectActionLister.onComplete(true);
                }
            }
        });
    }

    public void setOnCoverIntroduceListener(OnCoverIntroduceListener listener) {
        mOnCoverIntroduceListener = listener;
    }

    public void setFirstShow(boolean firstShow) {
        mFirstShow = firstShow;
    }

    public void setVideoRotation(int rotation) {
        mVideoRotation = rotation;
    }

    /** Whether the trace bar may be scrolled to pick the frame. */
    public void canScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void canShowCover(boolean canShowCover) {
        mCanShowCover = canShowCover;
    }

    @Override
    public boolean isPlayerNeedZoom() {
        // The player shrinks while the cover is chosen.
        return true;
    }
}
