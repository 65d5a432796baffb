/*
 * Audio docker reported as type AUDIO. initView inflates docker_audio_act and stores its mute and
 * volume TintTextViews in fields, replacing them on each call, and attaches no click handlers.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.ui.TintTextView;
import com.selberix.android.videorecsdk.video.view.Docker;

public class NGAudioActionDocker extends Docker {
    private TintTextView tvMute;
    private TintTextView tvVolume;


    public NGAudioActionDocker(Context context) {
        super(context);
    }

    @Override
    public DockerType getType() {
        return DockerType.AUDIO;
    }

    @Override
    public View initView(ViewGroup viewGroup) {
        View view = inflate(viewGroup, R.layout.docker_audio_act);
        tvMute = view.findViewById(R.id.tv_mute);
        tvVolume = view.findViewById(R.id.tv_volume);
        return view;
    }
}
