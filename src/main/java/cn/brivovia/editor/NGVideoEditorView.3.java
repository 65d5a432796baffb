package cn.brivovia.editor;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brivovia.editor.effects.VideoMaskEffectManager;
import cn.brivovia.editor.page.menu.filter.AnimationFilterController;
import cn.brivovia.editor.page.menu.music.NGAudioTrackBar;
import cn.brivovia.editor.page.menu.segment.NGSegmentOpPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.NGEventLayout;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.cache.LruEffectFrameBitmapCache;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.render.TemplateMaterial;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.UpdateComposeViewEvent;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.common.utils.SoftKeyboardStateWatcher;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.effectutils.ProjectThumbnailFetcher;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.selberix.android.videorecsdk.video.view.MultiStoreyDocker;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Editor manager
 *
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack,
    OnAnimationFilterRestored {

    /**
     * These statics are shared by every instance. sProjectId is set in setParam and the screen
     * size in initView.
     */
    public static String sProjectId;
    public static int sScreenWidth, sScreenHeight;

    private VideoEditorProcessEngine mVideoProcessEngine;

    @Deprecated
    private NGMainTraceBar mSeerBar;
    private ProgressBar mTransCodeProgress;
    private FrameLayout mTransCodeTip;
    private SurfaceView mSurfaceView;
    private FrameLayout mPasterContainer;
    private FrameLayout mGlSurfaceContainer;
    private AlivcEditHandler alivcEditHandler;

    private View mTopContainerView;
    private ConstraintLayout mBottomContainerView;
    private FrameLayout mBottomMenuContainer;
    private FrameLayout mBottomPopContainer;
    private NGEventLayout mAudioTrackCollectContainer;

    private ConstraintLayout mPlayLayout;
    NGAudioTrackBar mAudioTrack;
    private FrameLayout mMusicFrameContainer;
    private TextView mTimeTv;
    private AlphaButton mPlayBtn;
    private AlphaButton mBackward;

    private ImageView mButtonAddClip;

    private AliyunVideoParam mVideoParam;

    private AnimationFilterController mAnimationFilterController;

    private TextView mTvComplete;
    private View mIvBack;

    private int mVideoPreviewWidth;
    private int mVideoPreviewHeight;

    private View mFullContainerView;
    private MultiStoreyDocker multiStoreyDocker;
    private Uri mUri;
    private AliyunIEditor mAliyunIEditor;
    private NGVideoEditorCallback mCallback;
    private NGSegmentOpPage mSegmentOpView;
    private OnBackwardClickListener onBackwardClickListener;
    private int mTabIndex = -1;
    private DirectorProject mDirectorProject;

    private void destroyView() {
        // Audio capture resumes and focus is released before the draft handling, on every exit
        // path.
        AudioIMPL.resumeAudioCapture();
        AudioIMPL.releaseAudioFocus(getContext());
        // Only tabIndex > 0 hands the draft to the upper tab without saving effects. The back
        // button instead checks mTabIndex == -1, so tabIndex 0 posts the draft there but saves it
        // here.
        if (mTabIndex > 0) {
            // notify the upper-level tab with the current draft
            UpdateComposeViewEvent updateComposeViewEvent = new UpdateComposeViewEvent();
            updateComposeViewEvent.setDirectorProject(mVideoProcessEngine.getDraft());
            updateComposeViewEvent.setUri(mUri);
            EventBus.getDefault().post(updateComposeViewEvent);
        } else {
            // In this branch finishSelf calls onEditorFailed, and the callback below then also
            // receives onEditorCancel.
            if (TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
                // koc 不保存草稿
                finishSelf();
            } else {
                hidePasterEditMenuPage();
                if (mAliyunIEditor != null) {
                    // 退出编辑，保存特效数据到本地，并写入草稿
                    mAliyunIEditor.saveEffectToLocal();
                    // Integer division by 1000 drops the remainder, so 12,345,678 is stored as
                    // 12,345.
                    mVideoProcessEngine.getDraft().setDuration(mAliyunIEditor.getDuration() / 1000);
                    mVideoProcessEngine.getDraft().setSegmentCount(mAliyunIEditor.getSourcePartManager().getMediaPartCount());
                    mVideoProcessEngine.saveEffectsToDraft();
                    NGToast.showText(getContext(), "当前进度已保存至草稿箱，可前往继续编辑或删除进度");
                }
            }
        }
        if (mCallback != null) {
            // 取消编辑
            mCallback.onEditorCancel("", "");
        }
        statExit();
    }

    @Override
    public void saveProject(int userClickId) {
        // save filters set by users
        mAliyunIEditor.saveEffectToLocal();
        // For userClickId 1 and 3 the effects are only saved locally and not written into the
        // draft.
        if (userClickId != 1 && userClickId != 3) {
            mVideoProcessEngine.saveEffectsToDraft();
        }
    }

    private int mCanvasColor = 0x0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the three volume keys are handled. Any other key returns false, so the event is not
        // consumed here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                result = AudioIMPL.audioVolumeUp(getContext().getApplicationContext());
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                result = AudioIMPL.audioVolumeDown(getContext().getApplicationContext());
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                result = AudioIMPL.audioMute(getContext().getApplicationContext());
                break;
        }
        return result;
    }

    public void finishSelf() {
        if (mCallback != null) {
            mCallback.onEditorFailed("", "");
        }
        AudioIMPL.releaseAudioFocus(getContext());
        // The activity is finished only when this view's context is an Activity. Otherwise only
        // the callback and the audio focus release happen.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Set the video editing callback
     */
    public void setCallback(NGVideoEditorCallback callBack) {
        this.mCallback = callBack;
    }

    /**
     * Pass in video parameters, source, etc.
     */
    public void setParam(AliyunVideoParam videoParam, DirectorProject draft, Uri uri, int tabIndex) {
        // With a null videoParam or uri nothing is set up: the engine, draft, uri and button texts
        // keep their previous state.
        if (videoParam == null || uri == null) {
            return;
        }
        validateClipSource(draft);
        mVideoProcessEngine = new VideoEditorProcessEngine(draft
            , new VideoMaskEffectManager(getContext()));
        mUri = uri;
        mVideoParam = videoParam;
        mDirectorProject = draft;
        initStickerInfo();
        mVideoProcessEngine.getDraft().setThumbnail(getComposeVideoThumbnailPath());
        mVideoProcessEngine.getDraft().setOutputHeight(videoParam.getOutputHeight());
        mVideoProcessEngine.getDraft().setOutputWidth(videoParam.getOutputWidth());
        mVideoPreviewWidth = videoParam.getOutputWidth();
        mVideoPreviewHeight = videoParam.getOutputHeight();

        ProjectThumbnailFetcher.INSTANCE.init(mVideoPreviewWidth, mVideoPreviewHeight, mUri.getPath(), draft.getId());
        mCanvasColor = mVideoProcessEngine.getDraft().getCanvasColor();
        // The original preview size is captured only while still 0, so later setParam calls keep
        // the first nonzero output size.
        if (mOriginVideoPreviewWidth == 0) {
            mOriginVideoPreviewWidth = mVideoPreviewWidth;
        }
        if (mOriginVideoPreviewHeight == 0) {
            mOriginVideoPreviewHeight = mVideoPreviewHeight;
        }
        L.d("NGEditor### videoParam:" + videoParam.toString());
        // This is static, so it always holds the id of the draft passed to the most recent
        // setParam across all instances.
        sProjectId = mVideoProcessEngine.getDraft().getId();
        L.d("NGEditor###setParam uri:" + mUri + " id:" + sProjectId);
        initThreadHandler();
        initEditor();
        if (mVideoProcessEngine.getDraft().getVideoTemplateForm() != null) {
            processTemplateMask(mVideoProcessEngine.getDraft().getVideoTemplateForm());
        }
        // mTabIndex is assigned only after initEditor and processTemplateMask, so those run with
        // the previous value (-1 on first use).
        mTabIndex = tabIndex;

        // Tab mode hides the add-clip button. Otherwise it is shown, and the koc flavor replaces
        // the publish label.
        if (mTabIndex > 0) {
            mTvComplete.setText("完成");
            mButtonAddClip.setVisibility(View.GONE);
        } else {
            mButtonAddClip.setVisibility(View.VISIBLE);
            mTvComplete.setText("去发布");
            if (TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
                mTvComplete.setText("保存视频");
            }
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        mEditType = draft.getEditType();
        HashMap<String, String> map = new HashMap<>();
        map.put("edit_type", mEditType);
        map.put("pg_col", draft.editPageCol);
        NGEditorStatUtil.addEditStat("page_edit", map);
    }

    private int mOriginVideoPreviewWidth = 0;
    private int mOriginVideoPreviewHeight = 0;
    private volatile boolean mCompletedEffect = false;

    private boolean isPlaying = false;

    /**
     * -1 means no popup type has been set. Types 6, 1, 8 and 4 get the taller popup layout.
     */
    private int mBottomPopContainerType = -1;

    /**
     * Starts at 1 and tracks whether the user last chose to play (1) or pause (0).
     */
    private int mUserAction = 1;

    private String mEditType = "";

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // The guard keeps this view registered only once if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LruEffectFrameBitmapCache.INSTANCE.setIsContinueLoadFrame(true);
        LayoutInflater.from(getContext()).inflate(R.layout.ng_editor_main, this, true);
        Point point = new Point();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getSize(point);
        }
        // If WindowManager is unavailable the point stays (0, 0), so both screen dimensions become
        // 0.
        sScreenWidth = point.x;
        sScreenHeight = point.y;
        multiStoreyDocker = (MultiStoreyDocker) findCachedViewById(R.id.msdBottomDocker);

        mAudioTrackCollectContainer = findViewById(R.id.audio_event_container);
        mTransCodeTip = (FrameLayout) findViewById(R.id.transcode_tip);
        mTransCodeProgress = (ProgressBar) findViewById(R.id.transcode_progress);

        mTopContainerView = findViewById(R.id.top_container);
        mBottomContainerView = findViewById(R.id.bottom_container);
        mBottomMenuContainer = findViewById(R.id.bottom_menu_container);
        mBottomPopContainer = findViewById(R.id.bottom_page_container);
        mFullContainerView = findViewById(R.id.full_container);

        mAudioTrack = findViewById(R.id.audioTrackBar);

        mMusicFrameContainer = findViewById(R.id.musicTrack);

        // Play control
        mPlayBtn = findViewById(R.id.iv_play);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAliyunIEditor != null) {
                    // The toggle follows the editor's real playback state, not the isPlaying
                    // field. mUserAction records the last choice: 0 after a pause, 1 after a
                    // resume.
                    if (mAliyunIEditor.isPlaying()) {
                        playingPause();
                        mUserAction = 0;
                    } else {
                        playingResume();
                        mUserAction = 1;
                    }
                }
            }
        });

        mBackward = findViewById(R.id.iv_previous);
        // The step-back button stays disabled until initVideoEffectDone finds at least one mask
        // effect.
        mBackward.setEnabled(false);
        mBackward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackwardClickListener != null) {
                    onBackwardClickListener.backWardClickListener();
                }
            }
        });
        switchPlayStateUI(false);

        mTimeTv = findViewById(R.id.tv_play_progress);
        mSurfaceView = findViewById(R.id.play_view);//编辑界面渲染窗口
        mPlayLayout = findViewById(R.id.play_layout);
        mPasterContainer = findViewById(R.id.pasterView);
        mGlSurfaceContainer = findViewById(R.id.glsurface_view);
        final GestureDetector mGesture = new GestureDetector(getContext(), new MyOnGestureListener());
        // The return value of the gesture detector decides whether the paster container consumes
        // the touch.
        mPasterContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGesture.onTouchEvent(event);
            }
        });

        initToolBar();
        initMenuBar();
        mButtonAddClip = (ImageView) findViewById(R.id.btnAddClip);
        mButtonAddClip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    pauseVideo();
                    addMediaSegment(true);
                    NGEditorStatUtil.addEditStat("btn_fragment_add");
                    NGEditorStatUtil.addEditStat("btn_video_add");
                }
            }
        });

        mBottomPopContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //底部菜单
                if (mSeerBar == null || mBottomPopContainer == null || mSeerBar.getHeight() == 0) {
                    return;
                }
                // The popup height is the bottom container height minus 10dp minus the seek bar
                // height. For example, a 600px container at density 3 (10dp = 30px) with a 60px
                // seek bar gives 510px. For types 6, 1, 8 and 4 the seek bar is not subtracted
                // (570px in that example), and mSegmentOpView gets the same height, so it must
                // already exist for those types.
                int bottomContainerViewHeight = mBottomContainerView.getHeight() - (int) ViewUtils.dpToPx(getContext(), 10) - mSeerBar.getHeight();
                if (mBottomPopContainerType == 6 ||
                    mBottomPopContainerType == 1 ||
                    mBottomPopContainerType == 8 ||
                    mBottomPopContainerType == 4) {
                    bottomContainerViewHeight = mBottomContainerView.getHeight() - (int) ViewUtils.dpToPx(getContext(), 10);
                    mSegmentOpView.getLayoutParams().height = bottomContainerViewHeight;
                }
                L.d("BottomContainerView:" + bottomContainerViewHeight);
                mBottomPopContainer.getLayoutParams().height = bottomContainerViewHeight;
                // Translating by the popup's own height pushes it fully below its slot, so it
                // starts hidden.
                mBottomPopContainer.setTranslationY(bottomContainerViewHeight);
                // The listener is removed after the first successful sizing, so later size changes
                // of the bottom container do not resize the popup.
                mBottomPopContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(getRootView(), getContext());
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // When checkFrom() returns 1 the input margin is always 0, whatever the keyboard
                // height. Closing the keyboard passes -1.
                if (AppUtil.checkFrom() == 1) {
                    updateInputViewMargin(0);
                } else {
                    updateInputViewMargin(keyboardHeightInPx);
                }
            }

            @Override
            public void onSoftKeyboardChanged(int keyboardHeightInPx) {
                if (AppUtil.checkFrom() == 1) {
                    updateInputViewMargin(0);
                } else {
                    updateInputViewMargin(keyboardHeightInPx);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                updateInputViewMargin(-1);
                hideKeyBoard();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the task until after the current message. The thread pool
                // executor runs copyAssets without queuing behind other tasks on the serial
                // executor. The loading view is shown before it starts and hidden after it
                // finishes.
                new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

    }

    private void initToolBar() {
        mIvBack = findViewById(R.id.btn_back);
        mTvComplete = findViewById(R.id.btn_complete);
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hidePasterEditMenuPage()) {
                    // A tab index of -1 asks before leaving. Any other value hands the current
                    // draft back to the tab through the event bus.
                    if (mTabIndex == -1) {
                        // 显示提示框
                        showExitDialog();
                    } else {
                        AudioIMPL.resumeAudioCapture();
                        AudioIMPL.releaseAudioFocus(getContext());
                        // notify the upper-level tab with the current draft
                        UpdateComposeViewEvent updateComposeViewEvent = new UpdateComposeViewEvent();
                        updateComposeViewEvent.setDirectorProject(mVideoProcessEngine.getDraft());
                        updateComposeViewEvent.setUri(mUri);
                        EventBus.getDefault().post(updateComposeViewEvent);
                        if (mCallback != null) {
                            // 取消编辑
                            mCallback.onEditorCancel("", "");
                        }
                        statExit();
                    }
                }
            }
        });

        mTvComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The complete button uses a 1500 ms double-click window. The add-clip button uses
                // the default window.
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick(1500)) {
                    publishVideoOrTemplate();
                }
            }
        });
    }

    private void statExit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("edit_end_time", String.valueOf(System.currentTimeMillis()));
        map.put("total_length", String.valueOf(getTotalLength()));
        map.put("total_size", String.valueOf(getTotalSize()));
        map.put("fragment", String.valueOf(getFragmentCount()));
        NGEditorStatUtil.addEditStat("edit_exit", map);
    }

    private long getTotalLength() {
        // Stream duration divided by 1000 with integer division. The result is 0 when the editor
        // is not yet created.
        return mAliyunIEditor != null ? mAliyunIEditor.getStreamDuration() / 1000 : 0;
    }

    private void processTemplateMask(VideoTemplateForm videoTemplateForm) {
        List<TemplateMaterial> maskVideos = videoTemplateForm.getMaskVideos();
        for (TemplateMaterial m : maskVideos) {
            // Multiplying by 1000L makes the product a long, for example 2500 becomes 2,500,000.
            // The resource path is the template root path joined with the material's res name.
            VideoMaskEffect videoMaskEffect = new VideoMaskEffect(videoTemplateForm.getRootPath() + File.separator + m.getRes(), m.getStartTime() * 1000L, m.getEndTime() * 1000L);
            videoMaskEffect.setX(m.getX());
            videoMaskEffect.setY(m.getY());
            videoMaskEffect.setWidth(m.getWidth());
            videoMaskEffect.setHeight(m.getHeight());
            mVideoProcessEngine.addVideoRenderEffect(videoMaskEffect, null);
        }
    }

    private float getTotalSize() {
        float totalSize = 0;
        if (mAliyunIEditor != null && mAliyunIEditor.getSourcePartManager() != null) {
            List<AliyunClip> allClips = mAliyunIEditor.getSourcePartManager().getAllClips();
            long size = 0L;
            for (AliyunClip clip : allClips) {
                File file = new File(clip.getSource());
                size += file.length();
            }
            // The byte total goes through long integer division before widening to float, so
            // fractions are dropped: 5,500,000 bytes gives 5.0, not 5.24. Sources that do not
            // exist add 0 bytes.
            totalSize = size / 1024 / 1024;
        }
        return totalSize;
    }

    private int getFragmentCount() {
        // Counts every clip in the source part manager. The result is 0 when the editor or its
        // manager is missing.
        return mAliyunIEditor != null && mAliyunIEditor.getSourcePartManager() != null ? mAliyunIEditor.getSourcePartManager().getAllClips().size() : 0;
    }

    /**
     * Get the editor object
     */
    public AliyunIEditor getAliyunEditor() {
        return mAliyunIEditor;
    }

    private synchronized void restoreVideoEffect() {
        // An 40 message is sent only when at least one mask effect was restored. mCompletedEffect
        // becomes true either way and is volatile so other threads see it.
        if (mAnimationFilterController.restoreVideoMaskEffect() > 0) {
            alivcEditHandler.sendEmptyMessage(40);
        }
        mCompletedEffect = true;
        L.d("NGEditor###恢复特效");
    }


    private void initVideoEffectDone() {
        // With no mask effects the step-back button is left in its current state.
        if (mAnimationFilterController.getVideoMaskEffectCount() > 0) {
            mBackward.setVisibility(VISIBLE);
            mBackward.setEnabled(true);
        }
    }
    private class InitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            copyAssets();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();
        }
    }

}
