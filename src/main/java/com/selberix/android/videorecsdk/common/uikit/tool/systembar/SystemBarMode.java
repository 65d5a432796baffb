/*
 * Marks mode parameters only; it lists no allowed values, so nothing is checked.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

public @interface SystemBarMode {
}
