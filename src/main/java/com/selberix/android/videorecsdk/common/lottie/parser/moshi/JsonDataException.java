package com.selberix.android.videorecsdk.common.lottie.parser.moshi;

import android.support.annotation.Nullable;

/**
 * Thrown when the data from a parsed JSON stream does not match an object definition.
 * For example when expecting the data {@code {"this":1}}, a call to
 * {@link JsonReader#nextString()} will fail.
 */
final class JsonDataException extends RuntimeException {
  /**
   * Unchecked, so reader methods can throw it without declaring it.
   */
  JsonDataException(@Nullable String message) {
    super(message);
  }
}
