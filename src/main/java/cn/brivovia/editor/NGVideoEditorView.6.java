package cn.brivovia.editor;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.page.menu.filter.AnimationFilterController;
import cn.brivovia.editor.page.menu.music.NGMusicMenuPage;
import cn.brivovia.editor.page.menu.segment.NGBottomSubPage;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.pannel.TextPanel;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.selberix.android.videorecsdk.video.view.MultiStoreyDocker;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import java.util.List;

public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {

    private Context mContext;
    private FrameLayout mPasterContainer;

    private AliyunIEditor mAliyunIEditor;
    private NGMusicMenuPage mMusicMenuView;
    private NGBottomSubPage mThirdMenu;
    private NGTextMenuPage mTextMenuView;

    private AlivcEditHandler alivcEditHandler;
    private AnimationFilterController mAnimationFilterController;
    public NGBasePaster mCurrentPaster;
    DockerManager mDockerManager;
    private PartPlayControl mPartPlayControl;
    private MultiStoreyDocker multiStoreyDocker;

    private PlayerListener mPlayerListener;
    @Deprecated
    private NGMainTraceBar mSeerBar;
    private Uri mUri;
    private AliyunVideoParam mVideoParam;
    private boolean hasAudioTrack = false;
    private boolean initPlayerEditorFailed = false;
    private SurfaceView mSurfaceView;
    /**
     * 是否完成了滤镜添加
     */
    private volatile boolean mCompletedEffect = false;
    /**
     * 是否完成了转场添加
     */
    private volatile boolean mCompletedTransition = false;
    /**
     * 原始声音大小
     */
    private int mVolume = 50;
    /**
     * 音乐选择页面
     */
    private FrameLayout mMusicFrameContainer;
    /**
     * 音乐操作页是否显示
     */
    private boolean isMusicOpShow;
    private boolean isMute;
    private int preVolume;

    private VideoEditorProcessEngine mVideoProcessEngine;
    private FrameLayout mGlSurfaceContainer;
    private FrameLayout mBottomPopContainer;
    private AlphaButton mBackward;
    /**
     * Bottom Container
     */
    private ConstraintLayout mBottomContainerView;

    /**
     * -1 means nothing is shown in the pop container; 14 is used for the music menu.
     */
    private int mBottomPopContainerType = -1;
    private List<EffectPicture> mPictureList = null;
    private String mSelectAudioMaterialId = "";

    private boolean mHasInitied = false;

    @Override
    public void showPasterEditMenuPage(NGBasePaster paster) {
        if (paster == null) {
            return;
        }
        DockerType type = DockerType.STICKER;
        DockerType typeAction = DockerType.STICKER_ACTION;
        // Type 1 is text, 5 and 6 are picture-in-picture, and 0 is sticker; any other type falls
        // back to the sticker action docker.
        if (paster.getType() == 1) { //字幕
            type = DockerType.TEXT;
            typeAction = DockerType.TEXT_ACTION;
        } else if (paster.getType() == 5 || paster.getType() == 6) { // 画中画
            type = DockerType.VIDEO_PIP;
            typeAction = DockerType.VIDEO_PIP_ACTION;
        } else if (paster.getType() == 0) { //贴纸
            type = DockerType.STICKER;
            typeAction = DockerType.STICKER_ACTION;
        }
        mDockerManager.showDocker(typeAction);
    }

    @Override
    public boolean hidePasterEditMenuPage() {
        // Returns true only when this call completes a paster edit that is still open, so the
        // caller can tell whether the back action was used up.
        if (mCurrentPaster == null || mCurrentPaster.isEditCompleted() || mCurrentPaster.isPasterRemoved()) {
            return false;
        }
        mCurrentPaster.editTimeCompleted();
        if (mTextMenuView != null) {
            mTextMenuView.destroyTintPaster();
        }
        return true;
    }

    private void updateInputViewMargin(int keyboardHeight) {
        int margin = 0;
        // -1 means the keyboard is gone, so the container drops back to the bottom edge.
        if (keyboardHeight == -1){
            margin = 0;
        } else {
            // The navigation bar height is subtracted except when checkFrom() returns 1; if that
            // makes the margin negative, the layout is left unchanged.
            if (AppUtil.checkFrom() != 1) {
                int bottomNaviHeight = ViewUtils.getNavHeight(getContext());
                margin = keyboardHeight - bottomNaviHeight;
                if (margin >= 0){
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBottomPopContainer.getLayoutParams();
                    lp.setMargins(0, 0, 0, margin);
                    mBottomPopContainer.setLayoutParams(lp);
                }
                return;
            }
            margin = keyboardHeight;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBottomPopContainer.getLayoutParams();
        lp.setMargins(0, 0, 0, margin);
        mBottomPopContainer.setLayoutParams(lp);
    }

    public void showKeyBoard() {
        // While the keyboard is up the pop container is reduced to 95dp and the bottom bar and
        // docker are hidden; hideKeyBoard restores 336dp and shows them again.
        mBottomPopContainer.getLayoutParams().height = ViewUtils.dpToPxInt(mContext, 95.0F);
        mBottomContainerView.setVisibility(View.GONE);
        multiStoreyDocker.setVisibility(View.GONE);
    }

    public void hideKeyBoard() {
        mBottomPopContainer.getLayoutParams().height = ViewUtils.dpToPxInt(mContext, 336.0F);
        mBottomContainerView.setVisibility(View.VISIBLE);
        multiStoreyDocker.setVisibility(View.VISIBLE);
    }



    public interface PlayerListener {

        long getCurrDuration();

        long getDuration();

        void updateDuration(long duration);
    }

    @Override
    public void showTextInputView() {
        // Switches only when the current panel is not already a text panel, so repeated calls keep
        // the open one.
        if (mDockerManager.getCurrentPanel() == null || !(mDockerManager.getCurrentPanel() instanceof TextPanel)) {
            mDockerManager.showPanel(PanelType.TEXT);
        }
    }

    @Override
    public void removeBottomPopContainer() {
        if (mBottomPopContainer.isShown()) {
            mBottomPopContainer.setVisibility(GONE);
        }

        // The type is reset and children are removed even when the container is already hidden.
        mBottomPopContainerType = -1;
        mBottomPopContainer.removeAllViews();

        multiStoreyDocker.setVisibility(VISIBLE);
    }

    private void addViewToBottomPopContainer(View view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        mBottomPopContainer.addView(view, lp);

        // Slides up from its current height to 0; if the container has not been laid out yet, its
        // height is 0 and no slide is seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomPopContainer, "translationY", mBottomPopContainer.getHeight(), 0);
        animator.setDuration(200).start();
        mBottomPopContainer.setVisibility(View.VISIBLE);  // 变为可见，才看到动画

        // The view must implement DockerManager.DockStoryCallBack, otherwise this cast throws.
        mDockerManager.pushDockPanel((DockerManager.DockStoryCallBack) view);
    }


    /**
     * 显示音乐子菜单
     */
    @Override
    @Deprecated
    public void showMusicMenuPage() {
        // The menu page is built once; later calls only refresh the audio status.
        if (mMusicMenuView == null) {
            mMusicMenuView = new NGMusicMenuPage(getContext());
            mMusicMenuView.setup(mSeerBar, this, getPicCount2(0), hasAudioTrack);
            mMusicMenuView.setMusicOverlayListener(new NGMusicMenuPage.MusicOverlayListener() {
                @Override
                public void onOverlayClick(boolean isOriginalEffect, String effectId, int streamVolume, int menuPosition) {
                    mSelectAudioMaterialId = effectId;
                    if (isMusicOpShow) {
                        hideMusicOpPage();
                    }
                    // Position 1 opens the third-level menu; any other position closes it and pops
                    // the docker panel without its callback.
                    if (menuPosition == 1) {
                        showMusicSubMenu(isOriginalEffect, effectId, 0, streamVolume);
                    } else {
                        if (mThirdMenu.isShown()) {
                            hideThirdMenu();

                            mDockerManager.popDockPanelNoCallback();
                        }
                    }
                }

                @Override
                public void onOverlayClick(boolean isOriginalEffect, int id, int streamVolume, int menuPosition) {
                    // The int id variant clears the selected material id; the string variant
                    // records it.
                    mSelectAudioMaterialId = "";
                    if (isMusicOpShow) {
                        hideMusicOpPage();
                    }
                    if (menuPosition == 1) {
                        showMusicSubMenu(isOriginalEffect, "", id, streamVolume);
                    } else {
                        if (mThirdMenu.isShown()) {
                            hideThirdMenu();
                            mDockerManager.popDockPanelNoCallback();
                        }
                    }
                }
            });

            checkViewHasNoParent(mMusicMenuView);
            mMusicFrameContainer.addView(mMusicMenuView);

            mDockerManager.setMusicMenuPage(mMusicMenuView);
        } else {
            mMusicMenuView.updateVideoAudioStatus(hasAudioTrack);
        }
        // This has to run before the type is set, because it resets the type to -1.
        removeBottomPopContainer();

        mBottomPopContainerType = 14;
        mMusicMenuView.updateVideoAudioStatus(hasAudioTrack);
        mMusicFrameContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 第三级菜单： 音乐
     *
     * @param isOriginalEffect
     * @param effectId
     * @param effectOrStreamId
     * @param streamVolume     原声的回调
     */
    @Deprecated
    private void showMusicSubMenu(final boolean isOriginalEffect, final String effectId, final int effectOrStreamId, final int streamVolume) {
        // Cleared first so items from an earlier selection are not kept.
        mThirdMenu.reset();
        mThirdMenu.addMenuItem("音量", R.drawable.ng_selector_bg_sound, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    return;
                }
                int volume = isOriginalEffect ? mMusicMenuView.getOriginalVolume(streamVolume) :
                        mMusicMenuView.getAddEffectVolumeById(effectId);

                showMusicOpPage(isOriginalEffect, effectId, effectOrStreamId, volume);
            }
        });

        if (isOriginalEffect) {
            // The mute state comes from the draft's original volume: any positive value counts as
            // unmuted.
            if (getVideoProcessEngine().getDraft().getOriginalVolumn() > 0) {
                isMute = false;
            } else {
                isMute = true;
            }
            String value = isMute ? "开启原声" : "关闭原声";
            int resId = isMute ? R.drawable.ng_selector_bg_sound_mute : R.drawable.ng_selector_bg_sound_unmute;
            mThirdMenu.addMenuItem(value, resId, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isMute = !isMute;

                    if (isMute) {
                        // Saves the current volume so unmuting can restore it; if nothing positive
                        // was saved, unmuting uses 50, the same default as mVolume.
                        preVolume = mMusicMenuView.getOriginalVolume(streamVolume);
                        updateStreamVolume(0);
                    } else {
                        if (preVolume <= 0) {
                            updateStreamVolume(50);
                        } else {
                            updateStreamVolume(preVolume);
                        }
                    }

                    if (v instanceof TextView) {
                        TextView textView = (TextView) v;
                        textView.setText(isMute ? "开启原声" : "关闭原声");

                        int fordId = isMute ? R.drawable.ng_selector_bg_sound_mute : R.drawable.ng_selector_bg_sound_unmute;

                        Drawable drawable = ContextCompat.getDrawable(getContext(), fordId);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        textView.setCompoundDrawables(null, drawable, null, null);
                    }
                }
            });
        } else {

            mThirdMenu.showDeleteItem(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMusicMenuView.deleteEffect();
                    hideThirdMenu();
                    saveProject(3);
                }
            });
        }

        // Shown, together with the audio docker, only when the menu has no type yet; otherwise it
        // keeps its current type and is not shown again.
        if (mThirdMenu.getMenuType() == -1) {
            mThirdMenu.setMenuType(14);
            showThirdMenu();

            mDockerManager.showDocker(DockerType.AUDIO);
        }
    }

    /**
     * 初始化编辑器
     */
    private void initEditor() {
        L.d("NGEditor### initEditor ");
        // Set before the factory call because the callback object is handed to the editor as it is
        // built; the count has to be in place before any render callback can arrive.
        mEditorCallback.mNeedRenderCallback = 3;
        try {
            mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback);
        } catch (Exception e) {
            NGToast.showText(getContext(), "草稿文件损坏,无法打开.");
            finishSelf();
            return;
        }
        mAliyunIEditor.setAnimationRestoredListener(this);
        mVideoProcessEngine.setAliyunIEditor(mAliyunIEditor);
        initMainEditorTrack();
        mGlSurfaceContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so this setup runs once, on the first layout pass, when the
                // container has a size.
                mGlSurfaceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initGlSurfaceView2();
                initPasterManager();
                //player初始化
                int ret = mAliyunIEditor.init(mSurfaceView, getContext().getApplicationContext());
                if (ret != 0) {
                    initPlayerEditorFailed = true;
                    NGToast.showText(getContext(), "编辑器初始化失败:" + ret);
                    finishSelf();
                } else {
                    // Set only on a successful init; a failed init leaves it false and sets
                    // initPlayerEditorFailed instead.
                    mHasInitied = true;
                    L.d("NGEditor### initEditor success");
                    mAliyunIEditor.setDisplayMode(mVideoParam.getScaleMode());
                    mAliyunIEditor.setVolume(mVolume);
                    setupProgressBar();
                    if (FlavorParams.isShowWaterMark()) {
                        setupWatermark();
                    }
                    applyBlurBackground();
                    mAliyunIEditor.saveEffectToLocal();
                    initPlayerEditorFailed = false;

                    mPartPlayControl = new PartPlayControl();
                    mAnimationFilterController = new AnimationFilterController(getContext(), mAliyunIEditor, mVideoProcessEngine);
                    mPlayerListener = new PlayerListener() {

                        @Override
                        public long getCurrDuration() {
                            return mAliyunIEditor.getCurrentStreamPosition();
                        }

                        @Override
                        public long getDuration() {
                            long videoDuration = mAliyunIEditor.getStreamDuration();
                            Log.d("NGEditor###","getVideoDuration: " + videoDuration);
                            return videoDuration;
                        }

                        @Override
                        public void updateDuration(long duration) {
                        }
                    };
                    initEffect();
                    alivcEditHandler.sendEmptyMessage(9);
                    switchPlayStateUI(true);
                }
            }
        });
    }

    @Override
    public void initEffect() {
        // Both flags are cleared before the IO task starts and read on that thread, hence
        // volatile; a step is skipped if its flag is already set when the task reaches it.
        mCompletedTransition = false;
        mCompletedEffect = false;

        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                if (!mCompletedTransition) {
                    refreshClipTransition();
                }

                if (!mCompletedEffect) {
                    restoreVideoEffect();
                }

                //初始化完成
                alivcEditHandler.sendEmptyMessage(40);
                alivcEditHandler.sendEmptyMessage(50);
            }
        });

    }

    @Override
    public void animationFilterRestored(final List<EffectFilter> animationFilters) {
        // Posted so the restored filters are applied on the UI thread; if the callback comes
        // before a successful init, the controller is still null and the filters are dropped.
        mPasterContainer.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimationFilterController != null) {
                    mAnimationFilterController.setThumbLineBar(mSeerBar);
                    mAnimationFilterController.restoreAnimationFilters(animationFilters);

                    // The backward button is only ever shown here, and only when at least one
                    // filter was restored.
                    if (animationFilters.size() > 0) {
                        mBackward.setVisibility(View.VISIBLE);
                        mBackward.setEnabled(true);
                    }
                }
            }
        });
    }

    private void restoreData() {
        // Without project info the picture list keeps its previous value.
        if (mAliyunIEditor.getProjectInfo() != null) {
            mPictureList = mAliyunIEditor.getProjectInfo().getPictureList();
        }
    }

    private int getPicCount2(long duration) {
        if (duration <= 0) {
            AliyunIClipConstructor iClipConstructor = mAliyunIEditor.getSourcePartManager();
            List<AliyunClip> allClips = iClipConstructor.getAllClips();
            for (int i = 0; i < allClips.size(); i++) {
                AliyunClip aliyunClip = allClips.get(i);
                if (aliyunClip instanceof AliyunVideoClip) {
                    AliyunVideoClip aliyunVideoClip = (AliyunVideoClip) aliyunClip;
                    duration += (aliyunVideoClip.getEndTime() - aliyunVideoClip.getStartTime());
                } else if (aliyunClip instanceof AliyunImageClip) {
                    AliyunImageClip aliyunImageClip = (AliyunImageClip) aliyunClip;
                    duration += aliyunImageClip.getDuration();
                }
            }
        }

        int picCount = 0;
        // Total length is summed from the clips only when no positive duration is passed in;
        // anything at or below one frame duration still yields one picture. Example: a 4000 video
        // span plus a 2000 image with a frame duration of 1000 gives 6000 / 1000 = 6.
        if (duration <= TrackConfig.INSTANCE.getFrameDuration()) {
            picCount = 1;
        } else {
            picCount = (int) duration / TrackConfig.INSTANCE.getFrameDuration();
        }
        return picCount;
    }

    private static class PartPlayControl {

        public long startTime; //播放开始时间
        public long endTime; //播放结束时间
        public long duration;
        public boolean enable;

        public void enable(NGVideoClipInfo clipInfo) {
            if (clipInfo != null) {
                // A clip whose start is not before its end leaves the previous range and the
                // enable flag as they were, and so does a null clip.
                if (clipInfo.startTime < clipInfo.endTime) {
                    // The range is placed on the whole timeline from posInAll, not from the clip's
                    // own start and end. Example: posInAll 2000 and duration 3000 give 2000 to
                    // 5000.
                    this.startTime = clipInfo.posInAll;
                    this.endTime = clipInfo.posInAll + clipInfo.duration;
                    this.duration = clipInfo.duration;
                    this.enable = true;
                }
            }
        }

        public void disable() {
            // Only the flag is cleared; the last range is kept.
            this.enable = false;
        }

    }

}
