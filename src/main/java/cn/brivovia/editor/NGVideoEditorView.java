package cn.brivovia.editor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.gpufilter.VideoInfo;
import cn.brivovia.editor.page.fullscreen.music.NGMusicChooseView;
import cn.brivovia.editor.page.menu.NGBottomMenu;
import cn.brivovia.editor.page.menu.NGPasterMenuPage;
import cn.brivovia.editor.page.menu.filter.AnimationFilterController;
import cn.brivovia.editor.page.menu.music.NGAudioTrackBar;
import cn.brivovia.editor.page.menu.music.NGMusicMenuPage;
import cn.brivovia.editor.page.menu.segment.NGBottomSubPage;
import cn.brivovia.editor.page.menu.segment.NGMusicOpPage;
import cn.brivovia.editor.page.menu.segment.NGSegmentMenuPage;
import cn.brivovia.editor.page.menu.segment.NGSegmentOpPage;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.NGEventLayout;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGCustomDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.TrackFlexibleRuler;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackLineGroup;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.operation.CanvasSize;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.postprocess.event.EffectSdk;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.selberix.android.videorecsdk.ui.StickerAnimViewModel;
import com.selberix.android.videorecsdk.ui.TintTextView;
import com.selberix.android.videorecsdk.video.AudioTrackHolder;
import com.selberix.android.videorecsdk.video.EffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoEffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoTrackHolder;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.CanvasViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.EpilogueViewModel;
import com.selberix.android.videorecsdk.video.view.FilterViewModel;
import com.selberix.android.videorecsdk.video.view.FontViewModel;
import com.selberix.android.videorecsdk.video.view.MultiStoreyDocker;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;
import com.aliyun.common.utils.L;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.editor.effects.control.EditorService;
import com.aliyun.svideo.editor.msg.body.LoadTransitionEvent;
import com.aliyun.svideo.editor.util.AlivcSnapshot;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * This is the editor screen layout. It owns the preview, the track and menu views and the dialogs,
 * and it receives editor player callbacks through mEditorCallback.
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {

    public static final String TAG_EDITOR = "NGEditor###";
    private static final int DEFALUT_BLUR_RADIUS = 2; // 画布高斯模糊度
    public static final long MIN_STOP = 3 * 1000;
    public static final long MIN_SPLIT_MARGIN = 100;

    // Message codes handled by AlivcEditHandler
    private static final int ADD_TRANSITION = 1;
    private static final int REVERT_TRANSITION = 2;
    private static final int SAVE_COVER = 3;
    private static final int INIT_VIDEO_EFFECT = 4;
    private static final int INIT_VIDEO_TRANSITION = 5;
    private static final int ADD_SPLIT_SEGMENT = 6;
    private static final int ADD_STOP_SEGMENT = 7;
    private static final int ADD_SPLIT_AUDIO = 8;
    private static final int INIT_MAIN_TRACK = 9;
    private static final int PREVIEW_TRANSITION = 10;
    private static final int PREVIEW_EFFECT = 11;
    private static final int INIT_VIDEO_EFFECT_DONE = 40;
    private static final int INIT_VIDEO_TRANSITION_DONE = 50;
    private static final int TEST_SHOW = 6;
    private static final int TEST_DESTROY = 7;

    private CanvasViewModel canvasViewModel;
    private EffectViewModel effectViewModel;
    private VideoEffectViewModel videoEffectViewModel;
    private AudioViewModel audioViewModel;
    private FilterViewModel filterViewModel;
    private EpilogueViewModel epilogueViewModel;
    private EditVideoViewModel editVideoViewModel;
    private FontViewModel fontViewModel;
    private StickerAnimViewModel stickerAnimViewModel;

    private DraftService draftService;
    private OperationService operationService;
    private DirectorProject mDirectorProject;
    private ExecutorService executorService;

    /**
     * These fields are static, so every instance of this view shares them and the last writer
     * wins.
     */
    public static int sScreenWidth;
    public static int sScreenHeight;

    private boolean mIsPreviewMode;
    private boolean isKocVideoPipDialogShowing;
    private boolean mIsComposeDialogShowing;
    private boolean mIsExitDialogShowing;
    private VideoEditorProcessEngine mVideoProcessEngine;
    /**
     * These are volatile so that a write made on one thread is seen by reads on other threads.
     */
    private volatile boolean mCompletedEffect = false;
    private volatile boolean mCompletedTransition = false;
    private boolean mUseAnimationFilter = false;

    private boolean initPlayerEditorFailed = false;
    boolean selectSubscribeOnProjectCreated;

    private AnimationFilterController mAnimationFilterController;

    /**
     * This is static and shared across instances in the same way as the screen size fields.
     */
    public static String sProjectId;

    private CanvasSize canvasSize;

    private PartPlayControl mPartPlayControl;
    private long currentTimestamp;
    private long durationTime;


    public interface OnBackwardClickListener {
        void backWardClickListener();

    }

    /**
     * This holds the playback window for a single clip. While enable is true, onPlayProgress
     * compares the stream position against endTime.
     */
    private static class PartPlayControl {
        public long startTime;
        public long endTime;
        public long duration;
        public boolean enable;

        /**
         * The window is set only for a non-null clip whose startTime is before its endTime.
         * Otherwise every field, including enable, keeps its previous value. The validity check
         * uses startTime and endTime, but the window uses posInAll and duration. For example,
         * posInAll 2000 and duration 3000 give the window 2000 to 5000.
         */
        public void enable(NGVideoClipInfo videoClipInfo) {
            if (videoClipInfo != null && videoClipInfo.startTime < videoClipInfo.endTime) {
                startTime = videoClipInfo.posInAll;
                endTime = videoClipInfo.posInAll + videoClipInfo.duration;
                duration = videoClipInfo.duration;
                enable = true;
            }
        }

        /**
         * Only the flag is cleared. The last window values stay in place until the next enable.
         */
        public void disable() {
            enable = false;
        }
    }

    public interface PlayerListener {
        void updateDuration(long pos);

        long getCurrDuration();

        long getDuration();
    }
    private AlphaButton mBackward;
    private OnBackwardClickListener onBackwardClickListener;
    private PlayerListener mPlayerListener;
    private AliyunIEditor mAliyunIEditor;
    // 预览信息
    private int mVideoPreviewWidth; // 预览宽度
    private int mVideoPreviewHeight; // 预览高度

    private FrameLayout mPasterContainer;
    public NGBasePaster mCurrentTailPaster;
    public NGBasePaster mCurrentPaster;
    private List<AliyunPasterController> pasterControllerList;

    private LoadTransitionEvent mCurrentSelectTransitionEvent;

    private AlivcEditHandler alivcEditHandler;

    private VideoEffectTrackHolder videoEffectTrackHolder;
    private VideoTrackHolder videoTrackHolder;
    private AudioTrackHolder audioTrackHolder;
    private EffectTrackHolder effectTrackHolder;

    private ImageView mButtonAddClip;
    private boolean mIsKocTipsDialogShowing;
    private NGCustomDialog mTemplateKocDialog;
    private TextView mTimeTv;
    private int thumbnailCount;
    private long totalVideoDuration;
    private NGEventLayout mAudioTrackCollectContainer;
    NGAudioTrackBar mAudioTrack;
    private TrackGroup trackGroup;
    private TrackFlexibleRuler timeRuler;
    private ScrollContainer scrollContainer;
    private FrameScroller frameScroller;
    private TrackLineGroup materialLine;
    private TrackLineGroup audioLine;
    private TrackView audioTrack;
    private View mIvBack;
    DockerManager mDockerManager;
    private MultiTrackLayout multiTrack;
    private MultiStoreyDocker multiStoreyDocker;
    private View mMiddleContainerView;
    private View mTopContainerView;
    private View mFullContainerView;
    private ConstraintLayout mBottomContainerView;
    private NGBottomMenu mBottomMenu;
    private NGSegmentOpPage mSegmentOpView;
    private NGMusicOpPage mMusicOpView;
    private boolean isMusicOpShow;
    private NGBottomSubPage mSecondaryMenu;
    private NGBottomSubPage mThirdMenu;
    private NGPasterMenuPage mPasterMenuView;
    private NGTextMenuPage mTextMenuView;
    private NGMusicMenuPage mMusicMenuView;
    private NGMusicChooseView mMusicChooseView;
    private NGSegmentMenuPage mSegmentMenu;
    private NGMediaChooseView mMediaChooseView;
    private static final int MENU_ENTER_TIME = 200;
    private int mTabIndex = -1;

    private NGConfirmDialog mRequestPermissionDialog;
    private NGConfirmDialog mExitDialog;
    private NGProgressDialog mComposeDialog;

    private boolean hasAudioTrack = false;
    private Point mPasterContainerPoint;
    private Bitmap mWatermarkBitmap;

    // 缩放比例
    private int mScaleW;
    private int mScaleH;

    private boolean hasWaterMark = true;
    private List<NGBasePaster> mPasterRenderList = new ArrayList<>();
    // 播放暂停
    private AlphaButton mPlayBtn;
    private TextView tvMaterial;
    private TintTextView tvMute;
    @Deprecated
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mLastW;
    private int mLastH;
    private boolean hasJumpToPublish = false;
    private int preVolume;
    private long mStopPreviewPosition;
    private int mVolume = 50;

    private TextView mTvComplete;
    private NGVideoEditorCallback mCallback;
    private NGConfirmDialog mVideoPipKocDialog;

    private SurfaceView mSurfaceView;
    private FrameLayout mGlSurfaceContainer;
    @Deprecated
    private NGMainTraceBar mSeerBar;

    private AliyunPasterManager mPasterManager;

    private int mOriginVideoPreviewWidth = 0;
    private int mOriginVideoPreviewHeight = 0;
    /**
     * This starts at the default radius of 2.
     */
    private float mCanvasBlurRadius = DEFALUT_BLUR_RADIUS;
    private int mCanvasColor = 0;
    private VEService veService;
    private double ac;

    /**
     * 底部菜单
     */
    private FrameLayout mBottomMenuContainer;
    private FrameLayout mBottomPopContainer;
    // 背景音乐 layout
    private FrameLayout mMusicFrameContainer;

    private int mBottomPopContainerType = -1;


    private List<EffectPicture> mPictureList = null;
    private AliyunVideoParam mVideoParam;
    private boolean isTakeFrame = false;
    private boolean isTakeFrameSelected = false;
    private boolean hasCaptureCover = false;
    private AlivcSnapshot mSnapshop;
    private boolean mIsTranscoding = false;
    private FrameLayout mTransCodeTip;
    private ProgressBar mTransCodeProgress;
    private ConstraintLayout mPlayLayout;

    private boolean isComposeVideo = false;

    /**
     * The player calls these callbacks. Any step that touches views is posted to the UI thread.
     */
    private EditorCallBack mEditorCallback = new EditorCallBack() {

        /**
         * 播放结束
         */
        @Override
        public void onEnd(int nextPlayTime) {
            L.d(TAG_EDITOR + " onEnd " + nextPlayTime);

            // Both branches pause and show the paused state. The work is posted so that the pause
            // and the UI change run on this view's UI thread, not on the editor callback's thread.
            if (mPartPlayControl.enable) {
                post(new Runnable() {
                    @Override
                    public void run() {

                        // 暂停
                        pauseVideo();
                        // 切换为暂停状态
                        switchPlayStateUI(true);

                    }
                });

            } else {
                post(new Runnable() {
                    @Override
                    public void run() {

                        pauseVideo();
                        switchPlayStateUI(true);

                    }
                });

            }
        }

        @Override
        public void onError(int errorCode) {
            L.d(TAG_EDITOR + " onError " + errorCode);
        }

        // This callback returns the texture to display: the incoming texture or the one produced
        // by the transition pass.
        @Override
        public int onCustomRender(int textureId, int width, int height) {
            // The static viewport size is overwritten on every frame with the current render size,
            // so it always reflects the latest frame drawn.
            EffectSdk.S_VIEW_PORT_WIDTH = width;
            EffectSdk.S_VIEW_PORT_HEIGHT = height;
            if (!mVideoProcessEngine.isEngineReady()) {
                mVideoProcessEngine.setEngineReady(true);
                VideoInfo videoInfo = new VideoInfo();
                // When composing, the engine texture size comes from the preview size, not from
                // the render surface size passed to this callback.
                if (isComposeVideo) {
                    videoInfo.width = mVideoPreviewWidth;
                    videoInfo.height = mVideoPreviewHeight;
                } else {
                    videoInfo.width = width;
                    videoInfo.height = height;
                }

                mVideoProcessEngine.setTextureSize(videoInfo);
            // The literals 4 and 5 are INIT_VIDEO_EFFECT and INIT_VIDEO_TRANSITION.
            // setEngineReady(true) runs before they are sent, so the guard above lets them through
            // only while the engine is not yet ready.
            alivcEditHandler.sendEmptyMessage(4);
            alivcEditHandler.sendEmptyMessage(5);
            }
            // This is a second check rather than an else, so the frame that initialised the engine
            // also gets transition effects drawn.
            if (mVideoProcessEngine.isEngineReady()) {
                long timestampNs = mAliyunIEditor.getCurrentPlayPosition();
                textureId = mVideoProcessEngine.onDrawTransitionEffect(textureId, timestampNs);
            }
            return textureId;
        }

        // This callback returns the texture to display after the optional frame capture and the
        // effect pass.
        @Override
        public int onTextureRender(int textureId, int width, int height) {
            // isTakeFrame is one-shot. It is cleared after a single capture, so only one frame is
            // written to the draft thumbnail file. The snapshot helper is created lazily and then
            // reused.
            if (isTakeFrame) {
                if (mSnapshop == null) {
                    mSnapshop = new AlivcSnapshot();
                }
                // The capture is written to the draft thumbnail path, and the seek bar then
                // receives that same path as its cover.
                mSnapshop.useTextureIDGetFrame(textureId, mSurfaceView, width, height, new File(mVideoProcessEngine.getDraft().getThumbnail()));
                isTakeFrame = false;
                Log.e("----new path---", mVideoProcessEngine.getDraft().getThumbnail() + "");
                mSeerBar.setCoverPath(mVideoProcessEngine.getDraft().getThumbnail(), NGVideoEditorView.this);
            }
            EffectSdk.S_VIEW_PORT_WIDTH = width;
            EffectSdk.S_VIEW_PORT_HEIGHT = height;
            // 初始化编辑器
            if (!mVideoProcessEngine.isEngineReady()) {
                mVideoProcessEngine.setEngineReady(true);
                VideoInfo videoInfo = new VideoInfo();
                if (isComposeVideo) {
                    videoInfo.width = mVideoPreviewWidth;
                    videoInfo.height = mVideoPreviewHeight;
                } else {
                    videoInfo.width = width;
                    videoInfo.height = height;
                }

                mVideoProcessEngine.setTextureSize(videoInfo);
                alivcEditHandler.sendEmptyMessage(4);

                alivcEditHandler.sendEmptyMessage(5);
            }

            // This is re-checked after the init block, so the first frame is already passed
            // through onDrawEffect.
            if (mVideoProcessEngine.isEngineReady()) {
                long timestampNs = mAliyunIEditor.getCurrentPlayPosition();
                textureId = mVideoProcessEngine.onDrawEffect(textureId, timestampNs);

            }
            return textureId;
        }

        /**
         * 播放进度回调
         *
         * @param currentTimestamp      当前的时间戳
         * @param currentStreamPlayTime 当前流的播放时间
         */
        @Override
        public void onPlayProgress(long currentTimestamp, final long currentStreamPlayTime) {
            // endTime is multiplied by 1000 to match the stream position scale. For example,
            // endTime 5000 is compared against 5,000,000. This only switches the button to the
            // paused state and does not stop playback.
            if (mPartPlayControl != null && mPartPlayControl.enable && mAliyunIEditor.getCurrentStreamPosition() >= mPartPlayControl.endTime * 1000) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        switchPlayStateUI(true);
                    }
                });
            }
            if (getOperationService() != null) {
                // The timestamp is divided by 1000 before reaching the operation service. For
                // example, 2,500,000 becomes 2500.
                getOperationService().playProgress(currentTimestamp / 1000);
            }

        }

        @Override
        public void onDataReady() {
            L.d(TAG_EDITOR + " onDataReady ");

        }
    };
    /**
     * This is created once per view instance.
     */
    private EditorService mEditorService = new EditorService();
    private boolean isMute;
    private boolean hasTailAnimation = false;


    private int mUserAction = 1;

    private boolean mIsDestroyed = false;
    private boolean mIsStop = false;

    private String mEditType = "";
    /**
     * 是否是从模板视频预览页返回
     */
    private boolean isBackFromTemplatePublishView = false;

    private Uri mUri;
    private boolean isNeedResume = true;
    private long stashedPlayPosition;

    private String mSelectAudioMaterialId = "";

}
