/*
 * Shows the video effect docker and opens the video effect panel through the listener callback.
 * The add button defers to the view model's canAddVideoEffect, which receives a callback that
 * opens the panel. initView also opens the panel right away when the view model says it should be
 * shown. Both paths go through openEffectPanel, which pauses first and then requests the panel.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;

public class VideoEffectDocker extends Docker {

	private final Context mContext;
	private final Function1<PanelType ,Unit> mListener;
	private final VideoEffectViewModel mVMVideoEffect;

	public VideoEffectDocker(Context context,
							 Function1<PanelType, Unit> listener,
							 VideoEffectViewModel vmVideoEffect) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		this.mVMVideoEffect = vmVideoEffect;
	}

	@Override
	public DockerType getType() {
		return DockerType.VIDEO_EFFECT;
	}

	@Override
	public View initView(ViewGroup parent) {
		View view = inflate(parent, R.layout.docker_video_effect);
		view.findViewById(R.id.tv_add_effect).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The panel opens only if the view model invokes this callback, so the add-effect
				// check decides whether the tap has any effect.
				mVMVideoEffect.canAddVideoEffect(new Function0<Unit>() {
					@Override
					public final Unit invoke() {
						openEffectPanel();
						return Unit.INSTANCE;
					}
				});
			}
		});

		// Evaluated once each time the view is built, so the panel can open as soon as this docker
		// appears, without a tap.
		if (mVMVideoEffect.shallShowVideoEffectPanel()) {
			openEffectPanel();
		}
		return view;
	}

	private final void openEffectPanel() {
		// Pausing comes before the listener call, so the panel is requested only after the pause
		// call has returned.
		this.mVMVideoEffect.pause();
		this.mListener.invoke(PanelType.VIDEO_EFFECT);
	}

}
