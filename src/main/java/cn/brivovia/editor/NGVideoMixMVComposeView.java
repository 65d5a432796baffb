/*
 * Builds and previews a video from a template plus the clips the user picked, then composes the
 * result to a file. setUp first checks the inputs. checkAndProcessTemplate then queues downloads
 * for any template fonts, effects and resources that have no local copy. When these finish,
 * downloadTemplateExtraInfo resolves local paths and createMixProject writes a project file, and
 * setParam and initEditor then play that file on the SurfaceView. The editor's render callbacks
 * set the VideoEditorProcessEngine's texture size the first time a frame arrives. They then post
 * INIT_VIDEO_EFFECT and INIT_VIDEO_TRANSITION to AlivcEditHandler, which rebuilds masks, effects
 * and transitions against the draft that the editor and the engine share. Crop and replace pages,
 * the jump to another editor and composing all work on the same editor instance, so each of them
 * updates or tears it down before it is used again.
 */
package cn.brivovia.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.editor.course.NGCoursePreviewFlowView;
import cn.brivovia.editor.effects.VideoMaskEffectManager;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.gpufilter.VideoInfo;
import cn.brivovia.editor.home.NGTemplatePreviewFlowView;
import cn.brivovia.editor.home.NGTemplatePreviewView;
import cn.brivovia.editor.page.menu.filter.AnimationFilterController;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGPasterGif;
import cn.brivovia.editor.view.paster.NGPasterGifView;

import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.cache.LruEffectFrameBitmapCache;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.common.director.render.TemplateEffect;
import com.selberix.android.videorecsdk.common.director.render.TemplateFont;
import com.selberix.android.videorecsdk.common.director.render.TemplateMaterial;
import com.selberix.android.videorecsdk.common.director.render.TemplateResource;
import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.director.render.VideoEffect;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentForm;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentTransition;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.eventbus.Subscribe;
import com.selberix.android.videorecsdk.common.eventbus.ThreadMode;
import com.selberix.android.videorecsdk.common.events.OpenEditorViewEvent;
import com.selberix.android.videorecsdk.common.events.UpdateComposeViewEvent;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGToolBar;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.effectutils.ProjectThumbnailFetcher;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.publish.PublishStat;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.EffectTextureRender;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.L;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.editor.EffectType;
import com.aliyun.jasonparse.JSONSupport;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.qupai.editor.OnPasterRestored;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.editor.impl.text.TextBitmap;
import com.aliyun.qupai.editor.impl.text.TextBitmapGenerator;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.MediaImageCropView;
import com.aliyun.svideo.MediaVideoCropView;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.bean.AlivcCropInputParam;
import com.aliyun.svideo.bean.AlivcCropOutputParam;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.aliyun.svideo.editor.effectmanager.EffectModel;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.SpaceItemDecoration;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.editor.effects.transition.TransitionEffectCache;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.editor.util.ThreadUtil;
import com.aliyun.svideo.media.CenterLayoutManager;
import com.aliyun.svideo.media.NGComposeMediaAdapter;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;
import com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionCircle;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFade;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFiveStar;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionShutter;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionTranslate;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.aliyun.svideo.sdk.internal.project.Project;
import com.aliyun.video.common.utils.DateTimeUtils;
import com.aliyun.video.common.utils.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Full-screen page that also serves as a click listener and as the listener for restored animation
 * filters. The host's lifecycle calls only pause, resume or destroy the player and the media
 * chooser; onStart, onActivityResult and onRequestPermissionsResult do nothing.
 */
