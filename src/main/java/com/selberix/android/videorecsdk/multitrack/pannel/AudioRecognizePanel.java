/*
 * Turns the project's recorded voice segments into subtitle text on the track. On a click of the
 * recognize button, record segments that already carry a recognized subtitle are placed on the
 * track straight away, and the rest have their reference ids queued. recognize() takes one id off
 * the queue and starts the ASR controller on that file. The registered IAsrCallback then adds the
 * subtitle and calls recognize() again, so files are processed one at a time. stopPumping is true
 * whenever no run is active, and each path that ends a run hides the loading view, reports stats
 * and closes the panel after a delay.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGPasterText;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.controller.AsrToTextController;
import com.selberix.android.videorecsdk.controller.IAsrCallback;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音视频编辑 录音识别为字幕页面
 */
public class AudioRecognizePanel extends Panel {


    private final EditorViewService viewService;
    private View mViewBack;
    private View mViewRecognize;
    private View mViewRecognizeAll;
    private TextView mTvRecognizeAll;
    private CheckBox mCbRecognizeAll;
    private final EffectViewModel effectViewModel;
    private final AudioViewModel audioViewModel;
    private final Context mContext;
    /**
     * Text pasters created by this panel; onHide calls editTimeCompleted on each of them and then
     * empties the list.
     */
    private List<NGPasterText> mAddPasterTextView = new ArrayList<>();
    /**
     * Segments still waiting for recognition, keyed by segment reference id; the success callback
     * writes the recognized text back into the entry for currReferenceId.
     */
    private HashMap<String, RecognizeObject> mRecognizeResult = new HashMap<>();
    /**
     * Segments whose audio info already carries a recognized subtitle, keyed by reference id;
     * their stored text goes onto the track without calling the recognizer.
     */
    private HashMap<String, RecognizeObject> mRecognizeDoneResult = new HashMap<>();
    /**
     * Reference ids in the order the segments were listed; recognize() polls one id per step, and
     * an empty queue ends the run.
     */
    private LinkedBlockingQueue<String> mAudioQueue = new LinkedBlockingQueue<>();
    /**
     * True whenever no recognition run is active: it is set when the view is built, on back and on
     * every finishing path, and cleared only when a run starts. Callbacks check it before starting
     * the next file, so pressing back stops the chain once the current file returns.
     */
    private final AtomicBoolean stopPumping = new AtomicBoolean();
    /**
     * Reference id of the segment currently handed to the controller; the success callback looks
     * up its RecognizeObject by this id, so it must stay unchanged until that callback fires.
     */
    private String currReferenceId;
    /**
     * Latest full or partial text reported by the controller; recognize() resets it to empty at
     * each step.
     */
    private String currRecognizeText;
    /**
     * Number of subtitles added during the current run; it decides between the completed toast and
     * the no-voice toast and is sent with the finish stat.
     */
    private int currRecognizeTextCount;
    /**
     * Run start time in milliseconds, used to compute the elapsed time reported when the run
     * finishes.
     */
    private long recognizeStartTime;


    public AudioRecognizePanel(Context context, EditorViewService viewService, EffectViewModel effectViewModel, AudioViewModel audioViewModel) {
        super(context);
        mContext = context;
        this.effectViewModel = effectViewModel;
        this.audioViewModel = audioViewModel;
        this.viewService = viewService;
    }

    @Override
    public boolean onBackPressed() {
        // Marking the run as stopped here keeps a pending callback from starting another file
        // while the panel is leaving; delayCloseSelf also ends up here.
        this.stopPumping.set(true);
        return super.onBackPressed();
    }

    @Override
    public PanelType getType() {
        return PanelType.AUDIO_RECOGNIZE;
    }

