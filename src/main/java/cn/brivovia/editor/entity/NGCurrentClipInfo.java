/*
 * Records where a playhead position falls inside one timeline clip (its index, start, end and the
 * position), plus optional cut bounds and the SDK clip it came from. It also decides which side of
 * that clip an insertion lands on. getInsertClipIndex and getStreamPosition use the same midpoint
 * test, so the index and the position they return always agree. A position at or before the
 * midpoint maps to the clip's own index and the position itself; a later position maps to the next
 * index and the clip's end.
 */
package cn.brivovia.editor.entity;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;

public class NGCurrentClipInfo {
    private int clipIndex;
    private long startTime, endTime, streamPosition;
    private long cutStartTime;//剪切的前面时间
    private long cutEndTime;//剪切的后面时间
    private AliyunClip aliyunClip;

    public NGCurrentClipInfo(int index, long streamPosition, long startTime, long endTime) {
        this.clipIndex = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.streamPosition = streamPosition;
    }

    public int getInsertClipIndex() {
        // Integer division truncates the midpoint. With start 1000 and end 3000 the center is
        // 2000, so position 2000 returns clipIndex and 2001 returns clipIndex + 1.
        long centerTime = (startTime + endTime) / 2;
        if (streamPosition <= centerTime) {
            return clipIndex;
        } else {
            return clipIndex + 1;
        }
    }

    public AliyunClip getAliyunClip() {
        return aliyunClip;
    }

    public void setAliyunClip(AliyunClip aliyunClip) {
        this.aliyunClip = aliyunClip;
    }

    /**
     * @return 在当前片段中，播放的位置
     */
    public long getTimelineOffset() {
        return streamPosition;
    }

    /**
     * @return 要插入的片段结束位置 （分割点是开头还是片尾）
     */

    public long getStreamPosition() {
        // This must use the same midpoint as getInsertClipIndex so both answers pick the same
        // side. With start 0, end 4000 and position 3000, the index moves to the next clip and
        // this returns 4000.
        long centerTime = (startTime + endTime) / 2;
        if (streamPosition <= centerTime) {
            return streamPosition;
        } else {
            return endTime;
        }

    }


    /**
     * Returns the raw position whatever the midpoint test says, the same value as
     * getTimelineOffset.
     */
    public long getInertStreamPosition() {
        return streamPosition;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCutStartTime() {
        return cutStartTime;
    }

    public void setCutStartTime(long cutStartTime) {
        this.cutStartTime = cutStartTime;
    }

    public long getCutEndTime() {
        return cutEndTime;
    }

    public void setCutEndTime(long cutEndTime) {
        this.cutEndTime = cutEndTime;
    }

    @Override
    public String toString() {
        return "NGCurrentClipInfo(start=" + startTime + ", end=" + endTime + ", position=" + streamPosition + ", clipIndex=" + clipIndex + ", cutStart=" + cutStartTime + ", cutEndTime=" + cutEndTime + ")";
    }
}
