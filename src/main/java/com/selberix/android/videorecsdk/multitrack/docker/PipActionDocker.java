/*
 * Offers one action on a picture-in-picture clip: the remove button in its layout calls deletePip
 * on the EffectViewModel passed to the constructor. getType reports VIDEO_PIP_ACTION. The view
 * model has to be supplied at construction, because the click listener set up in initView uses it
 * directly.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;

public class PipActionDocker extends Docker {

    private EffectViewModel effectViewModel;
    private String segmentId;
    private Context context;

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public PipActionDocker(Context context, EffectViewModel effectViewModel) {
        super(context);
        this.context = context;
        this.effectViewModel = effectViewModel;
    }


    @Override
    public DockerType getType() {
        return DockerType.VIDEO_PIP_ACTION;
    }

    @Override
    public View initView(ViewGroup container) {
        // Each call inflates a new layout and attaches a new listener to it, so every view
        // returned here triggers its own delete.
        View view = inflate(container, R.layout.docker_pip_action);
        View removeBtn = view.findViewById(R.id.tv_remove_pip);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectViewModel.deletePip();
            }
        });
        return view;
    }
}
