package cn.brivovia.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentTransition;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.aliyun.svideo.editor.effectmanager.EffectModel;
import com.aliyun.svideo.editor.effects.control.EditorService;
import com.aliyun.svideo.editor.effects.transition.TransitionEffectCache;
import com.aliyun.svideo.editor.msg.body.LoadTransitionEvent;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.editor.util.ThreadUtil;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionCircle;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFade;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFiveStar;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionShutter;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionTranslate;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.video.common.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Editor view that owns the Aliyun editor and surface and bridges them to
 * VideoEditorProcessEngine. It rebuilds clip transitions between the two, handles watermarks, and
 * plays timed effect previews.
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService,
        NGActivityLifeCallBack, OnAnimationFilterRestored {

    private SurfaceView mSurfaceView;
    private AliyunIEditor mAliyunIEditor;
    private VideoEditorProcessEngine mVideoProcessEngine;
    private long mStopPreviewPosition;
    private boolean mIsPreviewMode;
    private int mVideoPreviewWidth;
    private int mVideoPreviewHeight;
    private AliyunVideoParam mVideoParam;

    private LoadTransitionEvent mCurrentSelectTransitionEvent;
    @Deprecated
    private NGMainTraceBar mSeerBar;
    private Bitmap mWatermarkBitmap ;
    private Point mPasterContainerPoint;
    private EditorService mEditorService = new EditorService();

    private ExecutorService executorService;
    private AlivcEditHandler alivcEditHandler;

    private boolean hasTailAnimation = false;
    private long totalVideoDuration;

    private int thumbnailCount ;

    private long currentTimestamp;

    private int mOriginVideoPreviewWidth = 0;
    private int mOriginVideoPreviewHeight = 0;

    private volatile boolean mCompletedTransition = false;
    private long stashedPlayPosition;

    private boolean hasWaterMark = true;

    private boolean isComposeVideo = false;

    @Override
    public long getDuration() {
        L.d("NGEditor###getDuration:" + totalVideoDuration);
        return totalVideoDuration;
    }

    @Override
    public long getTimelineOffset() {
        return currentTimestamp;
    }

    @Override
    public int getThumbnailCount() {
        return thumbnailCount;
    }


    /**
     * One-shot pause for an effect preview. previewEffect stops every earlier instance, so only
     * the newest preview's timer can pause playback.
     */
    private class DelayPlay implements Runnable {

        private boolean isStop = false;

        public void setStop() {
            this.isStop = true;
        }

        @Override
        public void run() {
            if (!isStop) {
                // mStopPreviewPosition doubles as an "in preview" flag. If startTime + duration is
                // 0, the preview is never paused here.
                if (mStopPreviewPosition > 0 && mIsPreviewMode) {
                    mStopPreviewPosition = 0l;
                    pauseVideo(); // 当前正在播放预览，时间到直接暂停视频
                }
            }
        }
    }

    /**
     * Names executor threads so edit work can be told apart from other threads.
     */
    public static class AlivcEditThread implements ThreadFactory {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r);
            t.setName("AlivcEdit Thread");
            return t;
        }
    }

    /**
     * 主要解决2个问题
     * 1、是否添加结尾水印及动画
     * 2、动态水印及位置调整
     */
    private void setupWatermark() {
        // Nothing happens unless the watermark file exists. The tail logo is skipped with it, even
        // when hasTailAnimation is set.
        File mWatermarkFile = new File(NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "watermark.png");
        if (mWatermarkFile.exists()) {
            if (mWatermarkBitmap == null || mWatermarkBitmap.isRecycled()) {
                mWatermarkBitmap = BitmapFactory.decodeFile(NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "watermark.png");
            }
            // Posted to the surface view so the sizes are read on the UI thread after the pending
            // layout pass.
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    mVideoParam.getOutputWidth();
                    mVideoParam.getOutputHeight();
                    int conatinerWidth, containerHeight;
                    if (isComposeVideo) {
                        conatinerWidth = mVideoPreviewWidth;
                        containerHeight = mVideoPreviewHeight;

                    } else {
                        conatinerWidth = mPasterContainerPoint.x;
                        containerHeight = mPasterContainerPoint.y;

                    }
                    // Without a usable bitmap, the watermark size falls back to 30dp by 30dp.
                    int paddingX = DensityUtils.dip2px(getContext(), 30);
                    int paddingY = DensityUtils.dip2px(getContext(), 30);
                    int mWatermarkBitmapW = paddingX;
                    int mWatermarkBitmapH = paddingY;

                    if (mWatermarkBitmap != null && !mWatermarkBitmap.isRecycled()) {
                        mWatermarkBitmapW = mWatermarkBitmap.getWidth();
                        mWatermarkBitmapH = mWatermarkBitmap.getHeight();
                    }

                    // x and y are the watermark centre as fractions of the container, 8dp in from
                    // the right and bottom edges. Example: container 1080px, 8dp = 24px, bitmap
                    // 90px wide gives x = (1080 - 24 - 45) / 1080 ≈ 0.936.
                    float x = (float) (conatinerWidth - ViewUtils.dpToPxInt(mContext, 8) - mWatermarkBitmapW / 2) / conatinerWidth;
                    float y = (float) (containerHeight - ViewUtils.dpToPxInt(mContext, 8) - mWatermarkBitmapH / 2) / containerHeight;
                    if (hasWaterMark) {
                        // Width and height are passed as fractions of the container, not as
                        // pixels.
                        mAliyunIEditor.applyWaterMark(NGEditorCommon.SD_PLUGIN_ASSETS + File.separator +
                                        "watermark.png", (float) mWatermarkBitmapW / conatinerWidth, (float) mWatermarkBitmapH / containerHeight,
                                x, y);
                    }

                    if (hasTailAnimation) {
                        mAliyunIEditor.addTailWaterMark(NGEditorCommon.SD_PLUGIN_ASSETS + File.separator +
                                        "logo.png", (float) mWatermarkBitmapW / conatinerWidth, (float) mWatermarkBitmapH / containerHeight,
                                0.5f, 0.5f, 2000000);
                    }
                }
            });
        }

    }

    @Override
    public NGMainTraceBar getThumbLineBar() {
        return mSeerBar;
    }

    @Override
    public EditorService getEditorService() {
        return mEditorService;
    }

    @Override
    public VideoEditorProcessEngine getVideoProcessEngine() {
        return mVideoProcessEngine;
    }

    /**
     * Edit work runs on a single-threaded executor. UI-thread work goes through alivcEditHandler.
     */
    private void initThreadHandler() {
        executorService = ThreadUtil.newDynamicSingleThreadedExecutor(new AlivcEditThread());
        // handler
        alivcEditHandler = new AlivcEditHandler(this);
    }

    @Override
    public void refreshThumbnailFetcher() {
        // The progress bar is reset before the project sync is queued. executeWithoutRecord keeps
        // this sync out of the recorded operation history.
        setupProgressBar();
        getOperationService().executeWithoutRecord(new SyncProject());
    }

    @Override
    public void refreshThumbnailFetcher(long timelineOffset, int currIndex) {
        setupProgressBar();
        getOperationService().executeWithoutRecord(new SyncProject(timelineOffset, currIndex));
    }

    @Override
    public void refreshThumbnailFetcher(long timelineOffset, int currIndex, boolean autoPlay) {
        setupProgressBar();
        getOperationService().executeWithoutRecord(new SyncProject(timelineOffset, currIndex, autoPlay));
    }


    @Override
    public AliyunIEditor getAliyunEditorService() {
        return mAliyunIEditor;
    }

    @Override
    public void stashCurrentPosition() {
        // Divided by 1000, the inverse of previewEffect, which passes startTime * 1000 to seek.
        stashedPlayPosition = mAliyunIEditor.getCurrentStreamPosition() / 1000;
        L.d("NGEditor###", "stashCurrentPosition:" + stashedPlayPosition);
    }

    @Override
    public void flushClipTransition(boolean init) {
        L.d("NGEditor###start flushTransition");
        // Keys are clip indexes and values are transition type ids. Ids 9 and above are shader
        // transitions; lower ids clear both transition kinds on that clip.
        ConcurrentHashMap<Integer, Integer> hashMap = mVideoProcessEngine.getTransitionIds();
        StringBuilder transBuilder = new StringBuilder();
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : hashMap.entrySet()) {
            int key = entry.getKey().intValue();
            int val = entry.getValue().intValue();
            if (val >= 9) {
                // The default is 1000000 in the editor's scale. A stored per-clip duration wins.
                // TRANS_DURATIONS is used only for ids above 18. Map values are multiplied by 1000
                // into that scale.
                long duration = 1000000;
                if (mVideoProcessEngine.getTransitionEffectDruation().containsKey(key)) {
                    duration = mVideoProcessEngine.getTransitionEffectDruation().get(key) * 1000L;
                } else if (VideoEditorProcessEngine.TRANS_DURATIONS.containsKey((long) val) && val > 18) {
                    duration = VideoEditorProcessEngine.TRANS_DURATIONS.get((long) val) * 1000L;
                }
                // Assumes every key is a valid index into the editor's clip list.
                AliyunClip clip = mAliyunIEditor.getSourcePartManager().getAllClips().get(key);
                // The plain transition is cleared first so the clip carries only the shader
                // transition.
                clip.setTransition(null);
                ShaderTransitionBase videoTrans = getShaderTransitionBase(val);
                videoTrans.path = TransitionEffectCache.getPath(val);
                // Converted back from the ×1000 scale. effectDuration holds the same unit as the
                // stored per-clip durations.
                videoTrans.effectDuration = duration / 1000L;
                clip.setShaderTransition(videoTrans);
                mAliyunIEditor.getSourcePartManager().updateMediaClip(key, clip);
                transBuilder.append(val);
                if (i < hashMap.entrySet().size() - 1) {
                    transBuilder.append(",");
                }
                i++;
            } else {
                AliyunClip clip = mAliyunIEditor.getSourcePartManager().getAllClips().get(key);
                clip.setTransition(null);
                clip.setShaderTransition(null);
            }
        }


        L.d("NGEditor###flushTransition");
        // All clip updates are committed in one applySourceChange after the loop, then persisted
        // with saveEffectToLocal.
        int ret = mAliyunIEditor.applySourceChange();
        L.d("NGEditor###applySourceChange:" + ret);
        mAliyunIEditor.saveEffectToLocal();

        if (init) {
            mVideoProcessEngine.setEngineReady(false);
        }

        HashMap<String, String> eventValues = new HashMap<>();
        // "count" is the total number of entries, including ones whose transitions were cleared.
        // "bizid" lists only the shader ids.
        eventValues.put("count", String.valueOf(hashMap.entrySet().size()));
        eventValues.put("bizid", transBuilder.toString());
        NGEditorStatUtil.addEditStat("trans_submit", eventValues);
    }

    @Override
    public void saveRatioChange() {
        // A draft is saved only when the output size differs from the preview size.
        if (mVideoParam.getOutputWidth() != mVideoPreviewWidth || mVideoParam.getOutputHeight() != mVideoPreviewHeight) {
            mVideoProcessEngine.saveDraft();
        }
    }

    @Override
    public void cancelRatioChange() {
        if (mOriginVideoPreviewWidth != mVideoPreviewWidth || mOriginVideoPreviewHeight != mVideoPreviewHeight) {
            // The preview fields are restored before the output height is set from
            // mVideoPreviewHeight, so that value already equals the original height.
            mVideoPreviewWidth = mOriginVideoPreviewWidth;
            mVideoPreviewHeight = mOriginVideoPreviewHeight;
            // Rotation 1 means portrait (width < height); 2 covers landscape and square.
            mVideoProcessEngine.getDraft().setRotation(mVideoPreviewWidth < mVideoPreviewHeight ? 1 : 2);
            mVideoParam.setOutputWidth(mOriginVideoPreviewWidth);
            mVideoParam.setOutputHeight(mVideoPreviewHeight);
            mVideoProcessEngine.saveDraft();
        }
    }

    @Override
    public LoadTransitionEvent getSelectedTransitionEvent() {
        return mCurrentSelectTransitionEvent;
    }

    @Override
    public void setLoadTransitionEvent(LoadTransitionEvent item) {
        mCurrentSelectTransitionEvent = item;
    }

    @Override
    public void refreshSelectClipTransition() {
        if (mCurrentSelectTransitionEvent != null && mAliyunIEditor != null) {
            L.d("NGEditor###refreshSelectClipTransition");
            int index = mCurrentSelectTransitionEvent.getClipIndex();
            mCurrentSelectTransitionEvent.getTransitionId();

            // The engine-side transition for this boundary is dropped before it is rebuilt from
            // the clip.
            mVideoProcessEngine.clearClipTransitionByClip(index);
            mVideoProcessEngine.getTransitionIds().remove(index);
            mVideoProcessEngine.getTransitionEffectDruation().remove(index);
            List<AliyunClip> clips = mAliyunIEditor.getSourcePartManager().getAllClips();
            // Index must not be the last clip, because a transition sits between clip index and
            // clip index + 1.
            restoreClipTransition(index, clips.get(index), clips.get(index + 1));
        }
    }

    @Override
    public synchronized void refreshClipTransition() {
        if (mAliyunIEditor != null) {
            L.d("NGEditor###恢复转场效果");
            mVideoProcessEngine.clearClipTransitions();
            mVideoProcessEngine.getTransitionIds().clear();
            mVideoProcessEngine.checkTimeRange();
            List<AliyunClip> clips = mAliyunIEditor.getSourcePartManager().getAllClips();
            // Stops one short of the end because each transition joins a clip to the next. With
            // zero or one clip, nothing is restored.
            for (int i = 0; i < clips.size() - 1; i++) {
                restoreClipTransition(i, clips.get(i), clips.get(i + 1));
            }
            mCompletedTransition = true;
        }
    }

    @Override
    public void refreshCurrentFrame() {
        // Seeks 100 past the current timestamp, then pauses, so the frame at that position is
        // redrawn while playback stays paused.
        long executeTime = currentTimestamp + 100;
        seekVideo(executeTime);
        playingPause();
    }

    private void restoreClipTransition(int i, AliyunClip clip, AliyunClip nextClip) {
        // Plain (non-shader) transitions are recorded by type only. No draft transition is built
        // for them.
        if (clip.getTransition() != null && clip.getTransition().mType > 0) {
            mVideoProcessEngine.putTransitionEffect(i, clip.getTransition().mType);
        } else {
            if (clip.getShaderTransition() == null) {
                L.d("NGEditor###转场为空");
                mVideoProcessEngine.putTransitionEffect(i, 0);
            } else {
                L.d("NGEditor###转场:" + clip.getShaderTransition().mType + ",duration:" + clip.getShaderTransition().effectDuration);
                mVideoProcessEngine.putTransitionEffect(i, clip.getShaderTransition().mType);
                mVideoProcessEngine.putTransitionEffectDuration(i, clip.getShaderTransition().effectDuration);
                // Only shader ids 9 and above get a draft transition. Lower shader ids are
                // recorded with their duration only.
                if (clip.getShaderTransition() != null && clip.getShaderTransition().mType >= 9) {
                    DraftVideoTransition draftTrasition = new DraftVideoTransition();
                    VideoSegmentTransition sourceTransition = new VideoSegmentTransition();
                    sourceTransition.setBuiltin(false);
                    long duration = 1000000;
                    // The clip's own effectDuration wins. Next is TRANS_DURATIONS for ids above
                    // 18, then 1000000. Each value is ×1000 into the editor's scale.
                    if (clip.getShaderTransition().effectDuration > 0) {
                        duration = clip.getShaderTransition().effectDuration * 1000L;
                        sourceTransition.setOverlapDuration(clip.getShaderTransition().effectDuration * 1L * 1000);
                    } else {
                        if (clip.getShaderTransition().mType > 18 && VideoEditorProcessEngine.TRANS_DURATIONS.containsKey((long) clip.getShaderTransition().mType)) {
                            duration = VideoEditorProcessEngine.TRANS_DURATIONS.get((long) clip.getShaderTransition().mType) * 1000L;
                            sourceTransition.setOverlapDuration(1000 * VideoEditorProcessEngine.TRANS_DURATIONS.get((long) clip.getShaderTransition().mType));
                        } else {
                            sourceTransition.setOverlapDuration(1000000);
                        }
                    }
                    sourceTransition.setType(clip.getShaderTransition().mType);
                    sourceTransition.setName(TransitionEffectCache.getName(clip.getShaderTransition().mType));
                    sourceTransition.setPath(TransitionEffectCache.getPath(clip.getShaderTransition().mType));
                    draftTrasition.setTransition(sourceTransition);
                    // Requires a time range for clip i + 1. The transition ends where the next
                    // clip starts.
                    long targetStart = mVideoProcessEngine.getClipTimeRange().get(i + 1).getStartTime() * 1000L;
                    // The start is the next clip's start minus the duration, clamped at 0.
                    // Example: targetStart 3000000 with duration 1000000 gives a start of 2000000.
                    // A targetStart of 500000 gives 0.
                    if (targetStart - duration >= 0) {
                        duration = targetStart - duration;
                    } else {
                        duration = 0;
                    }
                    draftTrasition.setTargetClipStart(targetStart);
                    draftTrasition.setStartTimestamp(duration);

                    L.d("NGEditor###增加转场特效:effect id:" + clip.getShaderTransition().mType + ",path:" + sourceTransition.getPath());
                    L.d("NGEditor###转场duration" + sourceTransition.getOverlapDuration());
                    L.d("NGEditor###转场start" + draftTrasition.getStartTimestamp());
                    // Type 1 marks an image clip, which always starts from 0. Type 0 marks a video
                    // clip, which starts from its own start time.
                    if (nextClip instanceof AliyunImageClip) {
                        draftTrasition.setNextClipType(1);
                        AliyunImageClip imgInfo = (AliyunImageClip) nextClip;
                        draftTrasition.setNextClipVideo(imgInfo.getSource());
                        draftTrasition.setNextClipStartTimestamp(0L);
                        mVideoProcessEngine.addTransition(i, draftTrasition, null);
                    } else {
                        draftTrasition.setNextClipType(0);
                        NGVideoClipInfo nextClipInfo = NGVideoClipInfo.convert(nextClip);
                        // If the clip cannot be converted, no draft transition is added, but the
                        // type and duration recorded above remain.
                        if (nextClipInfo != null) {
                            draftTrasition.setNextClipVideo(nextClipInfo.localPath);
                            draftTrasition.setNextClipStartTimestamp(nextClipInfo.startTime);
                            mVideoProcessEngine.addTransition(i, draftTrasition, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public AliyunIThumbnailFetcher getThumbnailFetcher() {
        // Always returns null; callers must not rely on a thumbnail fetcher from this view.
        return null;
    }


    private ShaderTransitionBase getShaderTransitionBase(int type) {
        ShaderTransitionBase videoTrans;
        EffectModel model = EffectDBManager.getInstance().getEffectModel(type);
        videoTrans = new ShaderTransitionBase();
        if (model != null) {
            videoTrans.effectUrl = model.getEffectFileUrl();
            videoTrans.name = model.getEffectName();
            // defaultDura is scaled by 1000 and doubled. Example: 0.5 gives an effectDuration of
            // 1000. If the extra is missing or unparsable, effectDuration keeps its initial value;
            // parse errors are only logged.
            if (!TextUtils.isEmpty(model.getEffectExtra())) {
                try {
                    JSONObject jsonObject = new JSONObject(model.getEffectExtra());
                    JSONObject transitionInfo = jsonObject.getJSONObject("transition");
                    double duration = transitionInfo.getDouble("defaultDura");
                    videoTrans.effectDuration = (long) (duration * 1000 * 2);
                } catch (Exception e) {
                    com.selberix.android.videorecsdk.common.stat.log.L.e(e);
                }
            }
        }
        // mType is set even when no effect model is found, so the caller still gets a typed
        // transition.
        videoTrans.mType = type;
        return videoTrans;
    }

    /**
     * Builds a plain transition for ids 1 to 8, each with an overlap of 1000000. Any other id
     * returns null.
     */
    private TransitionBase getTransitionBase(int type) {
        TransitionBase trans = null;
        long duration = 1000000;
        switch (type) {
            case 1:
                trans = new TransitionTranslate();
                trans.setOverlapDuration(duration);
                ((TransitionTranslate) trans).setDirection(2);
                break;
            case 2:
                trans = new TransitionTranslate();
                trans.setOverlapDuration(duration);
                ((TransitionTranslate) trans).setDirection(3);
                break;
            case 3:
                trans = new TransitionTranslate();
                trans.setOverlapDuration(duration);
                ((TransitionTranslate) trans).setDirection(0);
                break;
            case 4:
                trans = new TransitionTranslate();
                trans.setOverlapDuration(duration);
                ((TransitionTranslate) trans).setDirection(1);
                break;
            case 5:
                trans = new TransitionShutter();
                trans.setOverlapDuration(duration);
                ((TransitionShutter) trans).setLineWidth(0.1f);
                ((TransitionShutter) trans).setOrientation(0);
                break;
            case 6:
                trans = new TransitionFade();
                trans.setOverlapDuration(duration);
                break;
            case 7:
                trans = new TransitionFiveStar();
                trans.setOverlapDuration(duration);
                break;
            case 8:
                trans = new TransitionCircle();
                trans.setOverlapDuration(duration);
                break;
        }
        return trans;
    }

    @Override
    public void playSpecificDuration(long startTime, long duration) {
        Bundle data = new Bundle();
        data.putLong("startTime", startTime);
        data.putLong("duration", duration);
        Message msg = new Message();
        // handled by AlivcEditHandler as "play specific duration"
        msg.what = 11;
        msg.setData(data);
        alivcEditHandler.sendMessage(msg);
    }

    public void previewEffect(long startTime, long duration) {
        // Stops every earlier delayed pause, so an older preview's timer cannot cut this one
        // short.
        for (DelayPlay delayPlay : mDeplayQueue) {
            delayPlay.setStop();
        }
        // startTime is ×1000 into the editor's seek scale. mStopPreviewPosition stays in the
        // caller's scale.
        mAliyunIEditor.seek(startTime * 1000);
        playingResume();
        mStopPreviewPosition = startTime + duration;
        DelayPlay delayPlay = new DelayPlay();
        mDeplayQueue.add(delayPlay);
        mIsPreviewMode = true;
        // The extra 500 on the delay lets the previewed span finish playing before the pause.
        alivcEditHandler.postDelayed(delayPlay, duration + 500);
    }

    private List<DelayPlay> mDeplayQueue = new ArrayList<>();

    private Context mContext;

}
