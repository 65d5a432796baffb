/*
 * Feeds a RecyclerView from one flat list of TopicInfo rows, where each row's type field doubles
 * as its view type: title types get a TopicTitleViewHolder and item types get a
 * TopicItemViewHolder. Callers either replace the list with setData or merge loaded sections in
 * with addList, which places content items first, participated items after them and hot items
 * after those. Item holders report check changes to the listener set here, and getCheckList later
 * collects the checked rows.
 */
package com.selberix.android.videorecsdk.topic;

import android.view.ViewGroup;

import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order. This is null until setData or addList runs, and setData keeps the
     * caller's list object itself, so later addList calls change that same list.
     */
    private List<TopicInfo> mTopicInfoList;

    /**
     * Handed to each item holder on every bind, so a listener set after holders exist still takes
     * effect.
     */
    private ITopicItemListener mTopicItemListener;

    public TopicAdapter() {
    }

    public void setData(List<TopicInfo> list) {
        mTopicInfoList = list;
        notifyDataSetChanged();
    }

    public List<TopicInfo> getDataList() {
        return mTopicInfoList;
    }

    /**
     * Inserts a section at the spot its type belongs in, then refreshes the whole list. The
     * loader's lists carry their own title row first, so the title moves together with its items.
     * A type other than the three item types adds nothing but still triggers a refresh.
     */
    public void addList(List<TopicInfo> list, int type) {
        if (mTopicInfoList == null) {
            mTopicInfoList = new ArrayList<>();
        }
        // 先查找对应类型的最后一个位置，如果没有找到，就是0，如果找到，那就是正数
        switch (type) {
            case TopicInfo.TYPE_CONTENT_ITEM:
                // Content topics always go to the very front.
                mTopicInfoList.addAll(0, list);
                break;
            case TopicInfo.TYPE_PARTICIPATED_ITEM:
                // 找到显示了TYPE_CONTENT_ITEM的最后一个位置
                int contentItemLastIndex = findLastPositionByType(TopicInfo.TYPE_CONTENT_ITEM);
                // 这里contentItemLastIndex是TYPE_CONTENT_ITEM的最后一个位置，又是TYPE_PARTICIPATED_ITEM的起始位置
                if(contentItemLastIndex > 0) {
                    // Moves to one past the last content item. For example, rows [title, c1, c2]
                    // give a last index of 2 and insertion at 3. With no content item the index
                    // stays 0 and the section goes to the front.
                    contentItemLastIndex++;
                }
                mTopicInfoList.addAll(contentItemLastIndex, list);
                break;
            case TopicInfo.TYPE_HOT_ITEM:
                // 找到显示了TYPE_PARTICIPATED_ITEM的最后一个位置
                int paticipatedLastIndex = findLastPositionByType(TopicInfo.TYPE_PARTICIPATED_ITEM);
                // 想要找到显示了TYPE_CONTENT_ITEM的最后一个位置
                if (paticipatedLastIndex == 0) {
                    // 没有最近参与内容，就改用相关话题最后一条的位置
                    paticipatedLastIndex = findLastPositionByType(TopicInfo.TYPE_CONTENT_ITEM);
                }
                // 这里paticipatedLastIndex是PARTICIPATED_ITEM的最后一个位置，又是Hot_ITEM的起始位置
                if(paticipatedLastIndex > 0) {
                    // If participated rows end at index 4, hot rows start at 5. With no
                    // participated rows the last content item is used instead, and with neither
                    // the hot rows go to the front.
                    paticipatedLastIndex++;
                }
                mTopicInfoList.addAll(paticipatedLastIndex, list);
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Scans from the end for the last row of the given type. It returns 0 when nothing matches,
     * when the list is null or empty, and when the only match sits at index 0; callers treat 0 as
     * the front.
     */
    private int findLastPositionByType(int type) {
        if (mTopicInfoList != null && mTopicInfoList.size() > 0) {
            for (int i = mTopicInfoList.size() - 1; i >= 0; i--) {
                TopicInfo temp = mTopicInfoList.get(i);
                if (temp.type == type) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setTopicItemListener(ITopicItemListener topicItemListener) {
        mTopicItemListener = topicItemListener;
    }

    /**
     * Collects checked rows in list order into a new list, keeping only the first row for each
     * topicId, since one topic can appear in several sections. A null or empty list gives an empty
     * result.
     */
    public ArrayList<TopicInfo> getCheckList() {
        ArrayList<TopicInfo> selectedList = new ArrayList<>();
        if (mTopicInfoList != null && mTopicInfoList.size() > 0) {
            //去重相同topicId
            HashSet<Long> uniqueIds = new HashSet<>();
            for (TopicInfo topicInfo : mTopicInfoList) {
                if (!topicInfo.isChecked) {
                    continue;
                }
                if (uniqueIds.contains(topicInfo.topicId)) {
                    continue;
                }
                selectedList.add(topicInfo);
                uniqueIds.add(topicInfo.topicId);
            }
        }
        return selectedList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TopicBaseViewHolder viewHolder = null;
        switch (viewType) {
            case TopicInfo.TYPE_CONTENT_TITLE:
            case TopicInfo.TYPE_PARTICIPATED_TITLE:
            case TopicInfo.TYPE_HOT_TITLE:
                viewHolder = new TopicTitleViewHolder(parent.getContext());
                break;
            case TopicInfo.TYPE_CONTENT_ITEM:
            case TopicInfo.TYPE_PARTICIPATED_ITEM:
            case TopicInfo.TYPE_HOT_ITEM:
                viewHolder = new TopicItemViewHolder(parent.getContext());
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener is re-attached on each bind because holders are recycled across rows.
        if (holder instanceof TopicItemViewHolder) {
            ((TopicItemViewHolder) holder).setTopicItemListener(mTopicItemListener);
        }
        if (holder instanceof TopicBaseViewHolder) {
            ((TopicBaseViewHolder) holder).onBindViewHolder(mTopicInfoList.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type must be one of the TYPE_* constants for onCreateViewHolder to build a
        // holder for it.
        return mTopicInfoList != null ? mTopicInfoList.get(position).type : 0;
    }

    @Override
    public int getItemCount() {
        return mTopicInfoList != null ? mTopicInfoList.size() : 0;
    }
}
