package com.selberix.android.videorecsdk.common.lottie.utils;

public class GammaEvaluator {

  private static float OECF_sRGB(float linear) {
    //IEC 61966-2-1:1999
    return linear <= 0.0031308f ?
        linear * 12.92f :
        (float) (1.055f * Math.pow(linear, 1.f / 2.4f) - 0.055f);
  }

  private static float EOCF_sRGB(float srgb) {
    //IEC 61966-2-1:1999
    return srgb <= 0.04045f ?
        srgb / 12.92f :
        (float) Math.pow((srgb + 0.055f) / 1.055f, 2.4f);
  }


  /**
   * Interpolate between two colors using pseudo gamma srgb interpolation to ease the transition
   * from start to end rather than interpolating in linear space which over-emphasizes light values.
   * <p>
   * Does not do true gamma interpolation as we do not have access to the images OECF gamma value.
   * According to {@link android.graphics.ColorSpace} for undefined color space assume 2.2 gamma.
   *
   * @param fraction   progress from {@param startInt} to {@param endInt}
   * @param startInt   interpolation start point
   * @param endInt     interpolation end point
   * @return ARGB values interpolated between {link @param startInt} and {@param endInt}
   */
  public static int evaluate(float fraction, int startInt, int endInt) {
    // Channels are unpacked from ARGB to 0..1; masking after the shift drops the sign bits of a
    // high alpha.
    float startA = ((startInt >> 24) & 0xff) / 255.f;
    float startR = ((startInt >> 16) & 0xff) / 255.f;
    float startG = ((startInt >> 8) & 0xff) / 255.f;
    float startB = (startInt & 0xff) / 255.f;

    float endA = ((endInt >> 24) & 0xff) / 255.f;
    float endR = ((endInt >> 16) & 0xff) / 255.f;
    float endG = ((endInt >> 8) & 0xff) / 255.f;
    float endB = (endInt & 0xff) / 255.f;

    // convert from sRGB to linear
    startR = EOCF_sRGB(startR);
    startG = EOCF_sRGB(startG);
    startB = EOCF_sRGB(startB);

    endR = EOCF_sRGB(endR);
    endG = EOCF_sRGB(endG);
    endB = EOCF_sRGB(endB);

    // compute the interpolated color in linear space
    float a = startA + fraction * (endA - startA);
    float r = startR + fraction * (endR - startR);
    float g = startG + fraction * (endG - startG);
    float b = startB + fraction * (endB - startB);

    // convert back to sRGB in the [0..255] range
    a *= 255.f;
    // Alpha was never linearised, so it is only rescaled; halfway between 0 and 255 gives 127.5,
    // which rounds to 128.
    r = OECF_sRGB(r) * 255.f;
    g = OECF_sRGB(g) * 255.f;
    b = OECF_sRGB(b) * 255.f;

    // Fraction should stay within 0..1, or a channel can pass 255 and spill into the next byte. An
    // alpha above 127 sets the sign bit, so a negative int is a valid result.
    return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
  }

}
