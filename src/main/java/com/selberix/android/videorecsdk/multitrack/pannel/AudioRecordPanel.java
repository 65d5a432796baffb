/*
 * Lets the user record a voice track by holding a button. Holding checks the microphone permission
 * and starts recording at the current timeline offset. Releasing either cancels a take that is too
 * short or stops and keeps it. The view model is flagged as recording while the panel is built and
 * shown, and the flag is cleared in onHide.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.ui.HoldImageView;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;

/**
 * 音视频编辑 音频录制页面
 */
public class AudioRecordPanel extends Panel {


    private boolean hasPermission;
    private ImageView mIvBack;
    private TextView mTvRecord;
    private HoldImageView mHoldRecord;

    private final Context context;
    private final AudioViewModel audioViewModel;
    private final EditorViewService viewService;

    public AudioRecordPanel(Context context, EditorViewService viewService, AudioViewModel audioViewModel) {
        super(context);
        this.context = context;
        this.audioViewModel = audioViewModel;
        this.viewService = viewService;
        // The recording flag is set as soon as the panel is constructed; initView sets it again
        // and onHide clears it.
        this.audioViewModel.setRecording(true);
    }


    /**
     * Permission is checked again on every hold, and the result is kept so that release knows
     * whether a recording was actually started.
     */
    private final void startRecord(long offset) {
        NGEditorStatUtil.addAudioRecorderTouch();
        this.hasPermission = this.viewService.hasPermission(this.context, Manifest.permission.RECORD_AUDIO);
        if (this.hasPermission) {
            audioViewModel.startRecord(offset);
        }
    }

    @Override
    public PanelType getType() {
        return PanelType.AUDIO_RECORD;
    }

    @Override
    public View initView() {
        View view = inflate(R.layout.panel_record);
        mIvBack = view.findViewById(R.id.iv_back);
        mTvRecord = view.findViewById(R.id.tv_record);
        mHoldRecord = view.findViewById(R.id.iv_record);
        audioViewModel.setRecording(true);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHoldRecord.setCallback(new HoldImageView.onHoldListener() {
            @Override
            public void hold() {
                // The timeline offset at the moment of holding becomes the start position of the
                // new recording.
                startRecord(viewService.getTimelineOffset());
                mTvRecord.setText(context.getResources().getString(R.string.audio_recording));
            }

            @Override
            public void release(boolean isTooShort) {
                // Without permission no recording was started, so release does nothing and leaves
                // the label unchanged.
                if (hasPermission) {
                    // A take that the hold view marks as too short is discarded instead of
                    // stopped, so it is not kept.
                    if (isTooShort) {
                        audioViewModel.cancelRecorder();
                        NGToast.showText(getContext(), "录音时长需要大于1秒");
                    } else {
                        audioViewModel.stopRecord();
                    }
                    mTvRecord.setText(context.getResources().getString(R.string.hold_to_record_audio));
                }

            }
        });
        return view;
    }

    @Override
    public void onHide() {
        super.onHide();
        audioViewModel.setRecording(false);
    }


}
