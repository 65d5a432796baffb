/*
 * Lets the user change the playback speed of one video segment with a slider. setVideo supplies
 * the segment and its current speed. onPreChange refuses changes for photo and tail_leader
 * segments or when no segment is set. onFreeze applies a released value through the view model,
 * unless the resulting duration would be too short. initView and onHide switch the view model's
 * manualPanelShow on and off, and a back press that the base class consumes records the speed
 * adjustment.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.ui.OnSliderChangeListener;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.ChangeSpeedView;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;

/**
 * 变速
 */
public class VideoSpeedChangePanel extends Panel {
    private final EditVideoViewModel viewModel;
    private ChangeSpeedView speedView;
    private SegmentInfo segmentInfo;
    // 速度的百分比，100 为原速
    private int speedValue;

    public VideoSpeedChangePanel(Context context, EditVideoViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        speedValue = 100;
    }

    @Override
    public PanelType getType() {
        return PanelType.VIDEO_SPEED_CHANGE;
    }

    @Override
    public View initView() {
        View view = inflate(R.layout.panel_change_speed);
        speedView = view.findViewById(R.id.csvVideoSpeed);
        // The slider starts at the value from setVideo, or at 100 if setVideo has not run or got
        // no segment.
        speedView.setCurrPosition(speedValue);
        speedView.setOnSliderChangeListener(new OnSliderChangeListener() {
            @Override
            public void onChange(int position) {
            }

            @Override
            public void onDown(int position) {
                // Playback pauses as soon as the slider is pressed.
                viewModel.pauseVideo();
            }

            @Override
            public void onFreeze(int position) {
                SegmentInfo localSegmentInfo = segmentInfo;
                if (localSegmentInfo != null) {
                    int value = position;
                    long sourceDuration = localSegmentInfo.getSourceTimeRange().getDuration();
                    // Integer division snaps the speed to steps of 0.1x. For example, 155 gives
                    // level 15 and speed 1.5, and a source duration of 3000 then gives 3000 / 1.5
                    // = 2000.
                    int speedLevel = value / 10;
                    //时长够用才可以进行变速
                    double duration = sourceDuration / (speedLevel / 10d);
                    // If the rounded duration is below 33, the slider returns to the last accepted
                    // value and a toast is shown.
                    if (Math.round(duration) >= 33) {//长度够用
                        float speed = speedLevel / 10f;
                        viewModel.setSpeed(speed);
                        // Only an accepted change updates speedValue, which keeps it in step with
                        // what was sent to the view model.
                        speedValue = value;
                        Log.i("VideoSpeedChangePanel", "current value is value " + speed);
                    } else {
                        speedView.setCurrPosition(speedValue);
                        NGToast.showText(VideoSpeedChangePanel.this.getContext(), R.string.action_unsupport);
                    }
                }
            }

            @Override
            public boolean onPreChange(int position) {
                boolean support = true;
                SegmentInfo localSegmentInfo = segmentInfo;
                // 图片片段和片头走不支持变速逻辑
                if (localSegmentInfo != null) {
                    if (Intrinsics.areEqual(localSegmentInfo.getMetaType(), "tail_leader")
                            || Intrinsics.areEqual(localSegmentInfo.getMetaType(), "photo")) {
                        support = false;
                    }
                } else {
                    // Without a segment, the change is refused as well.
                    support = false;
                }
                if (!support) {
                    NGToast.showText(R.string.action_unsupport);
                }
                return support;
            }
        });

        view.findViewById(R.id.cbVideoSpeed).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VideoSpeedChangePanel.this.onBackPressed();
            }
        });
        viewModel.manualPanelShow(true);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        boolean consume = super.onBackPressed();
        if (consume) {
            // The adjustment is recorded only when the base class consumed the back press.
            viewModel.recordAdjustSpeed();
        }
        return consume;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Paired with manualPanelShow(true) in initView.
        viewModel.manualPanelShow(false);
    }


    public final void setVideo(SegmentInfo segment) {
        segmentInfo = segment;
        // The segment's speed factor becomes a percentage, truncated by the int cast; for example,
        // 1.5 becomes 150. A null segment resets the value to 100.
        speedValue = segment == null ? 100 : (int) (segment.getSpeed() * 100);
        // Before initView the slider does not exist yet, so the stored value is applied when
        // initView runs.
        if (speedView != null) {
            speedView.setCurrPosition(speedValue);
        }
    }
}
