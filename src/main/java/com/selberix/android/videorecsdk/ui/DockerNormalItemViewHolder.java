/*
 * Holds one dock tab's TintTextView and turns taps on the whole item view into a callback with the
 * position stored by the adapter's last bind.
 */
package com.selberix.android.videorecsdk.ui;

import android.view.View;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class DockerNormalItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by DockerNormalAdapter.onBindViewHolder; it is null until the first bind.
     */
    private Integer position;

    private final TintTextView title;

    public DockerNormalItemViewHolder(View view, final Function1<Integer, Unit> onItemClick) {
        super(view);
        View titleView = view.findViewById(R.id.title);
        this.title = (TintTextView) titleView;
        this.title.setDisableAlpha(0.2F);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The position comes from the last bind rather than from getAdapterPosition, so
                // the index passed on matches what was bound.
                Integer currentPosition = getStoredPosition();
                if (currentPosition != null) {
                    int position = currentPosition;
                    onItemClick.invoke(position);
                }

            }
        });
    }

    public int getStoredPosition() {
        return this.position;
    }

    /**
     * 获取title
     *
     * @return TintTextView
     */
    public final TintTextView getTitle() {
        return this.title;
    }

    public final void setPosition(Integer position) {
        this.position = position;
    }
}
