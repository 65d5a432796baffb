/*
 * Provides the entry row for adding text, recognizing speech as text, or adding a sticker. Each
 * button pauses playback through the EffectViewModel, asks the listener supplied by the host to
 * open a PanelType, and then reports which option was clicked. The recognize button first looks at
 * the audio segments of the current project from ProjectUtil. It opens the AUDIO_RECOGNIZE panel
 * only when at least one of them is a usable recording, and otherwise shows one of two toasts.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.FontViewModel;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  StickerDocker extends Docker {

    /**
     * Supplied by the host and invoked with a fixed PanelType by each of the three show methods.
     */
    private final Function1<PanelType, Unit> mListener;
    private final DockerType mDockerType;
    private final EffectViewModel mVMEffect;
    private final FontViewModel mVMFont;
    private Context mContext;

    /**
     * Pauses first and then invokes the listener; the recognize and sticker variants below follow
     * the same order.
     */
    private final void showTextPanel() {
        this.mVMEffect.pause();
        this.mListener.invoke(PanelType.TEXT);
    }

    private final void showTextRecognizePanel() {
        this.mVMEffect.pause();
        this.mListener.invoke(PanelType.AUDIO_RECOGNIZE);
    }

    /**
     * Despite its name, this only reports a click_text_sticker_option event whose click extra is
     * the from value: text, recognize or sticker. The panel itself is opened by the show method
     * called just before it.
     */
    private final void showPanel(String from) {
        Map<String,String> extra = new HashMap<>() ;
        extra.put("click", from);
        ReportManager.INSTANCE.onEvent("click_text_sticker_option", extra);
    }

    private final void showStickerPanel() {
        this.mVMEffect.pause();
        this.mListener.invoke(PanelType.STICKER);
    }

    public StickerDocker(Context context, Function1<PanelType, Unit> listener, DockerType dockerType, EffectViewModel effectViewModel, FontViewModel fontViewModel)  {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.mDockerType = dockerType;
        this.mVMEffect = effectViewModel;
        this.mVMFont = fontViewModel;
    }

    @Override
    public DockerType getType () {
        return this.mDockerType;
    }

    @Override
    public View initView(ViewGroup container) {
        View v = inflate(container, com.selberix.android.videorecsdk.editor.R.layout.docker_sticker);
        View button = v.findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_add_text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Opens the panel first and then reports; the sticker button below uses the same
                // order.
                StickerDocker.this.showTextPanel();
                StickerDocker.this.showPanel("text");
            }
        });
        button = v.findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_recognize_text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Only segments of type audio in the current project are considered.
                List<SegmentInfo> audios =  ProjectUtil.INSTANCE.getProjectInfo().getSegmentsWithType("audio");
                // For a null or empty list no panel opens, and a toast asks for a recording
                // instead.
                if (audios != null && audios.size() != 0) {
                    // Becomes true when any audio segment has meta type record, non-null audio
                    // info and a non-empty path. The loop keeps scanning after a match, which does
                    // not change the result.
                    boolean isRecorder = false;

                    for (SegmentInfo segmentInfo : audios) {
                        if (segmentInfo.getMetaType().equals("record")) {
                            if (segmentInfo != null && segmentInfo.getAudioInfo() != null && !TextUtils.isEmpty(segmentInfo.getPath())) {
                                isRecorder = true;
                            }
                        }
                    }

                    // Audio is present but none of it qualifies, for example a music track without
                    // the record meta type: a different toast appears and no panel opens.
                    if (!isRecorder) {
                        NGToast.showText(v.getContext(), "没有录音文件");
                    } else {
                        // Only on this path does the recognize panel open, the recorder-identify
                        // stat get added and the click get reported as recognize.
                        StickerDocker.this.showTextRecognizePanel();
                        NGEditorStatUtil.addAudioRecorderIdentify();
                        StickerDocker.this.showPanel("recognize");
                    }
                } else {
                    NGToast.showText(v.getContext(), "请先添加录音");
                }
            }
        });
        button = v.findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_add_sticker);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                StickerDocker.this.showStickerPanel();
                StickerDocker.this.showPanel("sticker");
            }
        });
        return v;
    }
}
