/*
 * Holds the eight view models of the editor together so they can be passed around as one object.
 * Every reference is final and set once in the constructor, so a given set always returns the same
 * instances. The constructor does no null checks, so each getter returns whatever was passed in,
 * including null. getFontViewModel and getFont both return the same font field.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import com.selberix.android.videorecsdk.ui.StickerAnimViewModel;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.CanvasViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.FilterViewModel;
import com.selberix.android.videorecsdk.video.view.FontViewModel;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;

public class ViewModelSet {

	private final EditVideoViewModel video;
	private final AudioViewModel audio;
	private final EffectViewModel effect;
	private final VideoEffectViewModel videoEffect;
	private final FontViewModel font;
	private final StickerAnimViewModel anim;
	private final FilterViewModel filter;
	private final CanvasViewModel canvas;

	public ViewModelSet(EditVideoViewModel video,
						AudioViewModel audio,
						EffectViewModel effect,
						VideoEffectViewModel videoEffect,
						FontViewModel font,
						StickerAnimViewModel anim,
						FilterViewModel filter,
						CanvasViewModel canvas) {
		super();
		this.video = video;
		this.audio = audio;
		this.effect = effect;
		this.videoEffect = videoEffect;
		this.font = font;
		this.anim = anim;
		this.filter = filter;
		this.canvas = canvas;
	}

	public final AudioViewModel getAudio() {
		return this.audio;
	}

	public final EffectViewModel getEffect() {
		return this.effect;
	}

	public final EditVideoViewModel getVideo() {
		return this.video;
	}

	public final VideoEffectViewModel getVideoEffect() {
		return this.videoEffect;
	}

	public final FontViewModel getFontViewModel(){
		return this.font;
	}

	public final StickerAnimViewModel getAnim() {
		return anim;
	}

	public final FilterViewModel getFilter() {
		return filter;
	}

	public final FontViewModel getFont() {
		return font;
	}

	public final CanvasViewModel getCanvas() {
		return canvas;
	}
}