public class NGVideoMixMVComposeView extends NGBaseLayout implements IFullScreenView, NGActivityLifeCallBack,
        View.OnClickListener, OnAnimationFilterRestored {

    private static final String TAG_EDITOR = "NGMixMV###";
    private static final int MENU_ENTER_TIME = 200;

    public static final int W_720P = 720;
    public static final int H_720P = 1280;

    /**
     * Message codes for AlivcEditHandler: INIT_VIDEO_EFFECT runs initVideoEffect and
     * INIT_VIDEO_TRANSITION runs refreshClipTransition on the handler's looper. They are sent both
     * from initEditor's delayed block and from the render callbacks.
     */
    private static final int INIT_VIDEO_EFFECT = 4;
    private static final int INIT_VIDEO_TRANSITION = 5;

    //可变UI部分
    private NGToolBar mToolBar;
    private SurfaceView mSurfaceView;
    private FrameLayout mTransCodeTip;
    private FrameLayout mPasterContainer;
    private TextView mStartTime;
    private TextView mEndTime;
    private ImageView mTvAddEmoji;
    private ImageView mTvAddText;
    private ImageView mPlayBtn;
    private ProgressBar mTransCodeProgress;
    private SeekBar mSeekBar;
    private RecyclerView rvComposeVideo;
    private View mFullContainerView;

    //对创建项目有用的变量，需要缓存
    private Bitmap mWatermarkBitmap;//水印
    /**
     * Read only by setupWatermark: hasWaterMark gates the corner watermark and hasTailAnimation
     * gates the end logo. Neither flag is reassigned anywhere in this class.
     */
    private boolean hasTailAnimation = false;//是否有结尾动画
    private boolean hasWaterMark = true;//是否有水印
    /**
     * User-picked media taken from the bundle key media_mix_info. createMixProject consumes them
     * in order, one for each non-placeholder template segment.
     */
    private List<MediaInfo> mMediaInfoArrayList;//for 片段编辑
    /**
     * One entry per timeline segment in play order, user clips and template placeholders alike.
     * The clip strip adapter is filled from this list, so adapter positions line up with template
     * segment indices.
     */
    private List<MediaInfo> mMediaInfoAllArrayList;//包含替代素材的所有片段
    /**
     * Output resolution copied from the video param in setParam. It is the engine texture size
     * while composing and sets the aspect ratio that initGlSurfaceView gives the SurfaceView.
     */
    private int mVideoPreviewWidth;
    private int mVideoPreviewHeight;
    private VideoTemplateForm mVideoTemplateForm;
    private AliyunVideoParam mVideoParam;
    /**
     * Parent directory of the bundle's effect_path. Template resources that have no URL are
     * resolved relative to this directory.
     */
    private String mTemplateRootPath;//模板根目录
    private boolean mPortrait; // 是否竖屏
    private TemplateDTO mData;
    private IFullScreenAction mActionListener;
    private AliyunPasterManager mPasterManager;

    /**
     * Resource id to local file path. downloadTemplateExtraInfo fills it from the downloader
     * database, or from the template root for bundled files.
     */
    private HashMap<String, String> mTemplateResourcesPath = new HashMap<>();
    /**
     * Effect id to local path of its downloaded package. It is filled during the download scan and
     * downloadTemplateExtraInfo, then read for pasters, video effects and transition packages.
     */
    private HashMap<Integer, String> mEffectResourcePath = new HashMap<>();
    /**
     * Sticker placements keyed by TemplateSticker.getKey(). initPasterManager rebuilds the same
     * key from a restored paster to look up where it belongs.
     */
    private HashMap<String, TemplateSticker> mTemplateStickerMap = new HashMap<>();
    /**
     * Resource id to template resource. Placeholder media and emoji pasters read the resource type
     * from here.
     */
    private HashMap<String, TemplateResource> mTemplateResourceMap = new HashMap<>();

    /**
     * Handler bound to the looper of the thread that constructed this view. The render callbacks
     * post the INIT messages to it, so the effect and transition rebuild runs there and not inside
     * the render pass.
     */
    private AlivcEditHandler mainHandler;
    private ExecutorService executorService;
    private VideoEditorProcessEngine mVideoProcessEngine;

    /**
     * Kept only while a chooser page has been opened, so that pause, resume, stop and destroy can
     * be forwarded to it.
     */
    private NGMediaChooseView mMediaChooseView;
    private NGComposeMediaAdapter mComposeMediaAdapter;
    private NGProgressDialog mComposeDialog;
    private NGConfirmDialog mExitDialog;
    private AnimationFilterController mAnimationFilterController;

    /**
     * Guard flags that keep a second compose or exit dialog from opening. mIsDestroyed stops
     * download callbacks and the background task from building a project after teardown.
     */
    private boolean mIsComposeDialogShowing;
    private boolean mIsExitDialogShowing;
    private boolean mIsDestroyed = false;

    private String mEffectPath;
    private AliyunIEditor mAliyunIEditor;
    /**
     * Project configuration file that the editor is created from. It is replaced when an
     * UpdateComposeViewEvent arrives.
     */
    private Uri mUri;
    /**
     * Screen size in pixels, measured in initView and kept in static fields. initGlSurfaceView
     * uses the width to size a landscape preview.
     */
    public static int sScreenWidth;
    public static int sScreenHeight;
    private DirectorProject mDraft;
    /**
     * Id of the current draft. It is static and travels in OpenEditorViewEvent so that the other
     * editor opens the same project.
     */
    public static String sProjectId;
    /**
     * Set when the editor's init returns nonzero. The exit dialog then hides its cancel button.
     */
    private boolean initPlayerEditorFailed = false;
    private boolean mCanGoBack = false;//是否可以退出当前界面
    /**
     * Pixel size given to the SurfaceView in initGlSurfaceView. It is also the paster display size
     * and the engine texture size outside composing.
     */
    private int mLastW;
    private int mLastH;
    /**
     * Source page tag from the bundle, sent as pg_col with every template statistic.
     */
    private String mFrom = "";

    /**
     * Only drags by the user seek. The setProgress calls made from onPlayProgress report fromUser
     * false and are ignored, so playback progress never feeds back into a seek.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
            if (fromUser) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: progress 37 with a stream duration of 20,000,000 gives
                        // percent 0.37 and a seek to 7,400,000. That value divided by 1000 (7400)
                        // is matched against segment times to highlight the clip under the
                        // playhead.
                        pauseVideo();
                        double percent = progress * 1.0 / 100;
                        // A destroyed editor is null, and a zero duration would map every drag to
                        // 0, so both cases stop after pausing.
                        if (mAliyunIEditor == null || mAliyunIEditor.getStreamDuration() == 0) {
                            return;
                        }

                        long seekPostion = (long) (mAliyunIEditor.getStreamDuration() * percent);
                        mAliyunIEditor.seek(seekPostion);
                        if (mComposeMediaAdapter != null) {
                            int composeUpdatePosition = getComposeUpdatePosition(seekPostion / 1000);
                            updateCandidateView(composeUpdatePosition);
                        }
                        updateTimeView(seekPostion);
                    }
                });
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Single MV effect description that is reused. applyMVEffect sets its id and path before each
     * applyMV call.
     */
    EffectBean effectBean = new EffectBean();

    /**
     * Downloads still outstanding. It is shared with the downloader callbacks and guarded by
     * synchronizing on the list itself; the removal that leaves it empty triggers
     * downloadTemplateExtraInfo.
     */
    private List<FileDownloaderModel> mDownloadList = new ArrayList<>();

    /**
     * True while composing. The render callbacks then size the engine to the output resolution
     * instead of the on-screen surface; the compose callbacks and hideComposeDialog set it back to
     * false.
     */
    private boolean isComposeVideo = false;

    /**
     * Editor callbacks. onEnd and onPlayProgress move their work onto the view's thread with
     * post(), and the two render hooks run the engine on each frame.
     */
    private EditorCallBack mEditorCallback = new EditorCallBack() {
        @Override
        public void onEnd(int totalDuration) {
            L.d(TAG_EDITOR + " onEnd " + totalDuration);
            post(new Runnable() {
                @Override
                public void run() {
                    // Replaying on end makes the preview loop continuously.
                    mAliyunIEditor.replay();
                }
            });
        }

        @Override
        public void onError(int errorCode) {
            L.d(TAG_EDITOR + " onError " + errorCode);
        }

        @Override
        public void onDataReady() {
            L.d(TAG_EDITOR + " onDataReady ");
        }

        @Override
        public void onPlayProgress(long currentPlayTime, long currentStreamPlayTime) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Worked example: a stream time of 5,000,000 out of 20,000,000 gives percent
                    // 0.25 and progress 25, and 5000 goes to the segment lookup.
                    if (mAliyunIEditor == null || mAliyunIEditor.getStreamDuration() == 0) {
                        return;
                    }
                    long totalTime = mAliyunIEditor.getStreamDuration();
                    double percent = currentStreamPlayTime * 1.0 / totalTime;
                    mSeekBar.setProgress((int) (percent * 100));
                    updateTimeView(currentStreamPlayTime);
                    int composeUpdatePosition = getComposeUpdatePosition(currentStreamPlayTime / 1000);
                    updateCandidateView(composeUpdatePosition);
                }
            });
        }

        @Override
        public int onCustomRender(int texture, int width, int height) {
            // Sets up the engine lazily on the first frame after readiness was cleared, which
            // happens at editor init, compose start and compose end. At that point a live editor
            // exists and the current size is known, and the two INIT messages rebuild effects and
            // transitions for that size. onTextureRender holds the same block, so whichever hook
            // fires first does the setup.
            if (!mVideoProcessEngine.isEngineReady()) {
                if (mAliyunIEditor == null) {
                    return texture;
                } else {
                    mVideoProcessEngine.setEngineReady(true);
                    VideoInfo videoInfo = new VideoInfo();
                    if (isComposeVideo) {
                        videoInfo.width = mVideoPreviewWidth;
                        videoInfo.height = mVideoPreviewHeight;
                    } else {
                        videoInfo.width = mLastW;
                        videoInfo.height = mLastH;
                    }
                    Log.d(TAG_EDITOR, "VideoProcessEngine onCustomRender width " + String.valueOf(width) + ",mVideoProcessEngine " + "height:" + String.valueOf(height));
                    mVideoProcessEngine.setTextureSize(videoInfo);
                    mainHandler.sendEmptyMessage(INIT_VIDEO_EFFECT);
                    mainHandler.sendEmptyMessage(INIT_VIDEO_TRANSITION);
                }
            }
            // This pass draws transitions at the editor's current play position. onTextureRender
            // draws the remaining effects.
            if (mVideoProcessEngine.isEngineReady()) {
                long timeStamp = mAliyunIEditor.getCurrentPlayPosition();
                texture = mVideoProcessEngine.onDrawTransitionEffect(texture, timeStamp);
            }
            return texture;
        }

        @Override
        public int onTextureRender(int texture, int width, int height) {
            // Same lazy setup as onCustomRender, in case this hook runs first. Once ready, this
            // hook draws the engine's non-transition effects.
            if (!mVideoProcessEngine.isEngineReady()) {
                if (mAliyunIEditor == null) {
                    return texture;
                } else {
                    mVideoProcessEngine.setEngineReady(true);
                    VideoInfo videoInfo = new VideoInfo();
                    if (isComposeVideo) {
                        videoInfo.width = mVideoPreviewWidth;
                        videoInfo.height = mVideoPreviewHeight;
                    } else {
                        videoInfo.width = mLastW;
                        videoInfo.height = mLastH;
                    }
                    Log.d(TAG_EDITOR, "VideoProcessEngine onCustomRender Change width " + String.valueOf(width) + ",mVideoProcessEngine " + "height:" + String.valueOf(height));
                    mVideoProcessEngine.setTextureSize(videoInfo);
                    mainHandler.sendEmptyMessage(INIT_VIDEO_EFFECT);
                    mainHandler.sendEmptyMessage(INIT_VIDEO_TRANSITION);
                }
            }
            if (mVideoProcessEngine.isEngineReady()) {
                long timeStamp = mAliyunIEditor.getCurrentPlayPosition();
                texture = mVideoProcessEngine.onDrawEffect(texture, timeStamp);
            }
            return texture;
        }
    };
    /**
     * Last time value written to mStartTime, starting at -1. It drives the throttle in
     * updateTimeView.
     */
    private long curPlayDuration = -1;
    /**
     * True until the first onPause. onResume starts playback only while this flag is still set.
     */
    private boolean isFirstIn = true;
    /**
     * Main-looper handler used by the thumbnail and publish callbacks, which may arrive on another
     * thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Horizontal layout manager shared with the adapter. It is used to smooth-scroll the current
     * clip into view.
     */
    private CenterLayoutManager mComposeRvManager;

    /**
     * Every constructor runs initView, so the layout is inflated and the controls are wired before
     * any setUp call.
     */
    public NGVideoMixMVComposeView(Context context) {
        super(context);
        initView();
    }

    public NGVideoMixMVComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGVideoMixMVComposeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGVideoMixMVComposeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initThreadHandler() {
        // AlivcEditHandler uses the default Handler constructor, so it binds to the looper of the
        // thread that builds this view.
        executorService = ThreadUtil.newDynamicSingleThreadedExecutor(new NGVideoEditorView.AlivcEditThread());
        mainHandler = new AlivcEditHandler(this);
    }

    /**
     * The completion label depends on the build flavor. It matches the two endings in
     * composeVideo: the "koc" flavor saves to the gallery, and other flavors go on to publishing.
     */
    private void initToolBar() {
        mToolBar = ((NGToolBar) findViewById(R.id.tool_bar));
        mToolBar.setTitle("预览");
        if (TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
            mToolBar.setCompletedButtonCaption("保存视频");
        } else {
            mToolBar.setCompletedButtonCaption("下一步");
        }
        mToolBar.setListener(new NGToolBar.ToolBarClickListener() {
            @Override
            public void onBackCLick() {
                //返回操作
                if (mData != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pg_col", mFrom);
                    params.put("templeteid", String.valueOf(mData.getId()));
                    NGEditorStatUtil.addTempStat("templete_exit", params);
                }
                // Back from the toolbar goes straight to the view stack, without the confirmation
                // that onBackPressed shows.
                ViewStackManager.getInstance().goBack();
            }

            @Override
            public void onCompleteClick() {
                if (mData != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pg_col", mFrom);
                    params.put("templeteid", String.valueOf(mData.getId()));
                    NGEditorStatUtil.addTempStat("templete_submit", params);
                }
                composeVideo();
            }
        });
    }

    /**
     * Records the screen size, inflates the layout, and wires the player controls, the clip strip
     * and the add buttons. The EventBus registration made at the end is undone in onDestroy.
     */
    private void initView() {
        Point point = new Point();
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        systemService.getDefaultDisplay().getSize(point);
        sScreenWidth = point.x;
        sScreenHeight = point.y;
        LayoutInflater.from(getContext()).inflate(R.layout.ng_mix_mv_with_template, this, true);
        initToolBar();
        mSurfaceView = (SurfaceView) findViewById(R.id.play_view_editor);
        mPasterContainer = (FrameLayout) findViewById(R.id.pasterView);
        mFullContainerView = findViewById(R.id.full_container);
        mTransCodeTip = (FrameLayout) findViewById(R.id.transcode_tip);
        mTransCodeProgress = (ProgressBar) findViewById(R.id.transcode_progress);
        mTvAddEmoji = (ImageView) findViewById(R.id.iv_add_emoji);
        mTvAddText = (ImageView) findViewById(R.id.iv_add_text);
        mStartTime = (TextView) findViewById(R.id.tv_start_time);
        mEndTime = (TextView) findViewById(R.id.tv_end_time);
        mPlayBtn = (ImageView) findViewById(R.id.play_btn);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAliyunIEditor == null) {
                    return;
                }
                if (mAliyunIEditor.isPlaying()) {
                    pauseVideo();
                } else {
                    resumeVideo();
                }
            }
        });
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        mStartTime = (TextView) findViewById(R.id.tv_start_time);
        mEndTime = (TextView) findViewById(R.id.tv_end_time);

        mPlayBtn = (ImageView) findViewById(R.id.play_btn);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAliyunIEditor == null) {
                    return;
                }
                if (mAliyunIEditor.isPlaying()) {
                    pauseVideo();
                } else {
                    resumeVideo();
                }
            }
        });
        rvComposeVideo = (RecyclerView) findViewById(R.id.rv_compose_video);
        // With no item animator, highlight changes and updateMedia refreshes redraw in place
        // without change animations.
        rvComposeVideo.setItemAnimator(null);
        mComposeRvManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvComposeVideo.setLayoutManager(mComposeRvManager);
        mComposeMediaAdapter = new NGComposeMediaAdapter(300000L, mComposeRvManager);
        rvComposeVideo.setAdapter(mComposeMediaAdapter);
        mComposeMediaAdapter.setItemViewCallback(new NGComposeMediaAdapter.OnItemViewCallback() {
            @Override
            public void onItemPhotoClick(View view, MediaInfo mediaInfo, final int position) {
                // Only replaceable clips (isCandidateToCompose) open the crop/replace popup.
                // mPrePopupIndex holds the index of the popup last dismissed: a tap on that same
                // item afterwards only clears the marker instead of reopening the popup.
                if (mediaInfo.isCandidateToCompose) {
                    //弹窗编辑以及更换
                    if (mPrePopupIndex != position) {
                        showComposeChangePopupWindow(view, mediaInfo, position);
                    } else {
                        mPrePopupIndex = -1;
                    }
                }
                // Whether or not a popup opens, the player pauses and jumps to the tapped
                // segment's start times 1000 (for example 3000 becomes 3,000,000). This relies on
                // adapter positions matching template segment indices.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mComposeMediaAdapter == null || mVideoTemplateForm == null || mVideoTemplateForm.getVideoList() == null
                                || mVideoTemplateForm.getVideoList().isEmpty()) {
                            return;
                        }
                        updateCandidateView(position);
                        if (mAliyunIEditor == null) {
                            return;
                        }
                        pauseVideo();
                        long startTime = mVideoTemplateForm.getVideoList().get(position).getStartTime() * 1000;
                        mAliyunIEditor.seek(startTime);
                        updateTimeView(startTime);
                    }
                });
            }

            @Override
            public void onDurationChange(long currDuration, boolean isReachedMaxDuration) {

            }
        });
        // Horizontal gap of 14dp between clip thumbnails.
        rvComposeVideo.addItemDecoration(new SpaceItemDecoration(ViewUtils.dpToPxInt(getContext(), 14)));
        initThreadHandler();
        mTvAddEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pg_col", mFrom);
                    params.put("templeteid", String.valueOf(mData.getId()));
                    NGEditorStatUtil.addTempStat("templete_image_add", params);
                }
                // Tab index 1 is sent for the emoji button and 2 for the text button. The other
                // editor receives it through OpenEditorViewEvent.
                openEditorView(1);
            }
        });
        mTvAddText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pg_col", mFrom);
                    params.put("templeteid", String.valueOf(mData.getId()));
                    NGEditorStatUtil.addTempStat("templete_text_add", params);
                }
                openEditorView(2);
            }
        });
        // The emoji button is hidden when the game id is on the hardware blacklist. An empty game
        // id never hides it.
        if (!TextUtils.isEmpty(CommonConst.sGameId) && CommonConst.HADRWARE_BLACK_LIST.contains(CommonConst.sGameId)) {
            mTvAddEmoji.setVisibility(View.GONE);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Maps a time in segment units to the index of the template segment whose half-open range
     * [start, end) contains it. It returns -1 with no template, with an empty list, or when the
     * time is in no segment. Example: for segments [0,3000) and [3000,5000), time 3000 gives 1 and
     * time 5000 gives -1.
     */
    private int getComposeUpdatePosition(long currPlayTimeMs) {
        if (mVideoTemplateForm == null) {
            return -1;
        }
        List<VideoSegmentForm> allVideoFormList = mVideoTemplateForm.getVideoList();
        if (allVideoFormList == null || allVideoFormList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < allVideoFormList.size(); i++) {
            if (currPlayTimeMs >= allVideoFormList.get(i).getStartTime() && currPlayTimeMs < allVideoFormList.get(i).getEndTime()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts mCropPosition into the position sent to the crop pages by subtracting the number of
     * type-0 placeholder segments in the whole list, not only those before it. Example: types
     * [0,1,1,0] with mCropPosition 2 give 0. An empty list or a position past the end is returned
     * unchanged; mVideoTemplateForm must be non-null.
     */
    private int getRealPosition() {
        int position = mCropPosition;

        List<VideoSegmentForm> allVideoFormList = mVideoTemplateForm.getVideoList();
        if (allVideoFormList == null || allVideoFormList.isEmpty() || position >= allVideoFormList.size()) {
            return position;
        }
        for (int i = 0; i < allVideoFormList.size(); i++) {
            if (allVideoFormList.get(i).getType() == 0) {
                position--;
            }
        }
        return position;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Saves the engine's effects into the draft synchronously before posting the event, so the
     * editor opened for sProjectId reads current data. It then pauses, stops and destroys this
     * editor and clears the field; the UpdateComposeViewEvent handler builds a new one when the
     * project comes back.
     */
    private void openEditorView(int position) {
        if (mVideoProcessEngine != null) {
            mVideoProcessEngine.saveEffectsToDraftSync();
            L.d(TAG_EDITOR + " 保存渲染信息到草稿 ");
        }
        OpenEditorViewEvent openEditorViewEvent = new OpenEditorViewEvent();
        openEditorViewEvent.projectId = sProjectId;
        openEditorViewEvent.tabIndex = position;
        EventBus.getDefault().post(openEditorViewEvent);
        if (mAliyunIEditor != null) {
            mAliyunIEditor.pause();
            mAliyunIEditor.stop();
            mAliyunIEditor.onDestroy();
            mAliyunIEditor = null;
        }

    }

    /**
     * Shows a crop/replace popup 120dp above the tapped item. Both actions store the media and its
     * index in mCurrMediaInfo and mCropPosition, which the crop and replace callbacks read when
     * their pages return.
     */
    private void showComposeChangePopupWindow(View v, final MediaInfo info, final int position) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_compose_change_pop, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //系统popupwindow弹出的时候需要设置
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        contentView.findViewById(R.id.ll_corp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // GIF files are refused for cropping before any state changes. The check looks at
                // the file suffix in all-lower or all-upper case only.
                if (info.filePath.endsWith("gif") || info.filePath.endsWith("GIF")) {
                    NGToast.showText(getContext(), com.aliyun.video.sdk.R.string.alivc_crop_gif_not_support);
                    return;
                }

                mCurrMediaInfo = info;
                mCropPosition = position;
                // The crop ratio comes from the template segment's width/height and is matched
                // within 0.1 against 1, 0.75, 0.56 and 1.78, in that order. Mode 2 stays when
                // nothing matches or the segment has no size, and the ratio value then stays 0.
                // Example: 720x1280 gives 0.5625, which misses 1 and 0.75 and matches 0.56 (mode
                // 2); 1080x1080 gives mode 1.
                int ratioMode = 2;
                float ratio = 0;
                if(mVideoTemplateForm != null && !mVideoTemplateForm.getVideoList().isEmpty()
                        && mVideoTemplateForm.getVideoList().size() > position
                        && mVideoTemplateForm.getVideoList().get(position).getWidth() > 0
                        && mVideoTemplateForm.getVideoList().get(position).getHeight() > 0) {
                    ratio = mVideoTemplateForm.getVideoList().get(position).getWidth() * 1.0f / mVideoTemplateForm.getVideoList().get(position).getHeight();


                if(Math.abs(ratio - 1f) < 0.1f){
                    ratioMode=1;
                }else if (Math.abs(ratio - 0.75f) < 0.1f) {
                    ratioMode = 0;
                } else if (Math.abs(ratio - 0.56f) < 0.1f) {
                    ratioMode = 2;
                } else if (Math.abs(ratio - 1.78f) < 0.1f) {
                    ratioMode = 4;
                }
                }
                Log.d("crop_ratio", "mode: " + ratioMode);

                // Frame rate, GOP, bitrate, quality and codec for the crop output are copied from
                // the project's video param.
                AlivcCropInputParam input = new AlivcCropInputParam.Builder()
                        .setRatioMode(ratioMode)
                        .setRatioValue(ratio)
                        .setResolutionMode(1)
                        .setCropMode(VideoDisplayMode.SCALE)
                        .setFrameRate(mVideoParam.getFrameRate())
                        .setGop(mVideoParam.getGop())
                        .setBitrate(mVideoParam.getBitrate())
                        .setQuality(mVideoParam.getVideoQuality())
                        .setVideoCodecs(mVideoParam.getVideoCodec())
                        .setAction(3)
                        .build();

                // For a MediaInfoEx with a non-empty orgPath, cropping starts from orgPath rather
                // than filePath.
                String path = info.filePath;
                if (info instanceof MediaInfoEx) {
                    MediaInfoEx mediaInfoEx = (MediaInfoEx) info;
                    if (!TextUtils.isEmpty(mediaInfoEx.orgPath)) {
                        path = mediaInfoEx.orgPath;
                    } else {
                        path = info.filePath;
                    }
                }
                // Only video and image MIME types reach a crop page. Any other type just closes
                // the popup.
                if (info.mimeType.startsWith("video")) {
                    input.setPath(path);
                    cropVideo(input);
                } else if (info.mimeType.startsWith("image")) {
                    input.setPath(path);
                    cropImage(input);
                }
            }
        });

        contentView.findViewById(R.id.ll_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mCurrMediaInfo = info;
                mCropPosition = position;
                chooseMVSourceVideo();
            }
        });

        // 设置好参数之后再show
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int posX = location[0];
        int posY = location[1];
        // Records the index on dismissal so that onItemPhotoClick can tell that the next tap on
        // this item came right after closing its popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPrePopupIndex = position;
            }
        });
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, posX, posY - ViewUtils.dpToPxInt(getContext(), 120));
    }

    /**
     * Opens the media chooser in single-select mode to replace the clip at mCropPosition. When a
     * template exists it is sent along with its user video count; otherwise the count sent is -1.
     */
    private void chooseMVSourceVideo() {
        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 2);
        //选取一个
        bundle.putInt("param_select_mode", 1);
        bundle.putString("param_title", "替换");
        if (mVideoTemplateForm != null) {
            bundle.putInt("param_select_count", mVideoTemplateForm.getUserVideoCount());
            bundle.putSerializable("param_select_video_template", mVideoTemplateForm);
        } else {
            bundle.putInt("param_select_count", -1);
        }
        showFullVideoPage(1, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle bundle) {
                // A result is applied only when it has a path and a positive duration and a clip
                // has been chosen. The adapter entry is replaced first, and the rebuilt source
                // part keeps the shader transition already attached to that part.
                MediaInfo mediaInfo = (MediaInfo) bundle.getParcelable("media_info");
                if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.filePath) && mediaInfo.duration > 0 && mCurrMediaInfo != null) {
                    mComposeMediaAdapter.updateMedia(mCropPosition, mediaInfo);
                    mCurrMediaInfo = mediaInfo;
                    ShaderTransitionBase shaderTransitionBase = mAliyunIEditor.getSourcePartManager().getMediaPart(mCropPosition).getShaderTransition();
                    // A zero effect duration is raised to 1000. A chosen media with transitionType
                    // 9 or higher also overrides the transition's type.
                    if (shaderTransitionBase != null && shaderTransitionBase.effectDuration == 0) {
                        shaderTransitionBase.effectDuration = 1000;
                    }
                    if (shaderTransitionBase != null && mCurrMediaInfo.transitionType >= 9) {
                        shaderTransitionBase.mType = mCurrMediaInfo.transitionType;
                    }
                    // Videos are trimmed to [startTime, startTime + duration] and images are shown
                    // for duration. Both take the simple transition from the media's
                    // transitionType.
                    if (mediaInfo.mimeType.startsWith("video")) {
                        mAliyunIEditor.getSourcePartManager().updateMediaClip(mCropPosition, new AliyunVideoClip.Builder().source(mCurrMediaInfo.filePath)
                                .startTime(mCurrMediaInfo.startTime).endTime(mCurrMediaInfo.startTime + mCurrMediaInfo.duration)
                                .transition(getTransitionBase(mCurrMediaInfo.transitionType)).shaderTransition(shaderTransitionBase).build());
                    } else if (mediaInfo.mimeType.startsWith("image")) {
                        mCurrMediaInfo.thumbnailPath = mCurrMediaInfo.filePath;
                        mAliyunIEditor.getSourcePartManager().updateMediaClip(mCropPosition, new AliyunImageClip.Builder().source(mCurrMediaInfo.filePath)
                                .duration(mCurrMediaInfo.duration).transition(getTransitionBase(mCurrMediaInfo.transitionType)).shaderTransition(shaderTransitionBase).build());
                    }
                    // Same order as in the crop callbacks: apply the source change, rebuild blur
                    // backgrounds, save effects, reset the texture renderer, then restart playback
                    // from 0 on the view's queue.
                    mAliyunIEditor.applySourceChange();
                    applyBlurBackground();
                    mAliyunIEditor.saveEffectToLocal();
                    mVideoProcessEngine.resetTextureRender();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAliyunIEditor.seek(0);
                            mAliyunIEditor.play();
                        }
                    });
                }
            }
        });
    }

    /**
     * Accepts only non-empty strings that start with "http", which also admits https. Entries that
     * fail are skipped by the download scan as bundled files.
     */
    private boolean validateUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return true;
        }
        return false;
    }

    /**
     * Builds the download queue for fonts, effects, video effects and remote resources. Each URL
     * is looked up in the downloader database and queued only when no local path is stored; known
     * paths are recorded on the way. With nothing queued it goes straight to
     * downloadTemplateExtraInfo, otherwise it starts every task and the last completion or failure
     * triggers it.
     */
    private void checkAndProcessTemplate() {
        showLoading();
        String effectUrl;
        for (TemplateFont font : mVideoTemplateForm.getFonts()) {
            effectUrl = font.getFontUrl();
            if (!validateUrl(effectUrl)) {
                continue;
            }
            if (!TextUtils.isEmpty(effectUrl)) {
                // ".zip" is appended so the lookup matches the stored download URL. For fonts the
                // change stays local to this method, and processTemplateMask appends it again when
                // resolving font files.
                if (!effectUrl.endsWith(".zip")) {
                    effectUrl += ".zip";
                }
            }
            String fontPath = DownloaderManager.getInstance().getDbController().getPathByUrl(effectUrl);
            if (TextUtils.isEmpty(fontPath)) {
                //本地找不到，然后去下载
                FileDownloaderModel model = new FileDownloaderModel();
                model.setEffectType(1);
                model.setName(font.getFontName());
                model.setId(font.getFontId());
                model.setUrl(effectUrl);
                model.setIsunzip(1);
                mDownloadList.add(model);
            }
        }
        for (TemplateMaterial material : mVideoTemplateForm.getMaskVideos()) {

            if (!validateUrl(material.getUrl())) {
                continue;
            }
            FileDownloaderModel model = new FileDownloaderModel();
            model.setEffectType(10);
            model.setName(material.getName());
            model.setId(material.getEffectId());
            model.setUrl(material.getUrl());
            model.setIsunzip(0);
        }
        for (TemplateEffect effect : mVideoTemplateForm.getEffects()) {
            effectUrl = effect.getEffectUrl();
            if (!validateUrl(effectUrl)) {
                continue;
            }
            // Here the ".zip" URL is written back into the effect, so the later lookup in
            // downloadTemplateExtraInfo uses the same key.
            if (!TextUtils.isEmpty(effectUrl)) {
                if (!effectUrl.endsWith(".zip")) {
                    effectUrl = effectUrl + ".zip";
                    effect.setEffectUrl(effectUrl);
                }
            }

            String effectPath = DownloaderManager.getInstance().getDbController().getPathByUrl(effectUrl);
            if (TextUtils.isEmpty(effectPath)) {
                //本地找不到，然后去下载
                FileDownloaderModel model = new FileDownloaderModel();
                // The effect type string selects the downloader effect type. A type other than
                // these three leaves the model's default.
                if (effect.getEffectType().equals("transition")) {
                    model.setEffectType(12);
                } else if (effect.getEffectType().equals("effect")) {
                    model.setEffectType(10);
                } else if (effect.getEffectType().equals("sticker")) {
                    model.setEffectType(2);
                }

                model.setName(effect.getEffectName());
                model.setId(effect.getEffectId());
                model.setUrl(effectUrl);
                model.setIsunzip(1);
                mDownloadList.add(model);
            } else {
                // Transition packages already on disk are also registered in TransitionEffectCache
                // under their effect id.
                mEffectResourcePath.put(effect.getEffectId(), effectPath);
                if (effect.getEffectType().equals("transition")) {//缓存转场特效
                    TransitionEffectCache.putPath(effect.getEffectId(), effectPath);
                }
            }
        }
        //获取视频滤镜特效，目前为动态滤镜，遍历判断是否已经下载
        for (TemplateMaterial material : mVideoTemplateForm.getVideoEffects()) {
            effectUrl = material.getUrl();
            if (!validateUrl(effectUrl)) {
                continue;
            }
            if (!TextUtils.isEmpty(effectUrl)) {
                if (!effectUrl.endsWith(".zip")) {
                    effectUrl = effectUrl + ".zip";
                    material.setUrl(effectUrl);
                }
            }
            String effectPath = DownloaderManager.getInstance().getDbController().getPathByUrl(effectUrl);
            if (TextUtils.isEmpty(effectPath)) {
                FileDownloaderModel model = new FileDownloaderModel();
                model.setEffectType(10);
                model.setName(material.getName());
                model.setId(material.getEffectId());
                model.setUrl(effectUrl);
                model.setIsunzip(1);
                mDownloadList.add(model);
            } else {
                mEffectResourcePath.put(material.getEffectId(), effectPath);
            }
        }

        for (TemplateResource resource : mVideoTemplateForm.getResources()) {
            if (!validateUrl(resource.getUrl())) {
                continue;
            }
            if (!TextUtils.isEmpty(resource.getUrl())) {
                // Only resources with a URL and no bundled path count as remote. The rest are
                // resolved from the template root in downloadTemplateExtraInfo.
                if (TextUtils.isEmpty(resource.getPath())) {
                    //远程资源
                    String resourcePath = DownloaderManager.getInstance().getDbController().getPathByUrl(resource.getUrl());
                    if (TextUtils.isEmpty(resourcePath)) {
                        //本地找不到，然后去下载
                        FileDownloaderModel model = new FileDownloaderModel();
                        model.setEffectType(11);
                        model.setName(resource.getResourceId());
                        model.setId((int) System.currentTimeMillis());
                        model.setUrl(resource.getUrl());
                        model.setIsunzip(0);
                        mDownloadList.add(model);
                    }
                }
            }
        }
        // With no downloads pending, project building continues at once on the calling thread,
        // unless the view was already destroyed.
        if (mDownloadList.size() == 0 && !mIsDestroyed) {
            //不需要下载资源
            downloadTemplateExtraInfo();
        } else {
            for (FileDownloaderModel model : mDownloadList) {
                L.d(TAG_EDITOR + "下载特效:" + model.getDownload());
                final FileDownloaderModel task = DownloaderManager.getInstance().addTask(model, model.getUrl());
                DownloaderManager.getInstance().startTask(task.getTaskId(), new FileDownloaderCallback() {
                    @Override
                    public void onFinish(int downloadId, String path) {
                        super.onFinish(downloadId, path);
                        // Completion is counted under the list's lock because callbacks can arrive
                        // on downloader threads. The call that leaves the list empty schedules
                        // downloadTemplateExtraInfo on the view's thread.
                        boolean isAllComplete = false;
                        synchronized (mDownloadList) {
                            mDownloadList.remove(task);
                            if (mDownloadList.size() == 0) {
                                isAllComplete = true;
                            }
                        }
                        L.d(TAG_EDITOR + "downloadId ..." + downloadId + "threadId..." + Thread.currentThread().getId() + "task size..." + mDownloadList.size());
                        if (isAllComplete && !mIsDestroyed) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadTemplateExtraInfo();
                                }
                            });
                            Log.d(TAG_EDITOR, "下载完成");
                        }
                    }

                    @Override
                    public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progres) {
                        super.onProgress(downloadId, soFarBytes, totalBytes, speed, progres);
                        L.d("DownloadDownload当前下载了" + (soFarBytes * 1.0f / totalBytes));
                    }

                    @Override
                    public void onError(BaseDownloadTask downloadTask, Throwable throwable) {
                        super.onError(downloadTask, throwable);
                        // A failed task is deleted and counted like a finished one, so one failed
                        // download does not hold the screen on loading. The missing file later
                        // shows up only as a log line and an absent path.
                        DownloaderManager.getInstance().deleteTaskByTaskId(task.getTaskId());
                        boolean isAllComplete = false;
                        synchronized (mDownloadList) {
                            mDownloadList.remove(task);
                            if (mDownloadList.size() == 0) {
                                isAllComplete = true;
                            }
                        }
                        if (isAllComplete && !mIsDestroyed) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadTemplateExtraInfo();
                                }
                            });
                            L.d(TAG_EDITOR + "下载错误,完成");
                        }
                    }
                });
            }
        }
    }

    /**
     * Resolves each template resource, effect and video-effect package to a local path on a pool
     * thread. On the main thread it then builds the project, fills the clip strip and hides the
     * loading view. AsyncTask guarantees that the map writes in doInBackground happen before
     * onPostExecute reads them.
     */
    private void downloadTemplateExtraInfo() {
        L.d(TAG_EDITOR + "downloadTemplateExtraInfo");
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                for (TemplateResource resource : mVideoTemplateForm.getResources()) {
                    if (!TextUtils.isEmpty(resource.getUrl())) {
                        String resourcePath = DownloaderManager.getInstance().getDbController().getPathByUrl(resource.getUrl());
                        if (!TextUtils.isEmpty(resourcePath)) {
                            mTemplateResourcesPath.put(resource.getResourceId(), resourcePath);
                        } else {
                            L.d(TAG_EDITOR + "没有下载:" + resource.getUrl());
                        }
                    } else {
                        // Resources without a URL are bundled with the template, and their path is
                        // relative to mTemplateRootPath.
                        mTemplateResourcesPath.put(resource.getResourceId(), mTemplateRootPath + File.separator + resource.getPath());
                    }
                    mTemplateResourceMap.put(resource.getResourceId(), resource);
                }
                for (TemplateEffect effect : mVideoTemplateForm.getEffects()) {
                    // Transitions with id 18 or lower are skipped, as are ids already resolved
                    // during the scan and effects that have no URL.
                    if (effect.getEffectType().equals("transition") && effect.getEffectId() <= 18) {
                        //19以内为系统自带，无需下载
                        continue;
                    }
                    if (mEffectResourcePath.containsKey(effect.getEffectId())) {
                        continue;
                    }
                    if (TextUtils.isEmpty(effect.getEffectUrl())) {
                        continue;
                    }
                    String effectPath = DownloaderManager.getInstance().getDbController().getPathByUrl(effect.getEffectUrl());
                    if (!TextUtils.isEmpty(effectPath)) {
                        mEffectResourcePath.put(effect.getEffectId(), effectPath);
                    } else {
                        L.d(TAG_EDITOR + "没有下载:" + effect.getEffectId() + ",url:" + effect.getEffectUrl());
                    }
                }
                for (TemplateMaterial material : mVideoTemplateForm.getVideoEffects()) {
                    if (mEffectResourcePath.containsKey(material.getEffectId())) {
                        continue;
                    }
                    if (TextUtils.isEmpty(material.getUrl())) {
                        continue;
                    }
                    String effectPath = DownloaderManager.getInstance().getDbController().getPathByUrl(material.getUrl());
                    if (!TextUtils.isEmpty(effectPath)) {
                        mEffectResourcePath.put(material.getEffectId(), effectPath);
                    } else {
                        L.d(TAG_EDITOR + "没有下载:" + material.getEffectId() + ",url:" + material.getUrl());
                    }
                }
                // Stickers are stored by key here, and initEditor later adds the draft's stickers
                // to the same map.
                for (TemplateSticker sticker : mVideoTemplateForm.getStickers()) {
                    mTemplateStickerMap.put(sticker.getKey(), sticker);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // If the view was destroyed during the background work, the resolved data is left
                // unused.
                if (!mIsDestroyed) {
                    createMixProject();
                    mComposeMediaAdapter.addMediaList(mMediaInfoAllArrayList);
                    hideLoading();
                }
            }
        }.execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Composes the project to getComposeVideoPath with mVideoParam. Engine readiness is cleared
     * and isComposeVideo is set first, so the next render callback sizes effects to the output
     * resolution instead of the screen. Results arrive through the callback; on error and on
     * non-"koc" success the flags are reset so preview rendering goes back to screen size.
     */
    private void composeVideo() {
        showComposeDialog();

        L.d(TAG_EDITOR + " start compose");

        NGEditorStatUtil.addEditStat("video_encode_start");
        // Start time for the duration that is reported with every video_encode_end statistic.
        final long encodeStart = SystemClock.elapsedRealtime();

        mAliyunIEditor.pause();
        /**
         * 保存工程到草稿箱
         */
        mVideoProcessEngine.getDraft().setProjectJsonPath(mUri.getPath());
        mVideoProcessEngine.getVideoEffectFilterManager().resetTransitionStatus();
        mVideoProcessEngine.getVideoEffectFilterManager().resetVideoMaskStatus();
        isComposeVideo = true;
        mVideoProcessEngine.setEngineReady(false);


        int res = mAliyunIEditor.compose(mVideoParam, getComposeVideoPath(), new AliyunIComposeCallBack() {
            @Override
            public void onComposeError(int errorCode) {
                L.d(TAG_EDITOR + " Compose error, error code " + errorCode);

                HashMap<String, String> params = new HashMap<>();
                long duration = SystemClock.elapsedRealtime() - encodeStart;
                params.put("duration", String.valueOf(duration));
                params.put("success", "false");
                params.put("error_code", String.valueOf(errorCode));
                NGEditorStatUtil.addEditStat("video_encode_end", params);
                post(new Runnable() {
                    @Override
                    public void run() {
                        isComposeVideo = false;
                        mVideoProcessEngine.setEngineReady(false);
                        hideComposeDialog();
                        NGToast.showText(getContext(), "合成失败: " + errorCode);
                    }
                });
            }

            @Override
            public void onComposeProgress(final int progress) {
                post(new Runnable() {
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
                L.d(TAG_EDITOR + " Compose complete");
                HashMap<String, String> params = new HashMap<>();
                long duration = SystemClock.elapsedRealtime() - encodeStart;
                params.put("duration", String.valueOf(duration));
                params.put("success", "true");
                NGEditorStatUtil.addEditStat("video_encode_end", params);
                // The "koc" flavor scans the output into the media store and leaves the page.
                // mCanGoBack is set first so that onBackPressed lets the page close.
                if (TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
                    // koc 渠道保存到相册
                    MediaScannerConnection.scanFile(getContext(), new String[]{getComposeVideoPath()}, new String[]{"video/mp4"}, null);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            NGToast.showText(getContext(), "已保存到相册");
                            hideComposeDialog();
                            mCanGoBack = true;
                            ViewStackManager.getInstance().goBack();
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Other flavors record the output and thumbnail paths in the draft and
                            // save it. Publishing follows at once when the thumbnail file exists,
                            // and otherwise after fetchThumbnail writes one. Any exception closes
                            // the dialog and shows its text in a toast.
                            try {
                                isComposeVideo = false;
                                mVideoProcessEngine.setEngineReady(false);
                                mAliyunIEditor.saveEffectToLocal();
                                mVideoProcessEngine.getDraft().setThumbnail(getComposeVideoThumbnailPath());
                                mVideoProcessEngine.getDraft().setComposeVideoPath(getComposeVideoPath());
                                mVideoProcessEngine.getDraft().update();
                                if (!TextUtils.isEmpty(mVideoProcessEngine.getDraft().getThumbnail()) && new File(mVideoProcessEngine.getDraft().getThumbnail()).exists()) {
                                    hideComposeDialog();
                                    jumpToPublish();
                                } else {
                                    hideComposeDialog();
                                    fetchThumbnail();
                                }
                            } catch (Exception e) {
                                hideComposeDialog();
                                NGToast.showText(getContext(), "合成失败" + e.toString());
                            }
                        }
                    });

                }
            }
        });
        // A nonzero return means composing never started. The dialog closes, the toolbar's
        // complete button is re-enabled and the failure is reported.
        if (res != 0) {
            // 合成失败，提示
            L.d(TAG_EDITOR + " Compose error, error code " + res);
            hideComposeDialog();

            mToolBar.enableComplete();
            HashMap<String, String> params = new HashMap<>();
            long duration = SystemClock.elapsedRealtime() - encodeStart;
            params.put("duration", String.valueOf(duration));
            params.put("success", "false");
            params.put("error_code", String.valueOf(res));
            NGEditorStatUtil.addEditStat("video_encode_end", params);
        }
    }

    /**
     * Output and thumbnail paths are derived from the draft id; for example, id "42" gives
     * composed_42.mp4 and thumbnail_42.png. Composing the same draft again writes to the same
     * files.
     */
    private String getComposeVideoPath() {
        return Config.VIDEO_STORAGE_OUTPUT_DIR + "composed_" + mVideoProcessEngine.getDraft().getId() + ".mp4";
    }

    private String getComposeVideoThumbnailPath() {
        return Config.VIDEO_STORAGE_DIR + "thumbnail_" + mVideoProcessEngine.getDraft().getId() + ".png";
    }

    /**
     * Segment index and media chosen by the last popup action. The crop and replace callbacks read
     * them when their pages return.
     */
    private int mCropPosition;
    private MediaInfo mCurrMediaInfo;
    /**
     * Index whose popup was dismissed last, or -1 when there is none; see onItemPhotoClick.
     */
    private int mPrePopupIndex=-1;

    /**
     * Creates an empty draft and a video param, then turns the template and the user media into a
     * project file. With a template project resource it rewrites that JSON in place; otherwise it
     * feeds the clips to an AliyunIImport, which writes the configuration. It fills
     * mMediaInfoAllArrayList as it goes and finally starts the editor through setParam. A null
     * draft shows a toast and leaves the page.
     */
    private void createMixProject() {
        L.d(TAG_EDITOR + " createMixProject ");

        // Rotation 1 is used for portrait and 2 for landscape, matching the rotation checks in
        // initGlSurfaceView and below.
        DirectorProject draft = DirectorDraftBox.getInstance(getContext())
                .createEmptyProject(mPortrait ? 1 : 2);
        if (draft == null) {
            ViewStackManager.getInstance().goBack();
            NGToast.showText(getContext(), "插入视频失败");
            return;
        }
        File projectJson = null;

        String pathToSaveProjectJson = "";

        AliyunIImport mImport = null;
        AliyunVideoParam videoaliyunVideoParam = new AliyunVideoParam();
        Project aliYunProject = null;//阿里云自带模板
        MediaInfo mediaInfo;
        if (mVideoTemplateForm != null && mVideoTemplateForm.getStickers() != null) {
            draft.getStickerEffects().addAll(mVideoTemplateForm.getStickers());
        }

        //保存画布参数
        if (mVideoTemplateForm != null) {
            draft.setOutputWidth(mVideoTemplateForm.getCanvasWidth());
            draft.setOutputHeight(mVideoTemplateForm.getCanvasHeight());
        }
        HashMap<String, String> params = new HashMap<>();

        // The project path comes from mTemplateResourcesPath, so the resource must already have
        // been resolved in downloadTemplateExtraInfo. Frame rate, GOP, display mode and output
        // size are taken from the parsed project.
        if (mVideoTemplateForm != null && !TextUtils.isEmpty(mVideoTemplateForm.getAliYunProject())) {
            //根据阿里云自带模板生成工程
            projectJson = new File(mTemplateResourcesPath.get(mVideoTemplateForm.getAliYunProject()));
            pathToSaveProjectJson = projectJson.getPath();
            String json = NGEditorCommon.loadFeatureFile(projectJson);
            Gson gson = new Gson();
            aliYunProject = gson.fromJson(json, Project.class);
            //如果模板中设置了分辨率等参数，则使用模板中的
            videoaliyunVideoParam.setFrameRate(aliYunProject.getFps());
            videoaliyunVideoParam.setGop(aliYunProject.getGop());
            videoaliyunVideoParam.setScaleMode(VideoDisplayMode.valueOf(aliYunProject.getDisplayMode()));
            videoaliyunVideoParam.setVideoCodec(VideoCodecs.H264_HARDWARE);
            videoaliyunVideoParam.setVideoQuality(VideoQuality.valueOf(CommonConst.quality));
            videoaliyunVideoParam.setOutputHeight(aliYunProject.getOutputHeight());
            videoaliyunVideoParam.setOutputWidth(aliYunProject.getOutputWidth());
            params.put("template_type", "2");
        } else {
            //没有阿里云自带模板才需要这样处理
            videoaliyunVideoParam.setFrameRate(CommonConst.fps);
            videoaliyunVideoParam.setGop(CommonConst.gop);
            videoaliyunVideoParam.setBitrate(CommonConst.bitrate);
            videoaliyunVideoParam.setScaleMode(VideoDisplayMode.SCALE);
            videoaliyunVideoParam.setVideoCodec(VideoCodecs.H264_HARDWARE);
            videoaliyunVideoParam.setVideoQuality(VideoQuality.valueOf(CommonConst.quality));
            // Output size falls back from the template canvas to the first segment's size, then to
            // 720x1280 (1280x720 when the draft rotation is 2). The chosen size is written back
            // into the draft.
            if (draft.getOutputHeight() != 0 && draft.getOutputWidth() != 0) {
                videoaliyunVideoParam.setOutputHeight(draft.getOutputHeight());
                videoaliyunVideoParam.setOutputWidth(draft.getOutputWidth());
            } else {
                if (mVideoTemplateForm != null && mVideoTemplateForm.getVideoList().size() > 0) {
                    videoaliyunVideoParam.setOutputWidth(mVideoTemplateForm.getVideoList().get(0).getWidth());
                    videoaliyunVideoParam.setOutputHeight(mVideoTemplateForm.getVideoList().get(0).getHeight());
                } else {
                    if (draft.getRotation() == 2) {
                        videoaliyunVideoParam.setOutputHeight(720);
                        videoaliyunVideoParam.setOutputWidth(1280);
                    } else {
                        videoaliyunVideoParam.setOutputHeight(1280);
                        videoaliyunVideoParam.setOutputWidth(720);
                    }
                }
                draft.setOutputHeight(videoaliyunVideoParam.getOutputHeight());
                draft.setOutputWidth(videoaliyunVideoParam.getOutputWidth());
            }
            params.put("template_type", "1");
            mImport = AliyunImportCreator.getImportInstance(getContext().getApplicationContext());
            mImport.setVideoParam(videoaliyunVideoParam);
        }


        mMediaInfoAllArrayList = new ArrayList<>();
        if (mVideoTemplateForm != null && mVideoTemplateForm.getUserVideoSegmentForm() != null && mVideoTemplateForm.getVideoList().size() > 0) {
            //使用了模板
            int position = 0;
            VideoSegmentForm videoSegmentForm;


            // Walks the segments in play order. Type-0 segments are filled from their resource, or
            // a blank image, with the segment's duration. Other segments take the next user media
            // and fall back the same way when the user picked fewer. Example: types [0,1,1] with
            // one user clip give [placeholder, user clip 0, fallback], and position ends at 1.
            for (int i = 0; i < mVideoTemplateForm.getVideoList().size(); i++) {
                videoSegmentForm = mVideoTemplateForm.getVideoList().get(i);
                if (videoSegmentForm.getType() == 0) {
                    //占位视频

                    if (!TextUtils.isEmpty(videoSegmentForm.getResourceId())) {
                        mediaInfo = getResourceMediaInfo(videoSegmentForm.getResourceId());
                    } else {
                        mediaInfo = getBlankMediaInfo();
                    }
                    mediaInfo.duration = videoSegmentForm.getDuration();
                    mediaInfo.transitionType = videoSegmentForm.getTransitionType();
                } else {
                    if (position >= mMediaInfoArrayList.size()) {
                        //没有那么多资源的情况
                        if (!TextUtils.isEmpty(videoSegmentForm.getResourceId())) {
                            mediaInfo = getResourceMediaInfo(videoSegmentForm.getResourceId());
                        } else {
                            mediaInfo = getBlankMediaInfo();
                        }
                        mediaInfo.duration = videoSegmentForm.getDuration();
                        mediaInfo.transitionType = videoSegmentForm.getTransitionType();

                    } else {
                        mediaInfo = mMediaInfoArrayList.get(position);
                        // User media keep their own trim; only the user index and the transition
                        // type come from the segment.
                        mediaInfo.userVideoIndex = position;
                        mediaInfo.transitionType = videoSegmentForm.getTransitionType();
                        position++;
                    }
                }
                // The import exists only when no template project was parsed. Each entry then
                // becomes a video or image clip with both a simple and a shader transition for its
                // type.
                if (mImport != null) {
                    if (mediaInfo.mimeType.startsWith("video")) {
                        mImport.addMediaClip(new AliyunVideoClip.Builder()
                                .source(mediaInfo.filePath)
                                .startTime(mediaInfo.startTime)
                                .endTime(mediaInfo.startTime + mediaInfo.duration)
                                .transition(getTransitionBase(mediaInfo.transitionType))
                                .shaderTransition(getShaderTransitionBase(mediaInfo.transitionType))
                                .build());
                    } else if (mediaInfo.mimeType.startsWith("image")) {
                        mImport.addMediaClip(new AliyunImageClip.Builder()
                                .source(mediaInfo.filePath)
                                .duration(mediaInfo.duration)
                                .transition(getTransitionBase(mediaInfo.transitionType))
                                .shaderTransition(getShaderTransitionBase(mediaInfo.transitionType))
                                .build());
                    }
                }
                mMediaInfoAllArrayList.add(mediaInfo);
            }
            params.put("user_clip_size", String.valueOf(position));
            // Resource-backed parts of the template project are pointed at local files by index,
            // and only when the project's list and the template's list are the same size.
            // Otherwise the paths in the JSON stay as they were.
            if (aliYunProject != null) {

                if (aliYunProject.getAudioMixes() != null) {
                    int audioMixSize = aliYunProject.getAudioMixes().size();
                    params.put("audio_mix_size", String.valueOf(audioMixSize));
                    if (audioMixSize == mVideoTemplateForm.getAliYunAudioMixes().size()) {
                        for (int i = 0; i < audioMixSize; i++) {
                            String id = mVideoTemplateForm.getAliYunAudioMixes().get(i).getResourceId();
                            aliYunProject.getAudioMixes().get(i).mPath = mTemplateResourcesPath.get(id);
                        }
                    }
                }

                if (aliYunProject.getAudioDubs() != null) {
                    int audioMixSize = aliYunProject.getAudioDubs().size();
                    if (audioMixSize == mVideoTemplateForm.getAliYunAudioDubs().size()) {
                        for (int i = 0; i < audioMixSize; i++) {
                            String id = mVideoTemplateForm.getAliYunAudioDubs().get(i).getResourceId();
                            aliYunProject.getAudioDubs().get(i).mPath = mTemplateResourcesPath.get(id);
                        }
                    }
                }
                if (aliYunProject.getPasterList() != null) {
                    int pasterSize = aliYunProject.getPasterList().size();
                    params.put("paster_size", String.valueOf(pasterSize));
                    if (pasterSize == mVideoTemplateForm.getAliYunPasterLists().size()) {
                        for (int i = 0; i < pasterSize; i++) {
                            TemplateResource templateResource;
                            String id = mVideoTemplateForm.getAliYunPasterLists().get(i).getResourceId();
                            templateResource = mTemplateResourceMap.get(id);
                            // Emoji pasters use a bundled assets path when effectId is 0, or the
                            // downloaded effect package otherwise. The "stickerconfig" path is
                            // mapped into the plugin assets directory.
                            if (templateResource.getType().equals("emoji")) {
                                //区分阿里云贴纸
                                if (!"stickerconfig".equals(templateResource.getPath())) {
                                    if (aliYunProject.getPasterList().get(i).effectId == 0) {
                                        String assetsPath = NGEditorCommon.QU_DIR + "emoji" + File.separator + "emoji" + File.separator +
                                                templateResource.getPath();
                                        aliYunProject.getPasterList().get(i).uri = assetsPath;
                                    } else {
                                        aliYunProject.getPasterList().get(i).uri = mEffectResourcePath.get(aliYunProject.getPasterList().get(i).effectId);
                                    }
                                } else {
                                    aliYunProject.getPasterList().get(i).uri = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "stickerconfig";
                                }
                            }
                            // Any paster with a positive effectId also gets its package path,
                            // whatever the resource type.
                            if (aliYunProject.getPasterList().get(i).effectId > 0) {
                                aliYunProject.getPasterList().get(i).effectPath = mEffectResourcePath.get(aliYunProject.getPasterList().get(i).effectId);
                            }
                        }
                    }
                }
                //检查Watermark
                if (aliYunProject.getWaterMark() != null) {
                    String path = aliYunProject.getWaterMark().getUri();
                    File file = new File(path);
                    File dir = new File(NGEditorCommon.SD_PLUGIN_ASSETS);
                    File newFile = new File(dir, file.getName());
                    aliYunProject.getWaterMark().setUri(newFile.getAbsolutePath());
                }
                //检查staticimage
                if (aliYunProject.getStaticImages() != null) {
                    int imageSize = aliYunProject.getStaticImages().size();
                    params.put("static_image_size", String.valueOf(imageSize));
                    if (imageSize == mVideoTemplateForm.getAliYunStaticImages().size()) {
                        for (int i = 0; i < imageSize; i++) {
                            String id = mVideoTemplateForm.getAliYunStaticImages().get(i).getResourceId();
                            aliYunProject.getStaticImages().get(i).path = mTemplateResourcesPath.get(id);
                        }
                    }
                }
                //替换片段数据
                if (aliYunProject.getPrimaryTrack().getClipList().size() > 0) {
                    int imageSize = aliYunProject.getPrimaryTrack().getClipList().size();
                    int transitionSize = 0;
                    params.put("clip_size", String.valueOf(imageSize));
                    //数量一致时才替换片段数据
                    if (imageSize == mMediaInfoAllArrayList.size()) {
                        for (int i = 0; i < imageSize; i++) {
                            mediaInfo = mMediaInfoAllArrayList.get(i);
                            aliYunProject.getPrimaryTrack().getClipList().get(i).setSrc(mediaInfo.filePath);
                            if (!mediaInfo.isLocked) {
                                //非占位片段需要处理裁剪的问题
                                aliYunProject.getPrimaryTrack().getClipList().get(i).setStartTime(mediaInfo.startTime);
                                aliYunProject.getPrimaryTrack().getClipList().get(i).setEndTime(mediaInfo.startTime + mediaInfo.duration);
                            } else {
                                if (mediaInfo.mimeType.startsWith("video") || mediaInfo.filePath.endsWith("gif") || mediaInfo.filePath.endsWith("GIF")) {
                                    aliYunProject.getPrimaryTrack().getClipList().get(i).setMediaType(MediaType.ANY_VIDEO_TYPE);
                                } else if (mediaInfo.mimeType.startsWith("image")) {
                                    aliYunProject.getPrimaryTrack().getClipList().get(i).setMediaType(MediaType.ANY_IMAGE_TYPE);
                                }
                            }
                            if (aliYunProject.getPrimaryTrack().getClipList().get(i).getShaderTransition() != null) {
                                transitionSize++;
                            }
                        }
                    }
                    params.put("transition_size", String.valueOf(transitionSize));

                }
                // The JSON is deleted and rewritten at the same path, so projectJson now holds the
                // edited project. A failure is only recorded in the statistic and logged.
                JSONSupport jsonSupport = new JSONSupportImpl();
                try {
                    if (projectJson.exists()) {
                        projectJson.delete();
                    }
                    jsonSupport.writeValue(projectJson, aliYunProject);
                    params.put("success", "true");
                    L.d(TAG_EDITOR + " 恢复阿里云工程 " + projectJson);
                } catch (Throwable t) {
                    params.put("success", "false");
                    params.put("reason", "error");
                    Log.v("Project", "error marshalling project", t);
                }
            }
        } else {
            //没有使用模板,把所有用户选的片段加入
            params.put("success", "true");
            for (int i = 0; i < mMediaInfoArrayList.size(); i++) {
                mediaInfo = mMediaInfoArrayList.get(i);
                if (mediaInfo.mimeType.startsWith("video")) {
                    if (mImport != null) {
                        mImport.addMediaClip(new AliyunVideoClip.Builder()
                                .source(mediaInfo.filePath)
                                .startTime(mediaInfo.startTime)
                                .endTime(mediaInfo.startTime + mediaInfo.duration)
                                .build());
                    }
                } else if (mediaInfo.mimeType.startsWith("image")) {
                    if (mImport != null) {
                        mImport.addMediaClip(new AliyunImageClip.Builder()
                                .source(mediaInfo.filePath)
                                .duration(mediaInfo.duration)
                                .build());
                    }
                }
                mMediaInfoAllArrayList.add(mediaInfo);
            }
            params.put("clip_size", String.valueOf(mMediaInfoAllArrayList.size()));
        }
        if(mVideoTemplateForm != null && mVideoTemplateForm.getVideoEffects() != null){
            params.put("video_effect_size", String.valueOf(mVideoTemplateForm.getVideoEffects().size()));
        }
        PublishStat.addStat("template_apply_info", draft.getId(), draft.getEditType(), draft.templeteId(), params);
        // When the import built the project, it writes the configuration file and is released. The
        // file's path replaces the template JSON path.
        if (mImport != null && aliYunProject == null) {
            pathToSaveProjectJson = mImport.generateProjectConfigure();
            projectJson = new File(pathToSaveProjectJson);
            mImport.release();
        }
        draft.setProjectJsonPath(pathToSaveProjectJson);
        draft.setEditType("templete");
        draft.editPageCol = "home";

        // Either the template project file or the import's configuration file arrives here as
        // projectJson.
        Uri uri = Uri.fromFile(projectJson);
        setParam(videoaliyunVideoParam, draft, uri);

    }

    /**
     * Placeholder for segments without a usable resource: a locked summary.png image whose
     * duration the caller sets.
     */
    private MediaInfo getBlankMediaInfo() {
        MediaInfo mediaInfo;
        mediaInfo = new MediaInfo();
        mediaInfo.mimeType = "image";
        mediaInfo.isLocked = true;
        mediaInfo.filePath = NGEditorCommon.MV_CONFIG_DIR + File.separator + "summary.png";
        return mediaInfo;
    }

    /**
     * Locked media for a template resource, typed by the resource's type string. Unknown ids fall
     * back to the blank image, and filePath is null when the resource was never resolved to a
     * path.
     */
    private MediaInfo getResourceMediaInfo(String resourceId) {
        MediaInfo mediaInfo;
        if (mTemplateResourceMap.containsKey(resourceId)) {
            //恢复对应的资源
            mediaInfo = new MediaInfo();
            mediaInfo.mimeType = mTemplateResourceMap.get(resourceId).getType();
            mediaInfo.isLocked = true;
            mediaInfo.filePath = mTemplateResourcesPath.get(resourceId);
        } else {
            mediaInfo = getBlankMediaInfo();
        }

        return mediaInfo;
    }


    /**
     * Stores the project inputs and starts the editor. The preview size must be set before
     * initGlSurfaceView, which divides by it. The MV is applied only when the template names an MV
     * id.
     */
    private void setParam(AliyunVideoParam mVideoParam, DirectorProject draft, Uri mUri) {
        this.mUri = mUri;
        this.mVideoParam = mVideoParam;
        this.mVideoPreviewWidth = mVideoParam.getOutputWidth();
        this.mVideoPreviewHeight = mVideoParam.getOutputHeight();
        sProjectId = draft.getId();
        mDraft = draft;
        initGlSurfaceView();
        if (mVideoTemplateForm != null && !TextUtils.isEmpty(mVideoTemplateForm.getAliyunMvId())) {
            initEditor(true);
        } else {
            initEditor(false);
        }
    }

    /**
     * Creates the editor and the processing engine for mUri and mDraft, writes the preview size
     * and template form into the draft and saves it, then sets up the paster manager. The editor
     * is initialized on the SurfaceView last; a failure or exception shows a toast and leaves the
     * page. The UpdateComposeViewEvent handler also calls this after destroying the old editor.
     */
    private void initEditor(final boolean applyMv) {
        L.d(TAG_EDITOR + " initEditor ");
        // Stickers saved in the draft are merged into mTemplateStickerMap so that restored pasters
        // can find their placement.
        if (mDraft.getStickerEffects() != null) {
            for (TemplateSticker sticker : mDraft.getStickerEffects()) {
                mTemplateStickerMap.put(sticker.getKey(), sticker);
            }
            L.d(TAG_EDITOR + " 从草稿恢复贴纸渲染信息 ");
        }
        mEditorCallback.mNeedRenderCallback = 3;
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback);
        mAliyunIEditor.setAnimationRestoredListener(this);
        mVideoProcessEngine = new VideoEditorProcessEngine(mDraft, new VideoMaskEffectManager(getContext()));
        mVideoProcessEngine.setAliyunIEditor(mAliyunIEditor);
        mVideoProcessEngine.getDraft().setOutputHeight(mVideoPreviewHeight);
        mVideoProcessEngine.getDraft().setOutputWidth(mVideoPreviewWidth);
        mVideoProcessEngine.getDraft().setVideoTemplateForm(mVideoTemplateForm);
        mVideoProcessEngine.saveDraft();
        // The texture size starts as the on-screen surface size, and the render callbacks replace
        // it once the engine becomes ready.
        mVideoProcessEngine.setTextureWidth(mLastW);
        mVideoProcessEngine.setTextureHeight(mLastH);
        mVideoProcessEngine.setEngineReady(false);
        ProjectThumbnailFetcher.INSTANCE.init(mVideoPreviewWidth, mVideoPreviewHeight, mUri.getPath(), mVideoProcessEngine.getDraft().getId());
        // The paster manager and its restore listener are set up before init is called.
        initPasterManager();
        int res = 0;
        try {
            res = mAliyunIEditor.init(mSurfaceView, getContext().getApplicationContext());
            if (res != 0) {
                initPlayerEditorFailed = true;
                NGToast.showText(getContext(), "编辑器初始化失败:"+res);
                ViewStackManager.getInstance().goBack();
                return;

            }
        } catch (Exception e) {
            NGToast.showText(getContext(), "模板初始化失败:"+e.toString());
            ViewStackManager.getInstance().goBack();
            return;
        }

        // The rest runs 5 ms later on the surface's queue: filter controller, display mode,
        // watermark, MV, the effect and transition messages, and finally playback.
        mSurfaceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimationFilterController = new AnimationFilterController(getContext(), mAliyunIEditor, mVideoProcessEngine);
                L.d(TAG_EDITOR + " initEditor success");
                mAliyunIEditor.setDisplayMode(mVideoParam.getScaleMode());
                updateTimeView(0);
                initPlayerEditorFailed = false;
                if (FlavorParams.isShowWaterMark()) {
                    setupWatermark();
                }
                applyMVEffect(applyMv);
                mainHandler.sendEmptyMessage(INIT_VIDEO_EFFECT);
                mainHandler.sendEmptyMessage(INIT_VIDEO_TRANSITION);
                mAliyunIEditor.play();
                switchPlayStateUI(false);
            }
        }, 5);
    }

    /**
     * The paster manager works in surface pixels (mLastW x mLastH). When pasters are restored, the
     * engine's frame animations are cleared and each type-0 paster whose path ends with
     * "stickerconfig" and has an effect path is rebuilt as a gif paster view inside
     * mPasterContainer. Other pasters are left untouched, and exceptions during setup are only
     * logged.
     */
    private void initPasterManager() {
        L.d(TAG_EDITOR + " initPasterManager,mLastW=" + String.valueOf(mLastW) + ",H=" + String.valueOf(mLastH));
        mPasterManager = mAliyunIEditor.createPasterManager();
        try {
            if (mPasterManager != null) {
                mPasterManager.setDisplaySize(mLastW, mLastH);
                mPasterManager.setOnPasterRestoreListener(new OnPasterRestored() {
                    @Override
                    public void onPasterRestored(List<AliyunPasterController> pasters) {
                        L.d(TAG_EDITOR + " onPasterRestored: " + pasters.size());
                        mVideoProcessEngine.clearFrameAnimation();

                        for (AliyunPasterController e : pasters) {
                            L.d(TAG_EDITOR + ",PasterType:" + e.getPasterType() + "paster start time:" + (e.getPasterStartTime()));
                            if (e.getPasterType() == 0) {
                                L.d(TAG_EDITOR + " onPasterRestored: id: " + e.getEffect().getViewId() + ",path:" + e.getEffect().getPath());

                                if (TextUtils.isEmpty(e.getEffect().getPath()) || !e.getEffect().getPath().endsWith("stickerconfig") || TextUtils.isEmpty(e.getEffect().getEffectPath())) {
                                    //目前只支持阿里云贴纸
                                    continue;
                                }
                                NGPasterGifView pasterContainer = (NGPasterGifView) View.inflate(getContext(), R.layout.ng_view_paster_gif, null);
                                mPasterContainer.addView(pasterContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                // setOnlyApplyUI(true) brackets the view setup steps below and is
                                // reset to false once they are done.
                                e.setOnlyApplyUI(true);
                                NGPasterGif pasterGif = new NGPasterGif(null, mVideoProcessEngine, mAliyunIEditor, pasterContainer, e);
                                L.d(TAG_EDITOR + " onPasterRestored: id: " + e.getEffect().getViewId() + ",path:" + e.getEffect().getPath());

                                pasterGif.setStickerEffect(e.getEffect().getEffectPath(), e.getEffect().getIconPath(), e.getEffect().getEffectFileUrl(), false);
                                pasterGif.showTimeEdit(null);
                                pasterGif.getPasterView().setVisibility(View.INVISIBLE);
                                pasterGif.moveToCenter();
                                pasterGif.hideOverlayView();
                                pasterGif.editTimeCompleted();
                                e.setOnlyApplyUI(false);
                                if (pasterGif.getStickerInfoFlag()) {
                                    // The key is effectFileUrl_start_duration, for example
                                    // "u_0_2000000", matching TemplateSticker keys. A hit restores
                                    // the template's placement.
                                    String key = e.getEffect().effectFileUrl + "_" + String.valueOf(e.getPasterStartTime()) + "_" + String.valueOf(e.getPasterDuration());
                                    TemplateSticker sticker = mTemplateStickerMap.get(key);
                                    if (sticker != null) {
                                        pasterGif.setupPosition(sticker);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            L.d(TAG_EDITOR + " initPasterManager Error: " + e);
        }
    }

    @Override
    public void animationFilterRestored(final List<EffectFilter> pasters) {
        mPasterContainer.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimationFilterController != null) {
                    mAnimationFilterController.restoreAnimationFilters(pasters);
                }
            }
        });

    }

    /**
     * mIsDestroyed is set first, so pending download callbacks and the background task stop before
     * they build anything.
     */
    @Override
    public void onDestroy() {
        mIsDestroyed = true;
        if (mVideoProcessEngine != null) {
            mVideoProcessEngine.onDestroy();
        }
        if (mAliyunIEditor != null) {
            mAliyunIEditor.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        if(mMediaChooseView != null){
            mMediaChooseView.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart() {
    }

    /**
     * Deletes a user media file only when it sits directly in the .recvideosdk folder of external
     * storage; files elsewhere are kept.
     */
    private void deleteTempFile() {
        if (mMediaInfoArrayList != null) {
            for (MediaInfo mediaInfo : mMediaInfoArrayList) {
                File file = new File(mediaInfo.filePath);
                if (file.exists() && file.getParent().equals(Environment.getExternalStorageDirectory() + "/.recvideosdk")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns true to consume back and ask for confirmation, until mCanGoBack is set by a
     * confirmed exit, a gallery save or a hand-off to publishing.
     */
    @Override
    public boolean onBackPressed() {
        if (!mCanGoBack) {
            showExitDialog();
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Closes preview and chooser pages left in the view stack, then reads the template, the user
     * media and the effect path from the bundle. With no user media it leaves the page unless a
     * template needs zero user clips. Example: a template with userVideoCount 0 and an empty media
     * list goes on; a null template with no media goes back.
     */
    @Override
    public void setUp(Bundle bundle, IFullScreenAction action) {
        closePlayerView();
        mActionListener = action;
        mData = (TemplateDTO) bundle.getSerializable("template_dto");
        mFrom = bundle.getString("from");
        mMediaInfoArrayList = bundle.getParcelableArrayList("media_mix_info");
        mVideoTemplateForm = (VideoTemplateForm) bundle.getSerializable("mv_template");
        if (mVideoTemplateForm != null) {
            if (mData != null) {
                mVideoTemplateForm.setTemplateId(mData.getId());
            }
            // Rotation 1 marks a portrait template, and a missing template counts as portrait.
            mPortrait = mVideoTemplateForm.getRotation() == 1;
        } else {
            mPortrait = true;
        }
        mEffectPath = bundle.getString("effect_path");
        if (mEffectPath != null) {
            mTemplateRootPath = new File(mEffectPath).getParentFile().getPath();
        }
        if (mData != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pg_col", mFrom);
            params.put("templeteid", String.valueOf(mData.getId()));
            NGEditorStatUtil.addTempStat("page_templete_preview", params);
        }
        if ((mMediaInfoArrayList == null || mMediaInfoArrayList.size() == 0) && (mVideoTemplateForm == null || mVideoTemplateForm.getUserVideoCount() > 0)) {
            ViewStackManager.getInstance().goBack();
            NGToast.showText(getContext(), "选择视频失败");
        } else {
            checkAndProcessTemplate();
        }
    }

    @Override
    public void onResume() {
        // Playback starts automatically only before the first onPause; after that, coming back
        // leaves the player paused.
        if (isFirstIn) {
            resumeVideo();
        }
        if(mMediaChooseView != null){
            mMediaChooseView.onResume();
        }
    }

    /**
     * Walks the children from last to first, so removing one does not shift the indices still to
     * be visited. Children without an NGBasePaster tag are skipped.
     */
    private void checkAndRemovePaster() {
        View pasterView;
        int childCount = mPasterContainer.getChildCount();
        NGBasePaster ngBasePaster;
        for (int i = childCount - 1; i >= 0; i--) {
            pasterView = mPasterContainer.getChildAt(i);
            ngBasePaster = (NGBasePaster) pasterView.getTag();
            if (ngBasePaster != null) {
                if (!ngBasePaster.isPasterExists()) {
                    ngBasePaster.removePaster();
                }
            }
        }
    }

    /**
     * Starts at index 1, so the bottom view of the stack is never closed. Matching views are
     * collected first and removed afterwards, each after its onBackPressed call, which keeps the
     * stack list stable during the scan.
     */
    private void closePlayerView() {
        if (ViewStackManager.getInstance().getViewArrayList() != null) {
            ArrayList<View> viewArrayList = ViewStackManager.getInstance().getViewArrayList();
            View view;
            ArrayList<View> mPlayerViewList = new ArrayList<>();
            for (int i = 1; i < viewArrayList.size(); i++) {
                view = viewArrayList.get(i);
                if (view instanceof NGTemplatePreviewFlowView) {
                    mPlayerViewList.add(view);
                } else if (view instanceof NGCoursePreviewFlowView) {
                    mPlayerViewList.add(view);
                } else if (view instanceof NGTemplatePreviewView) {
                    mPlayerViewList.add(view);
                }else if (view instanceof NGMediaChooseView) {
                    mPlayerViewList.add(view);
                }
            }
            if (mPlayerViewList.size() > 0) {
                for (View playerView : mPlayerViewList) {
                    ((IFullScreenView) playerView).onBackPressed();
                    ViewStackManager.getInstance().removeView(playerView);
                }
            }
        }
    }

    @Override
    public void onStop() {
        pauseVideo();

        if(mMediaChooseView != null){
            mMediaChooseView.onStop();
        }
    }

    /**
     * Applies the MV at mEffectPath only when applyMv is set and the file exists. In that case mix
     * effects are reset, the MV is applied, its music gets weight 100 on success, every source
     * clip's own audio gets weight 0, and template masks are added. The effect state is saved
     * locally in every case.
     */
    private void applyMVEffect(boolean applyMv) {
        if (mData != null) {
            EffectInfo effectInfo = new EffectInfo();
            effectInfo.type = UIEditorPage.MV;
            effectInfo.list = mData.getAspectList();
            effectInfo.id = mData.getId();
            effectBean.setId(effectInfo.id);
        } else {
            effectBean.setId(0);
        }

        effectBean.setPath(mEffectPath);
        if (mEffectPath != null && new File(mEffectPath).exists() && applyMv) {
            L.d(TAG_EDITOR + "applyMVEffect " + mEffectPath);
            mAliyunIEditor.resetEffect(EffectType.EFFECT_TYPE_MIX);
            L.d(TAG_EDITOR + "editor resetEffect end");
            int res = mAliyunIEditor.applyMV(effectBean);
            L.d(TAG_EDITOR + "editor applyMV(effectBean) " + String.valueOf(res));

            if (res >= 0) {
                //设置音乐的值
                mAliyunIEditor.applyMusicMixWeight(effectBean.getId(), 100);
            }

            //处理视频原始声音
            AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
            final int clipPartCount = clipConstructor.getMediaPartCount();
            int streamId;
            for (int i = 0; i < clipPartCount; i++) {
                streamId = clipConstructor.getMediaPart(i).getId();
                if(mVideoTemplateForm != null && mVideoTemplateForm.getUserVideoSegmentForm().size() > i){
                    mVideoTemplateForm.getUserVideoSegmentForm().get(i).getMute();
                    mAliyunIEditor.applyMusicWeight(streamId, 0);
                }else{
                    //关闭原音
                    mAliyunIEditor.applyMusicWeight(streamId, 0);
                }
            }
            //添加视频蒙层
            if (mVideoTemplateForm != null) {
                processTemplateMask();
            }

        }
        mAliyunIEditor.saveEffectToLocal();
    }
    /**
     * Does nothing without an editor or when already paused, so the icon changes only on a real
     * state change.
     */
    public void pauseVideo() {
        if (mAliyunIEditor != null) {
            if (mAliyunIEditor.isPlaying()) {
                mAliyunIEditor.pause();
                switchPlayStateUI(true);
            }
        }
    }
    /**
     * Returns path joined with the last ".ttf" name in File.list order, which that API does not
     * specify. With no match or an unreadable directory, the result is path plus a trailing
     * separator.
     */
    private String getFontFile(String path) {
        String fontFileName = "";
        File file = new File(path);
        String[] list = file.list();
        if (list != null) {
            for (String filename : list) {
                if (filename.endsWith(".ttf")) {
                    fontFileName = filename;
                }
            }
        }

        return path + File.separator + fontFileName;
    }

    /**
     * Adds the template overlays: mask videos go to the engine, while mask images and texts go
     * directly to the editor. Times are multiplied by 1000. Image geometry is normalized against a
     * 1280x720 frame, so x 640, y 360, width 128 and height 72 become 0.5, 0.5, 0.1 and 0.1. Text
     * positions and sizes are passed unscaled.
     */
    private void processTemplateMask() {
        HashMap<Integer, String> fontPathMap = new HashMap<>();
        // Fonts resolve to the .ttf file inside their unzipped package. A font not yet downloaded
        // is missing from the map, and texts that use it get a null font.
        for (TemplateFont font : mVideoTemplateForm.getFonts()) {
            String fontUrl = font.getFontUrl();
            if (!TextUtils.isEmpty(fontUrl) && !fontUrl.endsWith(".zip")) {
                fontUrl += ".zip";
            }
            String path = DownloaderManager.getInstance().getDbController().getPathByUrl(fontUrl);
            if (!TextUtils.isEmpty(path)) {
                fontPathMap.put(font.getFontId(), getFontFile(path));
            }
        }
        if (mVideoTemplateForm != null) {
            for (TemplateMaterial material : mVideoTemplateForm.getMaskVideos()) {
                VideoMaskEffect maskVideo = new VideoMaskEffect(mVideoTemplateForm.getRootPath() + File.separator + material.getRes(), material.getStartTime() * 1000, material.getEndTime() * 1000);
                maskVideo.setX(material.getX());
                maskVideo.setY(material.getY());
                maskVideo.setWidth(material.getWidth());
                maskVideo.setHeight(material.getHeight());
                mVideoProcessEngine.addVideoRenderEffect(maskVideo, null);
            }
            for (TemplateMaterial material : mVideoTemplateForm.getMaskImages()) {
                EffectPicture picture = new EffectPicture(mVideoTemplateForm.getRootPath() + File.separator + material.getRes());
                picture.x = material.getX() * 1f / 1280;
                picture.y = material.getY() * 1f / 720;
                picture.width = material.getWidth() * 1f / 1280;
                picture.height = material.getHeight() * 1f / 720;
                picture.start = material.getStartTime() * 1000;
                picture.end = material.getEndTime() * 1000;
                picture.genId = IdGenerator.INSTANCE.genId();
                mAliyunIEditor.addImage(picture);
            }
            //添加文本
            for (TemplateMaterial material : mVideoTemplateForm.getTexts()) {
                EffectText text = new EffectText(material.getRes());
                text.text = material.getRes();
                text.width = material.getWidth();
                text.height = material.getHeight();
                text.textWidth = material.getWidth();
                text.textHeight = material.getHeight();
                text.start = material.getStartTime() * 1000;
                text.end = material.getEndTime() * 1000;
                text.mTextSize = material.getTextSize();
                // Color.parseColor throws IllegalArgumentException on a malformed color string,
                // which stops the remaining overlays.
                text.textColor = Color.parseColor(material.getTextColor());
                text.textStrokeColor = Color.parseColor(material.getTextStrokeColor());
                text.mTextMaxLines = 1;
                text.mTextAlignment = Layout.Alignment.ALIGN_CENTER;
                text.duration = (material.getEndTime() - material.getStartTime()) * 1000;
                text.x = material.getX();
                text.y = material.getY();
                text.font = fontPathMap.get(material.getFontId());

                // The text bitmap is generated from the same values as the EffectText and attached
                // to it as a subtitle; needSaveBmp is turned off first.
                TextBitmap mTextBitmap = new TextBitmap();
                TextBitmapGenerator mBitmapGenerator = new TextBitmapGenerator();
                mTextBitmap.mText = text.text;
                mTextBitmap.mFontPath = text.font;
                mTextBitmap.mBmpWidth = text.width;
                mTextBitmap.mBmpHeight = text.height;
                mTextBitmap.mTextWidth = text.textWidth;
                mTextBitmap.mTextHeight = text.textHeight;
                mTextBitmap.mTextColor = text.textColor;
                mTextBitmap.mTextStrokeColor = text.textStrokeColor;
                mTextBitmap.mTextAlignment = text.textAlignment;
                text.needSaveBmp = false;
                mBitmapGenerator.updateTextBitmap(mTextBitmap);
                mAliyunIEditor.getPasterRender().addSubtitle(mBitmapGenerator, text);
            }
        }
    }

    public void resumeVideo() {
        if (mAliyunIEditor != null) {
            if (!mAliyunIEditor.isPlaying()) {
                mAliyunIEditor.play();
                switchPlayStateUI(false);
            }
        }
    }

    /**
     * Type 1 opens the media chooser, which is kept for lifecycle forwarding; type 7 opens video
     * cropping and type 8 image cropping; other types do nothing. The player pauses, the page
     * slides up from the bottom over MENU_ENTER_TIME ms, and setUp runs only after the animation
     * ends. Its onComplete passes the bundle to callBack, and its onBack is ignored.
     */
    public void showFullVideoPage(int videoType, Bundle bundle, final IPageCallBack callBack) {
        IFullScreenView fullScreenView = null;
        if (videoType == 1) {
            mMediaChooseView = new NGMediaChooseView(getContext());
            fullScreenView = mMediaChooseView;
        } else if (videoType == 7) {
            fullScreenView = new MediaVideoCropView(getContext());
        } else if (videoType == 8) {
            fullScreenView = new MediaImageCropView(getContext());
        }
        if (fullScreenView != null) {
            mAliyunIEditor.pause();
            final IFullScreenView finalFullScreenView = fullScreenView;
            ViewStackManager.getInstance().addView(finalFullScreenView.getView());
            finalFullScreenView.getView().setTranslationY(getHeight());
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(finalFullScreenView.getView(), "translationY", getHeight(), 0);
            objectAnimator.setDuration(MENU_ENTER_TIME)
                    .addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finalFullScreenView.setUp(bundle, new IFullScreenAction() {
                                @Override
                                public void onComplete(Bundle bundle) {
                                    if (callBack != null) {
                                        callBack.onCallBackData(bundle);
                                    }
                                }

                                @Override
                                public void onBack() {
                                }
                            });
                        }
                    });
            objectAnimator.start();
        }
    }


    /**
     * Sends the crop page the position from getRealPosition. A result with a path and a positive
     * duration replaces the source part at mCropPosition with a clip trimmed to the new range. The
     * clip keeps its old transitions, and the strip's duration and media are updated before
     * playback restarts at 0.
     */
    private void cropVideo(final AlivcCropInputParam input) {

        input.setPosition(getRealPosition());
        Bundle bundle = MediaVideoCropView.getVideoCropParamBundle(input);
        showFullVideoPage(7, bundle, new IPageCallBack() {

            @Override
            public void onCallBackData(Bundle bundle) {
                AlivcCropOutputParam outputParam = (AlivcCropOutputParam) bundle.getSerializable("outputParam");
                if (outputParam != null) {
                    String outputPath = outputParam.getOutputPath();
                    long duration = outputParam.getDuration();
                    long startTime = outputParam.getStartTime();
                    if (!TextUtils.isEmpty(outputPath) && duration > 0 && mCurrMediaInfo != null) {
                        mCurrMediaInfo.filePath = outputPath;
                        mCurrMediaInfo.startTime = startTime;
                        mCurrMediaInfo.duration = (int) duration;
                        AliyunClip clip = mAliyunIEditor.getSourcePartManager().getMediaPart(mCropPosition);
                        AliyunClip newClip = new AliyunVideoClip.Builder()
                                .source(outputPath)
                                .startTime(mCurrMediaInfo.startTime)
                                .endTime(mCurrMediaInfo.startTime + mCurrMediaInfo.duration)
                                .build();
                        if (clip != null) {
                            newClip.setShaderTransition(clip.getShaderTransition());
                            newClip.setTransition(clip.getTransition());
                        }
                        mAliyunIEditor.getSourcePartManager().updateMediaClip(mCropPosition, newClip);
                        // The frame cache is cleared, the change applied, blur backgrounds
                        // rebuilt, effects saved and the texture renderer reset, in that order,
                        // before the UI is updated.
                        LruEffectFrameBitmapCache.INSTANCE.clearSpecialKey();
                        mAliyunIEditor.applySourceChange();
                        applyBlurBackground();
                        mAliyunIEditor.saveEffectToLocal();
                        mVideoProcessEngine.resetTextureRender();
                        mComposeMediaAdapter.changeDurationPosition(mCropPosition, duration);
                        mComposeMediaAdapter.updateMedia(mCropPosition, mCurrMediaInfo);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mAliyunIEditor.seek(0);
                                mAliyunIEditor.play();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same flow as cropVideo, for images. The image keeps its current duration, and only the path
     * and start time come from the crop result.
     */
    private void cropImage(AlivcCropInputParam input) {

        input.setPosition(getRealPosition());
        Bundle bundle = MediaImageCropView.getImageCropParamBundle(input);
        showFullVideoPage(8, bundle, new IPageCallBack() {

            @Override
            public void onCallBackData(Bundle bundle) {
                AlivcCropOutputParam outputParam = (AlivcCropOutputParam) bundle.getSerializable("outputParam");
                if (outputParam != null) {
                    String outputPath = outputParam.getOutputPath();
                    long startTime = outputParam.getStartTime();
                    if (!TextUtils.isEmpty(outputPath) && mCurrMediaInfo != null) {
                        mCurrMediaInfo.filePath = outputPath;
                        mCurrMediaInfo.startTime = startTime;
                        AliyunClip clip = mAliyunIEditor.getSourcePartManager().getMediaPart(mCropPosition);
                        AliyunClip newClip = new AliyunImageClip.Builder()
                                .source(mCurrMediaInfo.filePath)
                                .duration(mCurrMediaInfo.duration)
                                .build();
                        if (clip != null) {
                            newClip.setShaderTransition(clip.getShaderTransition());
                            newClip.setTransition(clip.getTransition());
                        }
                        LruEffectFrameBitmapCache.INSTANCE.clearSpecialKey();
                        mAliyunIEditor.getSourcePartManager().updateMediaClip(mCropPosition, newClip);
                        mAliyunIEditor.applySourceChange();
                        applyBlurBackground();
                        mAliyunIEditor.saveEffectToLocal();
                        mVideoProcessEngine.resetTextureRender();
                        mComposeMediaAdapter.updateMedia(mCropPosition, mCurrMediaInfo);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mAliyunIEditor.seek(0);
                                mAliyunIEditor.play();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 为每个片段重新设置模糊背景
     */
    private void applyBlurBackground() {
        // Applies a blur background of strength 2.0 to each source part over its full length: end
        // minus start for videos, duration for images. It relies on getMediaPart(i) and
        // getAllClips().get(i) referring to the same clip.
        AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
        final int clipPartCount = clipConstructor.getMediaPartCount();
        int streamId;
        long totalDuration = 0;
        for (int i = 0; i < clipPartCount; i++) {
            streamId = clipConstructor.getMediaPart(i).getId();
            AliyunClip clip = clipConstructor.getAllClips().get(i);
            if (clip instanceof AliyunVideoClip) {
                AliyunVideoClip videoInfo = (AliyunVideoClip) clip;
                totalDuration += (videoInfo.getEndTime() - videoInfo.getStartTime());
                mAliyunIEditor.applyBlurBackground(streamId, 0, videoInfo.getEndTime() - videoInfo.getStartTime(), 2.0f);
            } else if (clip instanceof AliyunImageClip) {
                AliyunImageClip imageInfo = (AliyunImageClip) clip;
                mAliyunIEditor.applyBlurBackground(streamId, 0, imageInfo.getDuration(), 2.0f);
                totalDuration += imageInfo.getDuration();
            }
        }
    }

    @Override
    public void onPause() {
        pauseVideo();
        // Clearing isFirstIn here stops later onResume calls from starting playback.
        isFirstIn = false;
        if(mMediaChooseView != null){
            mMediaChooseView.onPause();
        }
    }

    /**
     * The flag keeps a second dialog from opening. isComposeVideo follows the dialog, so
     * hideComposeDialog also returns rendering to screen size.
     */
    public void showComposeDialog() {
        if (!mIsComposeDialogShowing) {
            mIsComposeDialogShowing = true;
            isComposeVideo = true;
            mComposeDialog = new NGProgressDialog.Builder(getContext())
                    .contentText("视频即将完成")
                    .createProgressDialog();
            showDialog(mComposeDialog);
        }
    }

    public void hideComposeDialog() {
        if (mIsComposeDialogShowing) {
            mIsComposeDialogShowing = false;
            isComposeVideo = false;
            hideDialog(mComposeDialog);
            mComposeDialog = null;
        }
    }

    /**
     * Confirming sets mCanGoBack before going back, so onBackPressed no longer intercepts. After a
     * failed editor init the cancel button is hidden, which leaves exit as the only choice.
     */
    private void showExitDialog() {
        if (!mIsExitDialogShowing) {
            mIsExitDialogShowing = true;
            NGConfirmDialog.Builder builder = new NGConfirmDialog.Builder(getContext())
                    .titleText("确认现在退出？")
                    .contentText("已完成的视频将会被删除")
                    .btnCloseText("取消")
                    .btnConfirmText("退出")
                    .btnCloseListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideExitDialog();
                        }
                    })
                    .btnConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mData != null) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("pg_col", mFrom);
                                params.put("templeteid", String.valueOf(mData.getId()));
                                NGEditorStatUtil.addTempStat("templete_exit_confirm", params);
                            }
                            mCanGoBack = true;
                            ViewStackManager.getInstance().goBack();
                        }
                    });
            if(initPlayerEditorFailed){
                builder.btnCloseVisibility(false);
            }
            mExitDialog = builder.create();
            showDialog(mExitDialog);
        }

    }

    private void hideExitDialog() {
        if (mExitDialog != null && mIsExitDialogShowing) {
            mIsExitDialogShowing = false;
            hideDialog(mExitDialog);
            mExitDialog = null;
        }
    }

    /**
     * Sizes the SurfaceView to the output aspect ratio. For rotation 1 it uses the container
     * height minus 218dp and derives the width: a 1600px container at density 3 gives height 946,
     * and 720x1280 output gives width 946*720/1280 = 532 by integer division. Otherwise it fills
     * the screen width; 1080 wide with 1280x720 output gives height 607. It reads the container
     * height, so layout must already have run.
     */
    private void initGlSurfaceView() {
        L.d(TAG_EDITOR + " initSurface");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (mDraft.getRotation() == 1) {
            int fullContainerHeight = mFullContainerView.getHeight();
            mLastH = fullContainerHeight - ViewUtils.dpToPxInt(getContext(), 218);
            mLastW = mLastH * mVideoPreviewWidth / mVideoPreviewHeight;
        } else {
            mLastW = sScreenWidth;
            mLastH = sScreenWidth * mVideoPreviewHeight / mVideoPreviewWidth;
        }
        isComposeVideo = false;
        layoutParams.width = mLastW;
        layoutParams.height = mLastH;
        L.d(TAG_EDITOR + " initSurface lastH = " + mLastH + " lastW = " + mLastW);
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Picks the watermark file by display density, using thresholds 2.7 and 1.7, and decodes it
     * unless a live bitmap is already held. After the surface is laid out, the pixel size becomes
     * surface fractions. Portrait example: a 60x60 bitmap on 720x1280 gives x = 1 - 0.0417 -
     * 0.0703 ≈ 0.888 and y = 1 - 0.0234 - 0.1406 ≈ 0.836. A missing file skips both watermarks.
     */
    private void setupWatermark() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        final String watermarkPath;
        if (density >= 2.7) {
            watermarkPath = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "ic_water_mark_3x.png";
        } else if (density <= 1.7) {
            watermarkPath = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "ic_water_mark_2x.png";
        } else {
            watermarkPath = NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "ic_water_mark_1x.png";
        }
        File watermarkFile = new File(watermarkPath);

        if (watermarkFile.exists()) {
            if (mWatermarkBitmap == null) {
                mWatermarkBitmap = BitmapFactory.decodeFile(watermarkPath);
            } else if (mWatermarkBitmap.isRecycled()) {
                mWatermarkBitmap = BitmapFactory.decodeFile(watermarkPath);
            }
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    // 30dp is the fallback size when the bitmap could not be decoded or has been
                    // recycled.
                    int mWatermarkBitmapWidth = DensityUtils.dip2px(getContext(), 30);
                    int mWatermarkBitmapHeight = DensityUtils.dip2px(getContext(), 30);
                    if (mWatermarkBitmap != null && !mWatermarkBitmap.isRecycled()) {
                        mWatermarkBitmapWidth = mWatermarkBitmap.getWidth();
                        mWatermarkBitmapHeight = mWatermarkBitmap.getHeight();
                    }

                    if (hasWaterMark) {
                        float x, y;
                        if (mSurfaceView.getWidth() > mSurfaceView.getHeight()) {
                            x = 1 - mWatermarkBitmapWidth / (float) mSurfaceView.getWidth() / 2 - mWatermarkBitmapHeight / (float) mSurfaceView.getHeight() / 2;
                            y = 1 - mWatermarkBitmapHeight / (float) mSurfaceView.getHeight() / 2 - mWatermarkBitmapHeight / (float) mSurfaceView.getHeight();
                        } else {
                            x = 1 - mWatermarkBitmapWidth / (float) mSurfaceView.getWidth() / 2 - mWatermarkBitmapHeight / (float) mSurfaceView.getHeight() * 1.5f;
                            y = 1 - mWatermarkBitmapHeight / (float) mSurfaceView.getHeight() / 2 - mWatermarkBitmapHeight / (float) mSurfaceView.getHeight() * 3;
                        }
                        mAliyunIEditor.applyWaterMark(watermarkPath, mWatermarkBitmapWidth / (float) mSurfaceView.getWidth(),
                                mWatermarkBitmapHeight / (float) mSurfaceView.getHeight(), x, y);
                    }
                    if (hasTailAnimation) {
                        mAliyunIEditor.addTailWaterMark(NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "logo.png", mWatermarkBitmapWidth / (float) mSurfaceView.getWidth(),
                                mWatermarkBitmapHeight / (float) mSurfaceView.getHeight(),
                                0.5f, 0.5f, 2000 * 1000);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread when another editor hands the project back. The old engine and
     * editor are torn down, the draft and project URI from the event replace the current ones, and
     * initEditor builds a fresh pair without reapplying the MV.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateComposeViewEvent event) {
        //销毁
        if (mVideoProcessEngine != null) {
            mVideoProcessEngine.onDestroy();
        }
        if (mAliyunIEditor != null) {
            mAliyunIEditor.stop();
            mAliyunIEditor.onDestroy();
            mAliyunIEditor = null;
        }
        mDraft = event.getDirectorProject();
        mUri = event.getUri();
        //刷新数据
        initEditor(false);

    }

    /**
     * 设置特效滤镜
     */
    private void initVideoEffect() {
        // With a template, effects already stored in the draft are restored as they are. If the
        // draft has none, mask videos and the downloaded template video effects are rebuilt and
        // saved to the draft through the filter controller, so the next call takes the first
        // branch. Without a template nothing happens.
        L.d(TAG_EDITOR + ",initVideoEffect");
        if (mVideoTemplateForm != null) {
            //恢复草稿箱的数据
            if (mVideoProcessEngine.getDraft().getVideoEffects().size() > 0) {

                L.d(TAG_EDITOR + ",restoreVideoMaskEffect");
                //其他页面修改过了，恢复该页面即为已修改的
                mVideoProcessEngine.clearVideoRenderEffect();
                List<VideoEffect> effects = mVideoProcessEngine.getDraft().getVideoEffects();
                for (VideoEffect e : effects) {
                    VideoMaskEffect effect = new VideoMaskEffect("", e.getId(), e.getEffectName(), e.getPath(),
                            2, e.getStartTime() * 1000, e.getDuration() * 1000);
                    effect.setEffectDuration(e.getEffectDuration());
                    effect.setEffectIndex(e.getEffectIndex());
                    mVideoProcessEngine.addVideoRenderEffect(effect, new EffectTextureRender.ReloadCallback() {
                        @Override
                        public void completed(long effectId, boolean successful) {
                        }
                    });
                    L.d(TAG_EDITOR + ",addVideoRenderEffect from Template,effect id:" + e.getId() + ",effectPath" + e.getPath());

                }
            } else {
                L.d(TAG_EDITOR + ",getVideoMaskEffect from Template");
                mVideoProcessEngine.clearVideoRenderEffect();

                if (mVideoTemplateForm.getMaskVideos() != null) {
                    for (TemplateMaterial material : mVideoTemplateForm.getMaskVideos()) {
                        VideoMaskEffect effect = new VideoMaskEffect(mVideoTemplateForm.getRootPath() + File.separator + material.getRes(), material.getStartTime() * 1000, material.getEndTime() * 1000);
                        effect.setX(material.getX());
                        effect.setY(material.getY());
                        effect.setWidth(material.getWidth());
                        effect.setHeight(material.getHeight());
                        L.d(TAG_EDITOR + ",getMaskVideos from Template");

                        mVideoProcessEngine.addVideoRenderEffect(effect, new EffectTextureRender.ReloadCallback() {
                            @Override
                            public void completed(long effectId, boolean successful) {
                            }
                        });


                    }
                }
                if (mVideoTemplateForm.getVideoEffects() != null) {
                    for (TemplateMaterial material : mVideoTemplateForm.getVideoEffects()) {
                        String path = mEffectResourcePath.get(material.getEffectId());
                        // Template effects without a local path are logged and skipped.
                        if (!TextUtils.isEmpty(path)) {
                            VideoMaskEffect effect = new VideoMaskEffect("", material.getEffectId(), material.getName(), path,
                                    2, material.getStartTime() * 1000, (material.getEndTime() - material.getStartTime()) * 1000);
                            effect.setEffectDuration(material.getEndTime() - material.getStartTime());
                            // The effect index is the effect id followed by the current time in
                            // milliseconds as text; for example, id 7 and time 123456 give
                            // "7123456".
                            effect.setEffectIndex(String.valueOf(material.getEffectId()) + String.valueOf(System.currentTimeMillis()));
                            mVideoProcessEngine.addVideoRenderEffect(effect, null);
                            L.d(TAG_EDITOR + ",addVideoRenderEffect from Template,effect id:" + material.getEffectId() + ",effectPath" + path);

                        } else {
                            L.e(TAG_EDITOR + ",addVideoRenderEffect from Template,effect id:" + material.getEffectId() + ",effectPath is null ");
                        }
                    }
                }
                mAnimationFilterController.saveVideoMaskEffects();
            }
        }
    }

    /**
     * 根据当前片段刷新转场特效
     */
    public void refreshClipTransition() {
        // Rebuilds one transition entry per boundary between clip i and clip i+1, so the last clip
        // is never visited. Simple transitions (mType > 0) and missing shader transitions are
        // stored by type only. Shader transitions of type 9 or higher also get a
        // DraftVideoTransition that carries the next clip's source and start.
        if (mAliyunIEditor != null) {

            L.d(TAG_EDITOR + " refreshClipTransition ");
            List<AliyunClip> allClips = mAliyunIEditor.getSourcePartManager().getAllClips();
            // Engine transitions and ids are cleared first, because the INIT_VIDEO_TRANSITION
            // message can arrive more than once.
            mVideoProcessEngine.clearClipTransitions();
            mVideoProcessEngine.getTransitionIds().clear();
            mVideoProcessEngine.checkTimeRange();
            for (int i = 0; i < allClips.size() - 1; i++) {
                AliyunClip info = allClips.get(i);
                if (info.getTransition() != null && info.getTransition().mType > 0) {
                    mVideoProcessEngine.putTransitionEffect(i, info.getTransition().mType);
                    //系统转场
                } else if (info.getShaderTransition() == null) {
                    L.d(TAG_EDITOR + "转场为空");
                    mVideoProcessEngine.putTransitionEffect(i, 0);
                } else {
                    L.d(TAG_EDITOR + "转场:" + info.getShaderTransition().mType);
                    mVideoProcessEngine.putTransitionEffect(i, info.getShaderTransition().mType);
                    //添加转场特效
                    if (info.getShaderTransition() != null && info.getShaderTransition().mType >= 9) {

                        //需要添加转场特效
                        DraftVideoTransition draftVideoTransition = new DraftVideoTransition();
                        VideoSegmentTransition videoSegmentTransition = new VideoSegmentTransition();
                        videoSegmentTransition.setBuiltin(false);

                        // The overlap defaults to 1,000,000. A positive effectDuration (in ms)
                        // times 1000 is used instead, and types above 18 listed in TRANS_DURATIONS
                        // override both. The start stamp subtracts duration, which only the table
                        // changes, from the next clip's start times 1000, clamped at 0: a next
                        // start of 3000 gives 2,000,000, and 500 gives 0.
                        long duration = 1 * 1000 * 1000;

                        if (info.getShaderTransition().effectDuration > 0) {
                            //单位为毫秒，需转换为微秒
                            videoSegmentTransition.setOverlapDuration(info.getShaderTransition().effectDuration * 1000);
                        } else {
                            videoSegmentTransition.setOverlapDuration(duration);
                        }
                        if (info.getShaderTransition().mType > 18 && VideoEditorProcessEngine.TRANS_DURATIONS.containsKey((long) info.getShaderTransition().mType)) {
                            duration = VideoEditorProcessEngine.TRANS_DURATIONS.get((long) info.getShaderTransition().mType) * 1000;
                            videoSegmentTransition.setOverlapDuration(duration);
                        }
                        videoSegmentTransition.setType(info.getShaderTransition().mType);
                        videoSegmentTransition.setName(TransitionEffectCache.getName(info.getShaderTransition().mType));
                        videoSegmentTransition.setPath(mEffectResourcePath.get(info.getShaderTransition().mType));
                        draftVideoTransition.setTransition(videoSegmentTransition);
                        //设置转场开始时间
                        long nextClipStart = mVideoProcessEngine.getClipTimeRange().get(i + 1).getStartTime() * 1000;
                        long stampTime = nextClipStart - duration >= 0 ? nextClipStart - duration : 0;
                        draftVideoTransition.setTargetClipStart(nextClipStart);
                        draftVideoTransition.setStartTimestamp(stampTime);
                        L.d(TAG_EDITOR + "增加转场特效:" + "effect id:" + info.getShaderTransition().mType + ",path:" + videoSegmentTransition.getPath());
                        L.d(TAG_EDITOR + "转场duration" + videoSegmentTransition.getOverlapDuration());

                        AliyunClip infoNext = allClips.get(i + 1);
                        // An image next clip is referenced by its source with start 0. A video
                        // next clip goes through NGVideoClipInfo, and a failed conversion drops
                        // that transition.
                        if (infoNext instanceof AliyunImageClip) {
                            draftVideoTransition.setNextClipType(1);
                            AliyunImageClip imageClip = (AliyunImageClip) infoNext;
                            draftVideoTransition.setNextClipVideo(imageClip.getSource());
                            draftVideoTransition.setNextClipStartTimestamp(0);
                            mVideoProcessEngine.addTransition(i, draftVideoTransition, null);
                        } else {
                            draftVideoTransition.setNextClipType(0);
                            NGVideoClipInfo videoClipInfo = NGVideoClipInfo.convert(infoNext);
                            if (videoClipInfo != null) {
                                draftVideoTransition.setNextClipVideo(videoClipInfo.localPath);
                                draftVideoTransition.setNextClipStartTimestamp(videoClipInfo.startTime);
                                mVideoProcessEngine.addTransition(i, draftVideoTransition, null);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Defaults to 1000 ms. An effect record whose extra JSON contains transition.defaultDura
     * replaces the default with twice that value times 1000; for example, 0.5 gives 1000 and 0.8
     * gives 1600. Parse failures are logged and keep the default, and a missing record leaves url
     * and name unset.
     */
    private ShaderTransitionBase getShaderTransitionBase(int effect) {
        EffectModel effectModel = EffectDBManager.getInstance().getEffectModel(effect);
        ShaderTransitionBase base = new ShaderTransitionBase();
        base.effectDuration = 1 * 1000;
        if (effectModel != null) {
            base.effectUrl = effectModel.getEffectFileUrl();
            base.name = effectModel.getEffectName();
            if (!TextUtils.isEmpty(effectModel.getEffectExtra())) {
                //如果有特效时长信息，读取后转为毫秒
                try {
                    JSONObject extra = new JSONObject(effectModel.getEffectExtra());
                    double duration = extra.getJSONObject("transition").getDouble("defaultDura") * 2d * 1000d;
                    base.effectDuration = (long) duration;
                } catch (Exception ex) {
                    com.selberix.android.videorecsdk.common.stat.log.L.e(ex);
                }
            }
        }
        base.mType = effect;
        return base;
    }

    /**
     * Types 1-4 are translations with directions 2, 3, 0 and 1; 5 is shutter, 6 fade, 7 five-star
     * and 8 circle, each with an overlap of 1,000,000. Any other type, including shader types 9
     * and higher, returns null.
     */
    @Nullable
    private TransitionBase getTransitionBase(final int effect) {
        TransitionBase base = null;
        long defaultDuration = 1 * 1000 * 1000;
        switch (effect) {
            case 1:
                base = new TransitionTranslate();
                base.setOverlapDuration(defaultDuration);
                ((TransitionTranslate) base).setDirection(2);
                break;
            case 2:
                base = new TransitionTranslate();
                base.setOverlapDuration(defaultDuration);
                ((TransitionTranslate) base).setDirection(3);
                break;
            case 3:
                base = new TransitionTranslate();
                base.setOverlapDuration(defaultDuration);
                ((TransitionTranslate) base).setDirection(0);
                break;
            case 4:
                base = new TransitionTranslate();
                base.setOverlapDuration(defaultDuration);
                ((TransitionTranslate) base).setDirection(1);
                break;
            case 5:
                base = new TransitionShutter();
                base.setOverlapDuration(defaultDuration);
                ((TransitionShutter) base).setLineWidth(0.1f);
                ((TransitionShutter) base).setOrientation(0);
                break;
            case 6:
                base = new TransitionFade();
                base.setOverlapDuration(defaultDuration);
                break;
            case 7:
                base = new TransitionFiveStar();
                base.setOverlapDuration(defaultDuration);
                break;
            case 8:
                base = new TransitionCircle();
                base.setOverlapDuration(defaultDuration);
                break;
            default:
        }
        return base;
    }

    /**
     * Holds the view weakly, so queued INIT messages do not keep a released view alive; if the
     * view has been collected, the message is dropped.
     */
    private static class AlivcEditHandler extends Handler {
        private WeakReference<NGVideoMixMVComposeView> reference;

        public AlivcEditHandler(NGVideoMixMVComposeView editView) {
            reference = new WeakReference<NGVideoMixMVComposeView>(editView);
        }

        @Override
        public void handleMessage(Message msg) {
            NGVideoMixMVComposeView alivcEditView = reference.get();
            if (alivcEditView != null) {
                switch (msg.what) {
                    case NGVideoMixMVComposeView.INIT_VIDEO_EFFECT:
                        alivcEditView.initVideoEffect();
                        break;
                    case NGVideoMixMVComposeView.INIT_VIDEO_TRANSITION:
                        alivcEditView.refreshClipTransition();
                        break;

                }
            }
        }
    }

    /**
     * isPause true shows the play icon, and false shows the pause icon.
     */
    private void switchPlayStateUI(boolean isPause) {
        if (isPause) {
            mPlayBtn.setImageResource(R.mipmap.ng_ic_toolbar_play);
        } else {
            mPlayBtn.setImageResource(R.mipmap.ng_ic_toolbar_pause);
        }
    }

    /**
     * Writes the start label when the time moved forward by at least 500 or did not move forward.
     * From 2,000,000, the value 2,000,300 is skipped, while 2,000,600 and 1,500,000 are shown. The
     * label shows the time divided by 1000 through formatMs, and the end label is set only once,
     * while it is still empty.
     */
    private void updateTimeView(final long duration) {
        post(new Runnable() {
            @Override
            public void run() {
                if ((duration - curPlayDuration) >= 500 || (duration - curPlayDuration) <= 0) {
                    mStartTime.setText(DateTimeUtils.formatMs(duration / 1000));
                    if (TextUtils.isEmpty(mEndTime.getText()) && mAliyunIEditor != null) {
                        mEndTime.setText(DateTimeUtils.formatMs(mAliyunIEditor.getStreamDuration() / 1000));
                    }
                    curPlayDuration = duration;
                }
            }
        });

    }

    /**
     * Last highlighted clip. updateCandidateView skips repeats, so playback progress does not
     * re-scroll on every frame.
     */
    private int preCandidatePos = -1;

    private void updateCandidateView(int realPosition) {

        // Negative positions, meaning a time outside every segment, are ignored.
        if (realPosition >= 0 && preCandidatePos != realPosition) {
            preCandidatePos = realPosition;
            mComposeRvManager.smoothScrollToPosition(rvComposeVideo, new RecyclerView.State(), realPosition);
            mComposeMediaAdapter.updateCandidateView(realPosition);
        }
    }

    /**
     * Checks the composed file before handing the draft on with action 9: the path must be set,
     * the file must exist and its duration must read as positive. A bad file only shows a toast
     * and keeps the page open. mCanGoBack is set before the hand-off so the page can then be
     * closed.
     */
    private void jumpToPublish() {
        if (TextUtils.isEmpty(mVideoProcessEngine.getDraft().getComposeVideoPath()) || !new File(mVideoProcessEngine.getDraft().getComposeVideoPath()).exists()
                || VideoInfoUtils.readVideoInfo(mVideoProcessEngine.getDraft().getComposeVideoPath()).videoDuration <= 0) {
            //视频有问题
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    NGToast.showText(getContext(), "合成异常，请重试");
                }
            });

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("action", 9);
            bundle.putSerializable("draft", mVideoProcessEngine.getDraft());
            mCanGoBack = true;
            mActionListener.onComplete(bundle);
            L.d(TAG_EDITOR + mVideoProcessEngine.getDraft().getComposeVideoPath());
            L.d(TAG_EDITOR + mVideoProcessEngine.getDraft().getThumbnail());
            NGToast.showText(getContext(), "合成成功");
        }
    }

    /**
     * Grabs one frame at 2*1000 from the composed file at output size and writes it as JPEG at
     * quality 100 to the draft's thumbnail path, creating the folder if needed. Success and error
     * both release the fetcher and continue to jumpToPublish on the main thread, so a missing
     * thumbnail does not block publishing.
     */
    private void fetchThumbnail() {
        showLoading();
        //提取视频封面图片
        AliyunIThumbnailFetcher fetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        fetcher.addVideoSource(getComposeVideoPath());
        fetcher.setParameters(mVideoParam.getOutputWidth(), mVideoParam.getOutputHeight(), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
        fetcher.requestThumbnailImage(new long[]{(long) 2 * 1000}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(Bitmap bitmap, long time) {
                FileOutputStream fos = null;
                try {
                    File file = new File(mVideoProcessEngine.getDraft().getThumbnail()).getParentFile();
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    fos = new FileOutputStream(mVideoProcessEngine.getDraft().getThumbnail());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (IOException e) {
                    L.e(e.toString());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            L.e(e.toString());

                        }
                    }
                }
                fetcher.release();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        jumpToPublish();
                    }
                });
            }

            @Override
            public void onError(int errorMsg) {
                fetcher.release();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NGToast.showText(getContext(), "生成视频封面出错,code:" + errorMsg);
                        hideLoading();
                        jumpToPublish();
                    }
                });
            }
        });
    }

}
