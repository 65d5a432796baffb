/*
 * Lists the two gradient kinds, linear and radial, used by content models.
 */
package com.selberix.android.videorecsdk.common.lottie.model.content;

public enum GradientType {
  LINEAR,
  RADIAL,
}
