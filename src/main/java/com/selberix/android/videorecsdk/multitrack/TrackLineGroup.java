/*
 * A View that draws a short summary of segments as coloured horizontal lines, with dots for music
 * beats, scaled along x by TrackConfig's pxms. update rebuilds the data in one runnable. It clears
 * two row lists and two beat sets and collects segments whose meta type suits the current Type.
 * For AUDIO it also works out beat positions. It then sorts each row by target start, calls the
 * update listener and requests layout. onMeasure sizes the view from the furthest segment end and
 * the number of non-empty rows. onDraw draws each segment on a line slot chosen by its type within
 * the row, then draws the beat dots.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.api.BeatInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TrackLineGroup extends View {
    /**
     * Two row slots, indexed 0 and 1; update adds segments only to index 1 and sorts both by
     * target start afterwards.
     */
    private final List<SegmentInfo>[] segmentsArray = new List[]{new ArrayList<SegmentInfo>(), new ArrayList<SegmentInfo>()};
    /**
     * LinkedHashSet drops repeated beat times and keeps them in insertion order.
     */
    private final Set<Long>[] beatsArray = new Set[]{new LinkedHashSet<Long>(), new LinkedHashSet<Long>()};
    private final Paint paint = new Paint();
    /**
     * Invoked at the end of each update, before requestLayout.
     */
    private Function0 onTrackLineUpdateListener;
    private View view;
    /**
     * Decides which meta types update collects and which palette getTypeColor returns.
     */
    private Type type = Type.MATERIAL;

    public TrackLineGroup(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public TrackLineGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackLineGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackLineGroup);
            // An XML type value of 0, or a missing one, gives MATERIAL; any other value gives
            // AUDIO.
            this.type = typedArray.getInt(R.styleable.TrackLineGroup_type, 0) == 0 ? Type.MATERIAL : Type.AUDIO;
            typedArray.recycle();
        }
        this.paint.setAntiAlias(true);
        // Stroke width comes from SizeUtil's line width, the same size onMeasure uses for each
        // row's height.
        this.paint.setStrokeWidth((float) SizeUtil.INSTANCE.getLineWidth());
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Row 0 gets the first colour of the type's pair and any other row the second; the default
     * case supplies a colour for any other enum value.
     */
    private final int getTypeColor(int row) {
        switch (this.type) {
            case AUDIO:
                return Color.parseColor(row == 0 ? "#00ABC0" : "#3FB39E");
            case MATERIAL:
                return Color.parseColor(row == 0 ? "#E86543" : "#F2AB00");
            default:
                return Color.parseColor("#E86543");
        }
    }

    private final float getRowCenterY(int row) {
        // Every row gets the same 6dp centre; the row argument does not change the result.
        return (float) SizeUtil.INSTANCE.dp2px(6.0F);
    }

    public final void attachTitle(View view) {
        this.view = view;
    }

    public final boolean checkTitleShow() {
        // Here "x ^ true" is negation, so this is true when either row list holds at least one
        // segment.
        return this.segmentsArray[0].isEmpty() ^ true || this.segmentsArray[1].isEmpty() ^ true;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a null canvas nothing is drawn.
        if (canvas == null) {
            return;
        }
        int row = 0;
        // number of non-empty rows drawn so far
        int drawnRows = 0;
        List<SegmentInfo>[] segmentLists = this.segmentsArray;

        for (int count = segmentLists.length; row < count; ++row) {
            List<SegmentInfo> segmentList = segmentLists[row];
            // Uses the count of non-empty rows already drawn; with both rows filled, row 1 passes
            // 1, though the result is the same 6dp.
            float rowY = this.getRowCenterY(drawnRows);
            long i = -1;
            // Maps a segment type to a line slot and is rebuilt for each row. The first type seen
            // gets slot 1 and the next new type gets slot 2.
            Map<String, Integer> trackIndexMap = new HashMap<String, Integer>();
            int lineCount = 0;
            Iterator segmentIterator = segmentList.iterator();

            while (segmentIterator.hasNext()) {
                SegmentInfo segmentInfo = (SegmentInfo) segmentIterator.next();
                Segment.TimeRange timeRange = segmentInfo.getTargetTimeRange();
                long start = timeRange.getStart();
                long end = timeRange.getStart() + timeRange.getDuration();
                if (start >= i) {
                    i = start;
                }

                int startPositions;
                if (!trackIndexMap.containsKey(segmentInfo.getType())) {
                    // For example, segments of types text, sticker, text get slots 1, 2, 1.
                    startPositions = ++lineCount;
                    trackIndexMap.put(segmentInfo.getType(), (int) startPositions);
                } else {
                    startPositions = trackIndexMap.get(segmentInfo.getType());
                }
                this.paint.setColor(getLineColor(segmentInfo.getType()));
                this.paint.setStrokeCap(Paint.Cap.ROUND);
                // Each slot sits 4dp below the one before: slot 1 on rowY, slot 2 at rowY + 4dp.
                float lineY = rowY + (startPositions - 1) * (float) SizeUtil.INSTANCE.dp2px(4.0F);
                // x positions are times multiplied by pxms. For example, a start of 2000, an end
                // of 5000 and a pxms of 0.1 draw from x 200 to x 500.
                canvas.drawLine((float) start * TrackConfig.INSTANCE.getPxms(), lineY, end * TrackConfig.INSTANCE.getPxms(), lineY, paint);
                if (DrawUtils.openUntil(start, end).contains(end)) {
                }

                i = end;
            }

            // Beats are painted after the lines, so the dots lie on top of them.
            this.paint.setColor(this.getResources().getColor(R.color.beat_color));

            for (Iterator beatIterator = this.beatsArray[row].iterator(); beatIterator.hasNext(); ) {
                long beat = (Long) beatIterator.next();
                // Beat dots sit on the row centre, the same y as slot 1.
                canvas.drawCircle((float) beat * TrackConfig.INSTANCE.getPxms(), rowY, SizeUtil.INSTANCE.getBeatRadius(), this.paint);
            }

            // Empty rows do not advance drawnRows, matching how onMeasure counts only non-empty
            // rows.
            if (!segmentList.isEmpty()) {
                drawnRows++;
            }
        }

    }

    /**
     * Text, pip and effect each get their own colour; every other type, sticker included, gets the
     * fallback. A null type throws NullPointerException.
     */
    public int getLineColor(String type) {
        if (type.equals("text")) return Color.parseColor("#FB3C67");
        if (type.equals("pip")) return Color.parseColor("#F96432");
        if (type.equals("effect")) return Color.parseColor("#7E4BD7");
        return Color.parseColor("#FCC707");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int heightSize = 0;
        // An EXACTLY spec is used as given; any other mode measures from content.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            long maxEnd = 0L;
            List<SegmentInfo>[] segmentLists = this.segmentsArray;
            int listCount = segmentLists.length;

            for (int index = 0; index < listCount; ++index) {
                List<SegmentInfo> mySegmentList = segmentLists[index];
                Iterator segmentIterator = mySegmentList.iterator();

                while (segmentIterator.hasNext()) {
                    SegmentInfo segmentInfo = (SegmentInfo) segmentIterator.next();
                    // For example, ends of 1500 and 3000 leave maxEnd at 3000.
                    Segment.TimeRange timeRange = segmentInfo.getTargetTimeRange();
                    // 防止出现负数
                    maxEnd = Math.max(maxEnd, timeRange.getEnd());
                }
            }

            // For example, maxEnd 3000 with pxms 0.1 gives 300 px; the cast drops any fraction.
            widthSize = (int) (maxEnd * TrackConfig.INSTANCE.getPxms());
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            List<SegmentInfo>[] segmentLists = this.segmentsArray;
            int listCount = segmentLists.length;

            int nonEmptyCount = 0;
            for (int index = 0; index < listCount; ++index) {
                List<SegmentInfo> segmentList = segmentLists[index];
                nonEmptyCount += segmentList.isEmpty() ^ true ? 1 : 0;
            }

            // Rows are stacked with a margin above, between and below them. For example, one
            // non-empty row with line width 2 and margin 4 gives 1 * 2 + 2 * 4 = 10; no rows gives
            // a single margin.
            heightSize = nonEmptyCount * SizeUtil.INSTANCE.getLineWidth() + (nonEmptyCount + 1) * SizeUtil.INSTANCE.getLineVerticallyMargin();
        }

        this.setMeasuredDimension(widthSize, heightSize);
    }

    public final void setOnTrackLineUpdateListener(Function0 block) {
        this.onTrackLineUpdateListener = block;
    }

    public final void setType(Type type) {
        this.type = type;
    }

    public final void update(List<TrackInfo> trackList) {
        // Clearing, refilling, sorting, the listener call and requestLayout all run inside this
        // one runnable passed to TaskExecutor.runTaskOnUiThread.
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                Object[] segmentLists = TrackLineGroup.this.segmentsArray;
                int count = segmentLists.length;

                int index;
                for (index = 0; index < count; ++index) {
                    List<SegmentInfo> segmentList = (List<SegmentInfo>) segmentLists[index];
                    segmentList.clear();
                }

                Object[] beatSets = TrackLineGroup.this.beatsArray;
                count = beatSets.length;

                for (index = 0; index < count; ++index) {
                    Set<Long> beatList = (Set<Long>) beatSets[index];
                    beatList.clear();
                }

                for (TrackInfo track : trackList) {
                    // Tracks of type "video" are skipped whole.
                    if (track.getType().equals("video")) {
                        continue;
                    }
                    List<SegmentInfo> segments = track.getSegments();

                    for (SegmentInfo segment : segments) {
                        switch (getType()) {
                            case AUDIO:
                                // AUDIO keeps the music, sound, audio, extract_music and record
                                // meta types. Each break leaves only the switch, so the loop goes
                                // on to the next segment.
                                if (!segment.getMetaType().equals("music") && !segment.getMetaType().equals("sound") && !segment.getMetaType().equals("audio") && !segment.getMetaType().equals("extract_music") && !segment.getMetaType().equals("record")) {
                                    break;
                                }
                                TrackLineGroup.this.segmentsArray[1].add(segment);
                                BeatInfo beatInfo = segment.getBeatInfo();
                                if (beatInfo == null) {
                                    break;
                                }
                                List<Long> mergedBeats = beatInfo.getMergedBeats();
                                if (mergedBeats == null) {
                                    break;
                                }

                                for (Long beat : mergedBeats) {
                                    // Turns a beat into an offset from the segment start, scaled
                                    // by speed. For example, a start of 1000, a beat of 3000 and a
                                    // speed of 2 give 1000. The duration of 4000 gives a range of
                                    // 2000, so the beat is kept and drawn at 1000 + 1000 = 2000.
                                    long beatUs = (long) ((beat - segment.getTargetTimeRange().getStart()) / segment.getSpeed());
                                    long rangeDuration = (long) (segment.getTargetTimeRange().getDuration() / segment.getSpeed());
                                    // Beats before the segment start, or past its speed-scaled
                                    // duration, are dropped.
                                    if (beatUs < 0 || rangeDuration < beatUs) {
                                        continue;
                                    }
                                    TrackLineGroup.this.beatsArray[1].add(segment.getTargetTimeRange().getStart() + beatUs);
                                }
                                break;
                            case MATERIAL:
                                // MATERIAL keeps the video_effect, sticker, text, image and pip
                                // meta types; no beats are collected in this case.
                                if (!segment.getMetaType().equals("video_effect") && !segment.getMetaType().equals("sticker") && !segment.getMetaType().equals("text") && !segment.getMetaType().equals("image") && !segment.getMetaType().equals("pip")) {
                                    break;
                                }
                                Log.d("TrackLineGroup", segment.getMetaType() + "," + segment.toString());
                                TrackLineGroup.this.segmentsArray[1].add(segment);
                                break;
                        }
                    }
                }

                Object[] sortLists = TrackLineGroup.this.segmentsArray;
                count = sortLists.length;

                for (index = 0; index < count; ++index) {
                    List<SegmentInfo> sortList = (List<SegmentInfo>) sortLists[index];
                    // Lists with fewer than two segments are already in order.
                    if (sortList.size() > 1) {
                        Collections.sort(sortList, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                // Null entries sort first; the rest go by ascending target start.
                                return o1 == null ? -1 : (o2 == null ? 1 : Long.compare(((SegmentInfo) o1).getTargetTimeRange().getStart(), ((SegmentInfo) o2).getTargetTimeRange().getStart()));
                            }
                        });
                    }
                }

                if (TrackLineGroup.this.onTrackLineUpdateListener != null) {
                    TrackLineGroup.this.onTrackLineUpdateListener.invoke();
                }

                // Asks for a new measure, so onMeasure can work out width and height from the
                // rebuilt rows.
                TrackLineGroup.this.requestLayout();
            }
        });
    }

    public enum Type {
        AUDIO,
        MATERIAL
    }
}
