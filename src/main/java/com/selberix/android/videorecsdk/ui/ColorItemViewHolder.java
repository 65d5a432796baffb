/*
 * Holds the swatch TextView of one color cell and forwards taps to an OnColorItemSelectedListener
 * with the holder's current adapter position.
 */
package com.selberix.android.videorecsdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class ColorItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView colorItem;

    public ColorItemViewHolder(View v, final OnColorItemSelectedListener listener) {
        super(v);
        this.colorItem = (TextView) v.findViewById(R.id.color_select_item);
        ViewGroup.LayoutParams  layoutParams = colorItem.getLayoutParams();
        // The click listener is attached only inside this branch, so a swatch without layout
        // params never reports taps. The cast expects ConstraintLayout.LayoutParams and throws
        // ClassCastException for any other type.
        if (layoutParams != null){
            ConstraintLayout.LayoutParams rootLayoutParams =
                    (ConstraintLayout.LayoutParams) layoutParams;
            colorItem.setLayoutParams(rootLayoutParams);
            colorItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during updates;
                    // ColorSelectAdapter's listener ignores negative positions.
                    listener.onColorItemSelected(ColorItemViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    /**
     * 获取colorItem
     *
     * @return TextView
     */
    public final TextView getColorItem() {
        return colorItem;
    }
}
