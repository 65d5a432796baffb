/*
 * Abstract base that connects a TrackGroup view to a list of TrackInfo and routes the view's
 * callbacks back to subclass hooks through DefaultHolder. It keeps three pieces of state: the raw
 * track list, a stopped flag and the current DockerType. performStart wires the holder into the
 * TrackGroup, pushes the tracks and clears stopped. For sticker, text and pip dock types the
 * pushed list is a filtered copy of the raw list. performStop pushes an empty list, sets stopped
 * and resets the dock type. While stopped, updateTracks only records the new list, so the next
 * performStart shows the latest data. Scrolling is passed on to the ScrollContainer.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.graphics.Canvas;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * TrackGroupHolder的抽象基类，所有TrackGroupHolder应当是这个抽象类的子类
 */
public abstract class TrackGroupHolder {
    /**
     * The view that renders the tracks; every push of data goes through its updateTracks, after
     * setHolder has pointed its callbacks back at this holder.
     */
    private final TrackGroup trackGroup;
    private final ScrollContainer scrollContainer;
    /**
     * Starts true, so any updateTracks call made before performStart only stores the list and
     * draws nothing.
     */
    private boolean stopped;
    /**
     * Raw list as handed in; the sticker, text and pip paths filter a new list for display and
     * leave this one untouched, while the effect path refills it from the project.
     */
    private List<TrackInfo> trackInfoList;
    /**
     * Stays null until performStart(DockerType) sets it; performStop resets it to TOP_LEVEL, and
     * updateTracks(int, ...) reads it to pick filtered or unfiltered display.
     */
    private DockerType dockerType;

    public TrackGroupHolder(TrackGroup trackGroup, ScrollContainer scrollContainer) {
        this.trackGroup = trackGroup;
        this.scrollContainer = scrollContainer;
        this.stopped = true;
        this.trackInfoList = new ArrayList<>();
    }

    /**
     * 获取所期望的高度
     * <p>
     * 计算规则为: itemCount * (ITEM_HEIGHT + ITEM_MARGIN)
     *
     * @param itemCount LineGroup子轨道数量
     * @return 期望高度
     */
    public int getDesireHeight(int itemCount) {
        // For example, if ITEM_HEIGHT is 40 and ITEM_MARGIN is 8, then 3 rows need 3 * 48 = 144.
        return itemCount * (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN());
    }

    /**
     * 获取最原始的轨道数据
     * <p>
     * 即用户期望展示的数据，传入Holder时的数据。
     *
     * @return 原始轨道数据
     */
    public final List<TrackInfo> getRawTracks() {
        // Returns the field itself, so a caller that changes this list changes the holder's raw
        // data.
        return trackInfoList;
    }

    public final int getScrollX() {
        return trackGroup.getScrollX();
    }

    public final int getScrollY() {
        return trackGroup.getScrollY();
    }

    public final TrackGroup getTrackGroup() {
        return trackGroup;
    }

    /**
     * Called again before each push in performStart and updateTracks, and its result is handed to
     * TrackGroup.setHolder.
     */
    public abstract DefaultHolder getHolder();

    public final boolean isStopped() {
        return stopped;
    }

    public void clearTracks() {
        // Only the group's views are cleared; the raw list, stopped flag and dock type are left as
        // they were.
        trackGroup.clearViews();
    }

