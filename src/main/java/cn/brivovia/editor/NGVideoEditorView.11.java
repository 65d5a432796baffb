package cn.brivovia.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import cn.brivovia.editor.entity.NGCurrentClipInfo;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.home.NGTemplateEditView;
import cn.brivovia.editor.page.fullscreen.NGCaptionChooserView;
import cn.brivovia.editor.page.fullscreen.NGEditorInputView1;
import cn.brivovia.editor.page.fullscreen.NGEmojiDownloadPage;
import cn.brivovia.editor.page.fullscreen.music.NGMusicChooseView;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;
import cn.brivovia.editor.page.menu.music.NGMusicMenuPage;
import cn.brivovia.editor.page.menu.segment.NGBottomSubPage;
import cn.brivovia.editor.page.menu.segment.NGMusicOpPage;
import cn.brivovia.editor.page.menu.segment.NGSegmentOpPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.video.view.MultiStoreyDocker;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.editor.msg.Dispatcher;
import com.aliyun.svideo.editor.msg.body.DeleteSelectAnimationFilter;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {
    private boolean isMusicOpShow;
    private AliyunIEditor mAliyunIEditor;
    private ConstraintLayout mBottomContainerView;
    private NGMusicMenuPage mMusicMenuView;
    private NGMusicOpPage mMusicOpView;
    private FrameLayout mPasterContainer;
    private AliyunPasterManager mPasterManager;
    private ConstraintLayout mPlayLayout;
    private PlayerListener mPlayerListener;
    @Deprecated
    private NGMainTraceBar mSeerBar;
    private NGSegmentOpPage mSegmentOpView;
    /**
     * A value above 0 marks a pending preview stop for DelayPlay. 0 means none.
     */
    private long mStopPreviewPosition;
    private NGBottomSubPage mThirdMenu;
    private VideoEditorProcessEngine mVideoProcessEngine;
    private MultiStoreyDocker multiStoreyDocker;
    private long stashedPlayPosition;

    private NGProgressDialog mComposeDialog;

    public NGBasePaster mCurrentTailPaster;

    private boolean mIsComposeDialogShowing;

    private boolean mIsPreviewMode;
    private PartPlayControl mPartPlayControl;

    private FrameLayout mBottomPopContainer;
    private boolean hasAudioTrack = false;

    //聚焦管理器（多层）
    DockerManager mDockerManager;

    /**
     * Holds the type of the page in the bottom pop container. -1 falls into the default height
     * case.
     */
    private int mBottomPopContainerType = -1;

    //记录上次用户行为：视频是否在播放
    private int mUserAction = 1;
    //当前是否在合成视频
    private boolean isComposeVideo = false;

    //存储Runnable队列
    private List<DelayPlay> mDeplayQueue = new ArrayList<>();

    /**
     * 内部类，推迟暂停播放
     */
    private class DelayPlay implements Runnable {
        /**
         * Set by hideOpVideoPage, so an instance that still runs after the page closes does
         * nothing.
         */
        private boolean isStop = false;

        public void setStop() {
            isStop = true;
        }

        @Override
        public void run() {
            if (!isStop) {
                // Pauses only while preview mode is on and a stop position is pending. Resetting
                // the position to 0 first means later runs skip the pause. playingResume also
                // clears it, which cancels the pause.
                if (mStopPreviewPosition > 0 && mIsPreviewMode) {
                    mStopPreviewPosition = 0;
                    pauseVideo();
                }
            }
        }
    }

    /**
     * Keeps the draft's recorded files in line with the editor's clips. Only the counts are
     * compared, so equal counts return at once and nothing is saved. Entries are matched by the
     * draft file's absolute path against the clip source. For example, a draft with files a, b and
     * c and clips a and c loses b, and the draft is saved with two entries.
     */
    private void setVideoToDraftIfNeed() {
        //如果草稿箱中的视频列表和当前编辑器中使用的列表出现差异，则以编辑器为准，覆盖草稿箱中的视频列表
        List<DraftVideoMedia> draftVideo = mVideoProcessEngine.getDraft().getRecVideoFiles();
        List<AliyunClip> aliyunClipList = mAliyunIEditor.getSourcePartManager().getAllClips();
        if (draftVideo.size() == aliyunClipList.size()) {
            return;
        }
        if (draftVideo.size() > aliyunClipList.size()) {
            // Removals are collected first and applied afterwards, because removing from
            // draftVideo inside its own for-each would throw ConcurrentModificationException.
            List<DraftVideoMedia> toDeleteList = new ArrayList<>();
            for (DraftVideoMedia item : draftVideo) {
                boolean needDelete = true;
                for (AliyunClip clip : aliyunClipList) {
                    if (item.getVideoFile().getAbsolutePath().equals(clip.getSource())) {
                        needDelete = false;
                        break;
                    }
                }
                if (needDelete) {
                    toDeleteList.add(item);
                }

            }
            for (DraftVideoMedia draftVideoMedia : toDeleteList) {
                draftVideo.remove(draftVideoMedia);
            }
        } else {
            // A clip whose source matches any existing draft path is not added. Two clips that
            // share one source therefore produce no extra entry.
            List<AliyunClip> toAddListTemp = new ArrayList<>();
            for (AliyunClip clip : aliyunClipList) {
                boolean needAdd = true;
                for (DraftVideoMedia item : draftVideo) {
                    if (item.getVideoFile().getAbsolutePath().equals(clip.getSource())) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    toAddListTemp.add(clip);
                }
            }
            List<DraftVideoMedia> toAddList = new ArrayList<>();
            for (AliyunClip clip : toAddListTemp) {
                DraftVideoMedia media = new DraftVideoMedia();
                if (clip instanceof AliyunVideoClip) {
                    AliyunVideoClip videoClip = ((AliyunVideoClip) clip);
                    // Duration is the trimmed span. A clip from 1000 to 4000 gives 3000.
                    media.setDurationMs(videoClip.getEndTime() - videoClip.getStartTime());
                    media.setVideoFile(new File(videoClip.getSource()));
                    media.setRotation(videoClip.getRotation());
                } else if (clip instanceof AliyunImageClip) {
                    AliyunImageClip imageClip = (AliyunImageClip) clip;
                    media.setDurationMs(imageClip.getDuration());
                    media.setVideoFile(new File(imageClip.getSource()));
                    // Image clips get the global CommonConst.sOritention as their rotation instead
                    // of a value read from the clip.
                    media.setRotation(CommonConst.sOritention);
                }
                toAddList.add(media);
            }
            for (DraftVideoMedia media : toAddList) {
                mVideoProcessEngine.getDraft().addRecVideoFile(media);
            }
        }
        // Runs after either branch, so any count mismatch ends in a saved draft.
        mVideoProcessEngine.saveDraft();
    }

    private void showOpVideoPage(int type, Bundle bundle) {

    }

    @Deprecated
    @Override
    public void showOpVideoPage(int type) {
        // The listeners are built only on the first call. The type they test is the value from
        // that call, and later calls change only what setup receives.
        if (mSegmentOpView == null) {
            mSegmentOpView = new NGSegmentOpPage(getContext(), CommonConst.sOritention == 1);
            mSegmentOpView.setOnEffectChangeListener(mOnEffectChangeListener);
            mSegmentOpView.setPlayerListener(mPlayerListener);
            mSegmentOpView.setOnTransitionPreviewListener(mOnTransitionPreviewListener);
            mSegmentOpView.setUserActionListener(new NGSegmentOpPage.UserActionListener() {
                @Override
                public void onSave() {
                    hideOpVideoPage();
                    mDockerManager.popDockPanelNoCallback();
                    if (type == 2 || type == 1 || type == 4 || type == 12) {

                        // The stashed position is read before the thumbnail refresh and draft
                        // sync. Playback restarts and then seeks back there.
                        long currentPosition = stashedPlayPosition;
                        refreshThumbnailFetcher();
                        setVideoToDraftIfNeed();
                        mAliyunIEditor.play();
                        seekVideo(currentPosition);
                        applyBlurBackground();
                        mDockerManager.updateDocker();
                    } else if (type == 6) {
                        mDockerManager.updateDocker();
                    } else if (type == 5) {
                        // Effects are saved both when the page is confirmed and again after the
                        // delete message is posted, so the draft is written after each step.
                        mVideoProcessEngine.saveEffectsToDraft();
                        mThirdMenu.reset();
                        mThirdMenu.setMenuType(5);
                        mThirdMenu.showDeleteItem(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dispatcher.getInstance().postMsg(new DeleteSelectAnimationFilter());
                                hideThirdMenu();
                                mDockerManager.popDockPanelNoCallback();
                                mVideoProcessEngine.saveEffectsToDraft();
                            }
                        });
                        showThirdMenu();

                    }

                }

                @Override
                public void onCancel() {
                    hideOpVideoPage();
                    mDockerManager.popDockPanelNoCallback();
                    // Same restart as onSave, without the thumbnail refresh, and it ends paused
                    // through playingPause.
                    if (type == 2 || type == 1 || type == 4 || type == 12) {
                        long currentPosition = stashedPlayPosition;
                        setVideoToDraftIfNeed();
                        mAliyunIEditor.play();
                        seekVideo(currentPosition);
                        applyBlurBackground();
                        playingPause();
                    } else if (type == 5) {
                        mDockerManager.showDocker(DockerType.VIDEO_EFFECT);

                    }
                    mDockerManager.updateDocker();
                }

                @Override
                public void onClickVideo(NGVideoClipInfo videoClipInfo, boolean needPlay) {
                    // Limits playback to the clicked clip and jumps to its start. Playback resumes
                    // only if the caller asks and the last user action was playing.
                    mPartPlayControl.enable(videoClipInfo);
                    L.d("NGEditor### duration: " + videoClipInfo.duration + " position:" + videoClipInfo.posInAll +
                            " All:" + mAliyunIEditor.getStreamDuration() / 1000 +
                            " startTime: " + mPartPlayControl.startTime + " endTime: " + mPartPlayControl.endTime);
                    seekVideo(mPartPlayControl.startTime);
                    if (needPlay && mUserAction == 1) {
                        playingResume();
                    }
                }
            });
            mSegmentOpView.setBackListener(new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    hideOpVideoPage();
                    // The draft is synced on back only for the clip-editing types.
                    if (type == 2 || type == 1 || type == 4 || type == 12) {
                        setVideoToDraftIfNeed();
                    }
                    mDockerManager.updateDocker();
                }
            });
        }

        mSegmentOpView.setup(mCurrentTailPaster, mAliyunIEditor, mPasterManager, mPasterContainer, type, this);
        // The page view is reused across calls, so it must be detached before it is added to the
        // container again.
        checkViewHasNoParent(mSegmentOpView);
        removeBottomPopContainer();
        // Must be set before setupBottomPopContainerHeight, whose switch reads it.
        mBottomPopContainerType = type;
        addViewToBottomPopContainer(mSegmentOpView);
        setupBottomPopContainerHeight();
    }

    @Deprecated
    private void setupBottomPopContainerHeight() {
        // The base is the bottom menu plus the docker height. Types 1, 4, 10 and 14 also subtract
        // the play layout, the seek bar and 28dp. For example, 600 + 300 - 500 - 40 - 84 (28dp at
        // density 3) gives 276. Types 6 and 8 subtract only the play layout, and 16 subtracts
        // 95dp. All heights come from getHeight, which is 0 before layout.
        int bottomMenuHeight = mBottomContainerView.getHeight();
        int seekBarHeight = multiStoreyDocker.getHeight();
        int height = bottomMenuHeight + seekBarHeight;
        int halfHeight = height - mPlayLayout.getHeight() - mSeerBar.getHeight() - (int) ViewUtils.dpToPx(getContext(), 28);
        switch (mBottomPopContainerType) {
            case 1:
            case 4:
            case 10:
            case 14:
                height = halfHeight;
                break;
            case 6:
            case 8:
                height = height - mPlayLayout.getHeight();
                break;
            case 16:
                height = height - (int) ViewUtils.dpToPx(getContext(), 95);
                break;
            default:
                break;
        }
        if (mSegmentOpView != null) {
            mSegmentOpView.getLayoutParams().height = height;
        }

        L.d("BottomContainerView:" + height);
        mBottomPopContainer.getLayoutParams().height = height;
        // The container starts shifted down by its full height.
        mBottomPopContainer.setTranslationY(height);
    }

    @Deprecated
    private void showMusicOpPage(boolean isOriginalEffect, String materialId, int streamId, int streamVolume) {
        if (mMusicOpView == null) {
            mMusicOpView = new NGMusicOpPage(getContext());
            mMusicOpView.setUserActionListener(new NGMusicOpPage.UserActionListener() {
                @Override
                public void onSave() {
                    mDockerManager.popDockPanelNoCallback();
                    hideMusicOpPage();
                }

                @Override
                public void onCancel() {
                    mDockerManager.popDockPanelNoCallback();
                    hideMusicOpPage();
                }

            });
            mMusicOpView.setBackListener(new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    hideMusicOpPage();
                }
            });
        }
        mMusicOpView.setup(streamVolume, this);
        checkViewHasNoParent(mMusicOpView);
        removeBottomPopContainer();
        // Type 14 takes the reduced height branch.
        mBottomPopContainerType = 14;
        addViewToBottomPopContainer(mMusicOpView);
        setupBottomPopContainerHeight();
        isMusicOpShow = true;
    }

    @Override
    public void updateStreamVolume(int volume) {
        mMusicMenuView.changeVolume(volume);
    }

    @Override
    public void showPlayLayout(boolean show) {
        mPlayLayout.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean hasAudioTrack() {
        return hasAudioTrack;
    }

    private void hideOpVideoPage() {
        // Pending DelayPlay instances are marked stopped before the list is cleared. Once cleared,
        // the list no longer reaches them.
        mIsPreviewMode = false;
        for (DelayPlay delayPlay : mDeplayQueue) {
            delayPlay.setStop();
        }
        mDeplayQueue.clear();
        removeBottomPopContainer();
        mSegmentOpView.onDestroy();
        mPartPlayControl.disable();
    }

    @Deprecated
    private void hideMusicOpPage() {
        removeBottomPopContainer();
        mMusicOpView.onDestroy();
        isMusicOpShow = false;
    }

    private void checkAudioTrack() {
        // Reset first, then true if any clip is a video clip. An empty or image-only list gives
        // false.
        hasAudioTrack = false;
        List<AliyunClip> aliyunClipList = mAliyunIEditor.getSourcePartManager().getAllClips();
        for (AliyunClip aliyunClip : aliyunClipList) {
            if (aliyunClip instanceof AliyunVideoClip) {
                hasAudioTrack = true;
                break;
            }
        }
    }

    private NGMediaChooseView mMediaChooseView;

    private NGMusicChooseView mMusicChooseView;

    private boolean isShowMediaChooseView = false;
    private boolean isShowMusicChooseView = false;
    private boolean isShowTemplateEditView = false;

    private IFullScreenView fullScreenView = null;

    @Override
    public void showFullVideoPage(int type, Bundle bundle, final IPageCallBack callBack) {
        // Only types 1, 2, 3, 4, 5 and 13 create a view. The chooser fields are kept so their
        // flags and references can be cleared when the page closes.
        if (type == 1) {
            mMediaChooseView = new NGMediaChooseView(getContext());
            fullScreenView = mMediaChooseView;
        } else if (type == 2) {
            fullScreenView = new NGEditorInputView1(getContext());
        } else if (type == 4) {
            fullScreenView = new NGCaptionChooserView(getContext());
        } else if (type == 3) {
            mMusicChooseView = new NGMusicChooseView(getContext());
            fullScreenView = mMusicChooseView;
        } else if (type == 5) {
            fullScreenView = new NGEmojiDownloadPage(getContext());
        } else if (type == 13) {
            fullScreenView = new NGTemplateEditView(getContext(), mAliyunIEditor, mVideoProcessEngine);
        }

        if (fullScreenView != null) {
            ViewStackManager.getInstance().addView(fullScreenView.getView());
            final IFullScreenView finalFullScreenView = fullScreenView;
            // The view is placed one parent height down before the 200ms slide to 0, so it doesn't
            // show at its final spot first.
            fullScreenView.getView().setTranslationY(getHeight());
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fullScreenView.getView(), "translationY", getHeight(), 0);
            objectAnimator.setDuration(200).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The shown flags and setUp run only after the slide-in ends.
                    if (fullScreenView instanceof NGMediaChooseView) {
                        isShowMediaChooseView = true;
                    }
                    if (fullScreenView instanceof NGMusicChooseView) {
                        isShowMusicChooseView = true;
                    }
                    if (fullScreenView instanceof NGTemplateEditView) {
                        isShowTemplateEditView = true;
                    }
                    finalFullScreenView.setUp(bundle, new IFullScreenAction() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            // With no callback, onComplete leaves the view on the stack and the
                            // flags set. onBack always removes the view.
                            if (callBack != null) {
                                callBack.onCallBackData(bundle);
                                ViewStackManager.getInstance().removeView(finalFullScreenView.getView());
                                if (fullScreenView instanceof NGMediaChooseView) {
                                    mMediaChooseView = null;
                                    isShowMediaChooseView = false;
                                }
                                if (fullScreenView instanceof NGMusicChooseView) {
                                    mMusicChooseView = null;
                                    isShowMusicChooseView = false;
                                }
                                if (fullScreenView instanceof NGTemplateEditView) {
                                    isShowTemplateEditView = false;
                                }
                            }
                        }

                        @Override
                        public void onBack() {
                            ViewStackManager.getInstance().removeView(finalFullScreenView.getView());
                            if (fullScreenView instanceof NGMediaChooseView) {
                                mMediaChooseView = null;
                                isShowMediaChooseView = false;
                            }
                            if (fullScreenView instanceof NGMusicChooseView) {
                                mMusicChooseView = null;
                                isShowMusicChooseView = false;
                            }
                            if (fullScreenView instanceof NGTemplateEditView) {
                                isShowTemplateEditView = false;
                            }
                        }
                    });
                }
            });
            objectAnimator.start();
            // Pause and stop run as soon as the slide starts, not when it finishes.
            onPause();
            onStop();
        }
    }

    public void showComposeDialog() {
        // The flag blocks a second dialog. isComposeVideo follows the same state.
        if (!mIsComposeDialogShowing) {
            mIsComposeDialogShowing = true;
            isComposeVideo = true;
            mComposeDialog = new NGProgressDialog.Builder(getContext()).
                    contentText("\u89c6\u9891\u5373\u5c06\u5b8c\u6210").
                    createProgressDialog();
            showDialog(mComposeDialog);
        }
    }

    public void hideComposeDialog() {
        // Does nothing unless a dialog is showing. The reference is dropped after hiding.
        if (mIsComposeDialogShowing) {
            mIsComposeDialogShowing = false;
            isComposeVideo = false;
            hideDialog(mComposeDialog);
            mComposeDialog = null;
        }
    }

    //视频暂停
    protected void playingPause() {
        // Pausing goes only through the operation service. With no editor, no playback or no
        // service, nothing happens.
        if (mAliyunIEditor != null && mAliyunIEditor.isPlaying()) {
            if (getOperationService() != null) {
                getOperationService().pause();
            }
        }
    }

    //视频继续播放
    private void playingResume() {
        if (mAliyunIEditor != null && !mAliyunIEditor.isPlaying()) {
            // A paused editor resumes, otherwise playback starts with play. The stop position is
            // cleared so a pending DelayPlay won't pause it again.
            if (mAliyunIEditor.isPaused()) {
                mAliyunIEditor.resume();
            } else {
                mAliyunIEditor.play();
            }
            mStopPreviewPosition = 0;
            if (getOperationService() != null) {
                getOperationService().play();
            }
        }
    }

    @Override
    public void addMediaSegment(boolean forceAdd) {
        NGCurrentClipInfo currClipInfo = getCurrentClip();
        // Without a current clip, the call stops with a toast unless forced. A forced add inserts
        // at clip index 0 and stream position 0.
        if (currClipInfo == null && !forceAdd) {
            NGToast.showText(getContext(), "\u5f53\u524d\u4f4d\u7f6e\u65e0\u6cd5\u6dfb\u52a0\u7d20\u6750");
            return;
        }
        if (currClipInfo == null) {
            addMediaSegment(0, 0);
        } else {
            addMediaSegment(currClipInfo.getInsertClipIndex(), currClipInfo.getInertStreamPosition());
        }
    }

}
