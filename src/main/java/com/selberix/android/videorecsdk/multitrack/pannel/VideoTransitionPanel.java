/*
 * Hosts a transition chooser view supplied by the caller and keeps the view model's preselected
 * transition in step with the segment being edited. If that segment already has a transition,
 * setVideo converts it into a StateEffect, preselects it and hands its clip index, id and duration
 * to the chooser; otherwise a "none" effect is preselected. initView repeats the chooser setup
 * from the view model's current transition segment. A back press that the base class consumes
 * detaches the chooser, and onHide clears the view model's transition segment.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TransitionInfo;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.selberix.android.videorecsdk.video.view.StateEffect;
import com.aliyun.svideo.editor.effects.transition.TransitionChooserView;
import com.aliyun.svideo.editor.msg.body.LoadTransitionEvent;

import java.util.List;

/**
 * 转场
 */
public class VideoTransitionPanel extends Panel {
    private final EditVideoViewModel videoViewModel;
    private TransitionChooserView mTransitionChooserView;
    private final Context panelContext;

    public VideoTransitionPanel(Context context, TransitionChooserView transitionChooserView, EditVideoViewModel editVideoViewModel) {
        super(context);
        this.panelContext = context;
        this.videoViewModel = editVideoViewModel;
        this.mTransitionChooserView = transitionChooserView;
    }

    @Override
    public PanelType getType() {
        return PanelType.VIDEO_TRANSITION;
    }

    /**
     * Only the id, name, path, duration (cast to int) and overlap flag are copied from the
     * transition; every other field is left null, zero, false or empty.
     */
    private final StateEffect toStateEffect(TransitionInfo transitionInfo) {
        String transitionName = transitionInfo.getName();
        StateEffect stateEffect = new StateEffect(transitionInfo.getEffectId(), 0, false, transitionName, (String) null, (String) null
                , (String) null, (List) null, (List) null, (String) null, (String) null, (String) null,
                transitionInfo.getPath(), 0, (List) null, (String) null, false, (String) null, (String) null,
                (String) null, (String) null, (String) null, (String) null, 0L, (String) null, (int) transitionInfo.getDuration(),
                transitionInfo.isOverlap(), "");
        return stateEffect;
    }

    private final void applyTransition(StateEffect stateEffect) {
        SegmentInfo localSegment = this.transitionSegment;
        if (localSegment != null) {
            videoViewModel.setTransition(localSegment, stateEffect, false);
            this.stateEffect = stateEffect;
            String transitionName = stateEffect.getName();
            String category = stateEffect.getCategory();
            String effectType = category != null ? category : "none";
            this.notifyTransitionChanged(transitionName, effectType, false);
        }

    }

    private final void notifyTransitionChanged(String transitionName, String effectType, boolean selected) {
    }

    private SegmentInfo transitionSegment;
    /**
     * Effect last preselected by setVideo, taken either from the segment's transition or from the
     * "none" placeholder.
     */
    private StateEffect stateEffect;

    @Override
    public View initView() {
        View view = inflate(R.layout.panel_video_transition);
        FrameLayout flTransitionContainer = view.findViewById(R.id.fl_transition_container);
        // The chooser is moved into this panel's container, clearing whatever the container held.
        if (mTransitionChooserView != null) {
            flTransitionContainer.removeAllViews();
            flTransitionContainer.addView(mTransitionChooserView);
        }
        // The segment comes from the view model state rather than from setVideo's argument, and
        // its own clip index is used.
        SegmentInfo transitionSegment = videoViewModel.getState$arch_release().getTransitionSegment();
        // A cut without a transition yet has none to preselect (as in setVideo).
        if (transitionSegment != null && transitionSegment.getTransition() != null) {
            LoadTransitionEvent loadTransitionEvent = new LoadTransitionEvent();
            loadTransitionEvent.setClipIndex(transitionSegment.getClipIndex());
            // The effect id is stored as a string and parsed here; Integer.valueOf throws
            // NumberFormatException if it is not numeric.
            loadTransitionEvent.setTransitionId(Integer.valueOf(transitionSegment.getTransition().getEffectId()));
            loadTransitionEvent.setDuration(transitionSegment.getTransition().getDuration());
            mTransitionChooserView.setupBundle(loadTransitionEvent);
        }

        return view;
    }

    @Override
    public boolean onBackPressed() {
        boolean consume = super.onBackPressed();
        if (consume) {
            // Detaching only when the base class handled the back press lets the same chooser be
            // attached to another container later.
            if (mTransitionChooserView != null) {
                ViewGroup transitionChooserParent = (ViewGroup) mTransitionChooserView.getParent();
                if (transitionChooserParent != null) {
                    transitionChooserParent.removeView(mTransitionChooserView);
                }
            }
        }
        return consume;
    }

    @Override
    public void onHide() {
        super.onHide();
        // 隐藏后取消选中
        videoViewModel.setTransitionSegment(null);
    }

    /**
     * Sets the segment the panel works on and the transition to preselect; clipIndex reaches the
     * chooser only when the segment has a transition.
     */
    public final void setVideo(SegmentInfo segment, int clipIndex) {
        this.transitionSegment = segment;
        boolean showNone = true;
        if (segment != null) {
            TransitionInfo transition = segment.getTransition();
            if (transition != null) {
                stateEffect = toStateEffect(transition);
                // The converted effect is preselected in the view model and also passed to the
                // chooser through the event, along with the caller's clipIndex.
                videoViewModel.setPreSelectedTransition(stateEffect);
                showNone = false;

                LoadTransitionEvent loadTransitionEvent = new LoadTransitionEvent();
                loadTransitionEvent.setClipIndex(clipIndex);
                loadTransitionEvent.setTransitionId(Integer.valueOf(stateEffect.getEffectId()));
                loadTransitionEvent.setDuration(stateEffect.getDuration());
                mTransitionChooserView.setupBundle(loadTransitionEvent);
            }
        }
        // Covers both a null segment and a segment without a transition.
        if (showNone) {
            // 设置一个 none
            stateEffect = new StateEffect("none", 0, false, "none", (String) null, (String) null, (String) null, (List) null
                    , (List) null, (String) null, (String) null, (String) null, (String) null, 0, (List) null, (String) null, false,
                    (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, 0L, (String) null,
                    0, false, (String) null);
            // The placeholder uses "none" for both id and name, a zero duration and no path.
            videoViewModel.setPreSelectedTransition(stateEffect);
        }
    }

}
