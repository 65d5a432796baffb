/*
 * Holds one list item's ImageView and turns taps on it into onColorItemSelected calls with the
 * holder's adapter position. The position is read at tap time, so it follows later moves of the
 * item.
 */
package com.selberix.android.videorecsdk.ui;

import android.view.View;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class StyleViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;

    public final ImageView getImageView() {
        return this.imageView;
    }


    public StyleViewHolder(View itemView, final OnColorItemSelectedListener listener) {
        super(itemView);

        View view = itemView.findViewById(R.id.imageView);
        // If the item layout has no R.id.imageView, no click listener is set and getImageView
        // returns null.
        if (view != null) {
            this.imageView = (ImageView) view;
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    listener.onColorItemSelected(StyleViewHolder.this.getAdapterPosition());
                }
            });
        }
    }
}
