/*
 * Wires the remove and copy buttons of an inflated video effect action layout to the shared
 * VideoEffectViewModel. Each click first passes through FastDoubleClickUtil and calls
 * removeSelected or copySelected only when the check returns false. reportClick sends a single
 * "click" parameter under one fixed event name through ReportManager.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;

import java.util.HashMap;
import java.util.Map;

public class VideoEffectActionDocker extends Docker {

	private final VideoEffectViewModel videoEffectViewModel;

	public VideoEffectActionDocker(Context context, VideoEffectViewModel videoEffectViewModel){
		super(context);
		this.videoEffectViewModel = videoEffectViewModel;
	}

	@Override
	public DockerType getType() {
		return DockerType.VIDEO_EFFECT_ACTION;
	}

	@Override
	public View initView(ViewGroup parent) {
		View view = inflate(parent, R.layout.docker_video_effect_action);
		view.findViewById(R.id.tv_remove_effect).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The check returning true suppresses the call, so a rapid repeat tap does not
				// remove twice.
				if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick(0L)){
					videoEffectViewModel.removeSelected();
				}
			}
		});
		view.findViewById(R.id.ttv_copy_video_effect).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The same guard applies to copy, so a fast double tap yields at most one
				// copySelected call.
				if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick(0L)){
					videoEffectViewModel.copySelected();
				}
			}
		});
		return view;
	}

	private final void reportClick(String click) {
		// The map has exactly one entry, keyed "click", holding the caller's value unchanged.
		Map<String, String> params = new HashMap<>();
		params.put("click", click);
		ReportManager.INSTANCE.onEvent("click_special_effect_edit", params);
    }

}
