/*
 * Supplies an item count and builds the view for each position inside a given parent.
 */
package com.selberix.android.videorecsdk.ui;

import android.view.View;
import android.view.ViewGroup;

public interface SpreadAdapter<Data> {

    int getItemCount();

    View getView(ViewGroup parent, int position);
}
