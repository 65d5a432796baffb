package cn.brivovia.editor;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import cn.brivovia.editor.view.paster.NGBasePaster;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.arch.State;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.ProjectServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemChangeInfo;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemUpdate;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.multitrack.TrackFlexibleRuler;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import com.selberix.android.videorecsdk.ui.TintTextView;
import com.selberix.android.videorecsdk.utils.ParamaterV;
import com.selberix.android.videorecsdk.video.AudioTrackHolder;
import com.selberix.android.videorecsdk.video.EffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoEffectTrackHolder;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.EpilogueState;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.selberix.android.videorecsdk.video.view.OnSelectedChangeAdapter;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Editor view that binds the draft and the view models to the multi-track timeline, the effect,
 * audio and video-effect track holders, and the tail edit frame.
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {

    private FrameScroller frameScroller;

    private DraftService draftService;


    private EffectViewModel effectViewModel;

    private EffectTrackHolder effectTrackHolder;

    private VideoEffectTrackHolder videoEffectTrackHolder;

    private AudioTrackHolder audioTrackHolder;

    private MultiTrackLayout multiTrack;
    boolean selectSubscribeOnProjectCreated;
    private TintTextView tvMute;
    private TrackFlexibleRuler timeRuler;
    private long durationTime;
    private long currentTimestamp;

    public NGBasePaster mCurrentPaster;


    /**
     * Adds draft counts, duration and composed file size to the publish params. With no draft,
     * nothing is added.
     */
    private void fillPublishParams(HashMap<String, String> hashMap) {
        // Any exception is swallowed, so the map keeps only the entries put before the failure. A
        // null compose path makes new File throw, and then total_size is left out.
        try {
            if (getVideoProcessEngine().getDraft() != null) {
                hashMap.put("a1", String.valueOf(getVideoProcessEngine().getDraft().getPasterCount()));
                hashMap.put("a2", String.valueOf(getVideoProcessEngine().getDraft().getTextCount()));
                hashMap.put("a3", String.valueOf(getVideoProcessEngine().getDraft().getAudioCount()));
                hashMap.put("a4", String.valueOf(getVideoProcessEngine().getDraft().getEffectCount()));
                hashMap.put("a5", String.valueOf(getVideoProcessEngine().getDraft().getTranCount()));
                hashMap.put("total_length", String.valueOf(getVideoProcessEngine().getDraft().getDuration()));

                File file = new File(getVideoProcessEngine().getDraft().getComposeVideoPath());
                if (file != null && file.exists()) {
                    // Integer division truncates to whole MiB. 5,500,000 bytes gives "5", and
                    // anything under 1 MiB gives "0".
                    hashMap.put("total_size", String.valueOf(file.length() / 1024 / 1024));
                }

            }
        } catch (Exception e) {

        }


    }

    /**
     * 判断当前位置，是否在片尾
     */
    private final boolean isCurrentInEpilogue() {
        boolean isInEpilogue = false;
        SegmentInfo segmentInfo = null;
        Segment.TimeRange targetTimeRange = null;
        final ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        if (projectInfo != null) {
            // This also refreshes the stored duration and the ruler on every call, so a check can
            // change the ruler.
            setDuration2(projectInfo.getDuration());
            // Only the first "tail_leader" segment on the video track is used. With none, or with
            // no project, the result is false.
            for (SegmentInfo segment : projectInfo.getVideoTrack().getSegments()) {
                if (ParamaterV.areEqual(segment.getType(), "tail_leader")) {
                    segmentInfo = segment;
                    break;
                }
            }
            if (segmentInfo != null) {
                targetTimeRange = segmentInfo.getTargetTimeRange();
            }
        }
        if (targetTimeRange != null) {
            // Both bounds are inclusive, so a timestamp exactly at the tail's end still counts as
            // in the epilogue.
            if (targetTimeRange.getStart() <= currentTimestamp &&
                    targetTimeRange.getEnd() >= currentTimestamp) {
                isInEpilogue = true;
            }

        }

        return isInEpilogue;
    }

    private final void setDuration2(long durationTime) {
        this.durationTime = durationTime;
        if (timeRuler != null) {
            timeRuler.setDurationTime(durationTime);
        }
    }

    /**
     * Seconds to "mm:ss". 125 gives "02:05". Minutes do not wrap at 60, so 3725 gives "62:05".
     */
    private final String formatTime(int time) {
        return String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60);
    }

    private final void setNavButtonsVisible(final boolean visible) {
        // The navigation buttons are always hidden, whatever is requested
        if (false) {
            com.selberix.android.videorecsdk.video.view.ViewUtils.show(findCachedViewById(R.id.iv_next));
            com.selberix.android.videorecsdk.video.view.ViewUtils.show(findCachedViewById(R.id.iv_previous));
        } else {
            com.selberix.android.videorecsdk.video.view.ViewUtils.gone(findCachedViewById(R.id.iv_next));
            com.selberix.android.videorecsdk.video.view.ViewUtils.gone(findCachedViewById(R.id.iv_previous));
        }
    }

    private final void initSubscribeOnProjectCreated() {

        // This makes the block one-shot. Without it, each call would add another full set of
        // subscribers, and every state would be handled again, for example running updateTracks
        // more than once.
        if (selectSubscribeOnProjectCreated) {
            Log.i("NGEditor###", "selectSubscribeOnProjectCreated return");
            return;
        }
        // The flag is set before subscribing, so a later call returns early even if a subscription
        // below throws.
        selectSubscribeOnProjectCreated = true;
        getEffectViewModel().getStream$arch_release()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> setNavButtonsVisible(!state.isEditing()));

        getEffectViewModel().getStream$arch_release()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    RectF rectF = state.getTailRectF();
                    if (rectF != null) {
                        ImageView ivEditTailRect = findCachedViewById(R.id.ivEditTail);
                        ViewGroup.LayoutParams ivTailLayoutParams = ivEditTailRect.getLayoutParams();
                        if (ivTailLayoutParams != null) {
                            // This cast requires ivEditTail to sit in a FrameLayout. Other layout
                            // params would throw ClassCastException.
                            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) ivTailLayoutParams;
                            View parent = (View) ivEditTailRect.getParent();
                            if (parent != null) {
                                // rectF is scaled by the parent's measured size, so its width and
                                // height act as fractions. For example, a 1080 px parent with rect
                                // width 0.5 gives 540 px, plus 4 dp, plus the horizontal padding.
                                // Before the parent is measured, only the 4 dp and padding remain.
                                frameLayoutParams.width = (int) (parent.getMeasuredWidth() * rectF.width()) + SizeUtil.INSTANCE.dp2px(4) + ivEditTailRect.getPaddingLeft() + ivEditTailRect.getPaddingRight();
                            }
                            if (parent != null) {
                                frameLayoutParams.height = (int) (parent.getMeasuredHeight() * rectF.height()) + SizeUtil.INSTANCE.dp2px(4) + ivEditTailRect.getPaddingTop() + ivEditTailRect.getPaddingBottom();
                                ivEditTailRect.setLayoutParams(frameLayoutParams);
                            }

                        }
                    }
                });


        getEffectViewModel().getStream$arch_release()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    DrawItemChangeInfo changeInfo = state.getStickerDrawItemOption();
                    if (changeInfo != null) {
                        // Only an addition that carries an item changes the selection. Removals
                        // and null items leave the current selection alone.
                        if (changeInfo.isAdd() && changeInfo.getItem() != null) {
                            // 添加贴纸、文字之后选中它们
                            getEffectViewModel().setSelected(changeInfo.getItem());
                        }
                    }
                });

        getEffectViewModel()
                .getStream$arch_release()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(effectViewState -> {
                });
        getEffectViewModel()
                .getStream$arch_release()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(effectViewState -> {
                    DrawItemUpdate drawItemUpdate = effectViewState.getUpdateDrawItem();
                    if (drawItemUpdate != null) {
                        if (drawItemUpdate.getForceUpdateTextBounds()) {
                        }
                    }
                });

        getEffectViewModel()
                .subscrible(new Function1<StickerDrawItem, Boolean>() {
                    @Override
                    public Boolean invoke(StickerDrawItem drawItem) {
                        // The selection is forwarded to the track group only for items with a
                        // non-empty reference id. The callback returns true either way.
                        if (drawItem != null && !TextUtils.isEmpty(drawItem.getReferenceId())) {
                            effectTrackHolder.getTrackGroup().selectSegment(drawItem.getSegmentId());
                        }

                        return true;
                    }

                });

        getEffectViewModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    Pair<Integer, List<TrackInfo>> updateParams = state.getUpdateTracksParams();
                    if (updateParams != null) {
                        effectTrackHolder.updateTracks(updateParams.getFirst(), updateParams.getSecond(), false, null);
                    }
                });
        getAudioViewModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state.getUpdateTrackParams() != null)
                        audioTrackHolder.updateTracks(state.getUpdateTrackParams().getRequestOnScreenTrack(), state.getUpdateTrackParams().getTracks(), false, state.getUpdateTrackParams().getSelectSegment());
                });
        getEditVideoModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    SegmentInfo selectSegment = state.getTransitionSegment();
                    if (selectSegment == null) {
                        multiTrack.setTransitionUnselected();
                    }
                });
        getEditVideoModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    int index = state.getCurrentIndex();
                    List<SegmentInfo> segmentList = state.getSegmentList();
                    if (segmentList != null) {
                        int count = segmentList.size();
                        boolean isEpilogue = false;
                        // An index out of range, or a null list, means not in the epilogue. The
                        // flag is re-derived on every edit-video state.
                        if (index >= 0 && count > index) {
                            SegmentInfo segment = segmentList.get(index);
                            if (ParamaterV.areEqual(segment.getType(), "tail_leader")) {
                                isEpilogue = true;
                            }
                        }
                        getEpilogueViewModel().setCurrentInEpilogue(isEpilogue);
                    } else {
                        getEpilogueViewModel().setCurrentInEpilogue(false);
                    }
                });

        getEpilogueViewModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EpilogueState>() {
                    @Override
                    public void accept(EpilogueState state) throws Throwable {
                        String director = state.getDirector();
                        Log.i("EPILOGUE", " director : " + director);
                    }
                });

        getEpilogueViewModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {


                    boolean editFrameVisible = state.getEditFrameVisible();
                    ImageView ivEditTailRect = findCachedViewById(R.id.ivEditTail);
                    ivEditTailRect.setSelected(editFrameVisible);
                });

        getEpilogueViewModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {

                    boolean epilogueStateEnable = state.getEnable();
                    ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
                    if (projectInfo != null) {


                        long adjustWidth = projectInfo.getDuration() - projectInfo.getVideoTrack().getDuration();

                        // The duration is re-read from the project on every epilogue state, so the
                        // ruler follows enable changes.
                        setDuration2(projectInfo.getDuration());
                    }
                    int adjustWidth = 0;
                    if (state.getEnable()) {

                        adjustWidth = 0;

                    } else {

                        adjustWidth = 0;
                    }

                    frameScroller.setAdjustWidth(adjustWidth);
                    withState(getEpilogueViewModel(), new Function1<State, Boolean>() {
                        @Override
                        public Boolean invoke(State state) {

                            if (multiTrack != null) {
                                multiTrack.setEpilogueEnable(epilogueStateEnable);
                            }
                            // The init flag is raised only on the first pass where it is still
                            // false, based on the epilogue view model's current state.
                            if (!((EpilogueState) state).getInitedState()) {
                                getEpilogueViewModel().setInitState(true);
                            }
                            return true;
                        }
                    });
                });
        getEditVideoModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> setNavButtonsVisible(!state.isManualRecord()));
        getEditVideoModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    // Only an original volume of exactly 0 shows the "unable_mute" text and icon.
                    // Any other value shows "enable_mute".
                    if (getVideoProcessEngine().getDraft().getOriginalVolumn() == 0) {
                        tvMute.setText(R.string.unable_mute);
                        tvMute.setDrawableTop(R.drawable.ng_selector_bg_sound_mute);
                    } else {
                        tvMute.setText(R.string.enable_mute);
                        tvMute.setDrawableTop(R.drawable.ng_selector_bg_sound_unmute);
                    }
                });
        getVideoEffectViewModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state.getUpdateTracksParams() != null)
                        videoEffectTrackHolder.updateTracks(state.getUpdateTracksParams().getRequestOnScreenTrack(), state.getUpdateTracksParams().getTracks(), false, state.getUpdateTracksParams().getSelectSegment());
                });
        getAudioViewModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state.getUpdateTrackParams() != null)
                        audioTrackHolder.updateTracks(state.getUpdateTrackParams().getRequestOnScreenTrack(), state.getUpdateTrackParams().getTracks(), false, state.getUpdateTrackParams().getSelectSegment());
                });

    }

    /**
     * Bridges timeline selection on the effect track to the effect view model, the current paster
     * and the playhead.
     */
    private void initSegmentSelectListener() {
        OnSelectedChangeAdapter onSelectedChangeAdapter = new OnSelectedChangeAdapter() {

            @Override
            public void onSegmentSelected(SegmentInfo segmentInfo) {
                String selectItemId = segmentInfo.getId();
                StickerDrawItem drawItem = new StickerDrawItem();
                drawItem.setSegmentId(selectItemId);
                drawItem.setTrackId(segmentInfo.getTrackId());
                Segment segment = draftService.getSegment(selectItemId);
                String referId = SegmentServiceImpl.getReferenceId(segment);

                String effectId = SegmentServiceImpl.getVeEffectId(segment);
                drawItem.setReferenceId(referId);
                drawItem.setEffectId(effectId);
                // Sticker and image both map to "image_type". Any other type leaves the business
                // type unset.
                if (ParamaterV.areEqual(segmentInfo.getType(), "sticker")) {
                    drawItem.setBusinessType("image_type");
                } else if (ParamaterV.areEqual(segmentInfo.getType(), "text")) {
                    drawItem.setBusinessType("text_type");
                } else if (ParamaterV.areEqual(segmentInfo.getType(), "pip")) {
                    drawItem.setBusinessType("pip_type");
                } else if (ParamaterV.areEqual(segmentInfo.getType(), "image")) {
                    drawItem.setBusinessType("image_type");
                }
                //获取草稿区贴纸信息
                boolean isFindPaster = false;
                // The first paster whose effect genId, as a string, equals referId wins. A null
                // referId matches none.
                for (NGBasePaster paster : getAllPasterRenderList()) {
                    if (String.valueOf(paster.getController().getEffect().genId).equals(referId)) {
                        //找到贴纸属性
                        setCurrentPaster(paster);
                        isFindPaster = true;
                        break;
                    }
                }

                // Text is rebuilt only when no paster matched, the reference id is non-empty, and
                // the audio info carries an effect name. That name is used as the text content.
                if (!isFindPaster && segmentInfo.getType().equals("text") && !TextUtils.isEmpty(referId)) {
                    //草稿区恢复不了文字，恢复文字
                    if (segmentInfo.getAudioInfo() != null && !TextUtils.isEmpty(segmentInfo.getAudioInfo().getEffectName())) {
                        addText(segmentInfo.getTargetTimeRange().getStart(), segmentInfo.getTargetTimeRange().getDuration(), segmentInfo.getAudioInfo().getEffectName(), segmentInfo.getReferenceId());

                    }
                }
                // Seek only when the playhead lies outside the segment's target range. Both ends
                // count as inside, so a timestamp equal to start or end does not seek. The range
                // is read from the draft segment, not from segmentInfo.
                if (currentTimestamp > segment.getTargetTimeRange().getEnd() || currentTimestamp < segment.getTargetTimeRange().getStart()) {
                    getOperationService().seek(segment.getTargetTimeRange().getStart(), false, 0, false, false);
                }

                // The selection is published last, after the paster and seek are settled, so
                // observers see the final position.
                effectViewModel.setSelected(drawItem);
            }

            @Override
            public void onSegmentDoubleClick(SegmentInfo segmentInfo) {


            }

            @Override
            public void onSegmentUnSelected() {
                // The current paster finishes its time edit before the selection is cleared.
                if (mCurrentPaster != null) {
                    mCurrentPaster.editTimeCompleted();
                }
                effectViewModel.setSelected(null);
            }

        };
        effectTrackHolder.setSelectedChangeAdapter(onSelectedChangeAdapter);
    }

    /**
     * Selects the sticker-track segment whose reference id matches, and publishes it as the
     * selected draw item.
     */
    @Override
    public void selectStickerTrackItem(String referenceId) {
        List<Track> stickerTracks = ProjectServiceImpl.getStickerTrack(draftService.getCurProject());

        Segment selectSegment = null;
        // There is no break in this scan, so when several segments share the reference id, the
        // last one found is selected.
        for (Track stickerTrack : stickerTracks) {
            List<Segment> segments = stickerTrack.getSegments();
            for (Segment segment : segments) {
                String referenceIdSrc = SegmentServiceImpl.getReferenceId(segment);
                if (referenceIdSrc.equals(referenceId)) {
                    selectSegment = segment;

                }
            }
        }

        // With no match, nothing is published and the previous selection stays.
        if (selectSegment != null) {
            String selectItemId = selectSegment.getId();
            StickerDrawItem drawItem = new StickerDrawItem();
            drawItem.setSegmentId(selectItemId);
            drawItem.setTrackId(SegmentServiceImpl.getTrackId(selectSegment));
            Segment segment = draftService.getSegment(selectItemId);
            String effectId = SegmentServiceImpl.getVeEffectId(segment);
            drawItem.setReferenceId(referenceId);
            drawItem.setEffectId(effectId);
            String segmentType = SegmentServiceImpl.getType(segment);
            // The mapping matches the timeline selection path: sticker and image both give
            // "image_type".
            if (ParamaterV.areEqual(segmentType, "sticker")) {
                drawItem.setBusinessType("image_type");
            } else if (ParamaterV.areEqual(segmentType, "text")) {
                drawItem.setBusinessType("text_type");
            } else if (ParamaterV.areEqual(segmentType, "pip")) {
                drawItem.setBusinessType("pip_type");
            } else if (ParamaterV.areEqual(segmentType, "image")) {
                drawItem.setBusinessType("image_type");
            }

            effectViewModel.setSelected(drawItem);
        }
    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        boolean shouldDrag = true;
        float mPosX;
        float mPosY;


        boolean shouldDrag() {
            return shouldDrag;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }


    }

    /**
     * The loading UI is shown on the main thread, assets are copied on a background thread, and
     * the loading UI is hidden on the main thread afterwards. The result is always true.
     */
    private class InitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            copyAssets();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();
        }
    }

    public interface PlayerListener {
        long getCurrDuration();

        long getDuration();

        void updateDuration(long time);
    }

    public interface OnBackwardClickListener {
        void backWardClickListener();
    }
}
