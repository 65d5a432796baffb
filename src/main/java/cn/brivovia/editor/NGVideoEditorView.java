package cn.brivovia.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.brivovia.editor.effects.VideoMaskEffectManager;
import cn.brivovia.editor.entity.NGCurrentClipInfo;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.gpufilter.VideoInfo;
import cn.brivovia.editor.home.NGTemplateEditView;
import cn.brivovia.editor.page.fullscreen.NGCaptionChooserView;
import cn.brivovia.editor.page.fullscreen.NGEditorInputView1;
import cn.brivovia.editor.page.fullscreen.NGEmojiDownloadPage;
import cn.brivovia.editor.page.fullscreen.music.NGMusicChooseView;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;
import cn.brivovia.editor.page.menu.NGBottomMenu;
import cn.brivovia.editor.page.menu.NGPasterMenuPage;
import cn.brivovia.editor.page.menu.canvas.NGCanvasMenuPage;
import cn.brivovia.editor.page.menu.filter.AnimationFilterController;
import cn.brivovia.editor.page.menu.music.NGAudioTrackBar;
import cn.brivovia.editor.page.menu.music.NGMusicMenuPage;
import cn.brivovia.editor.page.menu.segment.NGBottomSubPage;
import cn.brivovia.editor.page.menu.segment.NGMusicOpPage;
import cn.brivovia.editor.page.menu.segment.NGSegmentMenuPage;
import cn.brivovia.editor.page.menu.segment.NGSegmentOpPage;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.NGEventLayout;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGImagePasterController;
import cn.brivovia.editor.view.paster.NGPasterGif;
import cn.brivovia.editor.view.paster.NGPasterGifView;
import cn.brivovia.editor.view.paster.NGPasterImage;
import cn.brivovia.editor.view.paster.NGPasterImageView;
import cn.brivovia.editor.view.paster.NGPasterText;
import cn.brivovia.editor.view.paster.NGPasterTextView;
import cn.brivovia.editor.view.paster.NGPasterVideo;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import cn.brivovia.editor.view.seekbar.NGPreviewSeekBarAdapter;
import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlay;
import com.selberix.android.videorecsdk.audio.AudioConfig;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.Function3;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.State;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.cache.LruEffectFrameBitmapCache;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.constraint.ConstraintSet;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.common.director.render.TemplateMaterial;
import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentTransition;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.api.EffectService;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.api.ProjectService;
import com.selberix.android.videorecsdk.common.draft.api.SegmentService;
import com.selberix.android.videorecsdk.common.draft.api.TrackService;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.DraftServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.EffectServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.MaterialServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.ProjectServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.eventbus.Subscribe;
import com.selberix.android.videorecsdk.common.eventbus.ThreadMode;
import com.selberix.android.videorecsdk.common.events.CloseEditorViewEvent;
import com.selberix.android.videorecsdk.common.events.OpenPublishViewEvent;
import com.selberix.android.videorecsdk.common.events.RecEditorViewDestroyEvent;
import com.selberix.android.videorecsdk.common.events.RecEditorViewReadyEvent;
import com.selberix.android.videorecsdk.common.events.RecVideoSdkDestroyEvent;
import com.selberix.android.videorecsdk.common.events.SeekBarAdapterEvent;
import com.selberix.android.videorecsdk.common.events.UpdateComposeViewEvent;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGCustomDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.common.utils.SoftKeyboardStateWatcher;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.diskcache.DiskCacheProvider;
import com.selberix.android.videorecsdk.diskcache.api.DiskCacheService;
import com.selberix.android.videorecsdk.diskcache.impl.DiskCacheServiceImpl;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.effectutils.ProjectThumbnailFetcher;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemChangeInfo;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemUpdate;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.multitrack.HorizontallyState;
import com.selberix.android.videorecsdk.multitrack.ScaleGestureDetector;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.TrackAdsorptionHelper;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.TrackFlexibleRuler;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackLineGroup;
import com.selberix.android.videorecsdk.multitrack.TrackParams;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.multitrack.docker.ViewModelSet;
import com.selberix.android.videorecsdk.multitrack.pannel.TextPanel;
import com.selberix.android.videorecsdk.operation.CanvasSize;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.StickerService;
import com.selberix.android.videorecsdk.operation.action.audio.AudioState;
import com.selberix.android.videorecsdk.operation.action.audio.MuteOriginal;
import com.selberix.android.videorecsdk.operation.action.audio.Recorder;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.action.project.LoadDrafts;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.selberix.android.videorecsdk.operation.action.video.AdjustVideo;
import com.selberix.android.videorecsdk.operation.action.video.MoveVideo;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;
import com.selberix.android.videorecsdk.operation.impl.VEServiceImpl;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import com.selberix.android.videorecsdk.postprocess.event.EffectSdk;
import com.selberix.android.videorecsdk.postprocess.sticker.VideoPIPEffect;
import com.selberix.android.videorecsdk.publish.PublishStat;
import com.selberix.android.videorecsdk.publish.TemplateEditStat;
import com.selberix.android.videorecsdk.recorder.controller.AsrRecorderController;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.EffectTextureRender;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.selberix.android.videorecsdk.ui.StickerAnimState;
import com.selberix.android.videorecsdk.ui.StickerAnimViewModel;
import com.selberix.android.videorecsdk.ui.TintTextView;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.AudioTrackHolder;
import com.selberix.android.videorecsdk.video.EffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoEffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoTrackHolder;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.CanvasState;
import com.selberix.android.videorecsdk.video.view.CanvasViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewState;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.EffectViewState;
import com.selberix.android.videorecsdk.video.view.EpilogueState;
import com.selberix.android.videorecsdk.video.view.EpilogueViewModel;
import com.selberix.android.videorecsdk.video.view.FilterState;
import com.selberix.android.videorecsdk.video.view.FilterViewModel;
import com.selberix.android.videorecsdk.video.view.FontViewModel;
import com.selberix.android.videorecsdk.video.view.LruFrameBitmapCache;
import com.selberix.android.videorecsdk.video.view.MultiStoreyDocker;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.selberix.android.videorecsdk.video.view.MultiTrackListener;
import com.selberix.android.videorecsdk.video.view.OnSelectedChangeAdapter;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.selberix.android.videorecsdk.video.view.StateEffect;
import com.selberix.android.videorecsdk.video.view.VideoEffectState;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;
import com.aliyun.common.utils.L;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.nativerender.BitmapGenerator;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.qupai.editor.OnPasterRestored;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.aliyun.svideo.editor.effectmanager.EffectModel;
import com.aliyun.svideo.editor.effects.control.EditorService;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnCoverIntroduceListener;
import com.aliyun.svideo.editor.effects.control.OnEffectActionLister;
import com.aliyun.svideo.editor.effects.control.OnEffectChangeListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.editor.effects.cover.CoverChooserView;
import com.aliyun.svideo.editor.effects.filter.AnimationFilterChooserView;
import com.aliyun.svideo.editor.effects.filter.FilterChooseView;
import com.aliyun.svideo.editor.effects.transition.TransitionChooserView;
import com.aliyun.svideo.editor.effects.transition.TransitionEffectCache;
import com.aliyun.svideo.editor.msg.Dispatcher;
import com.aliyun.svideo.editor.msg.body.ClickAnimationFilter;
import com.aliyun.svideo.editor.msg.body.DeleteSelectAnimationFilter;
import com.aliyun.svideo.editor.msg.body.ExitAnimationFilter;
import com.aliyun.svideo.editor.msg.body.LoadTransitionEvent;
import com.aliyun.svideo.editor.msg.body.SaveAnimationFilter;
import com.aliyun.svideo.editor.msg.body.SelectAnimationFilter;
import com.aliyun.svideo.editor.util.AlivcSnapshot;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.editor.util.ThreadUtil;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionCircle;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFade;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFiveStar;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionShutter;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionTranslate;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.aliyun.video.common.utils.DensityUtils;
import com.aliyun.video.common.utils.PermissionUtils;
import com.aliyun.vodgame.common.utils.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.functions.Consumer;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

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
    private boolean isKocVideoPipDialogShowing; //视频画中画Koc弹窗状态
    private boolean mIsComposeDialogShowing;
    private boolean mIsExitDialogShowing;
    // 实现业务编辑
    private VideoEditorProcessEngine mVideoProcessEngine;
    /**
     * These are volatile so that a write made on one thread is seen by reads on other threads.
     */
    private volatile boolean mCompletedEffect = false;
    /**
     * 是否完成了转场添加
     */
    private volatile boolean mCompletedTransition = false;
    private boolean mUseAnimationFilter = false;

    private boolean initPlayerEditorFailed = false;
    boolean selectSubscribeOnProjectCreated;

    private AnimationFilterController mAnimationFilterController;

    /**
     * Static, so it is shared by all instances. It is passed as the project id when a video PIP
     * render effect is added.
     */
    public static String sProjectId;

    private CanvasSize canvasSize;

    private PartPlayControl mPartPlayControl;
    /**
     * The last playhead time in milliseconds taken from progress or seek. Progress compares
     * against it to choose a jump or a smooth scroll.
     */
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

        long getCurrDuration();

        long getDuration();

        void updateDuration(long duration);
    }
    private AlphaButton mBackward;
    private OnBackwardClickListener onBackwardClickListener;
    private PlayerListener mPlayerListener;
    //阿里编辑SDK，对多路播放器，混响，各种特效的封装类，对当前播放的视频的编辑处理，都通过调用此类
    private AliyunIEditor mAliyunIEditor;
    // 预览信息
    private int mVideoPreviewWidth; // 预览宽度
    private int mVideoPreviewHeight; // 预览高度

    /**
     * 动图
     */
    private FrameLayout mPasterContainer;
    public NGBasePaster mCurrentTailPaster;
    /**
     * After a restore this points at the last paster rebuilt, not at one the user picked.
     */
    public NGBasePaster mCurrentPaster;
    private List<AliyunPasterController> pasterControllerList;

    private LoadTransitionEvent mCurrentSelectTransitionEvent;

    /**
     * 主线程更新
     */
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
    /**
     * 多轨道
     */
    private ScrollContainer scrollContainer;
    private FrameScroller frameScroller;
    private TrackLineGroup materialLine;
    private TrackLineGroup audioLine;
    /**
     * 音频轨道
     */
    private TrackView audioTrack;
    private View mIvBack;
    //聚焦管理器（多层）
    DockerManager mDockerManager;
    private MultiTrackLayout multiTrack;
    private MultiStoreyDocker multiStoreyDocker;
    private View mMiddleContainerView;
    private View mTopContainerView;
    private View mFullContainerView;
    /**
     * Bottom Container
     */
    private ConstraintLayout mBottomContainerView;
    private NGBottomMenu mBottomMenu;
    private NGSegmentOpPage mSegmentOpView;
    private int mSegmentOpType;
    private NGMusicOpPage mMusicOpView;
    /**
     * 音乐操作页是否显示
     */
    private boolean isMusicOpShow;
    private NGBottomSubPage mSecondaryMenu;
    private NGBottomSubPage mThirdMenu;
    private NGPasterMenuPage mPasterMenuView;
    //menuview
    private NGTextMenuPage mTextMenuView;
    private NGMusicMenuPage mMusicMenuView;
    /**
     * 音乐选择view
     */
    private NGMusicChooseView mMusicChooseView;
    private NGSegmentMenuPage mSegmentMenu;
    /**
     * 媒体选择view
     */
    private NGMediaChooseView mMediaChooseView;
    private static final int MENU_ENTER_TIME = 200;
    /**
     * Stays -1 until set. Above 0 it blocks the video docker on selection and turns on template
     * mode.
     */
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
    /**
     * Every overlay currently rendered over the preview. It is rebuilt from scratch on each paster
     * restore and is returned by reference from getAllPasterRenderList.
     */
    private List<NGBasePaster> mPasterRenderList = new ArrayList<>();
    // 播放暂停
    private AlphaButton mPlayBtn;
    private TextView tvMaterial;
    private TintTextView tvMute;
    /**
     * 简单的主线程Handler,在线程池线程中能够在主线程中执行的逻辑使用本Handler
     */
    @Deprecated
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mLastW;
    private int mLastH;
    private boolean hasJumpToPublish = false;
    private int preVolume;
    /**
     * A value above 0 marks a pending preview stop for DelayPlay. 0 means none.
     */
    private long mStopPreviewPosition;
    /**
     * 原始声音大小
     */
    private int mVolume = 50;

    private TextView mTvComplete;
    private NGVideoEditorCallback mCallback;
    private NGConfirmDialog mVideoPipKocDialog;

    /**
     * 滤镜预览区域
     */
    private SurfaceView mSurfaceView;
    private FrameLayout mGlSurfaceContainer;
    /**
     * Deprecated, but still handed to the text menu page.
     */
    @Deprecated
    private NGMainTraceBar mSeerBar;

    private AliyunPasterManager mPasterManager;

    private int mOriginVideoPreviewWidth = 0;
    private int mOriginVideoPreviewHeight = 0;
    /**
     * This starts at the default radius of 2.
     */
    private float mCanvasBlurRadius = DEFALUT_BLUR_RADIUS;
    // 底色为 0 表示使用模糊背景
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

    /**
     * -1 means no popup type is recorded. This class sets 15 when the paster page is added and 16
     * when the text page is added.
     */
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

    //当前是否在合成视频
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
            // setEngineReady(true) runs before they are sent, so the guard above lets them through
            // only while the engine is not yet ready.
            alivcEditHandler.sendEmptyMessage(INIT_VIDEO_EFFECT);
            alivcEditHandler.sendEmptyMessage(INIT_VIDEO_TRANSITION);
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
                alivcEditHandler.sendEmptyMessage(INIT_VIDEO_EFFECT);

                alivcEditHandler.sendEmptyMessage(INIT_VIDEO_TRANSITION);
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


    /**
     * Starts at 1 and tracks whether the user last chose to play (1) or pause (0).
     */
    private int mUserAction = 1;

    private boolean mIsDestroyed = false;
    private boolean mIsStop = false;

    private String mEditType = "";
    /**
     * 是否是从模板视频预览页返回
     */
    private boolean isBackFromTemplatePublishView = false;

    private Uri mUri;
    // 暂停前是否在播放，恢复时据此继续播放
    private boolean isNeedResume = true;
    /**
     * Playback position that canvas changes seek back to after the source is rebuilt.
     */
    private long stashedPlayPosition;

    private String mSelectAudioMaterialId = "";

    /**
     * Becomes true only after a koc compose has saved to the gallery.
     */
    private boolean mCanGoBack = false;

    private Context mContext;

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

    private OnEffectChangeListener mOnEffectChangeListener = new OnEffectChangeListener() {
        @Override
        public void onEffectChange(final EffectInfo effectInfo) {
            L.d("NGEditor###" + effectInfo.toString());
            if (effectInfo.type == UIEditorPage.TRANSITION) {
                // The previous transition at this index is cleared and recorded as 0 first. Until
                // the add below completes, the clip counts as having no transition.
                mVideoProcessEngine.deleteTransition(effectInfo.clipIndex);
                mVideoProcessEngine.putTransitionEffect(effectInfo.clipIndex, 0);
                // Only transition types of 9 or more build a custom transition. Lower types stop
                // here, with the old transition removed and type 0 recorded for this clip.
                if (effectInfo.transitionType >= 9) {
                    final DraftVideoTransition draftVideoTransition = new DraftVideoTransition();
                    final VideoSegmentTransition videoSegmentTransition = new VideoSegmentTransition();
                    videoSegmentTransition.setBuiltin(false);
                    videoSegmentTransition.setPath(effectInfo.path);
                    videoSegmentTransition.setName(effectInfo.name);
                    videoSegmentTransition.setType(effectInfo.transitionType);
                    long clipStartTime = mAliyunIEditor.getClipStartTime(effectInfo.clipIndex + 1);
                    // The duration is scaled by 1000 to match the clip start time. The overlap
                    // duration below uses the same scale.
                    final long effectDuration = (long) (effectInfo.effectDuration * 1000.0F);
                    videoSegmentTransition.setOverlapDuration(effectInfo.effectDuration * 1000L);
                    draftVideoTransition.setTransition(videoSegmentTransition);
                    // The transition ends where the next clip starts and is clamped at 0. For
                    // example, a clip start of 3,000,000 and a duration of 500 give 500,000, so
                    // the transition starts at 2,500,000.
                    final long effectStartTime = clipStartTime - effectDuration >= 0 ? clipStartTime - effectDuration : 0;
                    draftVideoTransition.setTargetClipStart(clipStartTime);
                    draftVideoTransition.setStartTimestamp(effectStartTime);
                    // An image clip passes its source and starts at 0. A video clip passes its
                    // local path and trim start. If convert returns null, both are left unset.
                    AliyunClip clipNext = mAliyunIEditor.getSourcePartManager().getMediaPart(effectInfo.clipIndex + 1);
                    if (clipNext instanceof AliyunImageClip) {
                        draftVideoTransition.setNextClipType(1);
                        AliyunImageClip infoNext = (AliyunImageClip) clipNext;
                        draftVideoTransition.setNextClipVideo(infoNext.getSource());
                        draftVideoTransition.setNextClipStartTimestamp(0);
                    } else {
                        draftVideoTransition.setNextClipType(0);
                        NGVideoClipInfo infoNext = NGVideoClipInfo.convert(clipNext);
                        if (null != infoNext) {
                            draftVideoTransition.setNextClipVideo(infoNext.localPath);
                            draftVideoTransition.setNextClipStartTimestamp(infoNext.startTime);
                        }
                    }
                    // The type and duration for this clip are recorded only inside the callback,
                    // whether or not result is true.
                    mVideoProcessEngine.addTransition(effectInfo.clipIndex, draftVideoTransition, new EffectTextureRender.ReloadCallback() {
                        @Override
                        public void completed(long effectId, boolean result) {
                            mVideoProcessEngine.putTransitionEffect(effectInfo.clipIndex, effectInfo.transitionType);
                            mVideoProcessEngine.putTransitionEffectDuration(effectInfo.clipIndex, effectInfo.effectDuration);

                            // A single effect posts message 10 with a preview window. It starts
                            // 500 before the transition, in the divided-down unit, and lasts twice
                            // the effect duration. For example, a start of 2,500,000 and a
                            // duration of 500 give startTime 2000 and duration 1000. A start below
                            // 500,000 gives a negative startTime.
                            if (effectInfo.mutiEffect == null) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("startTime", effectStartTime / 1000 - 500);
                                bundle.putLong("duration", effectInfo.effectDuration * 2);
                                bundle.putBoolean("play", effectInfo.previewEffect);
                                Message message = new Message();
                                message.what = PREVIEW_TRANSITION;
                                message.setData(bundle);
                                alivcEditHandler.sendMessage(message);
                            } else {
                                // Several effects post message 2 from the executor. An empty list
                                // posts nothing.
                                if (effectInfo.mutiEffect.size() != 0) {
                                    executorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            alivcEditHandler.sendEmptyMessage(2);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }

            } else if (effectInfo.type == UIEditorPage.FILTER_EFFECT) {
            }

        }
    };

    /**
     * Pending pause tasks from transition previews. Each new preview cancels the older ones.
     */
    private List<DelayPlay> mDeplayQueue = new ArrayList<>();

    /**
     * Preview seeks to 1,000,000 before the start of the clip after clipIndex, clamped at 0, with
     * the time divided by 1000 for seekVideo.
     */
    private TransitionChooserView.OnPreviewListener mOnTransitionPreviewListener = new TransitionChooserView.OnPreviewListener() {
        @Override
        public void onPreview(int clipIndex, String name, String path, long leadTime, boolean isStop) {
            long clipStartTime = mAliyunIEditor.getClipStartTime(clipIndex + 1);
            long effectDuration = 1000000;
            long seekTime = clipStartTime - effectDuration >= 0 ? clipStartTime - effectDuration : 0;
            seekVideo(seekTime / 1000);
            Log.d("NGEditor###", "onTransitionPreview: index = " + clipIndex + " ,clipStartTime = " + clipStartTime + " ,duration = "
                    + mAliyunIEditor.getDuration());
        }
    };

    private NGPreviewSeekBarAdapter.ClickCallback clickCallback = new NGPreviewSeekBarAdapter.ClickCallback() {
        @Override
        public void onTransitionClick(int clipIndex, int position, int id) {
            // Transition and thumbnail clicks are handled only while mTabIndex is -1 or 0.
            if (mTabIndex <= 0) {
                showTransitionMenuPage(clipIndex, id);
            }
        }

        @Override
        public void onThumbnailClick(int clipIndex, int position, int id) {
            if (mTabIndex <= 0) {
                // The segment menu opens only at top level or in the video docker. Scrolling and
                // pausing need the seek bar to exist.
                if (mDockerManager.getCurrentDockerType() == DockerType.TOP_LEVEL || mDockerManager.getCurrentDockerType() == DockerType.VIDEO) {
                    showSegmentMenu();
                    if (mSeerBar != null) {
                        mSeerBar.scrollToPosition(position);
                        pauseVideo();
                    }
                }
            }
        }
    };

    private List<SeekBarOverlay> overlayList = new ArrayList<>();

    /**
     * The tapped overlay toggles between STATE_FIX and STATE_ACTIVE, and every other overlay is
     * forced to STATE_FIX. At most one overlay is ever in STATE_ACTIVE.
     */
    private SeekBarOverlay.OnSelectListener selectListener = new SeekBarOverlay.OnSelectListener() {
        @Override
        public void onUserSelect(SeekBarOverlay overlay) {
            for (SeekBarOverlay seekBarOverlay : overlayList) {
                if (overlay != seekBarOverlay) {
                    seekBarOverlay.switchState(SeekBarOverlay.STATE_FIX);
                } else {
                    if (overlay.getState() == SeekBarOverlay.STATE_FIX) {
                        seekBarOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                    } else {
                        seekBarOverlay.switchState(SeekBarOverlay.STATE_FIX);
                    }
                }
            }
        }
    };

    private SeekBarOverlay.OnSelectedDurationChangeListener selectedDurationChangeListener = new SeekBarOverlay.OnSelectedDurationChangeListener() {
        @Override
        public void onDurationChange(long startTime, long endTime, long duration) {
        }

        @Override
        public void onDurationChangeComplete(SeekBarOverlay overlay) {
        }
    };

    // 贴纸模板信息
    private HashMap<String, TemplateSticker> mTemplateStickerMap = new HashMap<>();

    private boolean mHasInitied = false;

    /**
     * Capacity 5 matches the "mm:ss" text built by convertDuration2Text.
     */
    StringBuilder mDurationText = new StringBuilder(5);
    StringBuilder mTotalDurationText = new StringBuilder(5);
    /**
     * Cache key for mTotalDurationText, in milliseconds.
     */
    long mlastDuration = 0;

    private boolean isShowMediaChooseView = false;
    private boolean isShowMusicChooseView = false;
    private boolean isShowTemplateEditView = false;
    private IFullScreenView fullScreenView = null;

    private DiskCacheService diskCache = new DiskCacheServiceImpl();

    private DockerType mDockerType = DockerType.TOP_LEVEL;
    private boolean isPlaying = false;
    private double aspectRatio;

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            // At either bound, further scaling in the same direction is ignored. The exact
            // comparison works because the clamps below assign these same literals.
            if (aspectRatio == 0.1) {
                if (detector.getScaleFactor() < 1.0f) {
                    return true;
                }
            }
            if (aspectRatio == 10) {
                if (detector.getScaleFactor() > 1.0f) {
                    return true;
                }
            }

            aspectRatio *= detector.getScaleFactor();
            if (aspectRatio <= 0.1) {
                aspectRatio = 0.1;
            }
            if (aspectRatio >= 10) {
                aspectRatio = 10;
            }
            // The frame duration is 1000 divided by the ratio. A ratio of 2 gives 500, 0.1 gives
            // 10000 and 10 gives 100.
            TrackConfig.INSTANCE.setFrameDuration((int) (1000 / aspectRatio));
            multiTrack.setScaleSize(aspectRatio);
            multiTrack.resizeAdjustLayout();
            materialLine.requestLayout();
            audioLine.requestLayout();
            timeRuler.requestLayout();
            // 滑动位置偏移
            if (scrollContainer.getScrollX() == (int) (mAliyunIEditor.getCurrentStreamPosition() / 1000 * TrackConfig.INSTANCE.getPxms())) {
                multiTrack.updateScrollX(scrollContainer.getScrollX());
            } else {
                scrollContainer.scrollToHorizontally((int) (mAliyunIEditor.getCurrentStreamPosition() / 1000 * TrackConfig.INSTANCE.getPxms()));
            }
            ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
            long videoTrackSpace = (projectInfo != null ? projectInfo.getDuration() - projectInfo.getVideoTrack().getDuration() : 0);
            boolean lastFrameEnable = true;
            if (lastFrameEnable) {
                frameScroller.setAdjustWidth(0);
            } else {
                frameScroller.setAdjustWidth(0);
            }
            trackGroup.updatePxToMs();
            audioTrack.setPxToMs(TrackConfig.INSTANCE.getPxms());
            ViewGroup.LayoutParams layoutParams = audioTrack.getLayoutParams();
            projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
            // The audio track spans the whole project duration at the new scale. Without project
            // info its width is 0.
            layoutParams.width = (int) ((projectInfo != null ? projectInfo.getDuration() : 0) * TrackConfig.INSTANCE.getPxms());
            audioTrack.setLayoutParams(layoutParams);
            TrackAdsorptionHelper.INSTANCE.setScale(aspectRatio);
            return true;
        }

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            // Scaling clears track selection and pauses playback before any resize happens.
            multiTrack.startScale();
            trackGroup.resetSelected();
            if (getOperationService() != null) {
                getOperationService().pause();
            }
            return true;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
            MultiTrackLayout multiTrack = (MultiTrackLayout) findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.multiTrack);
            multiTrack.endScale();
        }
    };

    /**
     * Only this constructor stores mContext. The others leave it null.
     */
    public NGVideoEditorView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public NGVideoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGVideoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGVideoEditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    @Override
    public void onStart() {
        // Speech recognition is paused and capture stopped before the ready event is posted.
        AsrRecorderController.get().pauseASREngine();
        AudioIMPL.requestAudioFocus(getContext());
        AudioIMPL.stopAudioCapture();

        EventBus.getDefault().post(new RecEditorViewReadyEvent());
    }

    @Override
    public void onResume() {
        initGlSurfaceView();
        AudioIMPL.requestAudioFocus(getContext());
        L.d("NGEditor### onResume");
        // isNeedResume holds the play state captured in onPause. Returning from publish always
        // starts playback.
        if (isNeedResume) {
            resumeVideo();
        }
        if (hasJumpToPublish) {
            mAliyunIEditor.play();
            switchPlayStateUI(false);
            hasJumpToPublish = false;
        }
        if (null != mMediaChooseView) {
            mMediaChooseView.onResume();
        }

        if (null != mMusicChooseView) {
            mMusicChooseView.onResume();
        }
    }

    /**
     * 检查并移除多余的动图paster
     */
    private void checkAndRemovePaster() {
        // Children are walked from the last down, so indices stay valid if removing a paster drops
        // its view. Children without an NGBasePaster tag are skipped.
        int count = mPasterContainer.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View pv = mPasterContainer.getChildAt(i);
            NGBasePaster paster = (NGBasePaster) pv.getTag();
            if (paster != null && !paster.isPasterExists()) {
                paster.removePaster();
            }
        }
    }

    /**
     * 清除动图缓存
     */
    private void checkAndClearPasterCache() {
        BitmapGenerator.clearBimap();
    }


    @Override
    public void onPause() {
        L.d("NGEditor### onPause");
        // The whole block, including the draft save, is skipped once onDestroy has nulled the
        // editor.
        if (mAliyunIEditor != null) {
            // The play state must be read before pauseVideo, or onResume would always see it
            // paused.
            isNeedResume = mAliyunIEditor.isPlaying();
            pauseVideo();
            if (mVideoProcessEngine != null) {
                mVideoProcessEngine.saveDraft();
            }
            if (mMediaChooseView != null) {
                mMediaChooseView.onPause();
            }
            if (mMusicChooseView != null) {
                mMusicChooseView.onPause();
            }
            if (null != mTextMenuView) {
                mTextMenuView.hideKeyBoard();
            }
        }
    }

    @Override
    public void onStop() {
        L.d("NGEditor### onStop");
        AudioIMPL.releaseAudioFocus(getContext());
        if (mMediaChooseView != null) {
            mMediaChooseView.onStop();
        }
        if (mMusicChooseView != null) {
            mMusicChooseView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The processing engine is destroyed before the editor. The editor is then nulled so that
        // a later onPause does nothing.
        AudioIMPL.releaseAudioFocus(getContext());
        EventBus.getDefault().post(new RecEditorViewDestroyEvent());
        L.d("NGEditor### onDestroy");
        if (mVideoProcessEngine != null) {
            mVideoProcessEngine.onDestroy();
        }
        if (mAnimationFilterController != null) {
            mAnimationFilterController.destroyController();
        }
        checkAndClearPasterCache();
        //destroy player
        if (null != mAliyunIEditor) {
            mAliyunIEditor.onDestroy();
            mAliyunIEditor = null;
        }
        if (null != mMediaChooseView) {
            mMediaChooseView.onDestroy();
        }
        if (null != mMusicChooseView) {
            mMusicChooseView.onDestroy();
        }
        // Cached frames are cleared and frame loading is stopped, so no load continues after the
        // view is gone.
        LruFrameBitmapCache.INSTANCE.clearCache();
        LruFrameBitmapCache.INSTANCE.setIsContinueLoadFrame(false);
        ViewStackManager.getInstance().clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        // Media and music choosers consume back even when fullScreenView is a different type. The
        // template view consumes it only when it matches and otherwise falls through.
        if (isShowMediaChooseView) {
            if (fullScreenView instanceof NGMediaChooseView) {
                fullScreenView.onBackPressed();
            }
            return true;
        } else if (isShowMusicChooseView) {
            if (fullScreenView instanceof NGMusicChooseView) {
                fullScreenView.onBackPressed();
            }
            return true;
        } else if (isShowTemplateEditView) {
            if (fullScreenView instanceof NGTemplateEditView) {
                fullScreenView.onBackPressed();
                return true;
            }
        }
        if (ViewStackManager.getInstance().goBack()) {
            return true;
        }
        // Dialogs are closed by back only when mCanGoBack is false and no tab is open.
        if (!mCanGoBack && mTabIndex == -1 && isPermissionDialogShowing()) {
            hidePermissionDialog();
            return true;
        }

        if (!mCanGoBack && mTabIndex == -1 && mIsKocTipsDialogShowing) {
            hideKocTipsDialog();
            return true;
        }

        if (null != mDockerManager && !mCanGoBack) {
            if (mDockerManager.onBackPressed()) {
                return true;
            }
        }

        // With no tab open, no earlier handler consuming back and no template-publish return, the
        // exit dialog is shown. Otherwise the view is destroyed and false lets the host handle
        // back.
        if (!mCanGoBack && mTabIndex == -1 && !isBackFromTemplatePublishView) {
            showExitDialog();
            return true;
        } else {
            destroyView();
        }
        return false;
    }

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
        // An INIT_VIDEO_EFFECT_DONE message is sent only when at least one mask effect was restored. mCompletedEffect
        // becomes true either way and is volatile so other threads see it.
        if (mAnimationFilterController.restoreVideoMaskEffect() > 0) {
            alivcEditHandler.sendEmptyMessage(INIT_VIDEO_EFFECT_DONE);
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

    private static final String COMPOSED_PATH_FORMAT = "composed_%s.mp4";
    private static final String FRAME_PATH_FORMAT = "frame_%s.png";
    private static final String COMPOSED_THUMBNAIL_PATH_FORMAT = "thumbnail_%s.png";

    /**
     * Output dir plus "composed_<draft id>.mp4", e.g. draft id 12 gives composed_12.mp4. The draft
     * must be non-null.
     */
    private String getComposeVideoPath() {
        return Config.VIDEO_STORAGE_OUTPUT_DIR + String.format(COMPOSED_PATH_FORMAT,
                mVideoProcessEngine.getDraft().getId());
    }

    /**
     * Stored under the storage dir, not the output dir, as "thumbnail_<draft id>.png".
     */
    private String getComposeVideoThumbnailPath() {
        return Config.VIDEO_STORAGE_DIR + String.format(COMPOSED_THUMBNAIL_PATH_FORMAT,
                mVideoProcessEngine.getDraft().getId());
    }


    /**
     * Named by position, e.g. 1500 gives frame_1500.png. Fetching the same position again reuses
     * the same path.
     */
    private String getVideoFramePath(long currentDuration) {
        return Config.VIDEO_STORAGE_DIR + String.format(FRAME_PATH_FORMAT, String.valueOf(currentDuration));
    }

    @Deprecated
    private void initMenuBar() {
        mBottomMenu = findViewById(R.id.bottom_menu);
        // Each top-level item switches the docker manager to its docker type and records a stat
        // key.
        mBottomMenu.setListener(new NGBottomMenu.MenuClickListener() {
            @Override
            public void onEditorClick() {
                mDockerManager.showDocker(DockerType.VIDEO);
                NGEditorStatUtil.addEditStat("menu_1_edit");
            }

            @Override
            public void onMusicClick() {
                mDockerManager.showDocker(DockerType.AUDIO);
                NGEditorStatUtil.addEditStat("menu_1_music");
            }

            @Override
            public void onPipClick() {
                mDockerManager.showDocker(DockerType.VIDEO_PIP);
                NGEditorStatUtil.addEditStat("menu_1_pip");
            }

            @Override
            public void onStickerClick() {
                mDockerManager.showDocker(DockerType.STICKER);
                NGEditorStatUtil.addEditStat("menu_1_image");
            }

            @Override
            public void onWordClick() {
                mDockerManager.showDocker(DockerType.TEXT);
                NGEditorStatUtil.addEditStat("menu_1_text");
            }

            @Override
            public void onEffectClick() {
                mDockerManager.showDocker(DockerType.VIDEO_EFFECT);
                NGEditorStatUtil.addEditStat("menu_1_effect");
            }

            @Override
            public void onCanvasClick() {
                mDockerManager.showDocker(DockerType.CANVAS);
                NGEditorStatUtil.addEditStat("menu_1_background");
            }
        });

        initMenu();
    }

    @Deprecated
    @Override
    public void showSegmentMenu() {
        // Created once and reused. Listeners are attached only on that first creation.
        if (mSegmentMenu == null) {
            mSegmentMenu = new NGSegmentMenuPage(mContext);
            mSegmentMenu.setListener(new NGSegmentMenuPage.MenuClickListener() {
                @Override
                public void onSplitStop() {
                    pauseVideo();
                    alivcEditHandler.sendEmptyMessage(ADD_STOP_SEGMENT);
                    NGEditorStatUtil.addEditStat("btn_fragment_stop_split");
                    long currentPosition = mSeerBar.getCurrDuration();
                    L.d("NGEditor###定格位置:" + currentPosition);
                    // On success nothing is done here. A failure only shows a toast.
                    fetchThumbnail(currentPosition, false, new NGFetchThumbnailCallBack() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onFailed() {
                            NGToast.showText(getContext(), "当前位置定格失败");
                        }
                    });
                }

                @Override
                public void onSplit() {
                    pauseVideo();
                    alivcEditHandler.sendEmptyMessage(ADD_SPLIT_SEGMENT);
                    NGEditorStatUtil.addEditStat("btn_fragment_split");
                }

                @Override
                public void onSort() {
                    pauseVideo();
                    showOpVideoPage(1);
                    NGEditorStatUtil.addEditStat("btn_fragment_sort");
                }

                @Override
                public void onAdd() {
                    pauseVideo();
                    addMediaSegment(false);
                    NGEditorStatUtil.addEditStat("btn_fragment_add");
                }

                @Override
                public void onDel() {
                    pauseVideo();
                    // Deletion is refused when one part remains, so the timeline always keeps at
                    // least one segment.
                    if (mAliyunIEditor.getSourcePartManager().getMediaPartCount() == 1) {
                        NGToast.showText(getContext(), "当前所剩一分段视频，不可进行删除");
                    } else {
                        deleteSegment();
                        NGEditorStatUtil.addEditStat("btn_fragment_del");
                    }
                }

                @Override
                public void onIntercept() {
                    // Trimming is done by dragging the edges of the selected clip in the clip
                    // docker.
                    pauseVideo();
                    mDockerManager.showDocker(DockerType.VIDEO);
                    NGEditorStatUtil.addEditStat("btn_fragment_intercept");
                }

                @Override
                public void onTail() {
                    pauseVideo();
                    showOpVideoPage(4);
                    NGEditorStatUtil.addEditStat("btn_fragment_end");
                }


                @Override
                public void onVideoEffect() {
                    if (mSeerBar != null) {
                        mSeerBar.setShowCover(false);
                        mSeerBar.showOverlayByType(4);
                    }
                    showSecondaryMenu(5);
                }


                @Override
                public void onVideoCover() {
                    pauseVideo();
                    showOpVideoPage(7);
                    NGEditorStatUtil.addEditStat("btn_fragment_cover");
                }

                @Override
                public void onVideoFilter() {
                    pauseVideo();
                    showOpVideoPage(8);
                    NGEditorStatUtil.addEditStat("btn_fragment_filter");
                }

                @Override
                public void onCanvasRatio() {
                    pauseVideo();
                    showOpVideoPage(9);
                    NGEditorStatUtil.addEditStat("btn_fragment_ratio");
                }

                @Override
                public void onCanvasBackground() {
                    pauseVideo();
                    showOpVideoPage(10);
                    NGEditorStatUtil.addEditStat("btn_fragment_canvas");
                }

                @Override
                public void onAdjust() {
                    pauseVideo();
                    showOpVideoPage(11);
                    NGEditorStatUtil.addEditStat("btn_fragment_adjust");
                }


            });
            mSegmentMenu.setBackListener(new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    mDockerManager.showDocker(DockerType.TOP_LEVEL);
                }
            });
            // Close returns to the top-level docker and also pops the panel without a callback.
            // Back only shows the top level.
            mSegmentMenu.setOnCloseListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDockerManager.showDocker(DockerType.TOP_LEVEL);
                    mDockerManager.popDockPanelNoCallback();
                }
            });
        }

        // Order matters here. The cached page is detached from any earlier parent, the previous
        // popup is cleared, and only then is the page added and pushed onto the docker manager.
        checkViewHasNoParent(mSegmentMenu);
        removeBottomPopContainer();
        mBottomMenuContainer.addView(mSegmentMenu);
        mDockerManager.pushDockPanel(mSegmentMenu);


    }
    @Deprecated
    private void hideSegmentMenu() {
        if (mSegmentMenu != null && mSegmentMenu.getParent() != null) {
            mBottomMenuContainer.removeView(mSegmentMenu);
        }
    }

    @Override
    public AlphaButton getBackwardBtn() {
        if (null == mBackward) {
            findViewById(R.id.iv_previous );
        }
        return mBackward;
    }
    @Deprecated
    private void initMenu() {
        mSecondaryMenu = new NGBottomSubPage(mContext);
        mSecondaryMenu.setBackListener(new NGBaseMenuPageBackListener() {
            @Override
            public void onDestroy() {
                hideSecondaryMenu();
            }
        });

        mSecondaryMenu.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close also pops the docker panel without a callback. Back only hides the menu.
                hideSecondaryMenu();
                mDockerManager.popDockPanelNoCallback();
            }
        });
        mSecondaryMenu.setSecondaryMenuListener(new NGBottomSubPage.SecondaryMenuListener() {

            @Override
            public void addMusic() {
                if (mMusicMenuView != null) {
                    mMusicMenuView.openMusicChooseView();
                }
            }

            @Override
            public void addPip() {
                addMediaPIP(null);
                NGEditorStatUtil.addEditStat("pip_add");
            }

            @Override
            public void addPaster() {
                showPasterMenuPage();
                NGEditorStatUtil.addEditStat("btn_image_add");
            }

            @Override
            public void addWord() {
                showTextMenuPage(true);
                NGEditorStatUtil.addEditStat("btn_text_add");
            }

            @Override
            public void addEffect() {
                showOpVideoPage(5);
                NGEditorStatUtil.addEditStat("btn_fragment_effect");
            }

            @Override
            public void addCanvas() {
                showOpVideoPage(10);
                NGEditorStatUtil.addEditStat("btn_fragment_canvas");
                NGEditorStatUtil.addEditStat("background_add");
            }
        });
        // The third-level flag separates this page from the secondary menu, which is built from
        // the same class.
        mThirdMenu = new NGBottomSubPage(mContext);
        mThirdMenu.setThirdLevel(true);
        mThirdMenu.setBackListener(new NGBaseMenuPageBackListener() {
            @Override
            public void onDestroy() {
                hideThirdMenu();
            }
        });
        mThirdMenu.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideThirdMenu();
                mDockerManager.popDockPanelNoCallback();
            }
        });
    }

    /**
     * Menus are hidden first, then the popup container is cleared, and last the whole docker panel
     * stack is emptied.
     */
    @Deprecated
    @Override
    public void hideAllMenuPage() {
        hideSegmentMenu();
        hideSecondaryMenu();
        hideThirdMenu();
        removeBottomPopContainer();
        mDockerManager.clearDockPanel();
    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException for a child that
     * still has one. This detaches the view first. Null is ignored, and the parent is assumed to
     * be a ViewGroup.
     */
    private void checkViewHasNoParent(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
    }

    @Deprecated
    @Override
    public void showSecondaryMenu(int type) {
    }
    @Deprecated
    public void hideSecondaryMenu() {
    }
    @Deprecated
    public void showThirdMenu() {
    }
    @Deprecated
    public void hideThirdMenu() {
    }
    /**
     * With no docker manager the request is ignored.
     */
    @Override
    public void showDocker(DockerType type) {
        if (null != mDockerManager) {
            mDockerManager.showDocker(type);
        }
    }

    /**
     * With no docker manager the request is ignored.
     */
    @Override
    public void showPanel(PanelType type) {
        if (null != mDockerManager) {
            mDockerManager.showPanel(type);
        }
    }


    @Override
    public void openMusicChooseView(final int type, final Function1<EffectBean, Boolean> callback) {
        NGEditorStatUtil.addEditStat("btn_music_add");

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        showFullVideoPage(3, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle bundle) {
                // Bundle defaults apply when a key is absent: 0 for id and duration, null for path
                // and name.
                int id = bundle.getInt("id");
                String path = bundle.getString("path");
                int duration = bundle.getInt("duration");
                String name = bundle.getString("name");

                HashMap<String, String> param = new HashMap<>();
                param.put("musicid", String.valueOf(id));
                // Only the music id is reported with the result stat.
                NGEditorStatUtil.addEditStat("add_music_result", param);

                EffectBean bean = new EffectBean();
                bean.setName(name);
                // Every added track starts at the fixed weight 50.
                bean.setWeight(50);
                bean.setId(id);

                bean.setPath(path);
                // The music starts at the current playhead position of the editor stream, not at
                // the beginning of the video.
                bean.setStartTime(getAliyunEditorService().getCurrentStreamPosition());
                // Scaled by 1000 before storing, so a duration of 30 becomes 30000. The product is
                // computed in int arithmetic, and the same value is used for both durations.
                bean.setDuration(duration * 1000);
                // Stream start 0 makes the track play from its own beginning, over its full scaled
                // duration.
                bean.setStreamStartTime(0L);
                bean.setStreamDuration(duration * 1000);
                callback.invoke(bean);
            }
        });

    }

    /**
     * Pauses playback and closes every menu before the transition page opens. The transition id
     * and duration are read from the engine for the given clip index.
     */
    private void showTransitionMenuPage(int index, int transitionId) {
        pauseVideo();
        hideAllMenuPage();
        LoadTransitionEvent loadTransitionEvent = new LoadTransitionEvent();
        loadTransitionEvent.setClipIndex(index);
        loadTransitionEvent.setTransitionId(mVideoProcessEngine.getTransition(index));
        loadTransitionEvent.setDuration(mVideoProcessEngine.getTransitionEffectDuration(index));
        // Kept in a field, so the selected transition outlives this call.
        mCurrentSelectTransitionEvent = loadTransitionEvent;
        // The playback position is stashed before the page opens.
        stashCurrentPosition();
        showOpVideoPage(6);
        NGEditorStatUtil.addEditStat("btn_fragment_transition");
    }

    @Deprecated
    @Subscribe(threadMode = ThreadMode.POSTING)
    @SuppressWarnings("UNUSED")
    public void showEffectThirdMenuPage(SelectAnimationFilter event) {
    }
    @Deprecated
    @Override
    public void showPasterMenuPage() {
        if (mPasterMenuView == null) {
            mPasterMenuView = new NGPasterMenuPage(getContext());
            mPasterMenuView.setup(mDockerManager, mAliyunIEditor, mPasterManager, mSeerBar, mPasterContainer, this);
            mPasterMenuView.setBackListener(new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    removeBottomPopContainer();
                    // The delete menu is offered only for a current paster that is neither removed
                    // nor edit-completed. Deleting removes both the paster and its render before
                    // the panel is popped.
                    if (mThirdMenu != null &&
                            mCurrentPaster != null && !mCurrentPaster.isPasterRemoved() && !mCurrentPaster.isEditCompleted()) {
                        mThirdMenu.reset();
                        mThirdMenu.setMenuType(18);
                        mThirdMenu.showDeleteItem(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCurrentPaster.removePaster();
                                removePasterRender(mCurrentPaster);
                                hideThirdMenu();
                                mDockerManager.popDockPanelNoCallback();
                            }
                        });
                        showThirdMenu();
                    }
                }
            });
            mPasterMenuView.setOnCloseListener(new NGPasterMenuPage.OnCloseListener() {
                @Override
                public void onClose() {
                    // Unlike the back path, closing pops the docker panel before the delete menu
                    // is offered.
                    removeBottomPopContainer();
                    mDockerManager.popDockPanelNoCallback();
                    if (mThirdMenu != null &&
                            mCurrentPaster != null && !mCurrentPaster.isPasterRemoved() && !mCurrentPaster.isEditCompleted()) {
                        mThirdMenu.reset();
                        mThirdMenu.setMenuType(18);
                        mThirdMenu.showDeleteItem(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCurrentPaster.removePaster();
                                removePasterRender(mCurrentPaster);
                                hideThirdMenu();
                                mDockerManager.popDockPanelNoCallback();

                            }
                        });
                        showThirdMenu();
                    }
                }
            });
        } else {
            // The page is already displayed as the current popup (type 15), so it returns early.
            // This skips the pause and avoids re-adding the same view.
            if (mBottomPopContainerType == 15 && mPasterMenuView.isShown()) {
                return;
            }
        }
        // Playback is paused before the paster page is attached.
        pauseVideo();


        checkViewHasNoParent(mPasterMenuView);
        removeBottomPopContainer();
        // The type is recorded after the previous popup is removed, so it always describes the
        // page added next.
        mBottomPopContainerType = 15;
        addViewToBottomPopContainer(mPasterMenuView);
        setupBottomPopContainerHeight();

    }

    /**
     * Shares the cached page with showPasterMenuPage. A page created here gets no back or close
     * listeners, and showPasterMenuPage attaches them only when it creates the page itself.
     */
    @Override
    public NGPasterMenuPage getPasterMenuPage() {
        if (mPasterMenuView == null) {
            mPasterMenuView = new NGPasterMenuPage(getContext());
            mPasterMenuView.setup(mDockerManager, mAliyunIEditor, mPasterManager, mSeerBar, mPasterContainer, this);
        }
        return mPasterMenuView;
    }

    @Deprecated
    @Override
    public void showTextMenuPage(final boolean showKeyBoard) {
        if (mTextMenuView == null) {
            mTextMenuView = new NGTextMenuPage(getContext(), mDockerManager, mAliyunIEditor
                    , mPasterManager, mSeerBar, mPasterContainer, this);
            new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    removeBottomPopContainer();
                    mTextMenuView.destroyTintPaster();
                    if (mThirdMenu != null &&
                            mCurrentPaster != null && !mCurrentPaster.isTintTextPaster && !mCurrentPaster.isPasterRemoved() && !mCurrentPaster.isEditCompleted()) {
                        mThirdMenu.reset();
                        mThirdMenu.setMenuType(16);
                        mThirdMenu.addMenuItem("编辑文字", R.drawable.ng_selector_bg_edit_text, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTextMenuPage(false);
                            }
                        });
                        mThirdMenu.showDeleteItem(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCurrentPaster.removePaster();
                                removePasterRender(mCurrentPaster);
                                hideThirdMenu();
                                mDockerManager.popDockPanelNoCallback();
                            }
                        });
                        showThirdMenu();
                    }
                }
            };
        }
        // Opening an already shown text page does nothing. It neither pauses nor re-adds the page,
        // and the keyboard is not requested again.
        if (!mTextMenuView.isShown()) {
            pauseVideo();
            checkViewHasNoParent(mTextMenuView);
            removeBottomPopContainer();
            mBottomPopContainerType = 16;
            addViewToBottomPopContainer(mTextMenuView);
            setupBottomPopContainerHeight();
            updateInputViewMargin(-1);
            // The docker switches to TEXT only when a third menu exists and its type is not 16.
            if (mThirdMenu == null || mThirdMenu.getMenuType() == 16) {
            } else {
                mDockerManager.showDocker(DockerType.TEXT);
            }
            mTextMenuView.updateTextMenuState();
            if (showKeyBoard) {
                // Posted with a 100 ms delay, so the edit click runs on a later pass of the UI
                // thread, after the page has been added.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTextMenuView.onEditClick();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void deletePip() {
        // The current paster is removed from its view and from rendering before the docker goes
        // back.
        if (mCurrentPaster != null) {
            mCurrentPaster.removePaster();
            removePasterRender(mCurrentPaster);
        }
        mDockerManager.onBackPressed();
    }

    @Override
    public void addMediaPIP(final Function0<Boolean> callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 2);
        bundle.putInt("param_select_mode", 1);
        showFullVideoPage(1, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle datum) {
                MediaInfo mediaInfo = datum.getParcelable("media_info");
                // Nothing happens, and the callback is not invoked, when no media comes back or
                // the editor is not set. Mime types other than video and image still invoke the
                // callback.
                if (mediaInfo != null && mAliyunIEditor != null) {
                    if (mediaInfo.mimeType.startsWith("video")) {
                        handleVideoPip(mediaInfo);
                    } else if (mediaInfo.mimeType.startsWith("image")) {
                        handleImagePip(mediaInfo);
                    }
                    if (callback != null) {
                        callback.invoke();
                    }
                }
            }
        });
    }

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        boolean ret = true;
        // An empty list counts as not granted. Otherwise the first permission that is not granted
        // ends the loop with false.
        if (permissions.length == 0) {
            Log.i("permission-module", "hasPermission, permissionNames is null or empty!");
            ret = false;
        } else {
            for (String permission : permissions) {
                int nResult = checkPermission(context, permission);
                if (nResult != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public final int checkPermission(Context context, String permission) {
        int ret = PackageManager.PERMISSION_GRANTED;

        Log.i("permission-module", "checkPermission enter, permission: " + permission);

        // Below API 23 no check is made and the permission is reported as granted.
        if (Build.VERSION.SDK_INT < 23) {
            Log.i("permission-module", "checkPermission, rom version: " + Build.VERSION.SDK_INT);
        } else {
            try {
                // checkPermissions returns true while a prompt is pending or the permission is
                // missing. So true maps to PERMISSION_DENIED, and false leaves PERMISSION_GRANTED.
                boolean sts = checkPermissions(new String[]{permission});
                Log.i("permission-module", "checkPermission, permission: " + permission + ", result: " + sts);
                if (sts) {
                    ret = PackageManager.PERMISSION_DENIED;
                }
            } catch (Throwable tr) {
                Log.e("permission-module", "checkPermission error: " + tr.getMessage(), tr);
            }
            Log.i("permission-module", "checkPermission exit, permission: " + permission);
        }

        return ret;
    }

    // Returns true while a permission prompt is pending or the permissions are still missing.
    private boolean checkPermissions(String[] permissions) {
        boolean show = true;
        // While the permission dialog is on top, no new dialog is shown and the result stays true,
        // so repeated checks do not stack prompts.
        if(!isPermissionDialogShowing()){
            if (PermissionUtils.checkPermissionsGroup(getContext(), permissions)) {
                show = false;
            } else if (Build.VERSION.SDK_INT >= 23) {
                showPermissionDialog(permissions);
            } else {
                NGEditorStatUtil.addAudioRecorderPermission(true);
                if(!TextUtils.isEmpty(FlavorParams.getFlavorFrom()) && !TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")){
                    NGToast.showText(getContext(), "请前往系统设置开启" + FlavorParams.getFlavorFrom() + "的录音权限");
                }else{
                    NGToast.showText(getContext(), "请前往系统设置开启示例应用的录音权限");
                }
            }
        }

        return show;
    }

    /**
     * The dialog counts as showing only when it exists and is on top.
     */
    private boolean isPermissionDialogShowing(){
        return mRequestPermissionDialog!=null && isDialogShowingOnTop(mRequestPermissionDialog);
    }

    private void showPermissionDialog(final String[] permissions) {
        mRequestPermissionDialog = new NGConfirmDialog.Builder(getContext())
                .titleText("开启存储权限")
                .contentText("为帮助您进行录音\n请开启权限以访问您的麦克风")
                .btnConfirmText("去开启")
                .btnCloseText("取消")
                .btnConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog(mRequestPermissionDialog);
                        NGEditorStatUtil.addAudioRecorderPermission(true);
                        // The field is cleared so isPermissionDialogShowing no longer blocks a new
                        // prompt.
                        mRequestPermissionDialog = null;
                        // The request is handed to the callback. Without one, only the denial
                        // toast is shown.
                        if (mCallback != null) {
                            mCallback.onRequestPermission(permissions, null);
                        } else {
                            showPermissionDenied();
                        }
                    }
                })
                .btnCloseListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing records the denial stat and clears the dialog field.
                        hidePermissionDialog();
                        NGEditorStatUtil.addAudioRecorderPermission(false);
                    }
                })
                .create();

        showDialog(mRequestPermissionDialog);
    }

    private void hidePermissionDialog() {
        hideDialog(mRequestPermissionDialog);
        mRequestPermissionDialog = null;
    }

    private void showPermissionDenied() {
        String name;
        // The toast uses the flavor name unless it is empty or "koc", in which case a fixed app
        // name is used.
        if(!TextUtils.isEmpty(FlavorParams.getFlavorFrom())&& !TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")){
            name = FlavorParams.getFlavorFrom();
        }else{
            name = "示例应用";
        }
        NGToast.showText(getContext(), "获取权限失败\n请前往系统设置开启" + name + "的录音权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // At most one toast is shown, at the first denied result. grantResults is read at the same
        // indices as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                showPermissionDenied();
                break;
            }
        }
    }

    @Override
    public NGTextMenuPage getTextMenuPage() {
        // Built once and reused. The page keeps the editor, managers and views it was built with.
        if (mTextMenuView == null) {
            mTextMenuView = new NGTextMenuPage(getContext(), mDockerManager, mAliyunIEditor, mPasterManager, mSeerBar, mPasterContainer, this);
        }
        return mTextMenuView;
    }

    @Override
    public DockerManager getDockerManager() {
        return mDockerManager;
    }

    @Override
    public NGCanvasMenuPage getCanvasMenuPage() {
        // A fresh page is built on every call, unlike the cached text page.
        NGCanvasMenuPage mCanvasMenuPage = new NGCanvasMenuPage(mContext);
        mCanvasMenuPage.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
            }

            @Override
            public void onCancel() {
                mDockerManager.updateDocker();
            }
        });

        mCanvasMenuPage.setOnEffectChangeListener(mOnEffectChangeListener);
        mCanvasMenuPage.setEditorProcessEngine(getVideoProcessEngine());
        mCanvasMenuPage.setUpThumbView(getThumbLineBar());

        // currentTimestamp is scaled by 1000 to the unit later passed to seek, so 1500 becomes
        // 1500000.
        stashedPlayPosition = currentTimestamp * 1000;
        mCanvasMenuPage.setRootView(this);

        return mCanvasMenuPage;
    }

    @Override
    public AnimationFilterChooserView getEffectPage() {
        // Same scaling as in the canvas page. The stash is taken before the page is built, so both
        // callbacks return to this position.
        stashedPlayPosition = currentTimestamp * 1000;
        AnimationFilterChooserView mAnimationFilterChooserView = new AnimationFilterChooserView(mContext);
        mAnimationFilterChooserView.pullVideoMaskData(getVideoProcessEngine().getDraft().getRotation());
        mAnimationFilterChooserView.setFirstShow(SharedPreferenceUtils.isAnimationEffectFirstShow(getContext()));
        mAnimationFilterChooserView.setOnEffectChangeListener(mOnEffectChangeListener);
        mAnimationFilterChooserView.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
                // Only an applied effect restores the position here. Cancel restores it as well
                // and also leaves the docker page.
                if (isApply) {
                    playingResume();
                    // The seek sits between resume and pause, so the player ends paused at the
                    // stashed position.
                    mAliyunIEditor.seek(stashedPlayPosition);
                    playingPause();
                }
            }

            @Override
            public void onCancel() {
                playingResume();
                mAliyunIEditor.seek(stashedPlayPosition);
                playingPause();

                mDockerManager.onBackPressed();
            }
        });
        mAnimationFilterChooserView.setEditorViewServie(this);
        mAnimationFilterChooserView.setPlayerListener(mPlayerListener);
        mAnimationFilterChooserView.setFirstShow(false);
        mAnimationFilterChooserView.init(IdGenerator.INSTANCE.genId(),currentTimestamp*1000);
        return mAnimationFilterChooserView;
    }

    @Override
    public TransitionChooserView getTransitionPage() {
        TransitionChooserView mTransitionView = new TransitionChooserView(mContext);
        // The position comes straight from the player here, so it is stored without scaling.
        stashedPlayPosition = mAliyunIEditor.getCurrentPlayPosition();
        mTransitionView.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
                flushClipTransition(true);
                applyBlurBackground();

                // The project is synced without being recorded as an operation.
                getOperationService().executeWithoutRecord(new SyncProject());
                // Playback is started and sent to 0 before going to the stashed position, then
                // paused, so the preview ends paused where it was.
                mAliyunIEditor.play();
                mAliyunIEditor.seek(0);
                L.d("NGEditor###seek to " + stashedPlayPosition);
                mAliyunIEditor.seek(stashedPlayPosition);
                playingPause();
                mDockerManager.onBackPressed();
            }

            @Override
            public void onCancel() {
                // Cancel leaves the page, refreshes the docker and the clip's transition
                // selection, then restores the stashed position paused.
                mDockerManager.onBackPressed();
                mDockerManager.updateDocker();
                refreshSelectClipTransition();
                mAliyunIEditor.play();
                L.d("NGEditor###", "seek to " + stashedPlayPosition);
                mAliyunIEditor.seek(stashedPlayPosition);
                playingPause();
            }
        });
        mTransitionView.setOnEffectChangeListener(mOnEffectChangeListener);
        mTransitionView.setRootView(this);
        mTransitionView.setUpThumbView(getThumbLineBar());
        mTransitionView.setOnPreviewListener(mOnTransitionPreviewListener);
        mTransitionView.setEditorProcessEngine(getVideoProcessEngine());
        mTransitionView.setEditorService(getEditorService());
        mTransitionView.initData();
        AliyunIClipConstructor sourcePartManager = mAliyunIEditor.getSourcePartManager();
        mTransitionView.initTransitionAdapter(sourcePartManager,this);

        return mTransitionView;
    }

    @Override
    public FilterChooseView getFilterPage() {
        FilterChooseView mFilterView = new FilterChooseView(mContext, false);
        // The last applied filter id is passed to setup.
        int duration = mAliyunIEditor.getFilterLastApplyId();
        mFilterView.setup(mAliyunIEditor, this,duration);
        mFilterView.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
            }

            @Override
            public void onCancel() {
            }
        });
        mFilterView.setOnEffectChangeListener(mOnEffectChangeListener);
        return mFilterView;
    }

    @Override
    public CoverChooserView getCoverPage() {
        CoverChooserView mCoverView = new CoverChooserView(mContext);
        mCoverView.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
            }

            @Override
            public void onCancel() {
            }
        });
        mCoverView.setFirstShow(SharedPreferenceUtils.isAnimationEffectFirstShow(getContext()));
        mCoverView.setUpThumbView(getThumbLineBar());
        mCoverView.setVideoRotation(getVideoProcessEngine().getDraft().getRotation());
        // This page is shown with scrolling and cover display turned off.
        mCoverView.canScroll(false);
        mCoverView.setFirstShow(false);
        mCoverView.canShowCover(false);
        mCoverView.setOnCoverIntroduceListener(new OnCoverIntroduceListener() {
            @Override
            public void onIntroduceClickListener() {
            }
        });
        return mCoverView;
    }

    private void handleImagePip(MediaInfo mediaInfo) {
        NGEditorStatUtil.addEditStat("btn_image_add_local");

        EffectPicture effectPicture = new EffectPicture(mediaInfo.filePath);
        effectPicture.x = 0.5f;
        effectPicture.y = 0.5f;
        effectPicture.width = 0.5f;
        effectPicture.height = 0.5f;
        effectPicture.start = mAliyunIEditor.getCurrentStreamPosition();
        // The picture lasts 3000000 stream units from the current position. The division by 1000
        // below turns that into a duration of 3000 for the sticker model.
        effectPicture.end = mAliyunIEditor.getCurrentStreamPosition() + 3000000;
        effectPicture.mirror = true;
        effectPicture.genId = IdGenerator.INSTANCE.genId();
        EffectBase effectBase = new EffectBase();
        effectBase.setEffectPath(effectPicture.getPicturePath());
        effectBase.genId = effectPicture.genId;
        NGImagePasterController controller = new NGImagePasterController();
        controller.setPasterStartTime(effectPicture.start);
        controller.setPasterDuration((effectPicture.end - effectPicture.start));
        controller.setEffect(effectBase);
        // A previous paster still in time edit is finished first and switched off UI-only, so it
        // is applied before the new one replaces it as current.
        if(mCurrentPaster != null && !mCurrentPaster.isEditCompleted()){
            mCurrentPaster.getController().setOnlyApplyUI(false);
            mCurrentPaster.editTimeCompleted();
        }
        NGPasterImageView mPasterImageView = (NGPasterImageView) View.inflate(mContext,R.layout.ng_view_paster_image, null);
        mPasterContainer.addView(mPasterImageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The new paster stays UI-only while its time range is being edited.
        controller.setOnlyApplyUI(true);
        NGPasterImage ngPasterImage = new NGPasterImage(NGVideoEditorView.this, effectPicture,
                mAliyunIEditor, mPasterImageView,controller);
        ngPasterImage.updateType(5);
        ngPasterImage.editTimeStart();
        ngPasterImage.showTimeEdit(null);
        setCurrentPaster(ngPasterImage);
        addPasterRender(mCurrentPaster);

        StateEffect effect = new StateEffect();
        effect.setEffectId("0");
        effect.setDuration(controller.getPasterDuration() / 1000);
        effect.setThumbnail(mediaInfo.filePath);
        effect.setUnzipPath(mediaInfo.filePath);
        effect.setReferenceId(controller.getEffect().genId);
        effect.setCategory("local");
        // Begin and end are scaled down by 1000 for the view model. For example, a start of
        // 2000000 with a duration of 3000000 gives a begin of 2000 and an end of 5000.
        long end = (controller.getPasterStartTime() + controller.getPasterDuration()) / 1000;
        long begin = controller.getPasterStartTime() / 1000;
        effectViewModel.addPipSticker(effect, begin, end, 0, 0);
    }

    private void handleVideoPip(MediaInfo mediaInfo) {
        // Without a paster manager the picked video is ignored.
        if (mPasterManager != null) {
            long start;
            long duration = mediaInfo.duration * 1000;
            // The picked clip's duration is scaled by 1000 and then clipped to what remains of the
            // timeline after the current position. For example, a total of 10000000, a position of
            // 8000000 and a clip of 5000 give 2000000 instead of 5000000.
            if (mAliyunIEditor.getDuration() - mAliyunIEditor.getCurrentStreamPosition() < mediaInfo.duration * 1000) {
                duration = mAliyunIEditor.getDuration() - mAliyunIEditor.getCurrentStreamPosition();
            }
            start = mAliyunIEditor.getCurrentStreamPosition();
            VideoPIPEffect videoPIPEffect = new VideoPIPEffect(mediaInfo.filePath, mediaInfo.id, mediaInfo.filePath,
                    mediaInfo.filePath, mediaInfo.type, start, duration);
            // The effect's own duration takes the unscaled media duration, not the clipped value.
            videoPIPEffect.setEffectDuration(mediaInfo.duration);
            // When this returns false only a toast follows, and no paster or sticker is added.
            boolean sts = mVideoProcessEngine.addVideoPipRenderEffect(videoPIPEffect, sProjectId);

            if (!sts) {
                NGToast.showText(mContext, "当前位置已经存在画中画,无法添加");
            } else {
                // The sticker paster gets the same start and the same clipped duration as the
                // render effect.
                AliyunPasterController controller = mPasterManager.addPasterWithStartTime(0, NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "stickerpipconfig", "", "", mediaInfo.filePath, mAliyunIEditor.getCurrentStreamPosition(), duration);
                // When the paster cannot be created, a toast is shown and the current paster is
                // left unchanged.
                if (controller == null) {
                    NGToast.showText(mContext, "插入贴纸失败");
                    return;
                } else {
                    if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted()) {
                        mCurrentPaster.editTimeCompleted();
                    }
                    NGPasterGifView mPasterView = (NGPasterGifView) View.inflate(mContext, R.layout.ng_view_paster_gif, null);
                    mPasterContainer.addView(mPasterView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    NGPasterVideo ngPasterGif = new NGPasterVideo(NGVideoEditorView.this, getVideoProcessEngine(), mAliyunIEditor, mPasterView, controller);
                    ngPasterGif.setVideoPath(mediaInfo.filePath);
                    ngPasterGif.setStickerPipEffect("", "", mediaInfo.filePath, false);
                    ngPasterGif.editTimeStart();
                    ngPasterGif.showTimeEdit(null);
                    mCurrentPaster = ngPasterGif;

                    addPasterRender(mCurrentPaster);

                    StateEffect effect = new StateEffect();
                    effect.setEffectId("0");
                    effect.setDuration(controller.getPasterDuration() / 1000);
                    effect.setThumbnail(mediaInfo.filePath);
                    effect.setUnzipPath(mediaInfo.filePath);
                    effect.setReferenceId(controller.getEffect().genId);
                    effect.setCategory("local");

                    long end = (controller.getPasterStartTime() + controller.getPasterDuration()) / 1000;
                    long begin = controller.getPasterStartTime() / 1000;
                    effectViewModel.addPipSticker(effect, begin, end, 0, 0);
                }
            }
        }
    }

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

        // Pages that answer the docker's back press (DockStoryCallBack) go on its stack; the text
        // and sticker pages hand their back press to the docker themselves.
        if (view instanceof DockerManager.DockStoryCallBack) {
            mDockerManager.pushDockPanel((DockerManager.DockStoryCallBack) view);
        }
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
            mMusicMenuView.setup(mSeerBar, this, getPicCount(0), hasAudioTrack);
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
                initGlSurfaceView();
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
                    alivcEditHandler.sendEmptyMessage(INIT_MAIN_TRACK);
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
                alivcEditHandler.sendEmptyMessage(INIT_VIDEO_EFFECT_DONE);
                alivcEditHandler.sendEmptyMessage(INIT_VIDEO_TRANSITION_DONE);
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

    private int getPicCount(long duration) {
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


    //保存项目，便于回显
    @Override
    public void saveProjectToLocal() {
        //保存特效到本地
        mAliyunIEditor.saveEffectToLocal();
        // Draft media is built on the IO executor because it reads video metadata and image
        // headers from disk. The draft list is replaced only after the whole loop, so an exception
        // mid-loop leaves it untouched.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
                int partCount = clipConstructor.getMediaPartCount();
                List<DraftVideoMedia> allVideoMeida = new ArrayList<>();
                // Index i is used both for the media part count and getAllClips(), so the two must
                // stay aligned. A clip that is neither video nor image still adds an empty entry,
                // keeping one entry per part.
                for (int i = 0; i < partCount; i++) {
                    DraftVideoMedia draftVideoMedia = new DraftVideoMedia();
                    AliyunClip aliyunClip = clipConstructor.getAllClips().get(i);
                    if (aliyunClip instanceof AliyunVideoClip) {
                        AliyunVideoClip aliyunVideoClip = (AliyunVideoClip) aliyunClip;
                        draftVideoMedia.setVideoFile(new File(aliyunVideoClip.getSource()));
                        com.aliyun.svideo.base.utils.VideoInfo videoInfo;
                        // Metadata is read from the file only once per source path; later saves
                        // take it from the cache.
                        if (ImportMediaObjectCache.INSTANCE.isCachedPath(aliyunVideoClip.getSource())) {
                            videoInfo = ImportMediaObjectCache.INSTANCE.getMediaObject(aliyunVideoClip.getSource());
                        } else {
                            videoInfo = VideoInfoUtils.readVideoInfo(aliyunVideoClip.getSource());
                            ImportMediaObjectCache.INSTANCE.cacheMediaObject(aliyunVideoClip.getSource(), videoInfo);
                        }
                        draftVideoMedia.setBitRate((int) videoInfo.bitrate);
                        draftVideoMedia.setFps(videoInfo.fps);
                        draftVideoMedia.setWidth(videoInfo.width);
                        draftVideoMedia.setHeight(videoInfo.height);
                        // videoDuration is in microseconds here; 12,000,000 becomes 12000 ms.
                        draftVideoMedia.setDurationMs(videoInfo.videoDuration / 1000);
                        // 横屏视频记为 2，其余记为 1
                        if (draftVideoMedia.getWidth() > draftVideoMedia.getHeight()) {
                            draftVideoMedia.setRotation(2);
                        } else {
                            draftVideoMedia.setRotation(1);
                        }
                    } else if (aliyunClip instanceof AliyunImageClip) {
                        AliyunImageClip aliyunImageClip = (AliyunImageClip) aliyunClip;
                        draftVideoMedia.setVideoFile(new File(aliyunImageClip.getSource()));
                        draftVideoMedia.setBitRate(0);
                        draftVideoMedia.setFps(0);
                        draftVideoMedia.setDurationMs(aliyunImageClip.getDuration());

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the header is decoded, so no bitmap memory is allocated; an
                        // undecodable file leaves outWidth and outHeight at -1.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(aliyunImageClip.getSource(), options);
                        draftVideoMedia.setWidth(options.outWidth);
                        draftVideoMedia.setHeight(options.outHeight);
                    }
                    allVideoMeida.add(draftVideoMedia);
                }
                // The list is cleared and refilled so removed clips do not linger and the order
                // matches the clip order.
                mVideoProcessEngine.getDraft().getRecVideoFiles().clear();
                mVideoProcessEngine.getDraft().getRecVideoFiles().addAll(allVideoMeida);
                com.selberix.android.videorecsdk.common.stat.log.L.d("NGEditor###保存信息到草稿.");
                mVideoProcessEngine.getDraft().update();
            }
        });
    }

    /**
     * 去掉所有视频片段的声音
     */
    private void muteAllClip() {
        AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
        int partCount = clipConstructor.getMediaPartCount();
        for (int i = 0; i < partCount; i++) {
            int streamId = clipConstructor.getMediaPart(i).getId();
            mAliyunIEditor.applyMusicWeight(streamId, 0);
        }
    }

    /**
     * 应用模糊效果
     */
    @Override
    public void applyBlurBackground() {
        // Color 0 is reserved to mean blur, so fully transparent black can never be used as a
        // fill; any nonzero color replaces the blur entirely.
        if (mCanvasColor != 0) {
            // 对取色背景应用色值
            mAliyunIEditor.setFillBackgroundColor(mCanvasColor);
        } else {
            AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
            int partCount = clipConstructor.getMediaPartCount();
            long totalDuration = 0;

            for (int i = 0; i < partCount; i++) {
                int streamId = clipConstructor.getMediaPart(i).getId();
                AliyunClip oneClip = clipConstructor.getAllClips().get(i);

                if (oneClip instanceof AliyunVideoClip) {
                    AliyunVideoClip clip = (AliyunVideoClip) oneClip;
                    totalDuration += (clip.getEndTime() - clip.getStartTime());
                    // The blur range is relative to each stream, from 0 to the trimmed length (end
                    // minus start), not the position on the overall timeline.
                    mAliyunIEditor.applyBlurBackground(streamId, 0, clip.getEndTime() - clip.getStartTime(), mCanvasBlurRadius);
                } else if (oneClip instanceof AliyunImageClip) {
                    AliyunImageClip clip = (AliyunImageClip) oneClip;
                    mAliyunIEditor.applyBlurBackground(streamId, 0, clip.getDuration(), mCanvasBlurRadius);
                    totalDuration += clip.getDuration();
                }
            }
        }
    }

    /**
     * 删除模糊背景
     */
    @Override
    public void deleteBlurBackground() {
        AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
        int partCount = clipConstructor.getMediaPartCount();
        for (int i = 0; i < partCount; i++) {
            int streamId = clipConstructor.getMediaPart(i).getId();
            AliyunClip oneClip = clipConstructor.getAllClips().get(i);
            if (oneClip instanceof AliyunVideoClip) {
                AliyunVideoClip clip = (AliyunVideoClip) oneClip;
                mAliyunIEditor.deleteBlurBackground(streamId, 0);
            } else if (oneClip instanceof AliyunImageClip) {
                AliyunImageClip clip = (AliyunImageClip) oneClip;
                mAliyunIEditor.deleteBlurBackground(streamId, 0);
            }
        }
    }

    /**
     * 重置画布背景
     */
    @Override
    public void resetCanvasBackground() {
        // Reloads the saved canvas from the draft, discarding unsaved color or blur changes.
        mCanvasColor = mVideoProcessEngine.getDraft().getCanvasColor();
        mCanvasBlurRadius = mVideoProcessEngine.getDraft().getCanvasBlur();
        applyBlurBackground();
        // The source change must be applied after the background is set, and effects are
        // reinitialized before playback resumes at the stashed position.
        mAliyunIEditor.applySourceChange();
        initEffect();
        mAliyunIEditor.play();
        mAliyunIEditor.seek(0);
        L.d("NGEditor###seek to " + stashedPlayPosition);
        mAliyunIEditor.seek(stashedPlayPosition);
    }

    @Override
    public void setCanvasBackGroundColor(int color) {
        // The blur is removed before the color fill so it does not stay under the new background.
        pauseVideo();
        deleteBlurBackground();
        this.mCanvasColor = color;
        mAliyunIEditor.setFillBackgroundColor(color);
        mAliyunIEditor.applySourceChange();
        mAliyunIEditor.play();
        mAliyunIEditor.seek(0);
        L.d("NGEditor###seek to " + stashedPlayPosition);
        mAliyunIEditor.seek(stashedPlayPosition);
    }

    @Override
    public void setCanvasBackGroundBlur(float blurRadius) {
        // The draft's color is cleared here, before any save, so a later resetCanvasBackground
        // reloads color 0 and takes the blur branch with the draft's stored radius, not the one
        // passed in.
        mVideoProcessEngine.getDraft().setCanvasColor(0);
        pauseVideo();
        deleteBlurBackground();
        this.mCanvasBlurRadius = blurRadius;
        this.mCanvasColor = 0;
        mAliyunIEditor.applySourceChange();
        mAliyunIEditor.play();
        mAliyunIEditor.seek(0);
        L.d("NGEditor###seek to " + stashedPlayPosition);
        mAliyunIEditor.seek(stashedPlayPosition);
        // Blur is applied after the source change and seek; mCanvasColor is already 0 at this
        // point, so applyBlurBackground takes the blur branch with the new radius.
        applyBlurBackground();
    }

    @Override
    public void saveCanvasChange() {
        // Canvas state is written to the draft before saveProjectToLocal, so the saved draft
        // carries it.
        mVideoProcessEngine.getDraft().setCanvasColor(mCanvasColor);
        mVideoProcessEngine.getDraft().setCanvasBlur(mCanvasBlurRadius);
        L.d("NGEditor###seek to " + stashedPlayPosition);
        mAliyunIEditor.seek(stashedPlayPosition);
        saveProjectToLocal();
        HashMap<String, String> param = new HashMap<>();
        // Color 0 is reported as blur, in line with the rule above.
        param.put("material_type", mCanvasColor == 0 ? "blur" : "color");
        NGEditorStatUtil.addEditStat("background_submit", param);
    }

    @Override
    public NGBasePaster getCurrentPaster() {
        return mCurrentPaster;
    }

    /**
     * Switching to a different paster whose edit is unfinished completes it first. Passing null
     * completes the current paster even if it was already completed. Passing the same paster again
     * calls editTimeStart again.
     */
    @Override
    public void setCurrentPaster(NGBasePaster ngBasePaster) {
        if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted() && !mCurrentPaster.equals(ngBasePaster)) {
            mCurrentPaster.editTimeCompleted();
            mCurrentPaster = null;
        }
        if (mCurrentPaster != null && (ngBasePaster == null)) {
            mCurrentPaster.editTimeCompleted();
        }
        mCurrentPaster = ngBasePaster;
        if (mCurrentPaster != null) {
            mCurrentPaster.getPasterView().setVisibility(View.VISIBLE);
            mCurrentPaster.editTimeStart();
        }
    }
    /**
     * 添加字幕
     *
     * @param startTime 入场时间
     * @param duration  显示时长
     */
    @Override
    public NGPasterText addText(long startTime, long duration, String text, String referenceId) {
        //1。使用SDK向编辑引擎添加一个文字贴纸。返回值是一个PasterController。如果添加失败，会返回null。
        String fontPath = "system_font/font.ttf";
        // Times are scaled by 1000 for the SDK, so a start of 2000 becomes 2,000,000. A null
        // controller means the SDK could not add the subtitle, and the caller gets null.
        AliyunPasterController newPaster = mPasterManager.addSubtitleWithStartTime(text, fontPath,
                startTime * 1000, duration * 1000, referenceId);
        if (newPaster == null) {
            return null;
        }

        //2。inflate一个文字贴纸的view。这个view在画面的顶层，用于接收touch事件，以及显示边界框，关闭按钮等iocn。
        NGPasterTextView pasterView = (NGPasterTextView) View.inflate(getContext(),
                com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_text, null);
        //3。将新生成的贴纸view添加到视图最顶层。
        mPasterContainer.addView(pasterView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //4。将PasterController和贴纸View连接，生成AliyunPasterRender。

        NGPasterText pasterRender = new NGPasterText(this, getVideoProcessEngine(), mAliyunIEditor, pasterView, newPaster, true);
        //5。如果需要在入场过程中对显示画面进行编辑，需要调用此函数完成相关初始化。
        pasterRender.showTimeEdit(null);
        // addText does not make the new paster current; mCurrentPaster is left unchanged even
        // though editing is started.
        pasterRender.setIsTintTextPaster(false);
        pasterRender.editTimeStart();

        pasterView.requestLayout();
        //添加贴纸，同时将这个贴纸的render也传给底层，匹配贴纸的显示生命周期和相关动画的应用时机；
        addPasterRender(pasterRender);
        return pasterRender;
    }

    /**
     * 复制一段字幕
     *
     * @param startTime   入场时间
     * @param duration    显示时长
     * @param text        字幕内容
     * @param referenceId 原本复制对象ID
     */
    @Override
    public String copyText(long startTime, long duration, String text, String referenceId, boolean subtile) {
        // With a referenceId, the text, font, color and tint come from the source paster and the
        // text argument is ignored. The id must name a text paster or the cast throws. An id that
        // matches nothing returns null without trying the text branch.
        if (!TextUtils.isEmpty(referenceId)) {
            NGPasterText renderNgPasterText = (NGPasterText) findPaster(referenceId);
            if (renderNgPasterText != null) {
                text = renderNgPasterText.getText();
                String fontPath = renderNgPasterText.getPasterTextFont();
                AliyunPasterController newPaster = mPasterManager.addSubtitleWithStartTime(text, fontPath,
                        startTime * 1000, duration * 1000);
                if (newPaster == null) {
                    // SDK failure returns an empty string, while a missing source or empty text
                    // returns null at the end, so callers can tell the two apart.
                    return "";
                }
                NGPasterTextView pasterView = (NGPasterTextView) View.inflate(getContext(),
                        com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_text, null);
                mPasterContainer.addView(pasterView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The copy is offset by 10 px on each axis so it does not sit exactly over the
                // source.
                pasterView.setX(renderNgPasterText.getPasterView().getX() + 10);
                pasterView.setY(renderNgPasterText.getPasterView().getY() + 10);
                NGPasterText pasterRender = new NGPasterText(this, getVideoProcessEngine(), mAliyunIEditor, pasterView, newPaster, true);
                pasterRender.setTextColor(renderNgPasterText.getTextColor());
                // The source's tint flag is in effect during showTimeEdit and is cleared
                // afterwards.
                pasterRender.setIsTintTextPaster(renderNgPasterText.isTintTextPaster);
                pasterRender.showTimeEdit(null);
                pasterRender.setIsTintTextPaster(false);
                setCurrentPaster(pasterRender);
                addPasterRender(pasterRender);
                return String.valueOf((pasterRender.getController().getEffect().genId));
            }
        } else if (!TextUtils.isEmpty(text)) {
            String fontPath = "system_font/font.ttf";
            AliyunPasterController newPaster = mPasterManager.addSubtitleWithStartTime(text, fontPath,
                    startTime * 1000, duration * 1000);
            if (newPaster == null) {
                return "";
            }
            NGPasterTextView pasterView = (NGPasterTextView) View.inflate(getContext(),
                    com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_text, null);
            mPasterContainer.addView(pasterView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            NGPasterText pasterRender = new NGPasterText(this, getVideoProcessEngine(), mAliyunIEditor, pasterView, newPaster, true);
            pasterRender.showTimeEdit(null);
            // In subtitle mode the paster is registered and made current, then hidden and
            // completed at once, so it plays but does not open for editing.
            if (subtile) {
                pasterRender.getPasterView().requestLayout();
                pasterRender.setIsTintTextPaster(false);
                addPasterRender(pasterRender);
                setCurrentPaster(pasterRender);
                pasterRender.getPasterView().setVisibility(View.INVISIBLE);
                pasterRender.editTimeCompleted();
            } else {
                pasterRender.setIsTintTextPaster(false);
                addPasterRender(pasterRender);
                setCurrentPaster(pasterRender);
            }

            return String.valueOf((pasterRender.getController().getEffect().genId));
        }
        return null;
    }

    /**
     * 删除识别ID的贴纸
     *
     * @param referenceId 原本复制对象ID
     */
    @Override
    public boolean deleteSticker(String referenceId) {
        // The paster is removed from the SDK before the render list, and the current paster is
        // then cleared through setCurrentPaster(null), which completes its edit.
        NGBasePaster paster = findPaster(referenceId);
        if (paster != null) {
            paster.removePaster();
            removePasterRender(paster);
            setCurrentPaster(null);
            return true;
        }
        return false;
    }

    /**
     * 复制一段贴纸
     *
     * @param startTime   入场时间
     * @param duration    显示时长
     * @param referenceId 需要复制对象ID
     */
    @Override
    public String copySticker(long startTime, long duration, String referenceId) {
        if (!TextUtils.isEmpty(referenceId)) {
            NGBasePaster paster = findPaster(referenceId);
            // Both copy branches take the start time and duration from the source paster; the
            // startTime and duration arguments are not used.
            if (paster instanceof NGPasterGif) {
                NGPasterGif ngPasterGif = (NGPasterGif) paster;
                com.aliyun.svideo.sdk.external.struct.effect.EffectBase effectBase = ngPasterGif.getController().getEffect();
                String path = effectBase.getPath();
                String imagePath = effectBase.iconPath;
                String ids = effectBase.effectFileUrl;
                String assetRoot = effectBase.effectPath;
                AliyunPasterController pasterController;
                // Assets rooted at a "stickerconfig" folder are re-added through the shared plugin
                // config path and then need setStickerEffect; other assets reuse the source's own
                // path.
                if (!assetRoot.endsWith("stickerconfig")) {
                    pasterController = mPasterManager.addPasterWithStartTime(effectBase.effectId, path, imagePath, path, ids,
                            ngPasterGif.getController().getPasterStartTime(),
                            ngPasterGif.getController().getPasterDuration());

                } else {
                    pasterController = mPasterManager.addPasterWithStartTime(effectBase.effectId, NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "stickerconfig", imagePath, path, ids,
                            ngPasterGif.getController().getPasterStartTime(),
                            ngPasterGif.getController().getPasterDuration());
                }
                if (pasterController == null) {
                    // SDK failure shows a toast and returns null.
                    NGToast.showText(mContext, "插入贴纸失败");
                    return null;
                }

                if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted()) {
                    mCurrentPaster.editTimeCompleted();
                }

                //2。inflate一个gif贴纸的view。这个view在画面的顶层，用于接收touch事件，以及显示边界框，关闭按钮,rotate，scale等icon。
                NGPasterGifView pasterView = (NGPasterGifView) View.inflate(mContext, com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_gif, null);
                //3。将新生成的贴纸view添加到视图最顶层。
                mPasterContainer.addView(pasterView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                //4。将PasterController和贴纸View连接，生成AliyunPasterRender。
                NGPasterGif newNGPasterGif = new NGPasterGif(this, getVideoProcessEngine(), mAliyunIEditor, pasterView, pasterController);

                if (assetRoot.endsWith("stickerconfig")) {
                    newNGPasterGif.setStickerEffect(path, imagePath, ids, true);
                }
                //5。如果需要在入场过程中对显示画面进行编辑，需要调用此函数完成相关初始化。
                newNGPasterGif.showTimeEdit(null);
                // Assigned directly rather than through setCurrentPaster, so no editTimeStart is
                // called for a copied gif; the previous paster was already completed above.
                mCurrentPaster = newNGPasterGif;
                //6。添加贴纸，同时将这个贴纸的render也传给底层，匹配贴纸的显示生命周期和相关动画的应用时机；
                addPasterRender(mCurrentPaster);
                return String.valueOf((pasterController.getEffect().genId));
            } else if (paster instanceof NGPasterImage) {
                NGPasterImage oldNGPasterImage;

                NGImagePasterController pasterController;

                oldNGPasterImage = (NGPasterImage) paster;


                // The image copy gets a fresh genId from IdGenerator rather than one from the SDK,
                // and is placed with x, y, width and height all 0.5 rather than at the source's
                // position.
                EffectPicture pic = new EffectPicture(oldNGPasterImage.mController.getEffect().getEffectPath());
                pic.x = 0.5f;
                pic.y = 0.5f;
                pic.width = 0.5f;
                pic.height = 0.5f;
                pic.start = oldNGPasterImage.getController().getPasterStartTime();
                pic.end = pic.start + oldNGPasterImage.getController().getPasterDuration();
                pic.genId = IdGenerator.INSTANCE.genId();

                EffectBase effect = new EffectBase();
                effect.setEffectPath(pic.getPicturePath());
                // The effect shares the picture's genId so findPaster can locate this copy later.
                effect.genId = pic.genId;
                pasterController = new NGImagePasterController();
                pasterController.setPasterStartTime(pic.start);
                pasterController.setPasterDuration(pic.end - pic.start);
                pasterController.setEffect(effect);

                if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted()) {
                    mCurrentPaster.editTimeCompleted();
                }
                NGPasterImageView pasterView = (NGPasterImageView) View.inflate(mContext, com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_image, null);
                mPasterContainer.addView(pasterView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                NGPasterImage newNGPasterImage = new NGPasterImage(this, pic,
                        mAliyunIEditor, pasterView, pasterController);
                newNGPasterImage.editTimeStart();
                newNGPasterImage.showTimeEdit(null);
                setCurrentPaster(newNGPasterImage);
                addPasterRender(mCurrentPaster);

                return String.valueOf((pasterController.getEffect().genId));
            }
        }
        return null;
    }

    /**
     * Linear search that returns the first paster whose effect genId equals referenceId. Effects
     * with a null or empty genId never match, and a null referenceId always returns null.
     */
    public NGBasePaster findPaster(String referenceId) {
        for (NGBasePaster image : getAllPasterRenderList()) {
            if (image instanceof NGPasterImage) {
                if (image.getController().getEffect() != null && !TextUtils.isEmpty(image.getController().getEffect().genId)) {
                    if (image.getController().getEffect().genId.equals(referenceId)) {
                        return image;
                    }
                }
            } else {
                if (image.getController().getEffect() != null && !TextUtils.isEmpty(image.getController().getEffect().genId)) {
                    if (image.getController().getEffect().genId.equals(referenceId)) {
                        return image;
                    }
                }
            }
        }
        return null;
    }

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
        ConcurrentHashMap<Integer, Integer> transitionIds = mVideoProcessEngine.getTransitionIds();
        StringBuilder transBuilder = new StringBuilder();
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : transitionIds.entrySet()) {
            int key = entry.getKey().intValue();
            int val = entry.getValue().intValue();
            if (val >= 9) {
                // The default is 1000000 in the editor's scale. A stored per-clip duration wins.
                // TRANS_DURATIONS is used only for ids above 18. Map values are multiplied by 1000
                // into that scale.
                long duration = 1000000;
                if (mVideoProcessEngine.getTransitionEffectDruation().containsKey(key)) {
                    duration = (Long) mVideoProcessEngine.getTransitionEffectDruation().get(key) * 1000L;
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
                if (i < transitionIds.entrySet().size() - 1) {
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
        eventValues.put("count", String.valueOf(transitionIds.entrySet().size()));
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

    private void restoreClipTransition(int clipIndex, AliyunClip clip, AliyunClip nextClip) {
        // Plain (non-shader) transitions are recorded by type only. No draft transition is built
        // for them.
        if (clip.getTransition() != null && clip.getTransition().mType > 0) {
            mVideoProcessEngine.putTransitionEffect(clipIndex, clip.getTransition().mType);
        } else {
            if (clip.getShaderTransition() == null) {
                L.d("NGEditor###转场为空");
                mVideoProcessEngine.putTransitionEffect(clipIndex, 0);
            } else {
                L.d("NGEditor###转场:" + clip.getShaderTransition().mType + ",duration:" + clip.getShaderTransition().effectDuration);
                mVideoProcessEngine.putTransitionEffect(clipIndex, clip.getShaderTransition().mType);
                mVideoProcessEngine.putTransitionEffectDuration(clipIndex, clip.getShaderTransition().effectDuration);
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
                    // Requires a time range for clip clipIndex + 1. The transition ends where the
                    // next clip starts.
                    long targetStart = mVideoProcessEngine.getClipTimeRange().get(clipIndex + 1).getStartTime() * 1000L;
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
                        mVideoProcessEngine.addTransition(clipIndex, draftTrasition, null);
                    } else {
                        draftTrasition.setNextClipType(0);
                        NGVideoClipInfo nextClipInfo = NGVideoClipInfo.convert(nextClip);
                        // If the clip cannot be converted, no draft transition is added, but the
                        // type and duration recorded above remain.
                        if (nextClipInfo != null) {
                            draftTrasition.setNextClipVideo(nextClipInfo.localPath);
                            draftTrasition.setNextClipStartTimestamp(nextClipInfo.startTime);
                            mVideoProcessEngine.addTransition(clipIndex, draftTrasition, null);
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
        msg.what = PREVIEW_EFFECT;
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

    /**
     * start and duration are in milliseconds, and the seek takes start scaled by 1000. Example:
     * start 2000 and duration 1000 seek to 2000000, set the stop point to 3000, and pause after
     * 1500 ms.
     */
    private void previewTransition(long start, long duration) {
        // Earlier pending pauses are cancelled so only the newest preview can pause playback.
        for (DelayPlay delayPlay : mDeplayQueue) {
            delayPlay.setStop();
        }
        mAliyunIEditor.seek(start * 1000);
        resumeVideo();
        mStopPreviewPosition = start + duration;
        DelayPlay delayPlay = new DelayPlay();
        mDeplayQueue.add(delayPlay);
        this.mIsPreviewMode = true;
        alivcEditHandler.postDelayed(delayPlay, duration + 500);

    }

    /**
     * 是否静音原声
     */
    @Override
    public void muteOriginal(boolean mute) {
        AliyunIClipConstructor iClipConstructor = mAliyunIEditor.getSourcePartManager();
        int count = iClipConstructor.getMediaPartCount();
        if (mute) {
            // Muting gives every clip weight 0, while the draft records 0 or 50; unmuting leaves
            // each clip the volume that MuteOriginal gave back from its segment.
            for (int i = 0; i < count; i++) {
                AliyunClip clip = iClipConstructor.getMediaPart(i);
                int id = clip.getId();
                mAliyunIEditor.applyMusicWeight(id, 0);
            }
            getVideoProcessEngine().getDraft().setOriginalVolumn(0);
        } else {
            getVideoProcessEngine().getDraft().setOriginalVolumn(50);
        }
    }

    /**
     * 新增分割按钮
     */
    @Override
    public boolean addSplitSegment() {
        boolean result = false;
        NGCurrentClipInfo currentClip = getCurrentClip();
        if (currentClip != null && currentClip.getStreamPosition() != 0) {
            L.d("NGEditor###分割时间" + currentClip.getTimelineOffset());
            /**
             * 这里判断在分段两端做分割的情况，澄清分割点不在视频开头或者结尾
             */
            if (currentClip.getTimelineOffset() - 100 <= currentClip.getStartTime() || currentClip.getTimelineOffset() + 100 >= currentClip.getEndTime()) {
                L.d("NGEditor###当前位置无法分割!");
                NGToast.showText(getContext(), "当前位置无法分割!");
                return false;
            }
            L.d("NGEditor###分割位置:" + "第" + currentClip.getClipIndex() + "段");
            //分割视频
            this.splitClip(currentClip.getAliyunClip(), currentClip.getClipIndex(), currentClip.getTimelineOffset() - currentClip.getStartTime());
            if (getEditVideoModel().getMuteOriginalState()) {
                // The new second half is a fresh clip with its own id, so it has to be muted again
                // when the original sound is muted.
                int partId = mAliyunIEditor.getSourcePartManager().getMediaPart(currentClip.getClipIndex() + 1).getId();
                mAliyunIEditor.applyMusicWeight(partId, 0);
            }
            getOperationService().seek(currentClip.getTimelineOffset(), false, 0, false, false);
            playingPause();
            result = true;

        } else {
            NGToast.showText(getContext(), "当前位置无法分割!");
        }
        return result;
    }

    /**
     * 在相对时间处把分段一分为二
     */
    private void splitClip(AliyunClip clip, int index, long relativeTime) {
        if (clip instanceof AliyunVideoClip) {
            AliyunVideoClip tmpClip = (AliyunVideoClip) clip;
            long tmpEnd = tmpClip.getEndTime();
            // relativeTime is measured from the clip's start on the timeline, so the cut lands at
            // source start plus relativeTime. Example: source 1000..6000 with relativeTime 2000
            // gives 1000..3000 and 3000..6000.
            tmpClip.setEndTime(tmpClip.getStartTime() + relativeTime);
            AliyunVideoClip newClip = new AliyunVideoClip.Builder().source(tmpClip.getSource()).startTime(tmpClip.getEndTime()).endTime(tmpEnd).build();
            if (newClip != null) {
                newClip.setTransition(tmpClip.getTransition());
                newClip.setShaderTransition(tmpClip.getShaderTransition());
                newClip.setDisplayMode(tmpClip.getDisplayMode());
                newClip.setRotation(tmpClip.getRotation());
                newClip.setWeight(tmpClip.getWeight());
                newClip.setOnlineMaterialthumbnailPath(tmpClip.getOnlineMaterialthumbnailPath());
            }
            // The transitions move to the later piece, so no transition is added at the new cut.
            tmpClip.setTransition(null);
            tmpClip.setShaderTransition(null);
            List<AliyunClip> list = mAliyunIEditor.getSourcePartManager().getAllClips();
            list.set(index, tmpClip);
            list.add(index + 1, newClip);
            mAliyunIEditor.getSourcePartManager().updateAllClips(list);

        } else if (clip instanceof AliyunImageClip) {
            AliyunImageClip tmpClip = (AliyunImageClip) clip;
            long tmpEnd = tmpClip.getDuration();
            tmpClip.setDuration(relativeTime);
            // Example: an image of duration 5000 split at 2000 becomes pieces of 2000 and 3000.
            AliyunImageClip newClip = new AliyunImageClip.Builder().source(tmpClip.getSource()).duration(tmpEnd - relativeTime).build();
            newClip.setTransition(tmpClip.getTransition());
            newClip.setShaderTransition(tmpClip.getShaderTransition());
            newClip.setDisplayMode(tmpClip.getDisplayMode());
            newClip.setWeight(tmpClip.getWeight());
            newClip.setOnlineMaterialthumbnailPath(tmpClip.getOnlineMaterialthumbnailPath());
            newClip.setThumbnailPathId(tmpClip.getThumbnailPathId());

            tmpClip.setTransition(null);
            tmpClip.setShaderTransition(null);
            List<AliyunClip> list = mAliyunIEditor.getSourcePartManager().getAllClips();
            list.set(index, tmpClip);
            list.add(index + 1, newClip);
            mAliyunIEditor.getSourcePartManager().updateAllClips(list);
        }
        // The clip list must be applied to the editor before thumbnails, effects and the seek are
        // refreshed.
        mAliyunIEditor.applySourceChange();
        applyBlurBackground();
        saveProjectToLocal();
        refreshThumbnailFetcher();
        initEffect();
        mAliyunIEditor.play();
        getOperationService().seek(0L, false, 0, false, false);
    }

    /**
     * 在分割点插入定格画面
     *
     * @param clip     分割的clip
     * @param index    分割clip的位置
     * @param position 分割的相对时间
     * @param file     定格图片的路径
     */
    private void stopClip(AliyunClip clip, int index, long position, String file) {


        if (clip instanceof AliyunVideoClip) {
            // At the very start of a video clip, the 3000 ms freeze image is inserted at the head
            // of the clip list, and the video clip is left whole.
            if (position <= 0) {
                AliyunImageClip newClip = new AliyunImageClip.Builder().source(file).duration(3000).build();
                newClip.setDisplayMode(AliyunDisplayMode.DEFAULT);

                List<AliyunClip> list = mAliyunIEditor.getSourcePartManager().getAllClips();

                list.add(0, newClip);

                mAliyunIEditor.getSourcePartManager().updateAllClips(list);
            } else {
                AliyunVideoClip tmpClip = (AliyunVideoClip) clip;
                long tmpEnd = tmpClip.getEndTime();

                //把前半段设置结束时间
                tmpClip.setEndTime(tmpClip.getStartTime() + position);

                AliyunImageClip freezeClip = new AliyunImageClip.Builder().source(file).duration(3000).build();
                freezeClip.setDisplayMode(AliyunDisplayMode.DEFAULT);

                AliyunVideoClip newClip = new AliyunVideoClip.Builder().source(tmpClip.getSource()).startTime(tmpClip.getEndTime()).endTime(tmpEnd).build();
                newClip.setTransition(tmpClip.getTransition());
                newClip.setShaderTransition(tmpClip.getShaderTransition());
                newClip.setDisplayMode(tmpClip.getDisplayMode());
                newClip.setRotation(tmpClip.getRotation());
                newClip.setWeight(tmpClip.getWeight());
                newClip.setOnlineMaterialthumbnailPath(tmpClip.getOnlineMaterialthumbnailPath());

                tmpClip.setTransition(null);
                tmpClip.setShaderTransition(null);

                List<AliyunClip> list = mAliyunIEditor.getSourcePartManager().getAllClips();

                // Pieces of 50 or less are dropped. If the front piece is that short, the freeze
                // frame takes its slot instead of being inserted after it. index always points at
                // the last clip placed.
                if ((tmpClip.getEndTime() - tmpClip.getStartTime()) > 50) {
                    list.set(index, tmpClip);
                    index++;
                    list.add(index, freezeClip);
                } else {
                    list.set(index, freezeClip);
                }

                if ((newClip.getEndTime() - newClip.getStartTime()) > 50) {
                    index++;
                    list.add(index, newClip);
                }

                mAliyunIEditor.getSourcePartManager().updateAllClips(list);
            }

        } else if (clip instanceof AliyunImageClip) {
            AliyunImageClip tmpClip = (AliyunImageClip) clip;
            long tmpEnd = tmpClip.getDuration();

            tmpClip.setDuration(position);

            // For an image clip, the freeze frame is the same image held for 3000, placed between
            // the two halves.
            AliyunImageClip freezeClip = new AliyunImageClip.Builder().source(tmpClip.getSource()).duration(3000).build();
            freezeClip.setDisplayMode(tmpClip.getDisplayMode());
            freezeClip.setOnlineMaterialthumbnailPath(tmpClip.getOnlineMaterialthumbnailPath());
            freezeClip.setThumbnailPathId(tmpClip.getThumbnailPathId());

            AliyunImageClip newClip = new AliyunImageClip.Builder().source(tmpClip.getSource()).duration(tmpEnd - position).build();
            newClip.setTransition(tmpClip.getTransition());
            newClip.setShaderTransition(tmpClip.getShaderTransition());
            newClip.setDisplayMode(tmpClip.getDisplayMode());
            newClip.setOnlineMaterialthumbnailPath(tmpClip.getOnlineMaterialthumbnailPath());
            newClip.setThumbnailPathId(tmpClip.getThumbnailPathId());

            tmpClip.setTransition(null);
            tmpClip.setShaderTransition(null);

            List<AliyunClip> list = mAliyunIEditor.getSourcePartManager().getAllClips();
            list.set(index, tmpClip);
            list.add(index + 1, freezeClip);
            list.add(index + 2, newClip);

            mAliyunIEditor.getSourcePartManager().updateAllClips(list);
        }

        mAliyunIEditor.applySourceChange();

        saveProjectToLocal();
        refreshThumbnailFetcher();
        initEffect();
        mAliyunIEditor.play();
        getOperationService().seek(0L, false, 0, false, false);


        if (getEditVideoModel().getMuteOriginalState()) {
            muteAllClip();
        }
    }

    /**
     * 获取当前所处的分段
     */
    private NGCurrentClipInfo getCurrentClip() {
        if (mAliyunIEditor == null || mAliyunIEditor.getSourcePartManager() == null) {
            return null;
        }
        long currentTime = currentTimestamp;
        long startTime = 0L;
        long endTime = 0L;
        long clipStartTime;
        long clipEndTime;
        NGCurrentClipInfo result = null;
        int clipCount = mAliyunIEditor.getSourcePartManager().getMediaPartCount();
        // Timeline bounds are summed clip by clip. Each clip covers [startTime, endTime) and the
        // time at endTime belongs to the next clip. Example: a video cut 1000..4000 followed by a
        // 2000 image puts 3500 in clip 1, spanning 3000..5000.
        for (int index = 0; index < clipCount; index++) {
            AliyunClip source = mAliyunIEditor.getSourcePartManager().getMediaPart(index);
            if (source instanceof AliyunVideoClip) {
                AliyunVideoClip clip = (AliyunVideoClip) source;
                startTime = endTime;
                clipStartTime = clip.getStartTime();
                clipEndTime = clip.getEndTime();
                endTime = endTime + (clip.getEndTime() - clip.getStartTime());
            } else if (source instanceof AliyunImageClip) {
                AliyunImageClip clip = (AliyunImageClip) source;
                startTime = endTime;
                endTime = endTime + clip.getDuration();
                // Image clips have no source cut, so their cut times are 0.
                clipStartTime = 0;
                clipEndTime = 0;
            } else {
                continue;
            }

            if (currentTime >= startTime && currentTime < endTime) {
                result = new NGCurrentClipInfo(index, currentTime, startTime, endTime);
                result.setCutStartTime(clipStartTime);
                result.setCutEndTime(clipEndTime);
                result.setAliyunClip(source);
                L.d("NGEditor###" + result.toString());
                return result;
            }
        }
        // The result is null when currentTimestamp is at or beyond the end of the last clip.
        return result;
    }

    @Override
    public void deleteSegment(int index) {
        L.d("NGEditor###删除分段" + index);
        mAliyunIEditor.getSourcePartManager().deleteMediaClip(index);
        mAliyunIEditor.applySourceChange();
        saveProjectToLocal();
        refreshThumbnailFetcher();
        initEffect();
        mAliyunIEditor.play();
        getOperationService().seek(0L, false, 0, false, false);
        // Seeking to 0 first and then back to the old time makes the editor re-render at that
        // position after the source change.
        getOperationService().seek(currentTimestamp, false, 0, false, false);
        applyBlurBackground();
        playingPause();
    }

    @Override
    public boolean deleteSegment() {
        boolean result = false;
        List<AliyunClip> list = mAliyunIEditor.getSourcePartManager().getAllClips();
        // At least one clip must always remain.
        if (list.size() <= 1) {
            NGToast.showText(getContext(), com.selberix.android.videorecsdk.editor.R.string.keep_one_video);
            return false;
        }
        NGCurrentClipInfo currentClip = getCurrentClip();
        // Nothing is deleted at timeline position 0.
        if (currentClip == null || currentClip.getTimelineOffset() == 0) {
            NGToast.showText(getContext(), "当前分段无法删除!");
            return result;
        }
        L.d("NGEditor###删除分段" + currentClip.getClipIndex());
        mAliyunIEditor.getSourcePartManager().deleteMediaClip(currentClip.getClipIndex());
        mAliyunIEditor.applySourceChange();
        applyBlurBackground();
        saveProjectToLocal();
        refreshThumbnailFetcher();
        initEffect();
        mAliyunIEditor.play();
        getOperationService().seek(0L, false, 0, false, false);
        getOperationService().seek(currentClip.getStartTime(), false, 0, false, false);
        playingPause();
        result = true;
        return result;
    }

    @Override
    public void startVideoCover() {
        pauseVideo();
        isTakeFrameSelected = true;
        hasCaptureCover = true;
        isTakeFrame = true;
        String picPath = mVideoProcessEngine.getDraft().getThumbnail();
        File file = new File(picPath);
        // The old thumbnail is deleted so the next captured frame replaces it.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 添加音频分割
     */
    private void addAudioSplit() {
        long position = mAliyunIEditor.getCurrentPlayPosition() / 1000;
        // position is in milliseconds. Splitting needs a selected voice and a position past 0.
        if (position == 0 || TextUtils.isEmpty(mSelectAudioMaterialId)) {
            L.d("NGEditor###当前位置无法定位!");
            NGToast.showText(getContext(), "请选中要分割的音频.");
            return;
        }
        //获取配音集合
        List<EffectBean> voiceList = mAliyunIEditor.getProjectInfo().getMusicList();
        //遍历找到需要分割的配音
        for (EffectBean voice : voiceList) {
            //只处理选中的配音
            if (!mSelectAudioMaterialId.equals(voice.getGuid())) {
                continue;
            }

            // The cut point must satisfy start <= position - 100 <= end, all in milliseconds.
            // Voices that fail this are skipped, and the loop keeps looking.
            if (position - 100 < voice.getStartTime() / 1000 || position - 100 > (voice.getStartTime() + voice.getDuration()) / 1000) {
                L.d("NGEditor###当前位置无法分割!");
                continue;
            }


            // Durations are kept in the voice's own units, so position is scaled back up by 1000.
            // Example: a voice starting at 2000000 with duration 5000000, cut at position 4000,
            // gives duration1 2000000 and duration2 3000000.
            long duration1 = position * 1000 - voice.getStartTime();

            long duration2 = (voice.getStartTime() + voice.getDuration()) - position * 1000;

            // The voice is removed before it is shortened and reapplied. If the removal fails,
            // that voice is left as it was.
            int removeResult = mAliyunIEditor.removeMusic(voice);
            if (removeResult < 0) {
                continue;
            }
            //修改第一段配音
            voice.setStreamDuration(duration1);
            voice.setDuration(duration1);
            mAliyunIEditor.applyMusic(voice);

            EffectBean musicEffect2 = new EffectBean();
            musicEffect2.setId(voice.getId());
            musicEffect2.setDuration(duration2);
            musicEffect2.setPath(voice.getPath());
            musicEffect2.setName(voice.getName());
            musicEffect2.setStartTime(position * 1000);
            musicEffect2.setStreamDuration(duration2);
            // The second piece continues the same source audio from where the first piece stops.
            musicEffect2.setStreamStartTime(voice.getStreamStartTime() + duration1);

            mAliyunIEditor.applyMusic(musicEffect2);
            mAliyunIEditor.saveEffectToLocal();

            mMusicMenuView.refreshBar();
            L.d("NGEditor###音频分割完成!");
            // Only the first selected voice that can be split is split.
            return;
        }

    }

    /**
     * 添加定格
     */
    @Override
    public boolean addStopSegment() {
        // This always returns true. Success or failure is reported later, through the frame
        // callback.
        fetchOneFrame(new NGFetchFrameCallBack() {
            @Override
            public void onCompleted(NGCurrentClipInfo nGCurrentClipInfo, String picPath) {
                if (nGCurrentClipInfo == null) {
                    NGToast.showText(getContext(), "当前位置无法定格!");
                } else {
                    // Image clips cannot be given a freeze frame.
                    if (nGCurrentClipInfo.getAliyunClip() instanceof AliyunImageClip) {
                        NGToast.showText(getContext(), "当前分段为图片素材,无法定格!");
                        return;
                    }
                    L.d("NGEditor###定格时间" + nGCurrentClipInfo.getTimelineOffset());
                    showLoading();
                    stopClip(nGCurrentClipInfo.getAliyunClip(), nGCurrentClipInfo.getClipIndex(), nGCurrentClipInfo.getTimelineOffset() - nGCurrentClipInfo.getStartTime(), picPath);
                    getOperationService().seek(nGCurrentClipInfo.getTimelineOffset(), false, 0, false, false);
                    applyBlurBackground();
                    playingPause();
                    hideLoading();
                    // When the front piece is kept, index + 1 is the inserted freeze frame.
                    editVideoViewModel.selectVideoSegment(nGCurrentClipInfo.getClipIndex() + 1);
                    mDockerManager.showDocker(DockerType.VIDEO);
                }
            }

            @Override
            public void onFailed(NGCurrentClipInfo nGCurrentClipInfo) {
                if (nGCurrentClipInfo == null || nGCurrentClipInfo.getTimelineOffset() == 0) {
                    NGToast.showText(getContext(), "当前位置无法定格!");
                    return;
                }
                if (nGCurrentClipInfo.getAliyunClip() instanceof AliyunImageClip) {
                    NGToast.showText(getContext(), "当前分段为图片素材,无法定格!");
                } else {
                    NGToast.showText(getContext(), "当前帧定格失败!");
                }
            }
        });
        return true;
    }

    private void setupProgressBar() {
        L.d("NGEditor### setupProgressBar");
        // The seek bar is looked up once, on first use.
        if (mSeerBar == null) {
            mSeerBar = (NGMainTraceBar) findViewById(com.selberix.android.videorecsdk.editor.R.id.seekBar);
        }
    }

    @Override
    public void onTransitionClick(int clipIndex,int transitionId) {
        if (mTabIndex <= 0){
            showTransitionMenuPage(clipIndex,transitionId);
        }
    }

    private void updateMainSeekBar(int currentTime){
        if (mSeerBar != null){
            mSeerBar.updateViewByPosition(currentTime);
        }
    }

    private void initStickerInfo(){
        if (mDirectorProject.getStickerEffects() != null){
            for (TemplateSticker stickerInfo : mDirectorProject.getStickerEffects()) {
                mTemplateStickerMap.put(stickerInfo.getKey(), stickerInfo);
            }
        }
    }

    /**
     * The first call creates the paster manager and registers the restore listener. Later calls
     * only push the new display size, so the listener is never registered twice.
     */
    private void initPasterManager() {
        L.d("NGEditor### initPasterManager");

        if (mPasterManager != null){
            mPasterManager.setDisplaySize(mPasterContainerPoint.x, mPasterContainerPoint.y);
            return;
        }else {
            mPasterManager = mAliyunIEditor.createPasterManager();
        }

        // If the manager rejects the display size, the screen is closed instead of running with
        // overlays of an unknown size.
        try {
            mPasterManager.setDisplaySize(mPasterContainerPoint.x, mPasterContainerPoint.y);
        }catch (Exception e){
            finishSelf();
            return;
        }


        VideoInfo info = new VideoInfo();
        info.width = mPasterContainerPoint.x;
        info.height = mPasterContainerPoint.y;

        mVideoProcessEngine.setTextureSize(info);

        mPasterManager.setOnPasterRestoreListener(new OnPasterRestored() {
            @Override
            public void onPasterRestored(List<AliyunPasterController> pasterControllers) {
                L.d("NGEditor### onPasterRestored: " + pasterControllers.size());
                pasterControllerList = pasterControllers;
                // The rebuild is posted to the paster container so that view inflation and layout
                // changes run on that view's thread.
                mPasterContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoInfo info = new VideoInfo();
                        info.width = mPasterContainerPoint.x;
                        info.height = mPasterContainerPoint.y;
                        mVideoProcessEngine.setTextureSize(info);


                        restoreData();
                        if (mPasterContainer != null) {
                            mPasterContainer.removeAllViews();
                        }
                        // 清除特效缓存
                        if (mVideoProcessEngine != null) {
                            mVideoProcessEngine.clearFrameAnimation();
                        }
                        // Views, cached frame animations and the render list are all cleared
                        // before rebuilding, so a second restore cannot leave duplicate overlays.
                        mPasterRenderList.clear();
                        for (AliyunPasterController controller : pasterControllerList) {
                            if (controller.isPasterExists()) {
                                // Pasters whose start time is at or past the stream end are
                                // skipped. They would never be shown.
                                if (controller.getPasterStartTime() >= mAliyunIEditor.getStreamDuration()) {
                                    continue;
                                }
                                // While the views are rebuilt, controllers only apply to the UI.
                                // They are switched back in the loop after all pasters exist.
                                controller.setOnlyApplyUI(true);
                                // Type 1 is handled as text and type 0 as a graphic sticker. Any
                                // other type is ignored.
                                if (controller.getPasterType() == 1) {
                                    NGPasterTextView pasterView = (NGPasterTextView) View.inflate(getContext(), R.layout.ng_view_paster_text, null);
                                    mPasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    Log.d("NGPasterTextView", controller.getText());
                                    NGPasterText text = new NGPasterText(NGVideoEditorView.this, mVideoProcessEngine, mAliyunIEditor, pasterView, controller, true);
                                    text.setTextColor(controller.getTextColor());

                                    text.showTimeEdit(null);
                                    text.getPasterView().setVisibility(View.INVISIBLE);
                                    text.moveToCenter();
                                    text.hideOverlayView();
                                    mCurrentPaster = text;
                                    mPasterRenderList.add(mCurrentPaster);
                                    // A text paster using the "tailfont" font is also tracked
                                    // separately as the tail paster.
                                    if ("tailfont".equals(text.getPasterTextFont())) {
                                        mCurrentTailPaster = text;
                                    }
                                } else if (controller.getPasterType() == 0) {
                                    // A config path ending in "stickerpipconfig" marks a
                                    // picture-in-picture video overlay. It is also registered with
                                    // the process engine as a render effect.
                                    if (controller.getEffect().getPath().endsWith("stickerpipconfig")) {
                                        NGPasterGifView pasterView = (NGPasterGifView) View.inflate(getContext(), R.layout.ng_view_paster_gif, null);
                                        mPasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        VideoPIPEffect effect = new VideoPIPEffect(controller.getEffect().getEffectFileUrl(), 0, "", "", 0, controller.getPasterStartTime(), controller.getPasterDuration());
                                        effect.setEffectDuration(3829);
                                        mVideoProcessEngine.addVideoPipRenderEffect(effect, "");

                                        NGPasterVideo text = new NGPasterVideo(NGVideoEditorView.this, mVideoProcessEngine, mAliyunIEditor, pasterView, controller);
                                        text.setVideoPath(controller.getEffect().getEffectFileUrl());
                                        L.d("NGEditor### onPasterRestored: id: " + controller.getEffect().getViewId() + ",path:" + controller.getEffect().getPath());
                                        text.setStickerPipEffect(controller.getEffect().getEffectPath(), controller.getEffect().getIconPath(), controller.getEffect().effectFileUrl, false);
                                        text.showTimeEdit(null);
                                        text.getPasterView().setVisibility(View.INVISIBLE);
                                        text.moveToCenter();
                                        text.hideOverlayView();
                                        mCurrentPaster = text;
                                        mPasterRenderList.add(mCurrentPaster);
                                        if (text.getStickerInfoFlag()){
                                            // The lookup key is url_start_duration, for example
                                            // "a.mp4_1000_2000" for start 1000 and duration 2000.
                                            // A template position is applied only when a sticker
                                            // from initStickerInfo has exactly this key.
                                            String key = controller.getEffect().effectFileUrl
                                                    + "_" + controller.getPasterStartTime()
                                                    + "_" + controller.getPasterDuration();
                                            TemplateSticker templateSticker = mTemplateStickerMap.get(key);
                                            if (templateSticker != null){
                                                text.setupPosition(templateSticker);
                                            }
                                        }
                                    } else {
                                        NGPasterGifView pasterView = (NGPasterGifView) View.inflate(getContext(), R.layout.ng_view_paster_gif, null);
                                        mPasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                        NGPasterGif text = new NGPasterGif(NGVideoEditorView.this, mVideoProcessEngine, mAliyunIEditor, pasterView, controller);
                                        L.d("NGEditor### onPasterRestored: id: " + controller.getEffect().getViewId() + ",path:" + controller.getEffect().getPath());
                                        // Sticker effect data is attached only for "stickerconfig"
                                        // pasters that have a non-empty effect path.
                                        if (controller.getEffect().getPath().endsWith("stickerconfig") && !TextUtils.isEmpty(controller.getEffect().getEffectPath())) {
                                            text.setStickerEffect(controller.getEffect().getEffectPath(),
                                                    controller.getEffect().getIconPath(), controller.getEffect().effectFileUrl, false);
                                        }
                                        text.showTimeEdit(null);
                                        text.getPasterView().setVisibility(View.INVISIBLE);
                                        text.moveToCenter();
                                        text.hideOverlayView();

                                        mCurrentPaster = text;
                                        mPasterRenderList.add(mCurrentPaster);
                                        if (text.getStickerInfoFlag()){
                                            String key = controller.getEffect().effectFileUrl
                                                    + "_" + controller.getPasterStartTime()
                                                    + "_" + controller.getPasterDuration();
                                            TemplateSticker templateSticker = mTemplateStickerMap.get(key);
                                            if (templateSticker != null){
                                                text.setupPosition(templateSticker);
                                            }
                                        }


                                    }
                                }

                            }

                        }
                        // This second pass runs only after every restored paster has been created.
                        // It finalises each paster's timing and then lets its controller affect
                        // more than the UI again.
                        for (NGBasePaster pasterRender : mPasterRenderList) {
                            pasterRender.editTimeCompleted();
                            pasterRender.getController().setOnlyApplyUI(false);
                        }
                        // Picture effects are not restored by the paster manager. Each one gets
                        // its own controller whose duration is end minus start, for example start
                        // 2000 and end 5000 give 3000.
                        if (mPictureList != null) {
                            for (EffectPicture effectPicture : mPictureList) {
                                EffectBase pasterBase = new EffectBase();
                                pasterBase.setEffectPath(effectPicture.getPicturePath());
                                pasterBase.genId = effectPicture.genId;
                                NGImagePasterController controller = new NGImagePasterController();
                                controller.setPasterStartTime(effectPicture.start);
                                controller.setPasterDuration(effectPicture.end - effectPicture.start);
                                controller.setEffect(pasterBase);
                                controller.setOnlyApplyUI(true);
                                NGPasterImageView pasterView = (NGPasterImageView) View.inflate(getContext(), R.layout.ng_view_paster_image, null);
                                mPasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                NGPasterImage text = new NGPasterImage(NGVideoEditorView.this, effectPicture, mAliyunIEditor, pasterView, controller);
                                if (effectPicture.mirror) {
                                    text.updateType(5);
                                }
                                text.showTimeEdit(null);

                                text.hideOverlayView();
                                text.getPasterView().setVisibility(View.INVISIBLE);
                                mCurrentPaster = text;
                                mPasterRenderList.add(mCurrentPaster);
                                controller.setOnlyApplyUI(false);
                                text.editTimeCompletedUiOnly();

                            }
                        }

                    }
                });

            }
        });
    }

    /**
     * Sizes the preview so it fits the space left above the bottom panel. The preview height is
     * the full height minus the bottom panel height minus 80dp.
     */
    private void initGlSurfaceView() {

        L.d("NGEditor### initSurface");




        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        int h = mFullContainerView.getHeight();

        L.d("NGEditor### fullH = "+h);


        ViewGroup.LayoutParams topLp = mTopContainerView.getLayoutParams();
        ViewGroup.LayoutParams bottomLp = mBottomContainerView.getLayoutParams();

        topLp.height = h -  bottomLp.height - (int)ViewUtils.dpToPx(getContext(),80);

        // The portrait/landscape choice uses the output size, but the scaling uses the preview
        // size. Both preview dimensions must be non-zero.
        if (mVideoParam.getOutputHeight()>mVideoParam.getOutputWidth()) {

            // Portrait fills the height and scales the width. For example, a 1000px height with a
            // 720x1280 preview gives a width of 1000*720/1280 = 562 after integer truncation.
            mLastH = topLp.height;

            mLastW = mLastH * mVideoPreviewWidth / mVideoPreviewHeight;


            params.width = mLastW;
            params.height = mLastH;

        }else {

            // Landscape fills the screen width and scales the height. For example, width 1080 with
            // a 720x1280 preview gives 1080*720/1280 = 607.
            mLastW = sScreenWidth;
            mLastH = (mLastW * mVideoPreviewHeight) / mVideoPreviewWidth;


            params.width = mLastW;
            params.height = mLastH;

        }


        L.d("NGEditor### initSurface lastH = "+mLastH + " lastW = "+mLastW);
        L.d("NGEditor### initSurface mVideoPreviewHeight = "+mVideoPreviewHeight + " mVideoPreviewWidth = "+mVideoPreviewWidth);
        // The paster container and the surface share one LayoutParams object, so overlay
        // coordinates match the video area pixel for pixel.
        mPasterContainerPoint = new Point(params.width, params.height);
        mPasterContainer.setLayoutParams(params);
        mSurfaceView.setLayoutParams(params);
        isComposeVideo = false;

        ViewGroup.LayoutParams glParams = mGlSurfaceContainer.getLayoutParams();
        glParams.width = sScreenWidth;
        glParams.height = topLp.height;

        mGlSurfaceContainer.setLayoutParams(glParams);
    }

    @Override
    public void switchPlayStateUI(boolean ispause) {
        // The play icon is shown while paused and the suspend icon while playing. Only the current
        // paster's animation follows the state.
        if (ispause) {
            mPlayBtn.setImageResource(R.drawable.ng_icon_play_white);
            if (mCurrentPaster != null) {
                mCurrentPaster.pauseSticker();
            }
        } else {
            mPlayBtn.setImageResource(R.drawable.ng_icon_suspend_white);
            if (mCurrentPaster != null) {
                mCurrentPaster.playSticker();
            }
        }

    }

    @Override
    public void addPasterRender(NGBasePaster ngBasePaster) {
        mPasterRenderList.add(ngBasePaster);
        Log.e("NGEditor###", "paster number" + mPasterRenderList.size());
    }

    @Override
    public void removePasterRender(NGBasePaster pasterRender) {
        mPasterRenderList.remove(pasterRender);
        // Clears the current paster even when the removed paster was a different one.
        mCurrentPaster = null;
    }

    @Override
    public List<NGBasePaster> getAllPasterRenderList() {
        return mPasterRenderList;
    }

    @Override
    public void removeCurrPaster(Function0<Boolean> callback) {
        if (mCurrentPaster != null){
            mCurrentPaster.removePaster();
            removePasterRender(mCurrentPaster);
        }
        // The callback runs whether or not there was a paster to remove.
        if (callback != null){
            callback.invoke();
        }
    }

    @Override
    public void removeSticker(Function0<Boolean> callback) {
        if (mCurrentPaster != null) {
            mCurrentPaster.removePaster();
            removePasterRender(mCurrentPaster);
        }
        // The draft is saved before the docker handles the back action, so the removal is kept.
        mVideoProcessEngine.saveEffectsToDraft();
        mDockerManager.onBackPressed();
        if (callback != null){
            callback.invoke();
        }

    }

    /**
     * Unlike pause(), this also updates the play button and sticker animation.
     */
    @Override
    public void pauseVideo() {
        if (mAliyunIEditor != null && mAliyunIEditor.isPlaying()) {
            mAliyunIEditor.pause();
            switchPlayStateUI(true);
        }
    }

    @Override
    public void resumeVideo() {
        // Resumes from the paused position if the editor is paused. Otherwise it starts playback
        // with play().
        if (mAliyunIEditor != null && !mAliyunIEditor.isPlaying()) {
            if (mAliyunIEditor.isPaused()) {
                mAliyunIEditor.resume();
            } else {
                mAliyunIEditor.play();
            }
            switchPlayStateUI(false);
        }
    }

    @Override
    public void play() {
        if (mAliyunIEditor != null && !mAliyunIEditor.isPlaying()) {
            if (mAliyunIEditor.isPaused()) {
                mAliyunIEditor.resume();
            } else {
                mAliyunIEditor.play();
            }
        }
    }

    @Override
    public void pause() {
        if (mAliyunIEditor != null && mAliyunIEditor.isPlaying()) {
            mAliyunIEditor.pause();
        }
    }

    @Override
    public void indexSeek(int index, int time) {
        // The time is multiplied by 1000 to get the editor's seek units. The index is not used.
        mAliyunIEditor.seek(time * 1000);
    }

    @Override
    public void seekVideo(long pts) {
        if (mAliyunIEditor == null) {
            return;
        }

        // An explicit seek drops any remembered stop position.
        mStopPreviewPosition = 0;
        L.d("NGEditor###Seek to " + pts);
        if (getOperationService() != null) {
            getOperationService().seek(pts, false, 897, false, false);
        }

        playingResume();
    }

    @Override
    public void enablePartPlayAndSeek(NGVideoClipInfo clipInfo) {
        mPartPlayControl.enable( clipInfo);
        // Seeks to the start of the part range and shows the paused state.
        getOperationService().seek(mPartPlayControl.startTime, false, 897, false, true);
        switchPlayStateUI(true);
    }

    /**
     * Builds "elapsed / total". Negative positions show as 00:00.
     */
    private CharSequence getTime(long currentDuration) {
        if (currentDuration < 0) {
            currentDuration = 0;
        }

        String standardText = convertDuration2Text(currentDuration) + " / " + convertDuration2Text2();
        SpannableString ss = new SpannableString(standardText);
        // Stream duration is in microseconds, so the limit is MAX_RECORDER_SECONDS times
        // 1,000,000. Above it, the total part is coloured orange.
        if (mAliyunIEditor != null && mAliyunIEditor.getStreamDuration() > 1000000L * CommonConst.MAX_RECORDER_SECONDS) {
            // Both parts are always 5 characters, so 0..6 covers "mm:ss " and the orange span
            // starts at 8, the first digit of the total.
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white)), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ng_main_orange)), 8, mDurationText.length() + 3 + mTotalDurationText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white)), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    /**
     * 把 duration 转换成 mm:ss 文字
     */
    private String convertDuration2Text(long duration) {
        mDurationText.delete(0, mDurationText.length());
        // Input is in milliseconds and is rounded to the nearest second: 65499 gives "01:05" and
        // 65500 gives "01:06". Minutes wrap every hour, so 3725 s shows as "02:05".
        int currentDuration = Math.round(duration / 1000f);
        long min = (currentDuration % (60 * 60)) / 60;
        long sec = (currentDuration % 60);
        if (min >= 10) {
            mDurationText.append(min);
        } else {
            mDurationText.append("0").append(min);
        }
        mDurationText.append(":");
        if (sec >= 10) {
            mDurationText.append(sec);
        } else {
            mDurationText.append("0").append(sec);
        }
        // The builder is reused on every call. Only the returned String is stable.
        return mDurationText.toString();
    }

    /**
     * 把 totalDuration 转换成 duration 的文字部分
     */
    private String convertDuration2Text2() {
        // The total is the part-play length when part play is on. Otherwise it is the stream
        // duration in milliseconds, or 1 ms when there is no editor.
        long duration = mPartPlayControl.enable ? mPartPlayControl.duration : mAliyunIEditor != null ? mAliyunIEditor.getStreamDuration() / 1000 : 1L;
        // The formatted total is rebuilt only when the duration changes.
        if (mlastDuration == duration) {
            return mTotalDurationText.toString();
        } else {
            mlastDuration = duration;
            mTotalDurationText.delete(0, mTotalDurationText.length());
            int totalDuration = Math.round(duration / 1000f);
            long min = (totalDuration % (60 * 60)) / 60;
            long sec = (totalDuration % 60);
            if (min >= 10) {
                mTotalDurationText.append(min);
            } else {
                mTotalDurationText.append("0").append(min);
            }
            mTotalDurationText.append(":");
            if (sec >= 10) {
                mTotalDurationText.append(sec);
            } else {
                mTotalDurationText.append("0").append(sec);
            }
            return mTotalDurationText.toString();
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
        // The listeners are built only on the first call. The type they test is read from
        // mSegmentOpType, which every call updates.
        if (mSegmentOpView == null) {
            mSegmentOpView = new NGSegmentOpPage(getContext(), CommonConst.sOritention == 1);
            mSegmentOpView.setOnEffectChangeListener(mOnEffectChangeListener);
            mSegmentOpView.setPlayerListener(mPlayerListener);
            mSegmentOpView.setOnTransitionPreviewListener(mOnTransitionPreviewListener);
            mSegmentOpView.setUserActionListener(new NGSegmentOpPage.UserActionListener() {
                @Override
                public void onSave() {
                    int type = mSegmentOpType;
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
                    int type = mSegmentOpType;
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
                    int type = mSegmentOpType;
                    hideOpVideoPage();
                    // The draft is synced on back only for the clip-editing types.
                    if (type == 2 || type == 1 || type == 4 || type == 12) {
                        setVideoToDraftIfNeed();
                    }
                    mDockerManager.updateDocker();
                }
            });
        }

        mSegmentOpType = type;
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

    private void publishVideoOrTemplate() {
        // When the paster menu was open, this tap only closes it.
        if (hidePasterEditMenuPage()) {
            //点击完成时，如果还在饰品界面，则只关闭饰品界面
            return;
        }

        // Any tab index above 0 skips composing: the draft is rebuilt and the editor closed, so
        // the default -1 and 0 both go to the compose path. The editor is stopped before saving
        // and destroyed only after the part count and duration have been read from it.
        if (mTabIndex > 0) {
            //不合成，重新生成草稿信息后回退
            mAliyunIEditor.stop();
            mAliyunIEditor.saveEffectToLocal();

            mVideoProcessEngine.getDraft().setSegmentCount(mAliyunIEditor.getSourcePartManager().getMediaPartCount());
            mVideoProcessEngine.getDraft().setDuration(mAliyunIEditor.getDuration() / 1000);
            mVideoProcessEngine.saveEffectsToDraftSync();

            try {
                File temp = new File(Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR, mVideoProcessEngine.getDraft().getId() + ".json");
                temp.deleteOnExit();
                FileUtils.copyFile(new File(mUri.getPath()), new File(Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR, mVideoProcessEngine.getDraft().getId() + ".json"), false);
            } catch (Exception e1) {
                com.selberix.android.videorecsdk.common.stat.log.L.e(e1);
            }

            mAliyunIEditor.onDestroy();

            UpdateComposeViewEvent updateComposeViewEvent = new UpdateComposeViewEvent();

            updateComposeViewEvent.setDirectorProject(mVideoProcessEngine.getDraft());
            updateComposeViewEvent.setUri(mUri);
            EventBus.getDefault().post(updateComposeViewEvent);

            mCallback.onEditorCancel("","");
        } else if (mAliyunIEditor.getStreamDuration() > CommonConst.MAX_RECORDER_SECONDS * 1000000L) {
            // Integer division drops the remainder, so a 150-second limit shows as 2 minutes.
            NGToast.showText(getContext(), "视频长度不能超过" + CommonConst.MAX_RECORDER_SECONDS / 60 + "分钟");
            return;
        } else if (mAliyunIEditor.getStreamDuration() < CommonConst.MIN_COMPOSE_SECONDS * 1000000L) {
            NGToast.showText(getContext(), "视频长度过短,不能小于" + CommonConst.MIN_COMPOSE_SECONDS + "秒.");
            return;
        } else {
            if (frameScroller != null) {
                frameScroller.stopFling();
            }

            pauseVideo();

            // The button stays disabled while composing so a second tap cannot start another
            // compose. Error, failed start and non-koc completion re-enable it.
            mTvComplete.setEnabled(false);
            showComposeDialog();
            L.d("NGEditor### start compose");
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("edit_start_time", String.valueOf(System.currentTimeMillis()));
            param.put("total_length", String.valueOf(getTotalLength()));
            param.put("total_size", String.valueOf(getTotalSize()));
            param.put("fragment", String.valueOf(getFragmentCount()));
            param.put("editType", mEditType);

            fillVideoSizeParams(param);

            NGEditorStatUtil.addEditStat("btn_finish", param);

            //合成视频
            NGEditorStatUtil.addEditStat("video_encode_start");
            // Start time shared by all three video_encode_end stats to report how long encoding
            // took.
            final long encodeStart = SystemClock.elapsedRealtime();

            //保存字贴
            savePasterInfo();
            mAliyunIEditor.saveEffectToLocal();

            mVideoProcessEngine.getDraft().setSegmentCount(mAliyunIEditor.getSourcePartManager().getMediaPartCount());
            mVideoProcessEngine.getDraft().setDuration(mAliyunIEditor.getDuration() / 1000);
            mVideoProcessEngine.saveEffectsToDraftSync();

            mVideoProcessEngine.getVideoEffectFilterManager().resetTransitionStatus();
            mVideoProcessEngine.getVideoEffectFilterManager().resetVideoMaskStatus();
            // Engine is marked not ready for the duration of compose; the error and completion
            // paths set it false again.
            mVideoProcessEngine.setEngineReady(false);

            //开始合成
            isComposeVideo = true;
            int resule = mAliyunIEditor.compose(mVideoParam, getComposeVideoPath(), new AliyunIComposeCallBack() {
                @Override
                public void onComposeError(final int errorCode) {
                    L.d("NGEditor### Compose error, error code " + errorCode);
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("duration", String.valueOf(SystemClock.elapsedRealtime() - encodeStart));
                    param.put("success", "false");
                    param.put("error_code", String.valueOf(errorCode));
                    NGEditorStatUtil.addEditStat("video_encode_end", param);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isComposeVideo = false;
                            mVideoProcessEngine.setEngineReady(false);
                            hideComposeDialog();
                            mTvComplete.setEnabled(true);
                            NGToast.showText(getContext(), "合成失败: " + errorCode);
                        }
                    });
                }

                @Override
                public void onComposeProgress(final int progress) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mComposeDialog != null) {
                                mComposeDialog.setProgress(progress);
                            }
                        }
                    });
                }

                @Override
                public void onComposeCompleted() {
                    L.d("NGEditor### Compose complete");
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("duration", String.valueOf(SystemClock.elapsedRealtime() - encodeStart));
                    param.put("success", "true");
                    NGEditorStatUtil.addEditStat("video_encode_end", param);

                    // For the koc flavor the output is added to the media store so it shows in the
                    // gallery, and the editor goes back instead of publishing.
                    if (TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
                        MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{getComposeVideoPath()},
                                new String[]{"video/mp4"}, null);

                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                NGToast.showText(getContext(), "已保存到相册");
                                hideComposeDialog();
                                // Set before onBackPressed in the same runnable, so the back
                                // handling sees it.
                                mCanGoBack = true;
                                onBackPressed();
                            }
                        });
                    } else {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isComposeVideo = false;
                                    mVideoProcessEngine.setEngineReady(false);
                                    mVideoProcessEngine.getDraft().setThumbnail(getComposeVideoThumbnailPath());
                                    //更新合成的视频路径信息
                                    mVideoProcessEngine.getDraft().setComposeVideoPath(getComposeVideoPath());
                                    mVideoProcessEngine.saveDraft();

                                    mTvComplete.setEnabled(true);
                                    mAliyunIEditor.play();
                                    pauseVideo();

                                } catch (Exception e) {
                                    com.selberix.android.videorecsdk.common.stat.log.L.e(e);
                                    L.e("NGEditor###" + e);
                                    NGToast.showText(getContext(), "合成失败" + e.toString());
                                } finally {
                                    hideComposeDialog();
                                }

                                // After compose: koc shows tips. Otherwise publishing goes ahead
                                // at once if the thumbnail file exists; if not, a frame is fetched
                                // first and publishing proceeds whether that succeeds or fails.
                                if (CommonConst.isKOC) {
                                    showKocTipsDialog();
                                } else if (!TextUtils.isEmpty(mVideoProcessEngine.getDraft().getThumbnail()) && new File(mVideoProcessEngine.getDraft().getThumbnail()).exists()) {
                                    jumpToPublish();
                                } else {
                                    fetchThumbnail(2000, true, new NGFetchThumbnailCallBack() {
                                        @Override
                                        public void onCompleted() {
                                            jumpToPublish();
                                        }

                                        @Override
                                        public void onFailed() {
                                            jumpToPublish();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
            // A non-zero return means compose did not start. The dialog and button are restored
            // here, and the end stat carries this return value as the error code.
            if (resule != 0) {
                L.d("NGEditor### Compose error, error code " + resule);
                hideComposeDialog();
                mTvComplete.setEnabled(true);

                HashMap<String, String> encodeParam = new HashMap<String, String>();
                encodeParam.put("duration", String.valueOf(SystemClock.elapsedRealtime() - encodeStart));
                encodeParam.put("success", "false");
                encodeParam.put("error_code", String.valueOf(resule));
                NGEditorStatUtil.addEditStat("video_encode_end", encodeParam);
            }
        }
    }

    private void jumpToPublish() {
        // Publishing requires the composed file to exist and to read back with positive duration,
        // bitrate and width. Otherwise the user gets a toast and, when the info check fails, an
        // exception log.
        if (!TextUtils.isEmpty(mVideoProcessEngine.getDraft().getComposeVideoPath()) && new File(mVideoProcessEngine.getDraft().getComposeVideoPath()).exists()) {
            com.aliyun.svideo.base.utils.VideoInfo videoInfo = VideoInfoUtils.readVideoInfo(mVideoProcessEngine.getDraft().getComposeVideoPath());
            if (videoInfo != null && videoInfo.videoDuration > 0 && videoInfo.bitrate > 0 && videoInfo.width > 0 && videoInfo.height >= 0) {
                // Without a callback nothing is published and hasJumpToPublish stays false.
                if (mCallback != null) {
                    mCallback.onEditorCompleted(mVideoProcessEngine.getDraft().getId(), mVideoProcessEngine.getDraft().getComposeVideoPath());
                    // The callback is notified twice, first with the paths and then with a Bundle
                    // of the same data.
                    mCallback.onPublishStarted(mVideoProcessEngine.getDraft().getId(),
                            mVideoProcessEngine.getDraft().getComposeVideoPath(),
                            mVideoProcessEngine.getDraft().getThumbnail());

                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", mVideoProcessEngine.getDraft().getComposeVideoPath());
                    // video_id is added only when the draft has a non-empty temp id.
                    if (!TextUtils.isEmpty(mVideoProcessEngine.getDraft().getTempVideoId())) {
                        bundle.putString("video_id", mVideoProcessEngine.getDraft().getTempVideoId());
                    }
                    L.d("NGEditor###" + mVideoProcessEngine.getDraft().getThumbnail());
                    bundle.putString("thumbnail_path", mVideoProcessEngine.getDraft().getThumbnail());
                    // "-1" stands for a draft with no template form.
                    bundle.putString("template_id", mVideoProcessEngine.getDraft().getVideoTemplateForm() == null
                            ? "-1" : String.valueOf(mVideoProcessEngine.getDraft().getVideoTemplateForm().getTemplateId()));
                    mCallback.onPublishStarted(mVideoProcessEngine.getDraft().getId(), bundle);

                    hasJumpToPublish = true;

                    HashMap<String, String> params = new HashMap<String, String>();
                    fillPublishParams(params);
                    PublishStat.addStat("edit_to_submit",
                            mVideoProcessEngine.getDraft().getId(), mVideoProcessEngine.getDraft().getEditType(),
                            mVideoProcessEngine.getDraft().templeteId(), params);
                }
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NGToast.showText(getContext(), "视频文件合成出现错误,请检查文件素材并重新合成.");
                    }
                });

                // Failure to build or send the log is ignored so it cannot escape this method.
                try {
                    AcLog.newAcLogBuilder("compose_video_exception")
                            .add("draft", JSON.toJSONString(mVideoProcessEngine.getDraft()))
                            .add("projectInfo", JSON.toJSONString(mAliyunIEditor.getProjectInfo()))
                            .add("videoInfo", videoInfo == null ? "" : JSON.toJSONString(videoInfo))
                            .commitSync();
                } catch (Exception e2) {

                }
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    NGToast.showText(getContext(), "合成异常，请重试");
                }
            });
        }
    }

    /**
     * Finds a frame for the current clip. No clip reports onFailed with null, and an image clip
     * returns its own source path. A video clip is decoded and written as a JPEG, then the
     * callback runs on the main looper.
     */
    private void fetchOneFrame(final NGFetchFrameCallBack fetchFrameCallBack) {
        final NGCurrentClipInfo currentClipInfo = getCurrentClip();
        if (currentClipInfo == null) {
            fetchFrameCallBack.onFailed(currentClipInfo);
        } else if (currentClipInfo.getAliyunClip() instanceof AliyunImageClip) {
            fetchFrameCallBack.onCompleted(currentClipInfo, currentClipInfo.getAliyunClip().getSource());
        } else if (currentClipInfo.getAliyunClip() instanceof AliyunVideoClip) {
            final AliyunIThumbnailFetcher fetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
            fetcher.addVideoSource(currentClipInfo.getAliyunClip().getSource());

            com.aliyun.svideo.base.utils.VideoInfo videoInfo;
            // Video info is cached per source path, so a later fetch for the same clip skips
            // reading the file.
            if (ImportMediaObjectCache.INSTANCE.isCachedPath(currentClipInfo.getAliyunClip().getSource())) {
                videoInfo = ImportMediaObjectCache.INSTANCE.getMediaObject(currentClipInfo.getAliyunClip().getSource());
            } else {
                videoInfo = VideoInfoUtils.readVideoInfo(currentClipInfo.getAliyunClip().getSource());
                ImportMediaObjectCache.INSTANCE.cacheMediaObject(currentClipInfo.getAliyunClip().getSource(), videoInfo);
            }
            fetcher.setParameters(videoInfo.width, videoInfo.height, AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
            // The frame time is the clip's cut start plus how far the timeline offset lies past
            // the clip's start. For example, a cut start of 1,000,000, a start of 5,000,000 and an
            // offset of 7,000,000 give 3,000,000.
            long oneFramePts = currentClipInfo.getCutStartTime() + (currentClipInfo.getTimelineOffset() - currentClipInfo.getStartTime());

            final String newFilePath = getVideoFramePath(oneFramePts);

            // A zero or negative time is replaced by 100 before the request. The file name above
            // still uses the unclamped value.
            fetcher.requestThumbnailImage(new long[]{oneFramePts > 0 ? oneFramePts : 100}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                @Override
                public void onThumbnailReady(Bitmap frame, long pts) {
                    FileOutputStream outputStream = null;
                    try {
                        // The parent folder is created first so the FileOutputStream can open the
                        // path.
                        File folder = new File(newFilePath).getParentFile();
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        outputStream = new FileOutputStream(newFilePath);
                        frame.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    } catch (IOException e) {
                        com.selberix.android.videorecsdk.common.stat.log.L.e(e);
                    } finally {
                        try {
                            if (null != outputStream) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            com.selberix.android.videorecsdk.common.stat.log.L.e(e);
                        }
                    }

                    // The fetcher is released in both the ready and the error callback, after the
                    // frame has been written.
                    fetcher.release();

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Completion is reported with the path even when writing the JPEG
                            // raised an IOException, which is only logged.
                            fetchFrameCallBack.onCompleted(currentClipInfo, newFilePath);
                            hideLoading();
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    fetcher.release();

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            L.d("NGEditor###生产封面失败");
                            fetchFrameCallBack.onFailed(currentClipInfo);
                        }
                    });
                }
            });
        }
    }

    /**
     * 生产封面
     *
     * @param timeMs               生产封面位置
     * @param composedVideo        是否从合成后的视频中截取
     * @param fetchThumbnailCallBack 完成/失败回调
     */
    private void fetchThumbnail(final long timeMs, boolean composedVideo, final NGFetchThumbnailCallBack fetchThumbnailCallBack) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
        L.d("NGEditor###封面位置:" + String.valueOf(timeMs));
        final AliyunIThumbnailFetcher thumbFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        // A composed fetch reads the finished output file; otherwise frames come from the project
        // config JSON at mUri's path.
        if (composedVideo) {
            thumbFetcher.addVideoSource(getComposeVideoPath());
        } else {
            thumbFetcher.fromConfigJson(mUri.getPath());
        }
        // Frames are sized to the preview player, so mVideoPreviewWidth/Height must be set before
        // this runs.
        thumbFetcher.setParameters(mVideoPreviewWidth, mVideoPreviewHeight,
                AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
        // Exactly one timestamp is requested, so onThumbnailReady is expected once per call.
        long timeMsArr[] = {timeMs};
        thumbFetcher.requestThumbnailImage(timeMsArr,
                new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                    @Override
                    public void onThumbnailReady(Bitmap bitmap, long time) {
                        FileOutputStream fos = null;
                        try {
                            // The draft thumbnail path may point into a folder that does not exist
                            // yet, so its parent is created before the stream opens.
                            File pathFile = new File(mVideoProcessEngine.getDraft().getThumbnail()).getParentFile();
                            if (!pathFile.exists()) {
                                pathFile.mkdirs();
                            }
                            fos = new FileOutputStream(mVideoProcessEngine.getDraft().getThumbnail());
                            // JPEG at quality 100 overwrites any earlier thumbnail at the same
                            // path.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } catch (IOException e) {
                            com.selberix.android.videorecsdk.common.stat.log.L.e(e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    com.selberix.android.videorecsdk.common.stat.log.L.e(e);
                                }
                            }
                        }
                        // The fetcher is released on both the ready and error paths, and only
                        // after the bitmap has been written.
                        thumbFetcher.release();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // Success is judged only by whether a file exists at the thumbnail
                                // path, not by the return value of compress.
                                File fi = new File(mVideoProcessEngine.getDraft().getThumbnail());
                                if (fi.exists()) {
                                    L.d("NGEditor###生产封面成功");
                                    fetchThumbnailCallBack.onCompleted();
                                } else {
                                    L.d("NGEditor###生产封面失败");
                                    fetchThumbnailCallBack.onFailed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                        thumbFetcher.release();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                L.d("NGEditor###生产封面失败");
                                fetchThumbnailCallBack.onFailed();
                            }
                        });

                    }
                });
    }

    // 校验草稿中视频素材是否存在
    private void validateClipSource(DirectorProject videoDraftModel) {
        List<DraftVideoMedia> clipList = videoDraftModel.getRecVideoFiles();
        // Any clip whose video file is gone shows a toast and closes the editor.
        for (DraftVideoMedia clip : clipList) {
            if (!clip.getVideoFile().exists()) {
                NGToast.showText(getContext(), "草稿中的素材文件已经被删除,无法打开!");
                finishSelf();
            }
        }
    }


    // 保存草稿贴纸信息
    private void savePasterInfo() {
        // GIF and image pasters share one count, while text pasters have their own. Other paster
        // types are not counted, and an empty list stores zero for both.
        int textCount = 0, pasterCount = 0;
        for (NGBasePaster nGBasePaster : mPasterRenderList) {
            if (nGBasePaster instanceof NGPasterText) {
                textCount++;
            }
            if (nGBasePaster instanceof NGPasterGif) {
                pasterCount++;
            }
            if (nGBasePaster instanceof NGPasterImage) {
                pasterCount++;
            }
        }
        mVideoProcessEngine.getDraft().setTextCount(textCount);
        mVideoProcessEngine.getDraft().setPasterCount(pasterCount);
    }


    //<editor-fold desc="画中画Koc弹窗">

    /**
     * 显示视频画中画Koc弹窗
     */
    private void showKocVideoPipDialog() {
        // The flag stops a second dialog from stacking on top of one that is already open.
        if (isKocVideoPipDialogShowing) {
            return;
        }
        //先暂停视频
        pauseVideo();
        // The flag is set before the dialog is built, so a repeat call made during creation
        // returns early.
        isKocVideoPipDialogShowing = true;

        NGConfirmDialog.Builder builder = new NGConfirmDialog.Builder(getContext())
                .titleText("模版暂不支持画中画")
                .contentText("模版功能暂不支持带有画中画的视频，请移除画中画片段后，再次发布为模版")
                .btnCloseVisibility(false)
                .btnConfirmText("知道了")
                .btnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKocVideoPipDialog();
                    }
                });
        mVideoPipKocDialog = builder.create();
        showDialog(mVideoPipKocDialog);
    }

    /**
     * 隐藏视频画中画Koc弹窗
     */
    private void hideKocVideoPipDialog() {
        // Calling this again after the dialog is hidden does nothing. Clearing the reference lets
        // the next show build a fresh dialog.
        if (isKocVideoPipDialogShowing) {
            isKocVideoPipDialogShowing = false;
            hideDialog(mVideoPipKocDialog);
            mVideoPipKocDialog = null;
        }
    }

    //</editor-fold>

  private void initMainEditorTrack() {
    TrackConfig.INSTANCE.setFrameDuration(1000);
    // The disk cache is registered with the provider before any service is created.
    DiskCacheProvider.INSTANCE.init(diskCache);
    EffectService effectService = new EffectServiceImpl();
    MaterialService materialService = new MaterialServiceImpl(effectService);
    SegmentService segmentService = new SegmentServiceImpl(materialService);
    TrackService trackService = new TrackServiceImpl();
    ProjectService projectService = new ProjectServiceImpl();
    draftService =
        new DraftServiceImpl(materialService, segmentService, trackService, projectService,
            effectService, ModuleCommon.INSTANCE.getApplication());
    // veService is built before operationService because OperationService takes it as a
    // constructor argument.
    veService = new VEServiceImpl(getContext(), draftService, diskCache, this);
    operationService = new OperationService(getContext(), draftService, veService, this);
    mVideoProcessEngine.setOperationService(operationService);
    aspectRatio = 1.0;
    multiTrack = (MultiTrackLayout) findCachedViewById(R.id.multiTrack);
    trackGroup = (TrackGroup) findCachedViewById(R.id.trackGroup);
    scrollContainer = (ScrollContainer) findCachedViewById(R.id.scrollContainer);
    audioLine = (TrackLineGroup) findCachedViewById(R.id.audioLine);
    audioTrack = (TrackView) findCachedViewById(R.id.audioTrack);
    frameScroller = (FrameScroller) findCachedViewById(R.id.frameScroller);
    materialLine = (TrackLineGroup) findCachedViewById(R.id.materialLine);
    timeRuler = (TrackFlexibleRuler) findCachedViewById(R.id.timeRuler);
    tvMute = (TintTextView) findCachedViewById(R.id.tvMute);
    TextView tvMaxDuration = (TextView) findCachedViewById(R.id.tvMaxDuration);
    TextView tvMaterial = (TextView) findCachedViewById(R.id.tvMaterial);
    materialLine.attachTitle(tvMaterial);
    multiTrack.initMultiTrack(getEditVideoModel(), getEpilogueViewModel());

    // mTabIndex starts at -1, so template mode is turned on only for a tab index of 1 or more.
    // Index 0 and the default -1 leave it off.
    if (mTabIndex > 0) {
      multiTrack.setTemplateMode(true);
    }
    audioTrack.setTrackType(1001);
    audioTrack.setBgColor(AudioConfig.getMusicTrackBgColor());
    audioTrack.setWaveColor(AudioConfig.getMusicWaveColor());
    audioTrack.setDrawDivider(false);
    audioTrack.setMusicIconBitmap(
        BitmapFactory.decodeResource(getResources(), R.drawable.ng_ic_edit_music_little_white));
    audioTrack.setAddIconBitmap(
        BitmapFactory.decodeResource(getResources(), R.drawable.ng_ic_edit_music_little_gray));
    // mDockerManager is read when the click happens, not here. It is assigned further down in this
    // method.
    audioTrack.setOnClickListener((v) -> mDockerManager.showDocker(DockerType.AUDIO));
    tvMute.setOnClickListener((v) -> {
      withState(getEditVideoModel(), new Function1<State, Boolean>() {
        @Override
        public Boolean invoke(State state) {
          // The toggle keys only on an original volume of exactly 0. Any other volume counts as
          // unmuted, so a click mutes it.
          if (getVideoProcessEngine().getDraft().getOriginalVolumn() == 0) {
            getOperationService().execute(new MuteOriginal(false));
            NGToast.showText(getContext(), R.string.all_un_mute);
          } else {
            getOperationService().execute(new MuteOriginal(true));
            NGToast.showText(getContext(), R.string.all_mute);
          }
          return true;
        }
      });
    });

    multiTrack.setDockerTopLevel(true);
    // On fling, pts is the scroll offset divided by getPxms and truncated toward zero. The plain
    // scroll listener rounds up instead, so the two paths can differ by 1 ms for the same scrollX.
    frameScroller.setScrollFlingListener(new Function2<Boolean, Integer, String>() {
      @Override
      public String invoke(Boolean isFling, Integer scrollX) {
        if (isFling) {
          L.d("NGEditor###invoke " + "Seek to" + " " + scrollX);
          long pts = (long) (scrollX.intValue() / TrackConfig.INSTANCE.getPxms());
          // 停止fling 操作，重新进行seek
          Log.i("NGEditor###", "fling stop invoked start new seek mode");
          L.d("NGEditor###" + "Seek to" + " " + pts);
          getOperationService().seek(pts, false, 897, false, false);
        }
        return null;
      }
    });

    final Function1<Integer, String> scrollChangeListener = new Function1<Integer, String>() {
      @Override
      public String invoke(Integer scrollX) {
        L.d("NGEditor###invoke " + "Seek to" + " " + scrollX);
        // This rounds up so that a fractional position never seeks before the pixel shown. For
        // example, with getPxms at 0.3, scrollX 100 gives 333.3, which seeks to 334.
        long pts = (long) Math.ceil((double) scrollX.intValue() / TrackConfig.INSTANCE.getPxms());
        Log.i("NGEditor###", "scrollChangeListener");
        L.d("NGEditor###" + "Seek to" + " " + pts);
        getOperationService().seek(pts, false, 0, false, false);
        return null;
      }
    };

    frameScroller.setScrollChangeListener(scrollChangeListener);
    // This only moves the multi-track layout to the new scrollX. No seek is issued.
    frameScroller.setMustUpdateScrollXListener(new Function1<Integer, String>() {
      @Override
      public String invoke(Integer scrollX) {
        multiTrack.updateScrollX(scrollX);
        return null;
      }
    });

    // The first seek to 0 is posted, so it runs after this setup has returned and the posted
    // message is handled.
    scrollContainer.post(new Runnable() {
      @Override
      public void run() {
        scrollChangeListener.invoke(0);
      }
    });
    scrollContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //点击空白处，取消全部选中
        trackGroup.resetSelected();
        // With the beauty, filter or picture-adjust docker open, tapping empty space clears the
        // track selection but keeps the multi-track selection.
        if (
            mDockerType != DockerType.BEAUTY
                && mDockerType != DockerType.FILTER
                && mDockerType != DockerType.PICTURE_ADJUST
        ) {
          multiTrack.resetSelected();
        }
      }
    });
    ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(scaleListener);
    scrollContainer.setScaleGestureDetector(scaleGestureDetector);
    ViewModelSet viewModelSet =
        new ViewModelSet(getEditVideoModel(), getAudioViewModel(), getEffectViewModel(),
            getVideoEffectViewModel(), getFontViewModel(), getAnimViewModel(), getFilterViewModel(),
            getCanvasViewModel());
    audioTrackHolder =
        new AudioTrackHolder(getContext(), getAudioViewModel(), trackGroup, scrollContainer);
    videoEffectTrackHolder =
        new VideoEffectTrackHolder(getVideoEffectViewModel(), trackGroup, scrollContainer);
    effectTrackHolder = new EffectTrackHolder(getEffectViewModel(), trackGroup, scrollContainer);
    videoTrackHolder =
        new VideoTrackHolder(getEditVideoModel(), getEpilogueViewModel(), multiTrack, trackGroup,
            scrollContainer, audioLine, audioTrack, materialLine, tvMaxDuration, frameScroller,
            getContext());
    trackGroup.setCallback(new TrackGroup.Callback(scrollContainer) {
      @Override
      public void updateSelected(Pair<SegmentInfo, TrackParams> item, boolean notify) {
        // Playback pauses when the newly selected item's id differs from the selected audio's id.
        // With no audio selected, currentItemId stays null and is compared as null.
        withState(getAudioViewModel(), new Function1<State, Boolean>() {
          @Override
          public Boolean invoke(State state) {
            AudioState audioState = (AudioState) state;
            if (item != null) {
              SegmentInfo selectAudio = audioState.getSelectAudio();
              String currentItemId = null;
              if (selectAudio != null) {
                currentItemId = selectAudio.getId();
              }
              if (!Intrinsics.areEqual(currentItemId, item.getFirst().getId())) {
                getOperationService().pause();
              }
            }
            return true;
          }
        });
        // Selection is routed by meta type. The five audio-like types go to the audio holder,
        // "video_effect" goes to the video-effect holder, and every other type goes to the effect
        // holder. A null item or null first element is passed to all three holders.
        if (item != null && item.getFirst() != null) {
          if (Intrinsics.areEqual(item.getFirst().getMetaType(), "record")
              || Intrinsics.areEqual(item.getFirst().getMetaType(), "audio")
              || Intrinsics.areEqual(item.getFirst().getMetaType(), "sound")
              || Intrinsics.areEqual(item.getFirst().getMetaType(), "music")
              || Intrinsics.areEqual(item.getFirst().getMetaType(), "extract_music")) {
            if (audioTrackHolder != null) {
              audioTrackHolder.updateSelected(item, notify);
            }
          } else if (Intrinsics.areEqual(item.getFirst().getMetaType(), "video_effect")) {
            if (videoEffectTrackHolder != null) {
              videoEffectTrackHolder.updateSelected(item, notify);
            }
          } else if (effectTrackHolder != null) {
            effectTrackHolder.updateSelected(item, notify);
          }
        } else {
          if (audioTrackHolder != null) {
            audioTrackHolder.updateSelected(item, notify);
          }
          if (videoEffectTrackHolder != null) {
            videoEffectTrackHolder.updateSelected(item, notify);
          }
          if (effectTrackHolder != null) {
            effectTrackHolder.updateSelected(item, notify);
          }
        }
      }

      @Override
      public void clipTo(int scrollX) {
        // Clipping reuses the scroll listener, so it seeks with the same rounding.
        scrollChangeListener.invoke(scrollX);
      }

      @Override
      public void disableVerticallyTouchScroll(boolean disable) {
        NGVideoEditorView.this.scrollContainer.disableVerticallyScroll(disable);
      }

      @Override
      public void onStartAdsorption(SegmentInfo segmentInfo) {
        // The time point is taken from trackGroup's scroll offset and rounded up, the same way as
        // the scroll seek. Snapping then lines up with the position the scroll listener seeks to.
        long pts = (long) (float) Math.ceil(NGVideoEditorView.this.trackGroup.getScrollX()
            / TrackConfig.INSTANCE.getPxms());
        TrackAdsorptionHelper.INSTANCE.updateTimePoint(pts, segmentInfo);
      }

      @Override
      public long doAdsorptionOnDrag(SegmentInfo segmentInfo, HorizontallyState state,
          long originStartTime, long originEndTime, long minStartTime, long maxEndTime) {
        return TrackAdsorptionHelper.INSTANCE.doAdsorptionOnDrag(state, originStartTime,
            originEndTime, minStartTime, maxEndTime);
      }

      @Override
      public Long doAdsorptionOnClip(long byType, long toTime) {
        return TrackAdsorptionHelper.INSTANCE.doAdsorptionOnClip(byType, toTime);
      }

      @Override
      public void onCancelAdsorption() {
        TrackAdsorptionHelper.INSTANCE.clearTimePoint();
      }
    });

    // Undo and redo start disabled. Each one pauses playback before it changes the draft.
    findCachedViewById(R.id.iv_previous).setEnabled(false);
    findCachedViewById(R.id.iv_previous).setOnClickListener(v-> {
      getOperationService().pause();
      getOperationService().undo();
    });

    findCachedViewById(R.id.iv_next).setEnabled(false);
    findCachedViewById(R.id.iv_next).setOnClickListener((v) -> {
      getOperationService().pause();
      getOperationService().redo();
    });

    initSegmentSelectListener();
    initMultiTrackLayoutListener();

    // The docker manager is created after the track holders and selection listeners exist. It
    // takes mTabIndex as it is at this point.
    mDockerManager = new DockerManager(getContext(), this, multiStoreyDocker, viewModelSet,
        mBottomPopContainer, mMusicFrameContainer, mTabIndex);
    mDockerManager.setMultiTrackLayout(multiTrack);
    // When a panel hides, this callback returns the track to the state that panel changed. A
    // hidden transition panel turns long click back on. Volume, speed and animation panels set
    // track type 2 again. The video effect panel clears the multi-track selection, and the record
    // panel clears the selected audio.
    mDockerManager.setPanelHideCallBack(new Function1<PanelType, Unit>() {
      @Override
      public Unit invoke(PanelType panelType) {
        if (panelType == PanelType.VIDEO_TRANSITION) {
          multiTrack.setLongClickEnable(true);
        }
        if (panelType == PanelType.AUDIO_VOLUME
            || panelType == PanelType.VIDEO_VOLUME
            || panelType == PanelType.VIDEO_SPEED_CHANGE
            || panelType == PanelType.VIDEO_ANIM
            || panelType == PanelType.VIDEO_ANIM_IN
            || panelType == PanelType.VIDEO_ANIM_OUT
        ) {
          multiTrack.setTrackType(2);
        }
        if (panelType == PanelType.VIDEO_EFFECT) {
          multiTrack.resetSelected();
        }
        if (panelType == PanelType.AUDIO_RECORD) {
          getAudioViewModel().setSelectAudio(null);
        }
        return Unit.INSTANCE;
      }
    });

    mDockerManager.setOnDockerChangeListener(new Function3<Integer, DockerType, PanelType, String>() {
      @Override
      public String invoke(Integer level, DockerType type, PanelType panelType) {
        // Any docker other than the sticker, text, audio and listed action dockers clears the
        // track selection. Those listed dockers keep it so they can act on the selected segment.
        if (type != DockerType.STICKER
            && type != DockerType.TEXT
            && type != DockerType.AUDIO_MUSIC
            && type != DockerType.AUDIO_RECORD
            && type != DockerType.AUDIO_SOUND_EFFECT

            && type != DockerType.STICKER_ACTION
            && type != DockerType.TEXT_ACTION
            && type != DockerType.VIDEO_EFFECT_ACTION
            && type != DockerType.VIDEO_PIP_ACTION
        ) {
          trackGroup.resetSelected();
        }

        // The text docker clears the selection only when it opens without a panel.
        if (type == DockerType.TEXT && panelType == null) {
          trackGroup.resetSelected();
        }
        showDockPannel(level, type, panelType);
        return null;
      }
    });

    // The top-level docker is shown last, once every callback above is in place.
    mDockerManager.showDocker(DockerType.TOP_LEVEL);
  }

  /**
   * Drafts are loaded before the project. Both go through executeWithoutRecord rather than
   * execute.
   */
  private void loadProject() {
    operationService.executeWithoutRecord(new LoadDrafts());
    operationService.executeWithoutRecord(new LoadProject(mDirectorProject));
  }

  @Override
  public OperationService getOperationService() {
    return operationService;
  }

  /**
   * Runs the block once on the model's current state and returns its result.
   */
  private boolean withState(JediViewModel viewModel, Function1<State, Boolean> block) {
    return block.invoke(viewModel.getState$arch_release()).booleanValue();
  }

  /**
   * Created on first call and reused after that. The sticker service and the view model share the
   * operation service read at that moment. The initializer returns the state unchanged.
   */
  private EffectViewModel getEffectViewModel() {
    if (effectViewModel == null) {
      StickerService stickerService = new StickerService(getOperationService());
      effectViewModel = new EffectViewModel(getOperationService(), stickerService);
      effectViewModel.initialize(new Function1<EffectViewState, EffectViewState>() {
        @Override
        public EffectViewState invoke(EffectViewState state) {
          return state;
        }
      });
    }
    return this.effectViewModel;
  }

  /**
   * Lazily created, like the other view models, with the operation service read on first call. The
   * identity initializer keeps the default state.
   */
  private EditVideoViewModel getEditVideoModel() {
    if (editVideoViewModel == null) {
      editVideoViewModel = new EditVideoViewModel();
      editVideoViewModel.setOperationService(getOperationService());
      editVideoViewModel.initialize(new Function1<EditVideoViewState, EditVideoViewState>() {
        @Override
        public EditVideoViewState invoke(EditVideoViewState state) {
          return state;
        }
      });
    }
    return editVideoViewModel;
  }

  /**
   * Lazily created with the operation service read on first call. The initial state is left as is.
   */
  private EpilogueViewModel getEpilogueViewModel() {
    if (epilogueViewModel == null) {
      epilogueViewModel = new EpilogueViewModel(getOperationService());
      epilogueViewModel.initialize(new Function1<EpilogueState, EpilogueState>() {
        @Override
        public EpilogueState invoke(EpilogueState state) {
          return state;
        }
      });
    }

    return epilogueViewModel;
  }

  /**
   * Lazily created. The recorder and the view model are both given the operation service read on
   * first call.
   */
  private AudioViewModel getAudioViewModel() {
    if (audioViewModel == null) {
      audioViewModel = new AudioViewModel();

      Recorder recorder = new Recorder();
      recorder.setOperationService(getOperationService());
      audioViewModel.setRecorder(recorder);

      audioViewModel.setOperationService(getOperationService());

      AudioViewModel viewModel = audioViewModel;
      viewModel.initialize(new Function1<AudioState, AudioState>() {
        @Override
        public AudioState invoke(AudioState state) {
          return state;
        }
      });
    }

    return audioViewModel;
  }

    /**
     * Created on first use and cached, so the operation service must be available by then. The
     * identity function leaves the initial state unchanged.
     */
    private VideoEffectViewModel getVideoEffectViewModel() {
        if (this.videoEffectViewModel == null) {
            VideoEffectViewModel videoEffectViewModel = new VideoEffectViewModel(getOperationService(), EffectDBManager.getInstance());
            this.videoEffectViewModel = videoEffectViewModel;
            videoEffectViewModel.initialize(new Function1<VideoEffectState, VideoEffectState>() {
                @Override
                public VideoEffectState invoke(VideoEffectState videoEffectState) {
                    return videoEffectState;
                }
            });
        }
        return videoEffectViewModel;
    }

    /**
     * Like the other getters, this builds the model once and returns the same instance afterwards.
     */
    private CanvasViewModel getCanvasViewModel() {
        if (this.canvasViewModel == null) {
            CanvasViewModel canvasViewModel = new CanvasViewModel(EffectDBManager.getInstance());
            this.canvasViewModel = canvasViewModel;
            canvasViewModel.setOperationService(getOperationService());
            canvasViewModel.initialize(new Function1<CanvasState, CanvasState>() {
                @Override
                public CanvasState invoke(CanvasState canvasState) {
                    return canvasState;
                }
            });
        }
        return canvasViewModel;
    }

    private FontViewModel getFontViewModel() {
        if (this.fontViewModel == null) {
            this.fontViewModel = new FontViewModel();
        }
        return this.fontViewModel;
    }

    private StickerAnimViewModel getAnimViewModel() {
        if (stickerAnimViewModel == null) {
            StickerAnimViewModel stickerAnimViewModel = new StickerAnimViewModel(getOperationService(), EffectDBManager.getInstance());
            this.stickerAnimViewModel = stickerAnimViewModel;
            stickerAnimViewModel.initialize(new Function1<StickerAnimState, StickerAnimState>() {
                @Override
                public StickerAnimState invoke(StickerAnimState stickerAnimState) {
                    return stickerAnimState;
                }
            });
        }
        return stickerAnimViewModel;
    }

    private FilterViewModel getFilterViewModel() {
        if (filterViewModel == null) {
            filterViewModel = new FilterViewModel(getOperationService(), EffectDBManager.getInstance());
            filterViewModel.initialize(new Function1<FilterState, FilterState>() {
                @Override
                public FilterState invoke(FilterState filterState) {
                    return filterState;
                }
            });
        }
        return filterViewModel;
    }

    private final void initMultiTrackLayoutListener() {
        MultiTrackLayout multiTrackLayout = this.multiTrack;
        if (multiTrackLayout != null) {
            multiTrackLayout.setMultiTrackListener(new MultiTrackListener() {
                @Override
                public void assignMaxScrollX(int maxScrollX) {
                }

                @Override
                public void onDragComplete(SegmentInfo segmentInfo, int startX) {
                    // The move is executed before the mute label is shown again.
                    getOperationService().execute(new MoveVideo(segmentInfo.getTrackId(), segmentInfo.getId(), startX));
                    TextView muteText = (TextView)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.tvMute);
                    com.selberix.android.videorecsdk.video.view.ViewUtils.show(muteText);
                }

                @Override
                public void onDragStart() {
                }

                @Override
                public void onSelectSegment(SegmentInfo segmentInfo) {
                    if (segmentInfo != null) {
                        // Only a tab index of 0 or below (it starts at -1) opens the video docker
                        // on selection.
                        if (mDockerManager != null && mTabIndex <= 0) {
                            mDockerManager.showDocker(DockerType.VIDEO);
                        }

                    } else {
                        // Deselecting closes the video docker through a back press, unless its
                        // open panel is the volume panel.
                        if (mDockerManager.getCurrentDockerType() == DockerType.VIDEO && (mDockerManager.getCurrentPanel() == null || mDockerManager.getCurrentPanel().getType() != PanelType.VIDEO_VOLUME)) {
                            if (mDockerManager != null) {
                                mDockerManager.onBackPressed();
                            }

                        }
                    }
                }

                @Override
                public void onStartAndDuration(SegmentInfo segmentInfo, int trimInMs, int trimLengthMs, int touchType) {
                    // Reads the current play time from the edit state so the adjustment is tied to
                    // the playhead.
                    withState(getEditVideoModel(), new Function1<State, Boolean>() {
                        @Override
                        public Boolean invoke(State state) {
                            EditVideoViewState editVideoViewState = (EditVideoViewState)state;
                            AdjustVideo adjustVideo = new AdjustVideo(editVideoViewState.getPlayTime(),
                                    segmentInfo.getTrackId(), segmentInfo.getId(), trimInMs, trimLengthMs,
                                    segmentInfo.getSpeed(),
                                    (segmentInfo.getClipInfo() != null) ? segmentInfo.getClipInfo().getRotation() : 0,
                                    0.0F, 0.0F, 0.0F, 0.0F, false, segmentInfo.getReverse(),
                                    touchType, 1001);
                            getOperationService().execute(adjustVideo);
                            return true;
                        }
                    });
                }

                @Override
                public void onTransitionClick(SegmentInfo segmentInfo) {
                    getEditVideoModel().setTransitionSegment(segmentInfo);
                    if (segmentInfo != null) {
                        // The index is one less than the clip index, so clip 3 gives 2 and clip 0
                        // gives -1. The transition segment is set even when null, but the index is
                        // kept.
                        CommonConst.TRANSITION_CLICKED_INDEX = segmentInfo.getClipIndex() - 1;
                    }
                    if (mDockerManager != null) {
                        mDockerManager.showPanel(PanelType.VIDEO_TRANSITION);
                    }
                }

                @Override
                public void onUpMoveChange(long durationMs) {
                    if (NGVideoEditorView.this.scrollContainer != null) {
                        // Rounding up puts the scroll on or after the target time. With a factor
                        // of 0.1, 1001 ms becomes 101 px, not 100.
                        NGVideoEditorView.this.scrollContainer.scrollTo((int)Math.ceil((double)durationMs * TrackConfig.INSTANCE.getPxms()), 0, false);
                    }
                    getOperationService().seek(durationMs, false, 897, false, false);
                }

                @Override
                public void scrollBy(int deltaX, int maxDeltaX, int left, int right, boolean scaleX, boolean smooth, boolean restore) {
                    scrollContainer.scrollBy(deltaX, maxDeltaX, left, right,
                            scaleX, smooth, restore);
                }

                @Override
                public void smoothScrollBy(int deltaX, int deltaY, boolean shouldPost) {
                    scrollContainer.smoothScrollBy(deltaX, deltaY, shouldPost);
                }
            });
        }

        getOperationService().getVeStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    // A true status means playing, so the play-state UI receives the opposite
                    // flag.
                    if (status) {
                        isPlaying = true;
                        switchPlayStateUI(false);
                    } else {
                        isPlaying = false;
                        switchPlayStateUI(true);
                    }
                });

        // 监听ProjectInfo刷新
        getOperationService().actionObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(operationResult -> {
                    // Every operation result reaches the video track holder, including results
                    // without project info.
                    videoTrackHolder.updateOperation(operationResult);
                    ProjectInfo projectInfo = operationResult.getProjectInfo();
                    if (projectInfo != null) {
                        TrackFlexibleRuler tr = (TrackFlexibleRuler)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.timeRuler);
                        if (tr != null) {
                            tr.setDurationTime(projectInfo.getDuration());
                        }
                        // The duration is kept even when the ruler view cannot be found.
                        durationTime = projectInfo.getDuration();
                    }
                    // Only a completed project load starts the project subscriptions and pauses
                    // playback.
                    if (operationResult.getAction() instanceof LoadProject) {
                        initSubscribeOnProjectCreated();
                        playingPause();
                    }
                });

        // 监听playProgress回调 播放中收到的回调
        getOperationService().playProgressObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playProgress -> {
                    // The timestamp is cut to int, which holds values up to about 24.8 days in
                    // milliseconds.
                    int timestamp = (int)playProgress.getTimestamp();
                    // Progress that moves the playhead between 10 ms back and 300 ms forward jumps
                    // straight to the matching pixel. A larger gap scrolls smoothly by the
                    // difference instead. With a conversion factor of 0.1, moving from 1000 to
                    // 1400 ms is outside the window and smooth-scrolls by 40 px.
                    if ((timestamp - currentTimestamp) <= 300 && (timestamp - currentTimestamp) >= -10) {
                        if (frameScroller.getScrollX() != (int)(timestamp * TrackConfig.INSTANCE.getPxms())) {
                            scrollContainer.scrollToHorizontally((int)(timestamp * TrackConfig.INSTANCE.getPxms()));
                        } else {
                            multiTrack.updateScrollX(frameScroller.getScrollX());
                        }
                    } else {
                        scrollContainer.smoothScrollBy(
                                (int)((timestamp - currentTimestamp) * TrackConfig.INSTANCE.getPxms()),
                                0, false);
                    }
                    if (currentTimestamp != timestamp) {
                        currentTimestamp = timestamp;
                        // Selection is cleared when playback enters a different clip than the
                        // selected one. This is skipped when nothing is selected (index below 0)
                        // or the track type is 1.
                        if (multiTrack.getCurrentTrackIndex() >= 0 && (playProgress.getCurrVideoIndex() != multiTrack.getCurrentTrackIndex()) && multiTrack.getTrackType() != 1) {
                            multiTrack.resetSelected();
                        }
                    }
                    updatePlayTime(currentTimestamp);
                });

        getOperationService().seekObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(seekResponse -> handleSeekResponse(seekResponse),
                        error -> ThrowableExtension.printStackTrace(error)
                );
    }

    private void updatePlayTime(long currentTimestamp) {
        mTimeTv.setText(getTime(currentTimestamp));
        if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted()) {
            // Once the playhead leaves the paster's visible time, its time edit is finished and
            // the reference is dropped. Later ticks then skip it.
            if (mCurrentPaster != null && !mCurrentPaster.isVisibleInTime(currentTimestamp * 1000)) {
                mCurrentPaster.editTimeCompleted();
                mCurrentPaster = null;
            }
        }
    }

    private final void handleSeekResponse(SeekResponse seekResponse) {
        int timestamp = (int) seekResponse.getTimestamp();
        // Any seek ends the playing flag, whatever the VE status stream reports next.
        isPlaying = false;

        // Re-positions only when the response asks for it and the current scroll, turned back into
        // whole milliseconds, differs from the seek target. Otherwise the container is left where
        // it is.
        if (seekResponse.getSyncPlayHead() && ((long) (this.frameScroller.getScrollX() / TrackConfig.INSTANCE.getPxms()) != timestamp)) {
            this.scrollContainer.scrollToHorizontally((int) (((float) timestamp) * TrackConfig.INSTANCE.getPxms()));
        }
        // The multi-track view is given the scroll position every time, whether or not it moved
        // above.
        multiTrack.updateScrollX(frameScroller.getScrollX());

        // The clip check runs only when the seek lands on a new time, as with playback progress.
        if (currentTimestamp != seekResponse.getTimestamp()) {
            currentTimestamp = seekResponse.getTimestamp();
            if (multiTrack.getCurrentTrackIndex() >= 0 && (seekResponse.getCurrVideoIndex() != multiTrack.getCurrentTrackIndex()) && multiTrack.getTrackType() != 1) {
                multiTrack.resetSelected();
            }
        }
        updatePlayTime(currentTimestamp);
    }

    private final void showDockPannel(int navigationType, DockerType docker, PanelType panel) {
        String reportTag;

        if (mDockerType != DockerType.TOP_LEVEL &&
                mDockerType != DockerType.AUDIO_MUSIC &&
                mDockerType != DockerType.AUDIO_RECORD &&
                mDockerType != DockerType.AUDIO_SOUND_EFFECT &&
                mDockerType != DockerType.STICKER_ACTION &&
                mDockerType != DockerType.TEXT_ACTION &&
                mDockerType != DockerType.VIDEO_EFFECT_ACTION &&
                mDockerType != DockerType.VIDEO) {
            getAudioViewModel().pause();
        }

        if (docker == DockerType.VIDEO) {
            // report tag for the docker that was open before switching to the video docker
            switch (mDockerType.ordinal()) {
                case 2:
                case 3:
                case 4:
                case 5:
                    reportTag = "audio";
                    break;
                case 13:
                    reportTag = "beauty";
                    break;
                case 14:
                    reportTag = "canvas_background";
                    break;
                case 15:
                    reportTag = "canvas_scale";
                    break;
                case 12:
                    reportTag = "filter";
                    break;
                case 10:
                    reportTag = "special_effect";
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    reportTag = "text_sticker";
                    break;
                case 0:
                    reportTag = "base";
                    break;
                case 16:
                    reportTag = "adjust";
                    break;
                default:
                    reportTag = "";
                    break;
            }
            if (reportTag.length() > 0) {
                L.d("NGEditor###reportClickCutMaterial:" + reportTag);
            }
        }

        this.mDockerType = docker;

        TextView scaleTips = (TextView)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.tvScaleTips);
        if (this.mDockerType == DockerType.VIDEO || this.mDockerType == DockerType.CANVAS
                ||  this.mDockerType == DockerType.CANVAS_RATIO) {
            com.selberix.android.videorecsdk.video.view.ViewUtils.gone(scaleTips);
        } else {
            com.selberix.android.videorecsdk.video.view.ViewUtils.gone(scaleTips);
        }

        if (navigationType < 2) {
            tvMaterial = (TextView)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.tvMaterial);

            // The title check runs once now and is registered, so it runs again on every material
            // line update. Other dockers remove the listener.
            if (docker == DockerType.TOP_LEVEL) {
                // Returns null; it is called only for its show-or-hide effect.
                Function0<String> check = new Function0<String>() {
                    @Override
                    public String invoke() {
                        if (((TrackLineGroup)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.materialLine)).checkTitleShow()) {
                            com.selberix.android.videorecsdk.video.view.ViewUtils.show(tvMaterial);
                        } else {
                            com.selberix.android.videorecsdk.video.view.ViewUtils.gone(tvMaterial);
                        }
                        return null;
                    }
                };
                check.invoke();
                materialLine.setOnTrackLineUpdateListener(check);
            } else {
                com.selberix.android.videorecsdk.video.view.ViewUtils.gone(tvMaterial);
                materialLine.setOnTrackLineUpdateListener(null);
            }

            // The same ordinal group appears in the audio line and margin switches below. Keep
            // all three in step, or the material line, audio line and margins will disagree.
            switch (docker.ordinal()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 17:
                case 18:
                    com.selberix.android.videorecsdk.video.view.ViewUtils.hide(materialLine);
                    break;
                default:
                    com.selberix.android.videorecsdk.video.view.ViewUtils.show(materialLine);
                    break;
            }

            Function1<Float, String> setTrackLineGroupHeight = new Function1<Float, String>() {
                @Override
                public String invoke(Float y) {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(scrollContainer);
                    // The top margin of trackGroup becomes 8 dp when the audio line is gone and 0
                    // when it is shown.
                    constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.trackGroup, ConstraintSet.TOP, SizeUtil.INSTANCE.dp2px(y));
                    constraintSet.applyTo(scrollContainer);
                    return null;
                }
            };

            switch (docker.ordinal()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 17:
                case 18:
                    com.selberix.android.videorecsdk.video.view.ViewUtils.gone(audioLine);
                    setTrackLineGroupHeight.invoke(8.0F);
                    break;
                default:
                    com.selberix.android.videorecsdk.video.view.ViewUtils.show(audioLine);
                    setTrackLineGroupHeight.invoke((float)0);
                    break;
            }

            // From here mDockerType equals docker, so only the top-level and video dockers show
            // the audio track.
            if (mDockerType == DockerType.TOP_LEVEL ||
                    mDockerType == DockerType.VIDEO) {
                com.selberix.android.videorecsdk.video.view.ViewUtils.show(audioTrack);
            } else {
                com.selberix.android.videorecsdk.video.view.ViewUtils.gone(audioTrack);
            }
        }

        // Dockers other than AUDIO and TOP_LEVEL leave the audio track holder in its current
        // state.
        if (mDockerType == DockerType.AUDIO) {
            audioTrackHolder.performStart(mDockerType);
        } else if (mDockerType == DockerType.TOP_LEVEL) {
            audioTrackHolder.performStop();
        }

        switch (docker.ordinal()) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 17:
            case 18:
                effectTrackHolder.performStart(docker);
                break;
            // Only TOP_LEVEL stops the effect holder; other dockers not listed leave it running.
            default:
                if (docker == DockerType.TOP_LEVEL) {
                    effectTrackHolder.performStop();
                }
                break;
        }

        if (docker == DockerType.VIDEO_EFFECT) {
            videoEffectTrackHolder.performStart(docker);
        } else if (docker == DockerType.TOP_LEVEL) {
            videoEffectTrackHolder.performStop();
        }

        final ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ScrollContainer)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.scrollContainer));
        switch (docker.ordinal()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
                // The compact layout lifts both views by 8 dp against the default (10 vs 18, 34 vs
                // 42). That matches the 8 dp trackGroup margin set above. btnAddClip stays 24 dp
                // further down in both cases.
                constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.frameScroller, ConstraintSet.TOP, SizeUtil.INSTANCE.dp2px(10.0f));
                constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.btnAddClip, ConstraintSet.TOP, SizeUtil.INSTANCE.dp2px(34.0f));
                break;
            default:
                // When navigationType is 2 or more, no margin is set on the default path, and the
                // cloned constraints are applied unchanged.
                if (navigationType < 2) {
                    constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.frameScroller, ConstraintSet.TOP, SizeUtil.INSTANCE.dp2px(18.0f));
                    constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.btnAddClip, ConstraintSet.TOP, SizeUtil.INSTANCE.dp2px(42.0f));
                }
                break;
        }
        constraintSet.applyTo(scrollContainer);

        int trackType = 0;

        // the panel decides the track type first; otherwise the docker does
        selectTrackType:
        {
            if (panel != null) {
                switch (panel.ordinal()) {
                    case 1:
                    case 2:
                        trackType = 5;
                        break selectTrackType;
                    // This panel keeps trackType at 0 instead of using the docker's value.
                    case 3:
                        break selectTrackType;
                    case 4:
                        trackType = 1;
                        break selectTrackType;
                    case 5:
                        trackType = 11;
                        break selectTrackType;
                    case 16:
                    case 21:
                    case 22:
                        trackType = 13;
                        break selectTrackType;
                    default:
                        break;
                }
            }
            switch (docker.ordinal()) {
                case 1:
                    trackType = 2;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    trackType = 4;
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    trackType = 8;
                    break;
                case 10:
                    trackType = 9;
                    break;
                case 11:
                    trackType = 9;
                    break;
                case 12:
                    trackType = 6;
                    break;
                case 14:
                    trackType = 10;
                    break;
                case 16:
                    trackType = 12;
                    break;
                case 19:
                    trackType = 13;
                    break;
                default:
                    trackType = 1;
                    break;
            }
        }
        multiTrack.setTrackType(trackType);
        // Long press on the tracks works only when no panel is open.
        multiTrack.setLongClickEnable(panel == null);
        // Template mode is only switched on here and never off. A tab index of 0 or -1 leaves it
        // as it was.
        if (this.mTabIndex > 0) {
            multiTrack.setTemplateMode(true);
        }
        // The view model receives the docker and panel only after the track type and long-press
        // mode are set.
        getEditVideoModel().setDockerAndPanelType(docker, panel);
        // The max-duration tip check is passed true for every docker except the top level.
        videoTrackHolder.checkShowMaxDurationTip(mDockerType != DockerType.TOP_LEVEL);
    }


    /**
     * Adds draft counts, duration and composed file size to the publish params. With no draft,
     * nothing is added.
     */
    private void fillPublishParams(HashMap<String, String> params) {
        // Any exception is swallowed, so the map keeps only the entries put before the failure. A
        // null compose path makes new File throw, and then total_size is left out.
        try {
            if (getVideoProcessEngine().getDraft() != null) {
                params.put("a1", String.valueOf(getVideoProcessEngine().getDraft().getPasterCount()));
                params.put("a2", String.valueOf(getVideoProcessEngine().getDraft().getTextCount()));
                params.put("a3", String.valueOf(getVideoProcessEngine().getDraft().getAudioCount()));
                params.put("a4", String.valueOf(getVideoProcessEngine().getDraft().getEffectCount()));
                params.put("a5", String.valueOf(getVideoProcessEngine().getDraft().getTranCount()));
                params.put("total_length", String.valueOf(getVideoProcessEngine().getDraft().getDuration()));

                File file = new File(getVideoProcessEngine().getDraft().getComposeVideoPath());
                if (file != null && file.exists()) {
                    // Integer division truncates to whole MiB. 5,500,000 bytes gives "5", and
                    // anything under 1 MiB gives "0".
                    params.put("total_size", String.valueOf(file.length() / 1024 / 1024));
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
            setDurationTime(projectInfo.getDuration());
            // Only the first "tail_leader" segment on the video track is used. With none, or with
            // no project, the result is false.
            for (SegmentInfo segment : projectInfo.getVideoTrack().getSegments()) {
                if (Intrinsics.areEqual(segment.getType(), "tail_leader")) {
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

    private final void setDurationTime(long durationTime) {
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
                        ImageView ivEditTailRect = (ImageView) findCachedViewById(R.id.ivEditTail);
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

        // The sticker track takes the new tracks before a selection of one of their segments.
        getEffectViewModel().getStream$arch_release().observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    Pair<Integer, List<TrackInfo>> updateParams = state.getUpdateTracksParams();
                    if (updateParams != null) {
                        effectTrackHolder.updateTracks(updateParams.getFirst(), updateParams.getSecond(), false, null);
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
                            if (Intrinsics.areEqual(segment.getType(), "tail_leader")) {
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
                    ImageView ivEditTailRect = (ImageView) findCachedViewById(R.id.ivEditTail);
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
                        setDurationTime(projectInfo.getDuration());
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
                if (Intrinsics.areEqual(segmentInfo.getType(), "sticker")) {
                    drawItem.setBusinessType("image_type");
                } else if (Intrinsics.areEqual(segmentInfo.getType(), "text")) {
                    drawItem.setBusinessType("text_type");
                } else if (Intrinsics.areEqual(segmentInfo.getType(), "pip")) {
                    drawItem.setBusinessType("pip_type");
                } else if (Intrinsics.areEqual(segmentInfo.getType(), "image")) {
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
            if (Intrinsics.areEqual(segmentType, "sticker")) {
                drawItem.setBusinessType("image_type");
            } else if (Intrinsics.areEqual(segmentType, "text")) {
                drawItem.setBusinessType("text_type");
            } else if (Intrinsics.areEqual(segmentType, "pip")) {
                drawItem.setBusinessType("pip_type");
            } else if (Intrinsics.areEqual(segmentType, "image")) {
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

        /**
         * If onDown found a touch on the editable current paster, the tap is consumed without
         * changing the selection.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (shouldDrag) {
                return shouldDrag;
            }

            if (mAliyunIEditor != null) {
                int childCount = mPasterContainer.getChildCount();
                if (childCount <= 0) {
                    return shouldDrag;
                }

                boolean hasSelected = false;
                // Walks from the last child to the first, so the topmost paster under the finger
                // wins. Every child's tag is expected to be an NGBasePaster.
                for (int i = childCount - 1; i >= 0; i--) {
                    View view = mPasterContainer.getChildAt(i);
                    NGBasePaster paster = (NGBasePaster) view.getTag();
                    long currentStreamPosition = mAliyunIEditor.getCurrentStreamPosition();
                    if (paster.isVisibleInTime(currentStreamPosition)) {
                        if (paster.contentContains(e.getX(), e.getY())) {
                            // The previous paster is finished only when a different paster is hit
                            // while the previous one is still being edited.
                            if (mCurrentPaster != null && mCurrentPaster != paster && !mCurrentPaster.isEditCompleted()) {
                                // 有不同的paster点击
                                if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted() && !mCurrentPaster.isPasterRemoved()) {
                                    mCurrentPaster.editTimeCompleted();
                                    if (mTextMenuView != null) {
                                        mTextMenuView.destroyTintPaster();
                                    }
                                }

                            }
                            setCurrentPaster(paster);
                            if (paster.getController() != null && paster.getController().getEffect() != null) {
                                selectStickerTrackItem(paster.getController().getEffect().genId);
                            }
                            hasSelected = true;
                            break;
                        }
                    }

                }
                // A tap on no visible paster clears the tint and closes the text or sticker
                // docker, if one of those is the current docker.
                if (!hasSelected) {
                    if (mTextMenuView != null) {
                        mTextMenuView.destroyTintPaster();
                    }
                    DockerType currDockerType = mDockerManager.getCurrentDockerType();
                    boolean visible = currDockerType == DockerType.TEXT_ACTION
                            || currDockerType == DockerType.STICKER_ACTION;
                    if (mBottomPopContainer.getChildCount() > 0 && visible) {
                        mBottomPopContainer.removeAllViews();
                    }


                    if (visible) {
                        mDockerManager.onBackPressed();
                    }
                }

            }

            return shouldDrag;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!shouldDrag()) {
                // 没有点击到贴纸
                return shouldDrag;
            }
            if (e1 == null || e2 == null) {
                return shouldDrag;
            }

            // onDown resets both values to 0, so the first scroll starts from the down point in
            // e1. A real coordinate of exactly 0 also triggers this reset.
            if (mPosX == 0f || mPosY == 0f) {
                mPosX = e1.getX();
                mPosY = e1.getY();
            }

            float x = e2.getX();
            float y = e2.getY();

            // 移动位置信息
            mCurrentPaster.moveContent(x - mPosX, y - mPosY);

            mPosX = x;
            mPosY = y;

            return shouldDrag;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return shouldDrag;
        }

        /**
         * Drops a paster that has been removed. Dragging is allowed only if the current paster is
         * still being edited, contains the touch and is visible at the current stream time.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (mCurrentPaster != null && mCurrentPaster.isPasterRemoved()) {
                mCurrentPaster = null;
            }
            if (mCurrentPaster != null) {
                this.shouldDrag = !mCurrentPaster.isEditCompleted() && mCurrentPaster.contentContains(e.getX(), e.getY())
                        && mCurrentPaster.isVisibleInTime(mAliyunIEditor.getCurrentStreamPosition());
            } else

            {
                this.shouldDrag = false;
            }

            mPosX = 0f;
            mPosY = 0f;

            // Returning true makes the detector keep delivering scroll and tap events for this
            // gesture.
            return true;
        }
    }


    private static class AlivcEditHandler extends Handler {
        // 对持有对象要使用弱引用，否则会导致Handler内存泄漏
        private WeakReference<NGVideoEditorView> reference;

        public AlivcEditHandler(NGVideoEditorView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NGVideoEditorView editView = reference.get();
            if (null != editView) {

                // Unlisted codes are ignored. PREVIEW_TRANSITION and PREVIEW_EFFECT read startTime and
                // duration from the message's data bundle.
                switch (msg.what) {
                    case INIT_MAIN_TRACK:
                        editView.loadProject();
                        break;
                    case ADD_SPLIT_SEGMENT:
                        NGEditorStatUtil.addTrackStat("maintrack_cut");
                        editView.addSplitSegment();
                        break;
                    case ADD_STOP_SEGMENT:
                        NGEditorStatUtil.addTrackStat("maintrack_freeze");
                        editView.addStopSegment();
                        break;
                    case ADD_SPLIT_AUDIO:
                        editView.addAudioSplit();
                        break;
                    case 2:
                        editView.resumeVideo();
                        break;
                    case INIT_VIDEO_EFFECT:
                        editView.restoreVideoEffect();
                        break;
                    case INIT_VIDEO_TRANSITION:
                        editView.refreshClipTransition();
                        break;
                    case PREVIEW_TRANSITION:
                        editView.previewTransition(msg.getData().getLong("startTime"), msg.getData().getLong("duration"));
                        break;
                    case PREVIEW_EFFECT:
                        editView.previewEffect(msg.getData().getLong("startTime"), msg.getData().getLong("duration"));
                        break;
                    case INIT_VIDEO_EFFECT_DONE:
                        editView.initVideoEffectDone();
                        break;
                }
            }
        }
    }
}
