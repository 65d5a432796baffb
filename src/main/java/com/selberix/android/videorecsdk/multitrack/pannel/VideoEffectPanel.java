/*
 * Hosts an effect chooser view supplied by the caller inside the video effect panel layout.
 * initView places the chooser in the layout's container. A back press that the base class consumes
 * detaches the chooser from its parent, so it can be attached elsewhere.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.svideo.editor.effects.filter.AnimationFilterChooserView;

public class VideoEffectPanel extends Panel {

    private AnimationFilterChooserView mEffectChooserView;

    public VideoEffectPanel(Context context, AnimationFilterChooserView effectChooserView) {
        super(context);

        mEffectChooserView = effectChooserView;

    }

    @Override
    public PanelType getType() {
        return PanelType.VIDEO_EFFECT;
    }

    @Override
    public View initView() {
        View view = inflate(R.layout.panel_video_effect);
        FrameLayout flEffectContainer = view.findViewById(R.id.fl_effect_container);
        if (mEffectChooserView != null) {
            // Other children of the container are cleared first; the chooser itself is not
            // detached from a previous parent here, only in onBackPressed.
            flEffectContainer.removeAllViews();
            flEffectContainer.addView(mEffectChooserView);
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        boolean consume = super.onBackPressed();
        // Detaching happens only when the base class handled the back press.
        if (consume) {
            if (mEffectChooserView != null) {
                ViewGroup effectChooserParent = (ViewGroup) mEffectChooserView.getParent();
                if (effectChooserParent != null) {
                    effectChooserParent.removeView(mEffectChooserView);
                }
            }
        }
        return consume;
    }

}
