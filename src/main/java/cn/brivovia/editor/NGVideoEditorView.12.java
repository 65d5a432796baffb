package cn.brivovia.editor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import cn.brivovia.editor.page.menu.segment.NGSegmentOpPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.cache.LruEffectFrameBitmapCache;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.eventbus.Subscribe;
import com.selberix.android.videorecsdk.common.eventbus.ThreadMode;
import com.selberix.android.videorecsdk.common.events.CloseEditorViewEvent;
import com.selberix.android.videorecsdk.common.events.OpenPublishViewEvent;
import com.selberix.android.videorecsdk.common.events.RecVideoSdkDestroyEvent;
import com.selberix.android.videorecsdk.common.events.SeekBarAdapterEvent;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGCustomDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.publish.TemplateEditStat;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.editor.msg.body.ClickAnimationFilter;
import com.aliyun.svideo.editor.msg.body.ExitAnimationFilter;
import com.aliyun.svideo.editor.msg.body.SaveAnimationFilter;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NGVideoEditorView extends NGBaseLayout implements EditorViewService,
        NGActivityLifeCallBack, OnAnimationFilterRestored {

    private NGConfirmDialog mExitDialog;
    private AlphaButton mBackward;

    private NGCustomDialog mTemplateKocDialog;


    private boolean mIsKocTipsDialogShowing;

    public interface OnBackwardClickListener {
        void backWardClickListener();
    }

    private OnBackwardClickListener onBackwardClickListener;


    DockerManager mDockerManager;
    private boolean mIsExitDialogShowing;

    private boolean mCanGoBack = false;

    private Uri mUri;

    private NGVideoEditorCallback mCallback;
    private AliyunIEditor mAliyunIEditor;
    private AliyunVideoParam mVideoParam;
    private DirectorProject mDirectorProject;

    private boolean initPlayerEditorFailed = false;

    private VideoEditorProcessEngine mVideoProcessEngine;

    private NGSegmentOpPage mSegmentOpView;


    //处理编辑进入到发模板返回
    private boolean isBackFromTemplatePublishView = false;


    /**
     * 进行片段复制
     */
    @Override
    public void copyMediaSegment(int clipIndex, long timelineOffset) {
        // clipIndex counts from 1 here: the source clip is read at clipIndex - 1 and the copy is
        // inserted at clipIndex, so it lands right after its source. For example, with clips A,B,C
        // and clipIndex 2, B is copied and the list becomes A,B,B',C. Valid values run from 1 to
        // the clip count.
        List<AliyunClip> aliyunClipList = mAliyunIEditor.getSourcePartManager().getAllClips();
        AliyunClip sourceAliyunClip = aliyunClipList.get(clipIndex - 1);
        if (sourceAliyunClip instanceof AliyunVideoClip) {
            AliyunVideoClip aliyunVideoClip = (AliyunVideoClip) sourceAliyunClip;
            // The copy carries the source clip's trim range, display mode, thumbnail path and both
            // transitions, so it plays the same as the original.
            AliyunVideoClip newAliyunClip = new AliyunVideoClip.Builder()
                    .startTime(aliyunVideoClip.getStartTime())
                    .source(aliyunVideoClip.getSource())
                    .endTime(aliyunVideoClip.getEndTime())
                    .displayMode(aliyunVideoClip.getDisplayMode())
                    .onlineMaterialthumbnailPath(aliyunVideoClip.getOnlineMaterialthumbnailPath())
                    .shaderTransition(aliyunVideoClip.getShaderTransition())
                    .transition(aliyunVideoClip.getTransition())
                    .build();
            aliyunClipList.add(clipIndex, newAliyunClip);

        } else {
            // Any clip that is not an AliyunVideoClip is cast to AliyunImageClip.
            AliyunImageClip aliyunImageClip = (AliyunImageClip) sourceAliyunClip;
            AliyunImageClip newAliyunClip = new AliyunImageClip.Builder()
                    .duration(aliyunImageClip.getDuration())
                    .shaderTransition(aliyunImageClip.getShaderTransition())
                    .source(aliyunImageClip.getSource())
                    .transition(aliyunImageClip.getTransition())
                    .build();
            aliyunClipList.add(clipIndex, newAliyunClip);
        }
        // The edited list is written back and applySourceChange runs before the blur, save,
        // thumbnail and effect steps, so those steps see the new clip set.
        mAliyunIEditor.getSourcePartManager().updateAllClips(aliyunClipList);
        mAliyunIEditor.applySourceChange();
        applyBlurBackground();
        saveProjectToLocal();
        // The timeline offset and clip index are passed so the thumbnail strip is rebuilt from the
        // inserted copy's position.
        refreshThumbnailFetcher(timelineOffset, clipIndex, false);
        initEffect();
        mAliyunIEditor.pause();
    }

    /**
     * @param clipIndex 全局指针
     */
    private void addMediaSegment(int clipIndex, long currentPosition) {
        Bundle extras = new Bundle();
        extras.putInt("param_sort_mode", 2);
        extras.putInt("param_select_mode", 2);
        showFullVideoPage(1, extras, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle bundle) {
                List<MediaInfo> mediaInfoList = bundle
                        .getParcelableArrayList("media_mix_info");
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    List<AliyunClip> newAliyunClipList = new ArrayList<>();
                    for (MediaInfo mediaInfo : mediaInfoList) {
                        AliyunClip clip;
                        if (mediaInfo.mimeType.startsWith("image")) {
                            clip = new AliyunImageClip.Builder()
                                    .source(mediaInfo.filePath)
                                    .duration(mediaInfo.duration)
                                    .build();
                        } else {
                            clip = new AliyunVideoClip.Builder()
                                    .source(mediaInfo.filePath)
                                    .startTime(mediaInfo.startTime)
                                    .endTime(mediaInfo.startTime + mediaInfo.duration)
                                    .build();
                        }
                        newAliyunClipList.add(clip);
                    }
                    // Past the last clip index, every picked clip is appended at the end.
                    // Otherwise each one goes in at the next index, so the picked order is kept.
                    // For example, picking X,Y at index 2 gives X at 2, Y at 3, and the old clip
                    // at 2 moves to 4.
                    int newIndexId = clipIndex;
                    if (newIndexId > mAliyunIEditor.getSourcePartManager().getAllClips().size() - 1) {
                        for (int i = 0; i < newAliyunClipList.size(); i++) {
                            mAliyunIEditor.getSourcePartManager().addMediaClip(newAliyunClipList.get(i));
                        }
                    } else {
                        for (int i = 0; i < newAliyunClipList.size(); i++) {
                            mAliyunIEditor.getSourcePartManager().addMediaClip(newIndexId, newAliyunClipList.get(i));
                            newIndexId++;
                        }
                    }
                    // New clips are muted too when the original sound is muted, so they match the
                    // clips already on the timeline.
                    if (getEditVideoModel().getMuteOriginalState()) {
                        muteAllClip();
                    }
                    LruEffectFrameBitmapCache.INSTANCE.clearSpecialKey();
                    mAliyunIEditor.applySourceChange();
                    applyBlurBackground();
                    saveProjectToLocal();
                    refreshThumbnailFetcher();
                    initEffect();
                    // Playback starts and the view seeks back to the position it had before the
                    // insert, then pauses, leaving the editor paused there.
                    mAliyunIEditor.play();
                    if (getOperationService() != null) {
                        // 先 seek 到 0，再 seek 回当前位置
                        getOperationService().seek(0L, false, 0, false, false);
                        getOperationService().seek(currentPosition, false, 0, false, false);
                    }
                    pauseVideo();
                }
            }
        });
    }

    private void copyAssets() {
        NGEditorCommon.copyAll(getContext());
    }

    private void showExitDialog() {
        // The flag keeps a second exit dialog from stacking on one that is already open. Playback
        // is paused before the dialog appears.
        if (!mIsExitDialogShowing) {
            pauseVideo();
            mIsExitDialogShowing = true;
            NGConfirmDialog.Builder builder = new NGConfirmDialog.Builder(getContext()).titleText(
                    "确认现在退出？").contentText("视频将保存到[草稿箱]")
                    .btnCloseText("取消")
                    .btnConfirmText("退出")
                    .btnCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideExitDialog();
                        }
                    })
                    .btnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In the shown code, only this confirm button sets mCanGoBack to true,
                            // and it does so before onBackPressed is called.
                            mCanGoBack = true;
                            if (mDockerManager != null) {
                                mDockerManager.clearDockPanel();
                            }
                            onBackPressed();
                        }
                    });

            // After the player or editor failed to start, the cancel button is hidden and only
            // "exit" remains.
            if (initPlayerEditorFailed) {
                builder.btnCloseVisibility(false);
            }

            mExitDialog = builder.create();

            showDialog(mExitDialog);
        }
    }

    private void hideExitDialog() {
        if (mIsExitDialogShowing) {
            // The flag is cleared and the dialog reference is dropped, so the next showExitDialog
            // builds a new dialog.
            mIsExitDialogShowing = false;
            hideDialog(mExitDialog);
            mExitDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SeekBarAdapterEvent event) {
        if (event != null) {
            // Only a click on the head of the seek bar opens op page 7 and records the cover stat.
            // Other seek bar events are ignored.
            if (event.isHeadClick) {
                showOpVideoPage(7);
                NGEditorStatUtil.addEditStat("btn_fragment_cover");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseEditorViewEvent event) {
        // Closing the editor and destroying the SDK both report a cancel with empty strings.
        if (mCallback != null) {
            mCallback.onEditorCancel("", "");
        }
    }

    /**
     * 保存动画滤镜：触发片段操作页的保存
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventSaveAnimationFilter(SaveAnimationFilter cl) {
        if (mSegmentOpView != null) {
            mSegmentOpView.performSaveClick();
        }
        // Both counts stay 0 when the editor, its source manager or its clip list is missing or
        // empty, so "a1" and "a2" are always written.
        if (cl.getClipIndex() >= 0) {
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventExitAnimationFilter(ExitAnimationFilter cl) {
        if (mSegmentOpView != null) {
            mSegmentOpView.performCancelClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAnimationFilterLongClick(ClickAnimationFilter filter) {
        // Both enabled and visible are set, since either one alone would leave the backward button
        // unusable.
        mBackward.setEnabled(true);
        mBackward.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecVideoSdkDestroyEvent event) {
        if (mCallback != null) {
            mCallback.onEditorCancel("", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenPublishViewEvent event) {
        isBackFromTemplatePublishView = true;
        String videoId = event.getVideoId();
        mVideoProcessEngine.getDraft().setTempVideoId(videoId);
        mVideoProcessEngine.saveDraft();
        // The draft gets the event's video id and is saved before publishing. If the draft has no
        // thumbnail path, or the file is gone, a thumbnail is fetched first. The publish jump
        // happens whether that fetch succeeds or fails.
        if (TextUtils.isEmpty(mVideoProcessEngine.getDraft().getThumbnail()) || !new File(mVideoProcessEngine.getDraft().getThumbnail()).exists()) {
            fetchThumbnail(2000L, true, new NGFetchThumbnailCallBack() {
                @Override
                public void onCompleted() {
                    jumpToPublish();
                }

                @Override
                public void onFailed() {
                    jumpToPublish();
                }
            });
        } else {
            jumpToPublish();
        }
    }

    @Override
    public void setOnBackwardClickListener(OnBackwardClickListener onBackwardClickListener) {
        this.onBackwardClickListener = onBackwardClickListener;
    }

    public void showKocTipsDialog() {
        if (!mIsKocTipsDialogShowing) {
            mIsKocTipsDialogShowing = true;
            // An open exit dialog is closed first, so the two dialogs never show together.
            if (mIsExitDialogShowing) {
                hideExitDialog();
            }
            mTemplateKocDialog = new NGCustomDialog.Builder(getContext())
                    .titleText("邀请你成为模版设计师")
                    .contentText("视频完成剪辑后，可作为模板发布，通过审核后将提供给其他用户使用。")
                    .showImageOnTop(com.selberix.android.videorecsdk.editor.R.drawable.ng_pic_popup_template)
                    .btnUpText("发布为模版")
                    .btnDownText("仅发布视频")
                    .btnUpListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The template path is taken only when no picture-in-picture render
                            // effects exist. Otherwise the picture-in-picture dialog is shown
                            // instead.
                            if (mVideoProcessEngine.getVideoEffectFilterManager().getAllVideoPipRenderEffect().isEmpty()) {
                                TemplateEditStat.addStat("guide_publish_template");
                                hideKocTipsDialog();
                                Bundle bundle = new Bundle();
                                // mUri must be set by now, because its path goes into the page
                                // bundle together with the video params and the director project.
                                bundle.putSerializable("uri_path", mUri.getPath());
                                bundle.putSerializable("VideoParam", mVideoParam);
                                bundle.putSerializable("DirectorProject", mDirectorProject);

                                showFullVideoPage(13,
                                        bundle,
                                        new IPageCallBack() {
                                            @Override
                                            public void onCallBackData(Bundle bundle) {
                                            }
                                        });
                            } else {
                                hideKocTipsDialog();
                                showKocVideoPipDialog();
                            }
                        }
                    })
                    .btnDownListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TemplateEditStat.addStat("guide_publish_video");
                            hideKocTipsDialog();
                            // This follows the same thumbnail rule as the publish event: fetch a
                            // thumbnail when it is missing, then publish either way.
                            if (TextUtils.isEmpty(mVideoProcessEngine.getDraft().getThumbnail()) || !new File(mVideoProcessEngine.getDraft().getThumbnail()).exists()) {
                                fetchThumbnail(2000L, true, new NGFetchThumbnailCallBack() {
                                    @Override
                                    public void onCompleted() {
                                        jumpToPublish();
                                    }

                                    @Override
                                    public void onFailed() {
                                        jumpToPublish();
                                    }
                                });
                            } else {
                                jumpToPublish();
                            }
                        }
                    })
                    .onCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKocTipsDialog();
                        }
                    })
                    .create();
            showDialog(mTemplateKocDialog);
            TemplateEditStat.addStat("template_guide_show");
        }
    }

    public void hideKocTipsDialog() {
        if (mIsKocTipsDialogShowing) {
            // The flag is cleared before the dialog is hidden, and the reference is dropped so a
            // later call builds a fresh dialog.
            mIsKocTipsDialogShowing = false;

            hideDialog(mTemplateKocDialog);
            mTemplateKocDialog = null;
        }
    }

    private void fillVideoSizeParams(HashMap<String, String> param) {
        int lookbackSize = 0, recordSize = 0;
        if (mAliyunIEditor != null && mAliyunIEditor.getSourcePartManager() != null) {
            List<AliyunClip> list = mAliyunIEditor.getSourcePartManager().getAllClips();
            if (list != null && !list.isEmpty()) {
                for (AliyunClip clip : list) {
                    // Clips with an empty source are not counted.
                    if (!TextUtils.isEmpty(clip.getSource())) {
                        Log.d("devlog", "clip source: " + clip.getSource());
                        // The counts are decided by substrings of the clip's source path. For
                        // sources under "RecVideoSdk", a path containing "record_" counts toward
                        // lookbackSize, and any other path counts toward recordSize.
                        if (clip.getSource().contains("RecVideoSdk")) {
                            if (clip.getSource().contains("record_"))
                                lookbackSize++;
                            else
                                recordSize++;
                        } else if (clip.getSource().contains("_transcode")) {

                            if (clip.getSource().contains("record_")) {
                                lookbackSize++;
                            } else if (clip.getSource().contains("normal_record_")) {
                                recordSize++;
                            }
                        }
                    }
                }
            }
        }
        param.put("a1", String.valueOf(lookbackSize));
        param.put("a2", String.valueOf(recordSize));
    }


}
