/*
 * Fade effect over a time window, usable in two ways. createAnimator plays it on a View, while
 * getAlphaAt computes the same fade for a given nanosecond timestamp.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class NCFadeTransition extends NCTransition {
	private float fromAlpha;
	private float toAlpha;

	public NCFadeTransition(long startTimeMs, long durationMs, float fromAlpha, float toAlpha) {
		super(startTimeMs, durationMs);
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	public Animator createAnimator(View v) {
		// Animates the View's "alpha" property, starting after startTimeMs.
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", fromAlpha, toAlpha);
		anim.setDuration(durationMs);
		anim.setStartDelay(startTimeMs);
		return anim;
	}

	// 根据时间戳返回动画效果的alpha值，timestamp时间戳，单位纳秒
	// 外部调用时，如果timestamp不在效果时间内，则返回1.0，不做透明处理，原样显示
	public float getAlphaAt(long timestamp) {
		float ret = 1.0f;
		// Converts milliseconds to nanoseconds by multiplying by 1,000,000.
		long startTime = startTimeMs * 1000000L;
		long duration = durationMs * 1000000L;
		long endTime = getEndTimeMs() * 1000000L;

		if (timestamp >= startTime && timestamp <= endTime) {
			// 在我们的效果内，需要透明处理
			float alphaInterval = Math.abs(fromAlpha - toAlpha);
			// Linear fade: with fromAlpha 0, toAlpha 1, start 1000 ms, duration 2000 ms and
			// timestamp 2000 ms, the change is 1 × 1000/2000 = 0.5, so alpha is 0.5.
			float alphaChange = alphaInterval * (timestamp - startTime) / duration;
			if (fromAlpha < toAlpha) {
				ret = fromAlpha + alphaChange;
			} else {
				ret = fromAlpha - alphaChange;
			}
		}
		return ret;
	}
}
