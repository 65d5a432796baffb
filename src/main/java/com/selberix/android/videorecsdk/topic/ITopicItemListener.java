package com.selberix.android.videorecsdk.topic;

/**
 * Told when a topic row is checked or unchecked; topicInfo.isChecked already holds the new value.
 */
public interface ITopicItemListener {
    void onItemCheck(TopicInfo topicInfo, int position);
}
