/*
 * Declares a public utility class with no fields or methods.
 */
package com.selberix.android.videorecsdk.common.draft.data.extension;

public class MaterialBeatUtil {


}
