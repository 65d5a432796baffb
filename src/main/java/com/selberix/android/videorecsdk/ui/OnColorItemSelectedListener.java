/*
 * Callback that receives a selected color as an int.
 */
package com.selberix.android.videorecsdk.ui;

public interface OnColorItemSelectedListener {
    void onColorItemSelected(int color);
}
