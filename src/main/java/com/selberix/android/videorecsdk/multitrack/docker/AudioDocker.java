/*
 * Entry docker for the audio track, reported as type AUDIO. It wires three views from the
 * docker_audio layout: add music and sound effect call the AudioViewModel pickers, and record
 * audio asks the owner to show the AUDIO_RECORD panel. Every handler first calls
 * FastDoubleClickUtil.checkFastDoubleClick with 1500 and does nothing when that returns true, so
 * all three buttons share one guard against rapid repeated taps.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.PanelType;

public class AudioDocker extends Docker {

    private Context context;
    private Function1<? super PanelType, Unit> showPannel;
    private AudioViewModel audioViewModel;

    public AudioDocker(Context context, Function1<? super PanelType, Unit> showPannel, AudioViewModel audioViewModel) {
        super(context);
        this.context = context;
        this.showPannel = showPannel;
        this.audioViewModel = audioViewModel;
    }

    @Override
    public DockerType getType() {
        return DockerType.AUDIO;
    }

    @Override
    public View initView(ViewGroup viewGroup) {
        // The three views are looked up by id in the freshly inflated layout, so each initView
        // call wires a new set of listeners.
        View view = inflate(viewGroup, R.layout.docker_audio);

        View tvAddMusic = view.findViewById(R.id.tv_add_music);
        View tvSoundEffect = view.findViewById(R.id.tvSoundEffect);
        View tvRecordAudio = view.findViewById(R.id.tvRecordAudio);
        tvAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick(1500L)) {
                    audioViewModel.pickMusic();
                }
            }
        });
        tvSoundEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick(1500L)) {
                    audioViewModel.pickSound();
                }
            }
        });
        tvRecordAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording differs from the other two buttons: it goes through showPannel instead
                // of the view model, and it also logs a stat event after the panel request, but
                // only for clicks that pass the guard.
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick(1500L)) {
                    showPannel.invoke(PanelType.AUDIO_RECORD);
                    NGEditorStatUtil.addAudioRecorderStat("audio_record_click", "2");
                }
            }
        });
        return view;
    }

}
