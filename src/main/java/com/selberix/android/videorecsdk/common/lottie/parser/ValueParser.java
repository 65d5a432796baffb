/*
 * Package-private contract for reading one value of type V from a JsonReader, given a scale
 * factor.
 */
package com.selberix.android.videorecsdk.common.lottie.parser;

import com.selberix.android.videorecsdk.common.lottie.parser.moshi.JsonReader;

import java.io.IOException;

interface ValueParser<V> {
  V parse(JsonReader reader, float scale) throws IOException;
}
