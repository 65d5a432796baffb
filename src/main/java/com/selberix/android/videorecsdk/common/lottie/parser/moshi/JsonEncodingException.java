package com.selberix.android.videorecsdk.common.lottie.parser.moshi;

import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * Thrown when a JSON document contains a syntax error.
 */
final class JsonEncodingException extends IOException {
  /**
   * As an IOException, syntax errors travel with ordinary read failures.
   */
  JsonEncodingException(@Nullable String message) {
    super(message);
  }
}