    public void performStart(DockerType dockerType){
        this.dockerType = dockerType;
        // Sticker, text and pip docks and their _ACTION variants show a filtered subset; every
        // other dock type shows the raw list.
        if(dockerType== DockerType.STICKER||dockerType==DockerType.STICKER_ACTION||dockerType== DockerType.TEXT||dockerType==DockerType.TEXT_ACTION||dockerType==DockerType.VIDEO_PIP||dockerType==DockerType.VIDEO_PIP_ACTION) {
            List<TrackInfo> trackInfoShowList = new ArrayList<TrackInfo>();
            // Sticker and text docks keep only tracks of type "sticker", and pip docks keep only
            // "pip". A track whose type is null throws NullPointerException here.
            for (TrackInfo track : trackInfoList) {
                if (track.getType().equals("sticker")&&dockerType != DockerType.VIDEO_PIP&&dockerType != DockerType.VIDEO_PIP_ACTION) {
                    trackInfoShowList.add(track);
                }
                if (track.getType().equals("pip")&&(dockerType == DockerType.VIDEO_PIP||dockerType == DockerType.VIDEO_PIP_ACTION)) {
                    trackInfoShowList.add(track);
                }
            }
            Log.d("TrackGroupHolder",String.valueOf(trackInfoShowList.size()));
            trackGroup.setHolder(getHolder());
            // The filtered copy is shown with maxRows -1, no scroll to end and no selection;
            // trackInfoList keeps every track.
            trackGroup.updateTracks(-1, trackInfoShowList, false, null);
            stopped = false;
        }else {
            // For effect docks with project info present, the raw list is replaced by the
            // project's "effect" tracks: an empty list gets them appended, a non-empty one is
            // cleared first. Both paths end with the same contents. Other docks, or missing
            // project info, keep the raw list as it is.
            if (trackInfoList.size() == 0 && ProjectUtil.INSTANCE.getProjectInfo() != null && (dockerType == DockerType.VIDEO_EFFECT || dockerType == DockerType.VIDEO_EFFECT_ACTION)) {
                List<TrackInfo> trackInfoShowList = ProjectUtil.INSTANCE.getProjectInfo().getTacks("effect");
                // When getTacks returns null, the list is left empty: it was already empty, or it
                // was cleared just above.
                if (trackInfoShowList != null)
                    trackInfoList.addAll(trackInfoShowList);
            } else if (trackInfoList.size() > 0 && ProjectUtil.INSTANCE.getProjectInfo() != null && (dockerType == DockerType.VIDEO_EFFECT || dockerType == DockerType.VIDEO_EFFECT_ACTION)) {
                List<TrackInfo> trackInfoShowList = ProjectUtil.INSTANCE.getProjectInfo().getTacks("effect");
                trackInfoList.clear();
                if (trackInfoShowList != null)
                    trackInfoList.addAll(trackInfoShowList);
            }
            Log.d("TrackGroupHolder", String.valueOf(trackInfoList.size()));
            trackGroup.setHolder(getHolder());
            // Unlike the filtered branch, this pushes the raw list object itself.
            trackGroup.updateTracks(-1, trackInfoList, false, null);
            stopped = false;
        }
    }

    /**
     * Shows the raw list with no filtering and leaves dockerType as it was.
     */
    public void performStart() {
        Log.d("TrackGroupHolder", String.valueOf(trackInfoList.size()));
        trackGroup.setHolder(getHolder());
        trackGroup.updateTracks(-1, trackInfoList, false, null);
        stopped = false;
    }

    public void performStop() {
        // TOP_LEVEL is outside the filtered set, so a push that reads dockerType without a new
        // performStart(DockerType) shows tracks unfiltered.
        dockerType = DockerType.TOP_LEVEL;
        // The view is emptied with a fresh empty list while trackInfoList is kept, so a later
        // performStart can show the same tracks again.
        trackGroup.updateTracks(-1, new ArrayList<TrackInfo>(), false, null);
        stopped = true;
    }

    public final void scrollBy(int distanceX, int distanceY, boolean fromUser) {
        scrollContainer.scrollBy(trackGroup.getLeft(), trackGroup.getTop(), distanceX, distanceY, fromUser, false, false);
    }

    public final void setRawTracks(List<TrackInfo> tracks) {
        // Only stores the list; nothing is redrawn until performStart or updateTracks. A null list
        // throws in the size log.
        trackInfoList = tracks;
        Log.d("TrackGroupHolder", "setRawTracks trackInfoList" + trackInfoList.size());
    }

    public final void setStopped(boolean stop) {
        stopped = stop;
    }

    public final void smoothScrollBy(int distanceX, int distanceY, boolean fromUser) {
        scrollContainer.smoothScrollBy(distanceX, distanceY, fromUser);
    }

    public final void updateSelected(Pair<SegmentInfo, TrackParams> selected, boolean fromUser) {
        // Goes straight to the subclass hook; no field here changes.
        onTrackSelected(selected, fromUser);
    }

