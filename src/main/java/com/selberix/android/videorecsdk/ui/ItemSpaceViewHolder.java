/*
 * A ViewHolder that adds nothing, holding the given item view as it is.
 */
package com.selberix.android.videorecsdk.ui;

import android.view.View;

import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class ItemSpaceViewHolder extends RecyclerView.ViewHolder {
    public ItemSpaceViewHolder(View itemView) {
        super(itemView);
    }
}
