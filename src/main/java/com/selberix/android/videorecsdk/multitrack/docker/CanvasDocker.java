/*
 * Docker of type CANVAS with one canvas button; a click calls pause on the EffectViewModel and
 * then asks the listener for the CANVAS panel. Buttons made by initView are kept in tintTextViews,
 * so setCurrType can enable or disable them later. The buttons are disabled while the current type
 * is "tail_leader".
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.ui.TintTextView;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.util.ArrayList;
import java.util.List;

public class CanvasDocker extends Docker {
    private Function1 mListener;
    private boolean isTailLeader;

    /**
     * Cleared at the start of each initView, so setCurrType only toggles buttons from the latest
     * inflation.
     */
    private List<TintTextView> tintTextViews;
    private final EffectViewModel mVMEffect;

    public CanvasDocker(Context context, Function1<PanelType, Unit> listener, EffectViewModel vmEffect) {
        super(context);
        mListener = listener;
        tintTextViews = new ArrayList<>();
        mVMEffect = vmEffect;
    }

    @Override
    public DockerType getType() {
        return DockerType.CANVAS;
    }

    @Override
    public View initView(ViewGroup viewGroup) {
        tintTextViews.clear();
        View view = inflate(viewGroup, R.layout.docker_canvas);
        TintTextView tvCanvas = (TintTextView) view.findViewById(R.id.tv_canvas);
        tintTextViews.add(tvCanvas);
        tvCanvas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause happens before the panel request, so playback is already stopped when
                // the panel opens.
                mVMEffect.pause();
                mListener.invoke(PanelType.CANVAS);
            }
        });
        return view;
    }

    /**
     * Any type other than "tail_leader", including null, re-enables the buttons. initView does not
     * reapply the flag, so buttons inflated after this call keep their default enabled state until
     * setCurrType runs again.
     */
    public final void setCurrType(String currType) {
        this.isTailLeader = Intrinsics.areEqual(currType, "tail_leader");
        for (TintTextView it : tintTextViews) {
            it.setEnabled(!isTailLeader);
        }

    }
}