    public final void updateTracks(int maxRows, List<TrackInfo> tracks, boolean scrollToEnd, String selectTrackId) {
        // Stored even while stopped, so the next performStart uses the newest list.
        trackInfoList = tracks;
        if (!stopped) {
            // Same filter as performStart. In this branch the caller's maxRows, scrollToEnd and
            // selectTrackId are dropped, and -1, false and null are passed instead.
            if(dockerType== DockerType.STICKER||dockerType==DockerType.STICKER_ACTION||dockerType== DockerType.TEXT||dockerType==DockerType.TEXT_ACTION||dockerType==DockerType.VIDEO_PIP||dockerType==DockerType.VIDEO_PIP_ACTION) {
                List<TrackInfo> trackInfoShowList = new ArrayList<TrackInfo>();
                for (TrackInfo track : trackInfoList) {
                    if (track.getType().equals("sticker")&&dockerType != DockerType.VIDEO_PIP&&dockerType != DockerType.VIDEO_PIP_ACTION) {
                        trackInfoShowList.add(track);
                    }
                    if (track.getType().equals("pip")&&(dockerType == DockerType.VIDEO_PIP||dockerType == DockerType.VIDEO_PIP_ACTION)) {
                        trackInfoShowList.add(track);
                    }
                }
                Log.d("TrackGroupHolder",String.valueOf(trackInfoShowList.size()));
                trackGroup.setHolder(getHolder());
                trackGroup.updateTracks(-1, trackInfoShowList, false, null);
                stopped = false;
            }else {
                trackGroup.setHolder(getHolder());
                Log.d("TrackGroupHolder","Write trackInfoList"+trackInfoList.size());
                // The unfiltered branch forwards every caller argument, including the tracks list
                // as given.
                trackGroup.updateTracks(maxRows, tracks, scrollToEnd, selectTrackId);
                stopped = false;
            }
        }
    }

    /**
     * This path never filters by dock type and pushes the whole params object only while not
     * stopped.
     */
    public final void updateTracks(UpdateTrackParams updateTrackParams) {
        trackInfoList = updateTrackParams.getTracks();
        Log.d("TrackGroupHolder", "updateTracks trackInfoList" + trackInfoList.size());
        if (!stopped) {
            trackGroup.updateTracks(updateTrackParams);
        }
    }

    public abstract void beginDrag();

    public abstract void bindView(TrackView trackView, SegmentInfo segment);

    public abstract void drawDecorate(Canvas canvas);

    public abstract void onClip(String trackId, SegmentInfo segment, long beginClipTimelineUs,
                                long beginClipTimelineRangeUs, long endTimelineRangeUs);

    public abstract void onMove(int startPosition, int endPosition, SegmentInfo segment,
                                long rangeDurationUs);

    public abstract void onTrackDoubleClick(SegmentInfo segment);

    public abstract void onTrackSelected(Pair<SegmentInfo, TrackParams> selected, boolean fromUser);

    /**
     * Adapter that implements TrackGroup.Holder by forwarding each callback to the owning
     * TrackGroupHolder, so TrackGroup only sees the interface.
     */
    protected static final class DefaultHolder implements TrackGroup.Holder {
        private final TrackGroupHolder defaultHolder;

        public DefaultHolder(TrackGroupHolder defaultHolder) {
            this.defaultHolder = defaultHolder;
        }

        @Override
        public void beginDrag() {
            defaultHolder.beginDrag();
        }

        @Override
        public void bindView(TrackView view, SegmentInfo segment) {
            defaultHolder.bindView(view, segment);
        }

        @Override
        public void drawDecorate(Canvas canvas) {
            defaultHolder.drawDecorate(canvas);
        }

        @Override
        public int getDesireHeight(int itemCount) {
            return defaultHolder.getDesireHeight(itemCount);
        }

        @Override
        public void onClip(String trackId, SegmentInfo segment, long beginClipTimelineUs,
                           long beginClipTimelineRangeUs, long endTimelineRangeUs) {
            defaultHolder.onClip(trackId, segment, beginClipTimelineUs, beginClipTimelineRangeUs,
                    endTimelineRangeUs);
        }

        @Override
        public void onMove(int startPosition, int endPosition, SegmentInfo segment, long rangeDurationUs) {
            defaultHolder.onMove(startPosition, endPosition, segment, rangeDurationUs);
        }

        @Override
        public void onTrackDoubleClick(SegmentInfo segment) {
            defaultHolder.onTrackDoubleClick(segment);
        }
    }
}
