/*
 * Segment selection callbacks: selecting one, clearing the previous selection and double-clicking
 * one, each except the clear receiving the SegmentInfo.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.operation.api.SegmentInfo;

public interface OnSelectedChangeAdapter {

    /**
     * 选中某个片段
     */
    void onSegmentSelected(SegmentInfo segment);

    /**
     * 反选之前选中的片段
     */
    void onSegmentUnSelected();

    /**
     * 双击某个片段
     */
    void onSegmentDoubleClick(SegmentInfo segment);

}
