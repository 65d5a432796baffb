package com.selberix.android.videorecsdk.common.lottie.utils;

/**
 * Computes a running mean without keeping a list of tracked values.
 */
public class MeanCalculator {
  private float sum;
  private int n;

  public void add(float number) {
    sum += number;
    n++;
    // Halving both before the count overflows keeps the mean and caps the count.
    if (n == Integer.MAX_VALUE) {
      sum /= 2f;
      n /= 2;
    }
  }

  public float getMean() {
    return n == 0 ? 0 : sum / (float) n;
  }
}
