/*
 * Mutable set of nine picture adjustment strengths, each with a getter and setter: brightness,
 * contrast, saturation, sharpening, highlights, shadows, colour temperature, hue and fade. The
 * no-argument constructor starts all nine at zero, which hasAdjustStrength treats as no adjustment
 * at all. Setting any strength to a nonzero value flips that answer to true, and setting it back
 * to zero flips it back. No range is enforced on any strength, so callers must keep values within
 * whatever bounds the rest of the program expects.
 */
package com.selberix.android.videorecsdk.operation.api;

/**
 * 图片调节相关信息
 */
public class PictureAdjustInfo {
	
	/** 亮度 */
	private float brightnessStrength;
	
	/** 对比度 */
	private float contrastStrength;
	
	/** 饱和度 */
	private float saturationStrength;
	
	/** 锐化 */
	private float sharpStrength;
	
	/** 高光 */
	private float highlightStrength;
	
	/** 暗光 */
	private float shadowStrength;
	
	/** 色温 */
	private float colorTemperatureStrength;
	
	/** 色调 */
	private float hueStrength;
	
	/** 褪色 */
	private float fadeStrength;
	
	/**
	 * Delegates to the full constructor with nine zeros, producing the state in which
	 * hasAdjustStrength returns false.
	 */
	public PictureAdjustInfo() {
		this(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
	}
	
	public PictureAdjustInfo(float brightnessStrength, float contrastStrength, float saturationStrength, float sharpStrength, 
								float highlightStrength, float shadowStrength, float colorTemperatureStrength, float hueStrength, 
									float fadeStrength) {
		this.brightnessStrength = brightnessStrength;
		this.contrastStrength = contrastStrength;
		this.saturationStrength = saturationStrength;
		this.sharpStrength = sharpStrength;
		this.highlightStrength = highlightStrength;
		this.shadowStrength = shadowStrength;
		this.colorTemperatureStrength = colorTemperatureStrength;
		this.hueStrength = hueStrength;
		this.fadeStrength = fadeStrength;
	}
	
	public final float getBrightnessStrength() {
		return brightnessStrength;
	}
	
	public final float getColorTemperatureStrength() {
		return colorTemperatureStrength;
	}
	
	public final float getContrastStrength() {
		return contrastStrength;
	}
	
	public final float getFadeStrength() {
		return fadeStrength;
	}
	
	public final float getHighlightStrength() {
		return highlightStrength;
	}
	
	public final float getHueStrength() {
		return hueStrength;
	}
	
	public final float getSaturationStrength() {
		return saturationStrength;
	}
	
	public final float getShadowStrength() {
		return shadowStrength;
	}
	
	public final float getSharpStrength() {
		return sharpStrength;
	}
	
	/**
	 * Returns false only when every one of the nine strengths compares equal to 0f. For example,
	 * all zeros except brightnessStrength = 0.1f gives true. In Java -0f == 0f, so negative zero
	 * still counts as unset. NaN never equals 0f, so a NaN strength makes the result true.
	 */
	public final boolean hasAdjustStrength() {
		boolean result;
		if (brightnessStrength == 0f && contrastStrength == 0f && saturationStrength == 0f && sharpStrength == 0f && highlightStrength == 0f && shadowStrength == 0f && colorTemperatureStrength == 0f && hueStrength == 0f && fadeStrength == 0f) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	
	public final void setBrightnessStrength(float brightnessStrength) {
		this.brightnessStrength = brightnessStrength;
	}
	
	public final void setColorTemperatureStrength(float colorTemperatureStrength) {
		this.colorTemperatureStrength = colorTemperatureStrength;
	}
	
	public final void setContrastStrength(float contrastStrength) {
		this.contrastStrength = contrastStrength;
	}
	
	public final void setFadeStrength(float fadeStrength) {
		this.fadeStrength = fadeStrength;
	}
	
	public final void setHighlightStrength(float highlightStrength) {
		this.highlightStrength = highlightStrength;
	}
	
	public final void setHueStrength(float hueStrength) {
		this.hueStrength = hueStrength;
	}
	
	public final void setSaturationStrength(float saturationStrength) {
		this.saturationStrength = saturationStrength;
	}
	
	public final void setShadowStrength(float shadowStrength) {
		this.shadowStrength = shadowStrength;
	}
	
	public final void setSharpStrength(float sharpStrength) {
		this.sharpStrength = sharpStrength;
	}
	
	/**
	 * Prints all nine strengths in declaration order, for example brightnessStrength=0.0 for a
	 * zero value.
	 */
	@Override
	public String toString() {
		return "PictureAdjustInfo(brightnessStrength=" + 
				this.brightnessStrength + 
				", contrastStrength=" + 
				this.contrastStrength + 
				", saturationStrength=" + 
				this.saturationStrength + 
				", sharpStrength=" + 
				this.sharpStrength + 
				", highlightStrength=" + 
				this.highlightStrength + 
				", shadowStrength=" + 
				this.shadowStrength + 
				", colorTemperatureStrength=" + 
				this.colorTemperatureStrength + 
				", hueStrength=" + 
				this.hueStrength + 
				", fadeStrength=" + 
				this.fadeStrength + 
			")";
	}
}
