/*
 * Shows two buttons that pick a video animation panel: tv_anim_in forwards VIDEO_ANIM_IN and
 * tv_anim_out forwards VIDEO_ANIM_OUT to the listener given at construction. It pauses nothing and
 * calls no view model, so whatever happens after the click is up to the listener.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.PanelType;

public class VideoAnimDocker extends Docker {

    /**
     * May be null; both click handlers check it first, so with no listener the clicks do nothing
     * and no exception is thrown.
     */
    private Function1<PanelType, Unit> mListener;

    public VideoAnimDocker(Context context, Function1<PanelType, Unit> listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public DockerType getType() {
        return DockerType.VIDEO_ANIM;
    }

    @Override
    public View initView(ViewGroup viewGroup) {
        View view = inflate(viewGroup, R.layout.docker_video_anim);
        view.findViewById(R.id.tv_anim_in).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check runs on every click rather than once in initView, so a null
                        // listener makes each tap a no-op.
                        if (mListener != null) {
                            mListener.invoke(PanelType.VIDEO_ANIM_IN);
                        }
                    }
                });
        view.findViewById(R.id.tv_anim_out).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.invoke(PanelType.VIDEO_ANIM_OUT);
                        }
                    }
                });
        return view;
    }
}
