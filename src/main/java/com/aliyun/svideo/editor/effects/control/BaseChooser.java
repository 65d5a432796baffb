package com.aliyun.svideo.editor.effects.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;

/**
 * A chooser panel of the editor (filter, adjust, canvas, ratio, transition...). Subclasses build
 * their views in {@link #init()}, tell the picked effect to {@link #mOnEffectChangeListener} and
 * the leaving of the panel to {@link #mOnEffectActionLister}.
 */
public abstract class BaseChooser extends FrameLayout {
    protected OnEffectChangeListener mOnEffectChangeListener;
    protected OnEffectActionLister mOnEffectActionLister;
    protected NGMainTraceBar mThumbLineBar;

    public BaseChooser(Context context) {
        this(context, null);
    }

    public BaseChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected abstract void init();

    /** Whether the player shrinks while this chooser shows. */
    public abstract boolean isPlayerNeedZoom();

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        mOnEffectChangeListener = listener;
    }

    public void setOnEffectActionLister(OnEffectActionLister listener) {
        mOnEffectActionLister = listener;
    }

    public void setUpThumbView(NGMainTraceBar thumbLineBar) {
        mThumbLineBar = thumbLineBar;
    }

    public void setEditorProcessEngine(VideoEditorProcessEngine editorProcessEngine) {
    }

    public void onBackPressed() {
        if (mOnEffectActionLister != null) {
            mOnEffectActionLister.onCancel();
        }
    }

    /** Takes the chooser off its parent. */
    public void removeOwn() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onRemove();
    }

    protected void onRemove() {
    }
}
