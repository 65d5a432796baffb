/*
 * Shows a single add button whose click asks the shared EffectViewModel to add a
 * picture-in-picture clip. getType reports VIDEO_PIP, which keeps it apart from the
 * VIDEO_PIP_ACTION docker that only removes a clip.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;

public class PipDocker extends Docker {

    private EffectViewModel effectViewModel;
    private Context context;

    public PipDocker(Context context, EffectViewModel effectViewModel) {
        super(context);
        this.context = context;
        this.effectViewModel = effectViewModel;
    }


    @Override
    public DockerType getType() {
        return DockerType.VIDEO_PIP;
    }

    @Override
    public View initView(ViewGroup container) {
        View view = inflate(container, R.layout.docker_pip);
        View addBtn = view.findViewById(R.id.tv_add_pip);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No segment or argument is passed, so the view model decides where the new clip
                // goes.
                effectViewModel.addPip();
            }
        });
        return view;
    }
}
