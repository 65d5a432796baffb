/*
 * Splits a RecyclerView strip of thumbnails into spans, one per editor clip, and frames in white
 * the span under the view's horizontal middle. The constructor reads the editor's clips once. It
 * turns each clip's running end time into the thumbnail index where its span ends, since each
 * thumbnail covers mInterval of time. onRecyclerViewScroll must run as the list scrolls so it can
 * mark at most one span selected and record its start, which onDrawOver then frames. Thumbnail
 * indexes are adapter positions minus one, and a positive tabIndex switches to narrow gaps and a
 * plain rectangular frame.
 */
package cn.brivovia.editor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;

import java.util.ArrayList;
import java.util.List;

public class PreviewSeekBarItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Spans in clip order, holding inclusive thumbnail indexes; only the constructor fills this
     * list.
     */
    private List<SpanItem> mSpanItemList = new ArrayList<>();
    private Paint          mPaint;
    /**
     * Gap at span boundaries: 2dp when tabIndex is positive, otherwise 10dp applied as a negative
     * left offset.
     */
    private int            mSpace;
    /**
     * Inset of a later span's left edge, and also the height of the break left in the middle of
     * its split vertical lines.
     */
    private int            mLeftNeed;
    /**
     * Time covered by one thumbnail, in the same units as the clip times; calculateSpanItem
     * divides by it.
     */
    private long           mInterval;
    private Context        mContext;
    private int mTabIndex;
    /**
     * 选中的起始位置坐标
     */
    private int  curStartPos;
    List<AliyunClip> mAliyunClipList;

    /**
     * duration is the per-thumbnail interval and maxCount the number of thumbnails to split into
     * spans; the clips are read here only, so later edits to the editor are not reflected.
     */
    public PreviewSeekBarItemDecoration(Context context, AliyunIEditor aliyunIEditor, long duration, int maxCount, int tabIndex) {
        mContext = context;
        if (tabIndex > 0) {
            mSpace = ViewUtils.dpToPxInt(mContext, 2);
        } else {
            mSpace = ViewUtils.dpToPxInt(mContext, 10);
        }
        mLeftNeed = ViewUtils.dpToPxInt(mContext, 12);
        mInterval = duration;
        mTabIndex = tabIndex;

        mAliyunClipList = aliyunIEditor.getSourcePartManager().getAllClips();
        calculateSpanItem(maxCount);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(ViewUtils.dpToPxInt(mContext, 2));
    }

    /**
     * For each thumbnail i, walks all clips summing their durations and rounds each running total
     * over mInterval to a thumbnail count; the two comparisons hold only when i + 1 equals that
     * count, so thumbnail i closes the current span and the next starts at i + 1. Example with
     * interval 1000 and clips of 2500 and 1500: totals round to 3 and 4, giving spans 0-2 and 3-3.
     * A span still open after the last boundary is never added.
     */
    private void calculateSpanItem(int count) {
        SpanItem spanItemTemp;
        // Created outside the loops so a span's start carries across thumbnails until a boundary
        // closes it.
        spanItemTemp = new SpanItem();
        for (int i = 0; i < count; i++) {
            long nowDuration = 0;
            for (AliyunClip clip : mAliyunClipList) {
                // Video clips count their trimmed start-to-end range, image clips their set
                // duration; any other clip type adds nothing.
                if (clip instanceof AliyunVideoClip) {
                    long start = ((AliyunVideoClip)clip).getStartTime();
                    long end = ((AliyunVideoClip)clip).getEndTime();
                    long duration = end - start;
                    nowDuration += duration;
                    int size = Math.round(nowDuration * 1.0f / mInterval);

                    if (i + 1 > size - 1 && i + 1 <= size) {
                        spanItemTemp.endPos = i;
                        mSpanItemList.add(spanItemTemp);
                        spanItemTemp = new SpanItem();
                        spanItemTemp.startPos = i + 1;
                    }
                } else if (clip instanceof AliyunImageClip ) {
                    long duration = ((AliyunImageClip)clip).getDuration();
                    nowDuration += duration;
                    int size = Math.round(nowDuration * 1.0f / mInterval);

                    if (i + 1 > size - 1 && i + 1 <= size) {
                        spanItemTemp.endPos = i;
                        mSpanItemList.add(spanItemTemp);
                        spanItemTemp = new SpanItem();
                        spanItemTemp.startPos = i + 1;
                    }

                }
            }
        }
    }

    /**
     * Returns the live list, so callers' changes affect drawing and selection.
     */
    public List<SpanItem> getmSpanItemList() {
        return mSpanItemList;
    }

    /**
     * Start index of the span last selected by onRecyclerViewScroll; it keeps its old value when a
     * call selects nothing.
     */
    public int getCurrentStartPos() {
        return curStartPos;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first thumbnail of each span after a boundary gets the gap.
        int pos = parent.getChildAdapterPosition(view) - 1;
        for (SpanItem item : mSpanItemList) {
            if (pos == item.endPos + 1) {
                // Template tabs pad that child's right side; otherwise a negative left offset
                // pulls it left by mSpace over its neighbour.
                if (mTabIndex > 0) {
                    outRect.right = mSpace;
                } else {
                    outRect.left = -mSpace;
                }
            }
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        if (mTabIndex > 0) {
            drawOverForTemplate(count, c, parent);
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(child) - 1;
            for (SpanItem item : mSpanItemList) {
                // Only the span flagged by onRecyclerViewScroll is framed; each visible child is
                // checked against every span.
                if (item.isSelect) {
                    if (index == item.startPos) {
                        // The first span's left edge is one full-height line; later spans draw it
                        // mLeftNeed in, as two segments leaving a break of mLeftNeed centred
                        // vertically. Example: height 100 and mLeftNeed 36 give segments from top
                        // to top+32 and from top+68 to bottom.
                        if (item.startPos == 0) {
                            c.drawLine(child.getLeft(), child.getTop(),
                                    child.getLeft(), child.getBottom(), mPaint);
                        } else {
                            c.drawLine(child.getLeft() + mLeftNeed, child.getTop(),
                                    child.getLeft() + mLeftNeed, child.getTop() + (child.getBottom() - child.getTop()) / 2 - mLeftNeed / 2,
                                    mPaint);
                            c.drawLine(child.getLeft() + mLeftNeed, child.getTop() + (child.getBottom() - child.getTop()) / 2 + mLeftNeed / 2,
                                    child.getLeft() + mLeftNeed, child.getBottom(),
                                    mPaint);
                        }
                    }

                    if (index == item.endPos) {
                        // Only the final span's right edge is drawn unbroken; other spans keep the
                        // same middle break.
                        if (index == mSpanItemList.get(mSpanItemList.size()-1).endPos) {
                            c.drawLine(child.getRight(), child.getTop(),
                                    child.getRight(), child.getBottom(), mPaint);
                        } else {
                            c.drawLine(child.getRight(), child.getTop(),
                            child.getRight(), child.getTop() + (child.getBottom() - child.getTop()) / 2 - mLeftNeed / 2,
                                    mPaint);
                            c.drawLine(child.getRight(), child.getTop() + (child.getBottom() - child.getTop()) / 2 + mLeftNeed / 2,
                                    child.getRight(), child.getBottom(),
                                    mPaint);
                        }
                    }
                    // Top and bottom borders cross every child in the span; on a later span's
                    // first child they start at the inset so they meet the shifted left line.
                    if (index >= item.startPos && index <= item.endPos) {
                        if (item.startPos == 0) {
                            c.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), mPaint);
                            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
                        } else if (index == item.startPos) {
                            c.drawLine(child.getLeft() + mLeftNeed, child.getTop(),
                                    child.getRight(), child.getTop(), mPaint);
                            c.drawLine(child.getLeft() + mLeftNeed, child.getBottom(),
                                    child.getRight(), child.getBottom(), mPaint);
                        } else {
                            c.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), mPaint);
                            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
                        }

                    }
                }
            }
        }
    }

    /**
     * Draws the same frame as the default mode, but with full-height edges on the child's own
     * bounds and no inset or break.
     */
    private void drawOverForTemplate(int count, Canvas c, RecyclerView parent) {
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(child) - 1;
            for (SpanItem item : mSpanItemList) {
                if (item.isSelect) {

                    if (index == item.startPos) {
                        c.drawLine(child.getLeft(), child.getTop(),
                                child.getLeft(), child.getBottom(), mPaint);
                    }

                    if (index == item.endPos) {
                        c.drawLine(child.getRight(), child.getTop(),
                                child.getRight(), child.getBottom(), mPaint);
                    }
                    if (index >= item.startPos && index <= item.endPos) {
                        c.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), mPaint);
                        c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
                    }
                }
            }
        }
    }

    /**
     * Clears every selection, then scans visible children left to right and selects the first span
     * found that straddles the view's horizontal middle, returning at once so a call selects at
     * most one span.
     */
    public void onRecyclerViewScroll(RecyclerView recyclerView) {
        if (mSpanItemList == null || mSpanItemList.isEmpty()) {
            return;
        }
        int middle = recyclerView.getWidth() / 2;
        for (SpanItem item : mSpanItemList) {
            item.isSelect = false;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View leftChild = recyclerView.getChildAt(i);
            int index = recyclerView.getChildAdapterPosition(leftChild) - 1;
            // Adapter position 0 is treated as thumbnail 0 here, and this branch also accepts a
            // right edge exactly on the middle.
            if (index == -1) {
                index = 0;
                for (SpanItem item : mSpanItemList) {
                    if (index >= item.startPos && index <= item.endPos) {
                        // Child slot of the span's last thumbnail, assuming visible children hold
                        // consecutive indexes: for child 0 at index 3 in span 2-9, rightPos = 9 +
                        // 0 - 3 = 6.
                        int rightPos = item.endPos + i - index;
                        // The span's end lies past the visible children, so it is selected without
                        // the middle test.
                        if (rightPos >= recyclerView.getChildCount()) {
                            curStartPos = item.startPos;
                            item.isSelect = true;
                            return;
                        }
                        View rightChild = recyclerView.getChildAt(rightPos);
                        // Selected when the current child starts left of the middle and the span's
                        // last child ends at or past it.
                        if (leftChild.getLeft() < middle && rightChild.getRight() >= middle) {
                            item.isSelect = true;
                            curStartPos = item.startPos;
                            return;
                        }
                    }
                }
            } else {
                for (SpanItem item : mSpanItemList) {
                    if (index >= item.startPos && index <= item.endPos) {
                        int rightPos = item.endPos + i - index;
                        if (rightPos >= recyclerView.getChildCount()) {
                            curStartPos = item.startPos;
                            item.isSelect = true;
                            return;
                        }
                        View rightChild = recyclerView.getChildAt(rightPos);
                        if (leftChild.getLeft() < middle && rightChild.getRight() > middle) {
                            item.isSelect = true;
                            curStartPos = item.startPos;
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * One clip's run of thumbnails; isSelect is set by onRecyclerViewScroll and read while
     * drawing.
     */
    class SpanItem {
        public int startPos;
        public int endPos;
        public boolean isSelect;
    }
}
