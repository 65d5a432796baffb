package com.selberix.android.videorecsdk.common.lottie.value;

/**
 * Simplified version of {@link LottieValueCallback}.
 */
public interface SimpleLottieValueCallback<T> {

  /**
   * Returns the value to use for the frame that frameInfo describes.
   */
  T getValue(LottieFrameInfo<T> frameInfo);
}
