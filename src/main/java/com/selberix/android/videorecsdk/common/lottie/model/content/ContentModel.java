/*
 * Declares one conversion, from a model to a Content, for a given drawable and layer.
 */
package com.selberix.android.videorecsdk.common.lottie.model.content;

import android.support.annotation.Nullable;

import com.selberix.android.videorecsdk.common.lottie.LottieDrawable;
import com.selberix.android.videorecsdk.common.lottie.animation.content.Content;
import com.selberix.android.videorecsdk.common.lottie.model.layer.BaseLayer;

public interface ContentModel {
  /**
   * The result is nullable, so callers must handle a model that yields no content.
   */
  @Nullable Content toContent(LottieDrawable drawable, BaseLayer layer);
}
