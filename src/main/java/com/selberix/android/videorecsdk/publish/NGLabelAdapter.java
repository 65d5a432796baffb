/*
 * List adapter for the topic labels picked for a post. Each row shows a topic name and a delete
 * control that removes that topic. Every add or remove calls notifyDataSetChanged so the list view
 * redraws.
 */
package com.selberix.android.videorecsdk.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.topic.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class NGLabelAdapter extends BaseAdapter {

    /**
     * Backing list; it keeps insertion order and allows duplicates.
     */
    private List<TopicInfo> mLabelInfoList = new ArrayList<>();

    public void addTopicInfo(TopicInfo labelInfo) {
        mLabelInfoList.add(labelInfo);
        notifyDataSetChanged();
    }

    public void addTopicInfoList(List<TopicInfo> topicInfoList) {
        mLabelInfoList.addAll(topicInfoList);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to labelInfo, by its equals method; nothing changes if
     * none matches.
     */
    public void removeLabelInfo(TopicInfo labelInfo) {
        mLabelInfoList.remove(labelInfo);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made through it skip notifyDataSetChanged.
     */
    public List<TopicInfo> getLabelInfoList() {
        return mLabelInfoList;
    }

    @Override
    public int getCount() {
        return mLabelInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLabelInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given, and rebinds the name and the delete listener to the item at
     * this position on each call. This keeps a recycled row from deleting the topic it showed
     * before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_label_item, null);
        }
        final TopicInfo labelInfo = mLabelInfoList.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        View ivDelete = convertView.findViewById(R.id.iv_delete);
        tvName.setText(labelInfo.topicName);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLabelInfo(labelInfo);
            }
        });
        return convertView;
    }
}
