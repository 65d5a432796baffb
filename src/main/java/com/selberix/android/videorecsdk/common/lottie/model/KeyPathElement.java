/*
 * Declares two operations for an element that key paths can reach: resolving a key path at a given
 * depth into an accumulator list, and attaching a possibly null value callback to a property.
 */
package com.selberix.android.videorecsdk.common.lottie.model;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.selberix.android.videorecsdk.common.lottie.value.LottieValueCallback;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface KeyPathElement {
  void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);
  <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback);
}
