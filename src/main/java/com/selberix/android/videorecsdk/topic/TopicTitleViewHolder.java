/*
 * Shows a section heading row: on each bind, the title layout's single text view is filled with
 * the row's topicName, and no click handling is attached.
 */
package com.selberix.android.videorecsdk.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.selberix.android.videorecsdk.editor.R;

public class TopicTitleViewHolder extends TopicBaseViewHolder {

    private TextView mTvName;

    public TopicTitleViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.ng_layout_topic_title, null));
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
    }

    @Override
    public void onBindViewHolder(TopicInfo topicInfo, int position) {
        mTvName.setText(topicInfo.topicName);
    }
}
