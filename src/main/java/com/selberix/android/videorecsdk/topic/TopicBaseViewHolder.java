/*
 * Common base for both topic row holders, so the adapter can bind any row through one abstract
 * call that takes the row and its position.
 */
package com.selberix.android.videorecsdk.topic;

import android.view.View;
import android.widget.TextView;

import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public abstract class TopicBaseViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvName;

    public TopicBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(TopicInfo topicInfo, int position);
}