    @Override
    public View initView() {
        View view = inflate(R.layout.panel_audio_recognize);
        mViewBack = view.findViewById(R.id.iv_back);
        mViewRecognize = view.findViewById(R.id.btn_recognize);
        mViewRecognizeAll = view.findViewById(R.id.v_recognize_all);
        mTvRecognizeAll = view.findViewById(R.id.tv_recognize_all);
        mCbRecognizeAll = view.findViewById(R.id.cb_recognize_all);
        mCbRecognizeAll.setChecked(false);
        // The record index from the view model is shown as the segment count, so 3 puts a count of
        // three into the label, while zero or less shows the nothing-to-recognize text.
        int recordCount = audioViewModel.getRecordIndex();
        if (recordCount > 0) {
            mTvRecognizeAll.setText(MessageFormat.format("将录音识别为文字 (共{0}段)", recordCount));
        } else {
            mTvRecognizeAll.setText("没有录音文件需要识别");
        }
        NGEditorStatUtil.addAudioRecorderIdentifyPannel();
        // No run is active yet, so the back button below will not cancel a dialog that was never
        // started.
        stopPumping.set(true);

        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller's dialog is cancelled only while a run is in progress.
                if (!stopPumping.get()) {
                    AsrToTextController.getInstance().cancelDialog();
                }
                stopPumping.set(true);
                AudioRecognizePanel.this.onBackPressed();

            }
        });
        /*
       识别模式
       循环处理每个未识别的录音片段，调用识别，识别结果作为字幕加入轨道；已有识别结果的录音片段直接加入轨道
         */
        mViewRecognize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project is re-read on every click, so segments recorded after the panel
                // opened are included.
                List<SegmentInfo> recordingSegments = ProjectUtil.INSTANCE.getProjectInfo().getSegmentsWithType("audio");
                if (recordingSegments == null || recordingSegments.size() == 0) {
                    NGToast.showText(getContext(), "没有录音文件需要识别");
                    onBackPressed();
                } else {
                    // Pending state left from an earlier click is dropped before the map and queue
                    // are refilled.
                    mRecognizeResult.clear();
                    mAudioQueue.clear();
                    for (SegmentInfo segment : recordingSegments) {
                        // Only segments whose meta type is record are considered; other audio
                        // segments are ignored.
                        if (segment.getMetaType().equals("record")) {
                            // A record segment with a path but no stored subtitle is queued for
                            // recognition. Its timeline start and duration are kept so the
                            // subtitle later covers the same span.
                            if (segment != null && segment.getAudioInfo() != null && !TextUtils.isEmpty(segment.getPath()) && TextUtils.isEmpty(segment.getAudioInfo().getRecognizeSubtitle())) {
                                String audioSegmentReferenceId = segment.getReferenceId();
                                RecognizeObject recognizeObject = new RecognizeObject();
                                recognizeObject.setRefereceId(audioSegmentReferenceId);
                                recognizeObject.setAudioName(segment.getAudioInfo().getAudioName());
                                recognizeObject.setPath(segment.getPath());
                                recognizeObject.setStart(segment.getTargetTimeRange().getStart());
                                recognizeObject.setDuration(segment.getTargetTimeRange().getDuration());
                                mRecognizeResult.put(audioSegmentReferenceId, recognizeObject);
                                Log.d("AsrController", "inqueue:" + audioSegmentReferenceId);
                                mAudioQueue.offer(audioSegmentReferenceId);

                            }
                            // A segment that already has a subtitle is not recognized again; its
                            // stored text is reused as is.
                            if (segment != null && segment.getAudioInfo() != null && !TextUtils.isEmpty(segment.getPath()) && !TextUtils.isEmpty(segment.getAudioInfo().getRecognizeSubtitle())) {
                                String audioSegmentReferenceId = segment.getReferenceId();
                                RecognizeObject recognizeObject = new RecognizeObject();
                                recognizeObject.setRefereceId(audioSegmentReferenceId);
                                recognizeObject.setAudioName(segment.getAudioInfo().getAudioName());
                                recognizeObject.setPath(segment.getPath());
                                recognizeObject.setStart(segment.getTargetTimeRange().getStart());
                                recognizeObject.setDuration(segment.getTargetTimeRange().getDuration());
                                recognizeObject.setText(segment.getAudioInfo().getRecognizeSubtitle());
                                mRecognizeDoneResult.put(audioSegmentReferenceId, recognizeObject);
                            }
                        }
                    }
                    // Existing subtitles are placed on the track before any new recognition
                    // starts.
                    addRecognizeObjectToTrack();
                    // With nothing queued the run ends at once. For example, two record segments
                    // that both already carry subtitles leave the queue empty, which gives the
                    // done toast and a close one second later.
                    if (mAudioQueue.size() == 0) {
                        NGToast.showText(getContext(), "识别已完成");
                        delayCloseSelf();
                    } else {
                        viewService.showLoading("正在识别录音文件...");
                        // From here on the callbacks are allowed to start the next file.
                        stopPumping.set(false);
                        NGEditorStatUtil.addAudioRecorderIdentifyStart(mAudioQueue.size());
                        recognizeStartTime = System.currentTimeMillis();
                        // The callback is registered before the first recognize() call, so the
                        // first result always has a listener; onHide removes it.
                        AsrToTextController.getInstance().registerCallback(new IAsrCallback() {
                            @Override
                            public void onActivated() {

                            }

                            @Override
                            public void onAsrRecogSucc(String recognizeText) {
                                currRecognizeText = recognizeText;
                                Log.d("AsrController", "currReferenceId:" + currReferenceId + ",currRecognizeText:" + currRecognizeText);
                                RecognizeObject recognizeObject = mRecognizeResult.get(currReferenceId);
                                recognizeObject.setText(recognizeText);
                                mRecognizeResult.put(currReferenceId, recognizeObject);
                                // Empty text adds no subtitle and is not counted, so a run in
                                // which every file returns empty text ends with the no-voice
                                // toast.
                                if (!TextUtils.isEmpty(recognizeText)) {
                                    // 把字幕加入到轨道
                                    String newTextReferenceId = IdGenerator.INSTANCE.genId();
                                    // The freshly generated id links the new subtitle in the
                                    // effect model, the source segment's reference id, and the
                                    // paster added below.
                                    effectViewModel.recognizeSubtitle(newTextReferenceId, recognizeObject.getRefereceId(), recognizeObject.getStart(), recognizeObject.getDuration(), recognizeObject.getText());
                                    currRecognizeTextCount++;
                                    addPaster(recognizeObject.getStart(), recognizeObject.getDuration(), recognizeObject.getText(), newTextReferenceId);
                                }
                                // The next file is started through UIHandler rather than directly
                                // from inside this callback; once the queue is empty or the run
                                // was stopped, the finishing branch runs instead.
                                if (mAudioQueue.size() > 0 && !stopPumping.get()) {
                                    UIHandler.postOnUiThread(0, new Function0<Boolean>() {
                                        @Override
                                        public Boolean invoke() {
                                            recognize();
                                            return true;
                                        }
                                    });

                                } else {
                                    UIHandler.postOnUiThread(0, new Function0<Boolean>() {
                                        @Override
                                        public Boolean invoke() {
                                            stopPumping.set(true);
                                            viewService.hideLoading();
                                            // Elapsed time is clamped at zero before reporting, so
                                            // a clock that moved backwards reports 0 rather than a
                                            // negative duration.
                                            long recognizeElapsedTime = System.currentTimeMillis() - recognizeStartTime;
                                            if (currRecognizeTextCount > 0) {
                                                NGToast.showText(getContext(), "识别已完成");
                                            } else {
                                                NGToast.showText(getContext(), "暂未识别到人声");
                                            }
                                            NGEditorStatUtil.addAudioRecorderIdentifyFinish(currRecognizeTextCount, recognizeElapsedTime > 0 ? recognizeElapsedTime : 0);
                                            delayCloseSelf();
                                            return null;
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onAsrRecogFail(int errorID) {
                                // A failure adds no text but moves on exactly like a success; on
                                // the last file the finishing branch also cancels the controller's
                                // dialog.
                                if (mAudioQueue.size() > 0 && !stopPumping.get()) {
                                    UIHandler.postOnUiThread(0, new Function0<Boolean>() {
                                        @Override
                                        public Boolean invoke() {
                                            recognize();
                                            return true;
                                        }
                                    });
                                } else {
                                    UIHandler.postOnUiThread(0, new Function0<Boolean>() {
                                        @Override
                                        public Boolean invoke() {
                                            stopPumping.set(true);
                                            viewService.hideLoading();
                                            AsrToTextController.getInstance().cancelDialog();
                                            long recognizeElapsedTime = System.currentTimeMillis() - recognizeStartTime;
                                            if (currRecognizeTextCount > 0) {
                                                NGToast.showText(getContext(), "识别已完成");
                                            } else {
                                                NGToast.showText(getContext(), "暂未识别到人声");
                                            }
                                            NGEditorStatUtil.addAudioRecorderIdentifyFinish(currRecognizeTextCount, recognizeElapsedTime > 0 ? recognizeElapsedTime : 0);
                                            delayCloseSelf();
                                            return null;
                                        }
                                    });


                                }
                            }


                            @Override
                            public void onAsrRecogPartialSucc(String currentTxt) {
                                // Partial results only update currRecognizeText; nothing is added
                                // to the track until the full result arrives.
                                currRecognizeText = currentTxt;
                            }


                            @Override
                            public void onAsrRecogDone() {
                            }
                        });
                        // The count is reset before the first step, so the toasts and stats
                        // reflect only this run.
                        currRecognizeTextCount = 0;
                        recognize();
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onHide() {
        // Each paster added while this panel was shown has its timing edit completed before the
        // list is cleared and the callback is unregistered.
        for (NGBasePaster paster : mAddPasterTextView) {
            if (paster instanceof NGPasterText) {
                paster.editTimeCompleted();
            }
        }
        mAddPasterTextView.clear();
        AsrToTextController.getInstance().removeCallback();
        super.onHide();
    }


    /**
     * Advances the queue by one segment. Each call either starts the controller on one file, whose
     * callback comes back here for the next file, or ends the run.
     */
    private void recognize() {
        currRecognizeText = "";
        currReferenceId = mAudioQueue.poll();
        // poll returns null on an empty queue and TextUtils.isEmpty treats null as empty, so this
        // branch is the normal end of a run.
        if (TextUtils.isEmpty(currReferenceId)) {
            stopPumping.set(true);
            viewService.hideLoading();
            AsrToTextController.getInstance().cancelDialog();
            long recognizeElapsedTime = System.currentTimeMillis() - recognizeStartTime;
            NGEditorStatUtil.addAudioRecorderIdentifyFinish(currRecognizeTextCount, recognizeElapsedTime > 0 ? recognizeElapsedTime : 0);
            NGToast.showText(getContext(), "识别已完成");
            delayCloseSelf();
        } else {
            RecognizeObject recognizeObject = mRecognizeResult.get(currReferenceId);
            Log.d("AsrController", "get recognized object:" + currReferenceId);
            // An id with no entry is skipped by recursing to the next id; if it was the last id,
            // the run ends the same way an empty queue does.
            if (recognizeObject == null && mAudioQueue.size() > 0) {
                Log.d("AsrController", "no recognized object:" + currReferenceId);
                recognize();
            } else if (recognizeObject == null && mAudioQueue.size() == 0) {
                stopPumping.set(true);
                viewService.hideLoading();
                AsrToTextController.getInstance().cancelDialog();
                NGToast.showText(getContext(), "识别已完成");
                long recognizeElapsedTime = System.currentTimeMillis() - recognizeStartTime;
                NGEditorStatUtil.addAudioRecorderIdentifyFinish(currRecognizeTextCount, recognizeElapsedTime > 0 ? recognizeElapsedTime : 0);
                delayCloseSelf();
            } else {
                Log.d("AsrController", "outqueue:" + currReferenceId);
                // The label shows the name of the file being recognized, and the file path is set
                // on the controller before startDialog is called.
                mTvRecognizeAll.setText(MessageFormat.format("正在识别 {0}", recognizeObject.getAudioName()));
                AsrToTextController.getInstance().setAudioFilePath(recognizeObject.getPath());
                AsrToTextController.getInstance().startDialog();
            }
        }
    }


    /**
     * Closes the panel one second after the run ends, which leaves time for the toast; going
     * through onBackPressed also stops any further steps.
     */
    private void delayCloseSelf() {
        UIHandler.runOnUiThread(1000, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                AudioRecognizePanel.this.onBackPressed();
                return true;
            }
        });
    }

    /**
     * Creates the text paster through UIHandler with no delay because it is called from the
     * recognizer callback; a null result from addText is not tracked.
     */
    private void addPaster(final long start, final long duration, final String text, final String newTextReferenceId) {
        UIHandler.postOnUiThread(0, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                NGPasterText textPaster = viewService.addText(start, duration, text, newTextReferenceId);
                if (textPaster != null) {
                    mAddPasterTextView.add(textPaster);
                }
                return true;
            }
        });

    }

    /**
     * 把已有识别结果的录音片段的字幕加入到轨道
     */
    private void addRecognizeObjectToTrack() {
        // Adds a subtitle for each already-recognized segment with non-empty text, both to the
        // effect model and as a paster, each under a new generated id; the order follows HashMap
        // iteration, not the timeline.
        Set<Map.Entry<String, RecognizeObject>> entries = mRecognizeDoneResult.entrySet();
        Iterator<Map.Entry<String, RecognizeObject>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RecognizeObject> next = iterator.next();
            RecognizeObject recognizeObject = next.getValue();
            if (recognizeObject != null && !TextUtils.isEmpty(recognizeObject.text)) {
                String newTextReferenceId = IdGenerator.INSTANCE.genId();
                Log.d("AsrController", "currReferenceId:" + recognizeObject.getRefereceId() + ",currRecognizeText:" + recognizeObject.getText());
                effectViewModel.recognizeSubtitle(newTextReferenceId, recognizeObject.getRefereceId(), recognizeObject.getStart(), recognizeObject.getDuration(), recognizeObject.getText());
                NGPasterText textPaster = viewService.addText(recognizeObject.getStart(), recognizeObject.getDuration(), recognizeObject.getText(), newTextReferenceId);
                if (textPaster != null) {
                    mAddPasterTextView.add(textPaster);
                }

            }

        }

    }

    /**
     * Mutable holder for one record segment: its reference id, display name, file path, timeline
     * start and duration, plus the recognized text once it is known.
     */
    public class RecognizeObject {
        private String refereceId;
        private String audioName;

        private String path;

        private long start;

        private long duration;

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }


        public String getRefereceId() {
            return refereceId;
        }

        public void setRefereceId(String refereceId) {
            this.refereceId = refereceId;
        }

        public String getAudioName() {
            return audioName;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }


    }

}
