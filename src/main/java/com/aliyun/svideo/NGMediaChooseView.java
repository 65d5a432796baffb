package com.aliyun.svideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.director.render.TemplateFont;
import com.selberix.android.videorecsdk.common.director.render.TemplateMaterial;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentForm;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.tool.DeviceUtils;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.common.utils.TimeUtil;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.support.v7.widget.helper.ItemTouchHelper;
import com.aliyun.common.utils.DensityUtil;
import com.aliyun.common.utils.FileUtils;
import com.aliyun.common.utils.L;
import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.svideo.base.RemoteMediaInfo;
import com.aliyun.svideo.base.widget.FanProgressBar;
import com.aliyun.svideo.bean.AlivcCropInputParam;
import com.aliyun.svideo.bean.AlivcCropOutputParam;
import com.aliyun.svideo.bean.AlivcEditInputParam;
import com.aliyun.svideo.editor.Transcoder;
import com.aliyun.svideo.media.CenterLayoutManager;
import com.aliyun.svideo.media.MediaDir;
import com.aliyun.svideo.media.NGGalleryAdapter;
import com.aliyun.svideo.media.NGGalleryChooseView;
import com.aliyun.svideo.media.NGGalleryDirChooser;
import com.aliyun.svideo.media.NGGalleryMediaChooser;
import com.aliyun.svideo.media.NGMediaStorage;
import com.aliyun.svideo.media.NGRemoteMediaChooser;
import com.aliyun.svideo.media.NGRemoteSourceAdapter;
import com.aliyun.svideo.media.NGSelectedMediaAdapter;
import com.aliyun.svideo.media.NGSelectedMediaViewHolder;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.util.MediaCropStoredUtils;
import com.aliyun.util.Prefs;
import com.aliyun.video.common.utils.DateTimeUtils;
import com.aliyun.video.common.utils.FastClickUtil;
import com.aliyun.video.common.utils.ThreadUtils;
import com.aliyun.video.sdk.R;
import com.duanqu.transcode.NativeParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the page itself (getView returns this) and as the callback for in-place image crops
 * run by `crop`; lifecycle calls are forwarded to the remote preview page only while it is
 * attached.
 */
public class NGMediaChooseView extends NGBaseLayout implements IFullScreenView, CropCallback, NGActivityLifeCallBack {
    /**
     * entrance of every page:
     * LocalVideoPage 0
     * Remote videoChannel 1
     * local Photo 2
     * Record 3
     */
    public final static int PAGE_GALLERY = 0;
    /**
     * Pager index of the remote library page. That page exists only when paster mode is off,
     * because initViewPager then creates two pages and initTabLayout adds the second tab.
     */
    public final static int PAGE_REMOTE = 1;
    /**
     * Duration in milliseconds (5000) given to a still image or a single-frame GIF;
     * checkSelectMediaInfo replaces it with the template segment's duration when that segment's
     * duration is above zero.
     */
    public final static int IMAGE_DURATION = 5 * 1000;
    public final static String PARAM_TITLE = "param_title";
    /**
     * Bundle keys read by setUp. PARAM_SELECT_DURATION is read as a long and narrowed to an int of
     * milliseconds; PARAM_SELECT_COUNT of -1 means no fixed number of slots.
     */
    public static final String PARAM_SELECT_COUNT = "param_select_count";
    public static final String PARAM_SELECT_DURATION = "param_select_duration";
    public static final String PARAM_SELECT_MODE = "param_select_mode";
    public static final String PARAM_DEFAULT_PAGE = "param_default_page";
    public static final String PARAM_GALLERY_PAGE = "param_gallery_page";
    public static final String PARAM_REMOTE_PAGE = "param_remote_page";
    public static final String PARAM_SORT_MODE = "param_sort_mode";
    public static final String PARAM_PASTER_MODE = "param_paster_mode";
    public static final String PARAM_SELECT_VIDEO_TEMPLATE = "param_select_video_template";


    /**
     * Slide-in time in milliseconds for pages pushed onto the view stack; the gallery tab's arrow
     * rotation uses half of it, 100 ms.
     */
    private static final int MENU_ENTER_TIME = 200;
    private TextView mTvGalleryTab;
    private ImageView mIvGalleryTab;
    private IFullScreenAction mActionListener;
    /**
     * Values kept in mStatFromPage and sent with every report. onPageSelected stores the pager
     * position directly, so 0 and 1 must stay equal to PAGE_GALLERY and PAGE_REMOTE for the
     * reports to match.
     */
    public static final int STAT_FROM_PAGE_VIDEO = 0;
    public static final int STAT_FROM_PAGE_REMOTE = 1;
    public static final int STAT_FROM_PAGE_PHOTO = 2;
    public static final int STAT_FROM_PAGE_RECORD = 3;

    /**
     * Set by the adapter's onDurationChange callback; updateTips appends a warning to the title
     * while it is true.
     */
    private boolean mIsReachedMaxDuration = false;  //是否达到最大时长，默认10分钟
    /**
     * Output buffer filled by PathMeasure.getPosTan on every animation frame, so no array is
     * created per frame.
     */
    private float[] mCurrentPathLocation = new float[2];
    /**
     * Strip index the adapter last reported as the candidate slot; addAnimation aims the flying
     * thumbnail at this slot when fixed slots exist.
     */
    private int mCandidatePosition = 0;
    /**
     * Thumbnail of the item just tapped; addAnimation copies its drawable and position, and
     * handleSelectMediaInfo skips the animation while it is null.
     */
    private ImageView mChoosingImageView;   //当前选中的imageView

    private PathMeasure mPathMeasure;
    private int mScreenWidth;
    private int mScreenHeight = 0;
    /**
     * Output file of the current in-place image crop, set by startCrop and read by onComplete and
     * scanFile.
     */
    private String mOutputPath;
    /**
     * -1 means a new pick is being cropped before it is added to the strip; a value of 0 or more
     * is the strip slot being cropped again, whose transcoder entry is replaced at the same index.
     */
    private int mCropPosition;
    /**
     * Item being cropped or previewed; the crop and page callbacks write the output path, start
     * time and duration into this object.
     */
    private MediaInfoEx mCurrMediaInfo;
    private VideoTemplateForm mVideoTemplateForm;
    private FrameLayout mCropProgressBg;
    private FanProgressBar mCropProgress;
    /**
     * Stays 0 until the first transcode starts, so the transcoder's onComplete reports an elapsed
     * time only when a transcode really ran.
     */
    private long mTransCodeStart;
    private ConstraintLayout mShellLayout;
    private AliyunICrop crop;

    /**
     * Raised only on the animated add path of handleSelectMediaInfo and lowered on each delete;
     * addAnimation uses it to place the flying thumbnail and the submit report sends it.
     */
    private int mSelectCount = 0; //已选中的素材数量
    private View mCntSelectMedia;
    private int mSortMode = NGMediaStorage.SORT_MODE_MERGE;
    /**
     * A value of 1 or less is single pick: the first item finishes the page at once and the strip
     * is hidden. Above 1 the strip is shown and items accumulate.
     */
    private int mSelectMode = 1;
    /**
     * -1 means any number of items may be added; above 0 the strip is pre-filled with that many
     * empty slots that picks fill in order; 0 together with a template enables next without any
     * pick.
     */
    private int mNeedSelectCount = -1;
    private int mDefaultPage = PAGE_GALLERY;
    private int mGalleryPage = 0;
    private int mRemotePage = 0;
    private NGGalleryMediaChooser mGalleryMediaChooser;
    private NGRemoteMediaChooser mRemoteMediaChooser;
    private AlivcEditInputParam mInputParam;
    /**
     * Set just before crop.startCrop and cleared by onComplete, onError and onCancelComplete;
     * while it is true a new background image crop is not started.
     */
    private boolean isCropping;
    private Transcoder mTransCoder;
    private NGSelectedMediaAdapter mSelectedVideoAdapter;
    private NGMediaStorage mVideoStorage;
    private NGMediaStorage mPhotoStorage;
    private int mMaxVideoDuration = CommonConst.MAX_RECORDER_SECONDS * 1000;
    /**
     * Paths produced by crops. The list is cleared when results are handed on, which keeps those
     * files, and otherwise onDestroy deletes the files that lie in the SDK's hidden folder.
     */
    private List<String> mDeleteCropFileList = new ArrayList<>();
    private boolean mIsPasterMode;
    private NGRemoteSourcePreviewView mRemoteSourcePreviewView;
    private NGProgressDialog mProgressDialog;
    private TextView mTipTitle;

    private NGGalleryDirChooser mGalleryDirChooser;
    private ImageView mBtnBack;
    private TextView mBtnNextStep;
    private RecyclerView mRvSelectedVideo;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FrameLayout mFullPageContainer;
    /**
     * Crop preview geometry filled by resizeFrame: frameWidth/frameHeight is a full screen-width
     * box in the chosen ratio, frameRatioWidth/frameRatioHeight an inner box at 80 percent of
     * screen width.
     */
    private int frameWidth;
    private int frameHeight;
    private int mImageWidth;
    private int mImageHeight;
    private double frameRatioWidth;
    private double frameRatioHeight;
    /**
     * Guard that keeps at most one progress dialog open; both showProgressDialog overloads check
     * it and hideProgressDialog resets it.
     */
    private boolean mIsProgressDialogShowing;
    /**
     * Labels shown on the gallery tab for the photo and video directories; both start as the
     * all-media string and the directory listeners replace them.
     */
    private String mPhotoDirName;
    private String mVideoDirName;

    /**
     * Source page sent with every report; changed by the pager, by the gallery's inner page scroll
     * and by the sort mode in setUp.
     */
    private int mStatFromPage = STAT_FROM_PAGE_VIDEO;

    //素材来源 比如说通知
    private String mFrom;
    /**
     * Values read from the setUp Bundle under "tempId" and "from" and used only in reports; an
     * empty mFrom turns every report off.
     */
    private int mTempId;
    /**
     * Ids of template downloads still running. The next-step click and startMixProject wait while
     * it is not empty; each finish or error removes one id and calls startMixProject again, so the
     * last download to end starts the mix.
     */
    List<String> downloadTasks = new ArrayList<>();

    /**
     * Every constructor runs init, which inflates the layout and creates the storages, adapter and
     * transcoder that setUp uses, so setUp must be called after construction.
     */
    public NGMediaChooseView(Context context) {
        super(context);
        init();
    }

    public NGMediaChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGMediaChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGMediaChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Configures the page from the Bundle and starts loading media. The order matters: the
     * template must be read before activeViewDragger and the adapter setup, and the pager must be
     * built before the tabs.
     */
    @Override
    public void setUp(Bundle param, IFullScreenAction actionListener) {
        mActionListener = actionListener;
        // A SecurityException or IllegalStateException shows a toast and skips the rest of the
        // setup after the throw; MediaCropStoredUtils.clear below still runs in both cases.
        try {
            // Read with no default, so a missing key gives 0.
            mSortMode = param.getInt(PARAM_SORT_MODE);
            mSelectMode = param.getInt(PARAM_SELECT_MODE, 1);
            mNeedSelectCount = param.getInt(PARAM_SELECT_COUNT, -1);
            mDefaultPage = param.getInt(PARAM_DEFAULT_PAGE, PAGE_GALLERY);
            mGalleryPage = param.getInt(PARAM_GALLERY_PAGE, PAGE_GALLERY);
            mRemotePage = param.getInt(PARAM_REMOTE_PAGE, 0);
            mMaxVideoDuration = (int) param.getLong(PARAM_SELECT_DURATION, CommonConst.MAX_RECORDER_SECONDS * 1000);
            mIsPasterMode = param.getBoolean(PARAM_PASTER_MODE, false);
            mVideoTemplateForm = (VideoTemplateForm) param.getSerializable(PARAM_SELECT_VIDEO_TEMPLATE);
            // Drag reordering is attached only when no template was passed, because template slots
            // have fixed durations tied to their positions.
            activeViewDragger();
            if (mSelectMode > 1) {
                mCntSelectMedia.setVisibility(VISIBLE);
            } else {
                mCntSelectMedia.setVisibility(GONE);//不显示已选的媒体列表
            }
            mSelectedVideoAdapter.setMaxDuration(mMaxVideoDuration);
            if (mVideoTemplateForm != null) {
                List<VideoSegmentForm> videoSegmentFormList = mVideoTemplateForm.getUserVideoSegmentForm();
                mSelectedVideoAdapter.setTemplateTimeList(videoSegmentFormList);
            }
            // 0 视频，1 图片，2 视频和图片
            switch (mSortMode) {
                case NGMediaStorage.SORT_MODE_VIDEO:
                    mVideoStorage.startFetchMedias();
                    mStatFromPage = STAT_FROM_PAGE_VIDEO;
                    break;
                case NGMediaStorage.SORT_MODE_PHOTO:
                    mPhotoStorage.startFetchMedias();
                    mStatFromPage = STAT_FROM_PAGE_PHOTO;
                    break;
                case NGMediaStorage.SORT_MODE_MERGE:
                    mVideoStorage.startFetchMedias();
                    mPhotoStorage.startFetchMedias();
                    mStatFromPage = STAT_FROM_PAGE_VIDEO;
                    break;
                default:
                    break;
            }
            mRemoteMediaChooser.loadGameList();
            // Seeds the fixed slots with empty items and marks the first as candidate. Example: a
            // count of 3 adds three placeholders, and updateSelectView later fills them through
            // updateEmptyMedia.
            if (mNeedSelectCount > 0) {
                for (int i = 0; i < mNeedSelectCount; i++) {
                    MediaInfoEx holderMediaInfoEx = new MediaInfoEx();
                    if (i == 0) {
                        holderMediaInfoEx.isCandidate = true;
                    }
                    mSelectedVideoAdapter.addMedia(holderMediaInfoEx);
                }
            }
            mTempId = param.getInt("tempId");
            mFrom = param.getString("from");
            if (!TextUtils.isEmpty(mFrom)) {
                NGImportStateHelper.onOpenMaterialChooseView(mFrom, CommonConst.sFrom, mStatFromPage, mTempId);
            }
            // initTabLayout binds to the pager and reads its tab 0, so the pager adapter has to
            // exist first.
            initViewPager();
            initTabLayout();
            updateTips();
            // The default page is applied only when it is a valid tab index above 0. Example: in
            // paster mode there is one tab, so a default of 1 is ignored and the gallery stays
            // shown.
            if (mDefaultPage > 0 && mDefaultPage < mTabLayout.getTabCount()) {
                mViewPager.setCurrentItem(mDefaultPage);
            }
        } catch (SecurityException ex) {
            NGToast.showText(getContext(),"没有权限");
        } catch (IllegalStateException ex) {
            NGToast.showText(getContext(),"加载失败");
        }
        // Runs after the try block whether or not setup failed.
        MediaCropStoredUtils.clear();
    }

    /**
     * Builds the encode defaults, finds the views, creates the transcoder, then wires the
     * storages, strip adapter and listeners; initView must run before the strip code below because
     * it looks up mRvSelectedVideo.
     */
    private void init() {
        initData();
        initView();
        initTranscoder();

        mVideoStorage = new NGMediaStorage(getContext(), new JSONSupportImpl());
        mPhotoStorage = new NGMediaStorage(getContext(), new JSONSupportImpl());
        mVideoStorage.setSortMode(NGMediaStorage.SORT_MODE_VIDEO);
        mPhotoStorage.setSortMode(NGMediaStorage.SORT_MODE_PHOTO);
        // Both directory labels start as the all-media string until a directory listener reports a
        // change.
        mVideoDirName = getResources().getString(R.string.gallery_all_media);
        mPhotoDirName = getResources().getString(R.string.gallery_all_media);
        crop = AliyunCropCreator.createCropInstance(getContext());
        crop.setCropCallback(this);
        mRemoteMediaChooser = new NGRemoteMediaChooser();
        // 横向列表
        final CenterLayoutManager manager = new CenterLayoutManager(getContext(), 0, false);
        mRvSelectedVideo.setLayoutManager(manager);
        // Created with 600000 ms as the initial limit; setUp replaces it with setMaxDuration.
        mSelectedVideoAdapter = new NGSelectedMediaAdapter(600000L, manager);
        mRvSelectedVideo.setAdapter(mSelectedVideoAdapter);
        // Turns off item animations so slot updates and swaps redraw in place.
        mRvSelectedVideo.setItemAnimator(null);
        // Adds a 15 dp left inset before the first strip item only, so the strip does not touch
        // the screen edge.
        mRvSelectedVideo.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.left = DensityUtil.dip2px(getContext(),15);
                }
            }
        });
        mSelectedVideoAdapter.setItemViewCallback(new NGSelectedMediaAdapter.OnItemViewCallback() {

            // With a template, tapping a strip item opens the crop page for that slot; without one
            // it opens the preview-style page for the same position.
            @Override
            public void onItemPhotoClick(MediaInfoEx mediaInfo, int pos) {
                if (mVideoTemplateForm != null) {
                    cropVideoOrImage(mediaInfo, pos);
                } else {
                    previewVideoOrImage(false, mediaInfo, pos);
                }
            }

            @Override
            public void onItemDeleteClick(MediaInfoEx mediaInfo) {
                deleteSelectItem(mediaInfo);
            }

            @Override
            public void onDurationChange(long duration, boolean isReachedMaxDuration) {
                mIsReachedMaxDuration = isReachedMaxDuration;
            }

            // Scrolls the strip to the new candidate slot, remembers it for addAnimation and
            // passes the slot's template duration to both choosers.
            @Override
            public void onCandidateChange(long templateTime, int candidatePos) {
                manager.smoothScrollToPosition(mRvSelectedVideo, new RecyclerView.State(), candidatePos);
                mCandidatePosition = candidatePos;
                mGalleryMediaChooser.updateTemplateState(templateTime);
                mRemoteMediaChooser.updateTemplateState(templateTime);
            }
        });
        // The directory popup shows the full-page container while open and hides it when closed.
        mGalleryDirChooser = new NGGalleryDirChooser(getContext(), mVideoStorage, mPhotoStorage, new NGGalleryDirChooser.OnPopupShowListener() {
            @Override
            public void onPopupShowListener(boolean isShow) {
                mFullPageContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
        mGalleryMediaChooser = new NGGalleryMediaChooser(mGalleryDirChooser,
                mVideoStorage, mPhotoStorage);
        // Both storages report a tapped item with its thumbnail; the thumbnail is stored first so
        // the later add animation can start from it.
        mVideoStorage.setOnCurrentMediaInfoChangeListener(new NGMediaStorage.OnCurrentMediaInfoChange() {
            @Override
            public void onCurrentMediaInfoChanged(MediaInfoEx mediaInfo, ImageView thumb) {
                mChoosingImageView = thumb;
                checkSelectMediaInfo(mediaInfo);
            }
        });

        mPhotoStorage.setOnCurrentMediaInfoChangeListener(new NGMediaStorage.OnCurrentMediaInfoChange() {
            @Override
            public void onCurrentMediaInfoChanged(MediaInfoEx mediaInfo, ImageView thumb) {
                mChoosingImageView = thumb;
                checkSelectMediaInfo(mediaInfo);
            }
        });

    }

    private void initView() {
        // Inflates with attach-to-root set, so this view is the parent of the layout and the
        // findViewById calls below look inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_media_choose, this, true);
        mShellLayout = findViewById(R.id.shellLayout);
        mBtnBack = findViewById(R.id.gallery_closeBtn);
        mTipTitle = findViewById(R.id.tv_duration_title);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mFullPageContainer = findViewById(R.id.full_page_container);
        mBtnNextStep = findViewById(R.id.btn_next_step);
        mRvSelectedVideo = findViewById(R.id.rv_selected_video);
        mCntSelectMedia = findViewById(R.id.cnt_selected_media);
        mCropProgressBg = findViewById(R.id.aliyun_crop_progress_bg);
        mCropProgress = findViewById(R.id.aliyun_crop_progress);

        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewStackManager.getInstance().goBack();
            }
        });
        // Disabled until checkNextEnabled or updateTips finds enough items chosen.
        mBtnNextStep.setEnabled(false);
        mBtnNextStep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two click guards run in order; the submit report sits between them, so it is
                // sent even when FastClickUtil rejects the click.
                if (FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    return;
                }
                if (!TextUtils.isEmpty(mFrom)) {
                    NGImportStateHelper.onMaterialSubmit(mFrom, mStatFromPage, mTempId, mSelectCount);
                }
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (mVideoTemplateForm != null) {
                    //下载特效
                    downloadTemplateExtraInfo();
                }
                //过滤下载时的点击事件
                if (downloadTasks.size() > 0) {
                    showProgressDialog();
                    return;
                }
                startMixProject();
            }
        });
        mCropProgressBg.setVisibility(GONE);
        // Sizes the crop progress ring. Example at density 3: stroke 15 px and a 40 dp box of 120
        // px give an outer radius of 60 - 7 = 53 px and an offset of 7 px, using integer division.
        int strokeWidth = DensityUtil.dip2px(getContext(), 5);
        mCropProgress.setOutRadius(DensityUtil.dip2px(getContext(), 40) / 2 - strokeWidth / 2);
        mCropProgress.setOffset(strokeWidth / 2, strokeWidth / 2);
        mCropProgress.setOutStrokeWidth(strokeWidth);
    }

    /**
     * 初始化一些默认数据
     */
    private void initData() {
        // Fixed encode settings kept in mInputParam; every crop request copies them, and the final
        // media list is stored in the same object before it is returned.
        int frameRate = 30;
        int gop = 60;
        int bitrate = 0;
        int ratio = 2;
        VideoQuality quality = VideoQuality.HD;
        int resolution = 1;
        VideoCodecs codec = VideoCodecs.H264_HARDWARE;
        int crf = 23;
        float speed = 1.0f;
        VideoDisplayMode scaleMode = VideoDisplayMode.SCALE;
        boolean hasTailAnimation = false;
        boolean hasWaterMark = false;

        mInputParam = new AlivcEditInputParam.Builder()
                .setFrameRate(frameRate)
                .setGop(gop)
                .setBitrate(bitrate)
                .setRatio(ratio)
                .setVideoQuality(quality)
                .setResolutionMode(resolution)
                .setVideoCodec(codec)
                .setCrf(crf)
                .setScaleRate(speed)
                .setScaleMode(scaleMode)
                .setHasTailAnimation(hasTailAnimation)
                .setHasWaterMark(hasWaterMark)
                .build();
    }

    private void initViewPager() {
        // Paster mode shows only the gallery page; otherwise there are two pages, gallery and
        // remote.
        int pageCount = mIsPasterMode ? 1 : 2;
        mViewPager.setAdapter(new ViewPagerAdapter(pageCount, new ViewPagerAdapter.GetPageListener() {
            @Override
            public View getPage(int pos) {
                // In paster mode every position gives a gallery view; otherwise only PAGE_REMOTE
                // gives the remote view.
                return !mIsPasterMode && pos == PAGE_REMOTE ? getRemoteView() : getGalleryView();
            }
        }));
    }

    /**
     * Builds the gallery page, passes the template slot durations to the strip and gives the page
     * the first slot's duration, then binds preview clicks and inner page scrolls.
     */
    private View getGalleryView() {
        NGGalleryChooseView galleryChooseView = new NGGalleryChooseView(getContext());
        if (mVideoTemplateForm != null) {
            List<VideoSegmentForm> videoSegmentFormList = mVideoTemplateForm.getUserVideoSegmentForm();
            mSelectedVideoAdapter.setTemplateTimeList(videoSegmentFormList);
            if (!videoSegmentFormList.isEmpty()) {
                galleryChooseView.setTemplateTime(videoSegmentFormList.get(0).getDuration());
            }
        }
        mGalleryMediaChooser.bind(galleryChooseView, mSortMode, mGalleryPage,
                new NGGalleryAdapter.OnPreviewClickListener() {

                    @Override
                    public boolean onPreviewClick(NGGalleryAdapter adapter, int adapterPosition, MediaInfoEx mediaInfo, ImageView thumbView) {
                        // A position past the end of the adapter, or -1 before the list is laid
                        // out again, is ignored. The listener reports the click as handled in
                        // every case.
                        if (adapterPosition >= 0 && adapter.getItemCount() > adapterPosition) {
                            final MediaInfoEx mediaInfoEx = adapter.getItem(adapterPosition);
                            if (mediaInfoEx != null) {
                                mChoosingImageView = thumbView;
                                // Passes the strip's current item count as the position, one past
                                // the last slot, so the preview result is treated as a new pick
                                // rather than a replacement.
                                previewVideoOrImage(true, mediaInfoEx, mSelectedVideoAdapter.getItemCount());
                                if (!TextUtils.isEmpty(mFrom)) {
                                    NGImportStateHelper.onZoomMaterial(mFrom, mediaInfoEx.id, mediaInfoEx.gameId, mStatFromPage, mTempId);
                                }
                            }
                        }
                        return true;
                    }

                }, new NGGalleryChooseView.onPageScrollListener() {
                    @Override
                    public boolean onPageScroll(int pos) {
                        // The gallery's inner pages are 0, 1 and 2; the tab arrow is marked
                        // selected on all of them except page 1, and each page sets its own tab
                        // label and report source.
                        mIvGalleryTab.setSelected(pos != 1);
                        switch (pos){
                            case 0:
                                mTvGalleryTab.setText(mVideoDirName);
                                mStatFromPage = STAT_FROM_PAGE_VIDEO;
                                break;
                            case 1:
                                mTvGalleryTab.setText(R.string.gallery_all_media);
                                mStatFromPage = STAT_FROM_PAGE_RECORD;
                                break;
                            case 2:
                                mTvGalleryTab.setText(mPhotoDirName);
                                mStatFromPage = STAT_FROM_PAGE_PHOTO;
                                // Reports the photo page exposure, at most once per view.
                                statPhotoExpose();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
        return galleryChooseView;
    }

    /**
     * Builds the remote library page; a plain item click goes straight into checkSelectMediaInfo,
     * while a preview click opens a preview page above this one.
     */
    private View getRemoteView() {
        NGRemoteSourceChooseView remoteSourceChooseView = new NGRemoteSourceChooseView(getContext());
        if (mVideoTemplateForm != null) {
            List<VideoSegmentForm> videoSegmentFormList = mVideoTemplateForm.getUserVideoSegmentForm();
            mSelectedVideoAdapter.setTemplateTimeList(videoSegmentFormList);
            if (!videoSegmentFormList.isEmpty()) {
                remoteSourceChooseView.setTemplateTime(videoSegmentFormList.get(0).getDuration());
            }
        }
        mRemoteMediaChooser.bind(remoteSourceChooseView, mRemotePage, new NGRemoteSourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RemoteMediaInfo mediaInfo, ImageView thumb) {
                mChoosingImageView = thumb;
                checkSelectMediaInfo(mediaInfo);
            }
        }, new NGRemoteSourceAdapter.OnRemotePreviewClickListener() {
            @Override
            public void onRemotePreviewClick(final NGRemoteSourceAdapter adapter, RemoteMediaInfo mediaInfo, final ImageView thumbView) {
                mRemoteSourcePreviewView = new NGRemoteSourcePreviewView(getContext());
                adapter.bindRemoteSourcePreviewView(mRemoteSourcePreviewView);
                mRemoteSourcePreviewView.setRemoteSourceAdapter(adapter);
                mRemoteSourcePreviewView.setRemoteMediaInfo(mediaInfo);
                mRemoteSourcePreviewView.setHomeThumbView(thumbView);
                ViewStackManager.getInstance().addView(mRemoteSourcePreviewView.getView());
                // Starts the preview a full view height below and slides it to 0 in
                // MENU_ENTER_TIME; its setUp runs only after the slide ends.
                mRemoteSourcePreviewView.getView().setTranslationY(getHeight());
                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRemoteSourcePreviewView.getView(),
                        "translationY", getHeight(), 0);
                objectAnimator.setDuration(MENU_ENTER_TIME).addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRemoteSourcePreviewView.setUp(null, null);
                    }
                });
                objectAnimator.start();
                if (!TextUtils.isEmpty(mFrom)) {
                    NGImportStateHelper.onZoomMaterial(mFrom, mediaInfo.id, mediaInfo.gameId, mStatFromPage, mTempId);
                }

            }
        });
        return remoteSourceChooseView;
    }

    private void initTabLayout() {
        // setupWithViewPager creates default tabs, which removeAllTabs then clears so custom tab
        // views can be added in their place.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.removeAllTabs();
        TabLayout.Tab tabGallery = mTabLayout.newTab();
        View viewGallery = LayoutInflater.from(getContext()).inflate(R.layout.layout_media_choose_tab, null);
        TextView tvTitle = viewGallery.findViewById(R.id.tab_text_view);
        tvTitle.setText(getResources().getString(R.string.gallery_all_media));
        final ImageView iconView = viewGallery.findViewById(R.id.tab_icon_right);
        iconView.setVisibility(View.VISIBLE);
        tabGallery.setCustomView(viewGallery);
        // The gallery tab is added selected so it sits at index 0, where getTabAt(PAGE_GALLERY)
        // below expects it.
        mTabLayout.addTab(tabGallery, true);
        mTabLayout.addTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already selected gallery tab opens the directory popup for the
                // current source page and turns the arrow 180 degrees in 100 ms.
                if (tab.getPosition() == PAGE_GALLERY) {
                    mGalleryDirChooser.showPopup(mStatFromPage);
                    iconView.animate().rotation(180).setDuration(MENU_ENTER_TIME / 2).start();
                }
            }
        });
        if (!mIsPasterMode) {
            TabLayout.Tab tabRemote = mTabLayout.newTab();
            View remoteView = LayoutInflater.from(getContext()).inflate(R.layout.layout_media_choose_tab, null);
            TextView tvRemoteTitle = remoteView.findViewById(R.id.tab_text_view);
            tvRemoteTitle.setText("素材库");
            tabRemote.setCustomView(remoteView);
            mTabLayout.addTab(tabRemote);
            mTabLayout.addTabSelectedListener(null);
            // Selecting a page stores its index as the report source; leaving the gallery logs the
            // remote chooser's first tab and, on the remote page, reports exposure once.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int pos) {
                    if (pos != PAGE_GALLERY) {
                        if (mRemoteMediaChooser != null) {
                            mRemoteMediaChooser.logFirstTab();
                        }
                    }
                    mStatFromPage = pos;
                    if(mStatFromPage==STAT_FROM_PAGE_REMOTE){
                        statRemoteExpose();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        TabLayout.Tab tabView = mTabLayout.getTabAt(PAGE_GALLERY);
        // Both lookups read the custom view of tab 0, which was set up above, and hand it to the
        // directory chooser as the popup anchor.
        mTvGalleryTab = tabView.getCustomView().findViewById(R.id.tab_text_view);
        mIvGalleryTab = tabView.getCustomView().findViewById(R.id.tab_icon_right);
        mGalleryDirChooser.setAnchor(mTvGalleryTab, mIvGalleryTab);
        final String allMedia = getResources().getString(R.string.gallery_all_media);
        // A directory id of -1 is shown as the all-media label; otherwise the directory's name is
        // used. The video and photo listeners write the same tab text, so the label shows
        // whichever directory changed last.
        mVideoStorage.setOnMediaDirChangeListener(new NGMediaStorage.OnMediaDirChange() {
            @Override
            public void onMediaDirChanged() {
                MediaDir mediaDir = mVideoStorage.getCurrentDir();
                if (mediaDir.id == -1) {
                    mVideoDirName = allMedia;
                } else {
                    mVideoDirName = mediaDir.dirName;
                }
                mTvGalleryTab.setText(mVideoDirName);
                mGalleryMediaChooser.changeVideoDir(mediaDir);
            }
        });

        mPhotoStorage.setOnMediaDirChangeListener(new NGMediaStorage.OnMediaDirChange() {
            @Override
            public void onMediaDirChanged() {
                MediaDir mediaDir = mPhotoStorage.getCurrentDir();
                if (mediaDir.id == -1) {
                    mPhotoDirName = allMedia;
                } else {
                    mPhotoDirName = mediaDir.dirName;
                }
                mTvGalleryTab.setText(mPhotoDirName);
                mGalleryMediaChooser.changePhotoDir(mediaDir);
            }
        });
    }

    /**
     * Creates the transcoder and posts each of its callbacks to the UI thread before touching
     * views or dialogs.
     */
    private void initTranscoder() {
        mTransCoder = new Transcoder();
        mTransCoder.init(getContext());
        mTransCoder.setTransCallback(new Transcoder.TransCallback() {

            @Override
            public void onError(Throwable cause, final int errorCode) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The two listed error codes map to their own messages and any other code
                        // gets the generic crop error; the progress dialog is closed in every
                        // case.
                        switch (errorCode) {
                            case -20004002:
                                NGToast.showText(getContext(), R.string.alivc_not_supported_audio);
                                break;
                            case -20004001:
                                NGToast.showText(getContext(), R.string.alivc_crop_error);
                                break;
                            default:
                                NGToast.showText(getContext(), R.string.alivc_crop_error);
                                break;
                        }
                        hideProgressDialog();
                    }
                });

            }

            @Override
            public void onProgress(final int progress) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog opens at 5 percent, so only values above 5 are shown.
                        // Example: 3 is ignored and 40 is shown.
                        if (mProgressDialog != null && progress > 5) {
                            mProgressDialog.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onComplete(final List<MediaInfo> medias) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TRANCODE", "ONCOMPLETED, dialog : ");
                        hideProgressDialog();
                        mDeleteCropFileList.clear();
                        mInputParam.setMediaInfos((ArrayList<MediaInfo>) medias);
                        Bundle resultBundle = new Bundle();
                        resultBundle.putParcelableArrayList(
                                "media_mix_info", mInputParam.getMediaInfos()
                        );
                        mActionListener.onComplete(resultBundle);
                        if (mTransCodeStart > 0) {
                            NGImportStateHelper.onMaterialVideoTransCodeDuration(
                                    System.currentTimeMillis() - mTransCodeStart
                            );
                        }

                    }
                });
            }

            @Override
            public void onCancelComplete() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a cancel the next button is checked again and the dialog closed.
                        checkNextEnabled();
                        hideProgressDialog();
                    }
                });

            }
        });
    }

    /**
     * Flies a 50 dp copy of the tapped thumbnail along a curve into the strip over 500 ms. Any
     * exception is logged and the animation skipped, which does not stop the item from being
     * added.
     */
    private void addAnimation() {
        try {
            int iconDp5 = DensityUtil.dip2px(getContext(), 5);
            int iconDp50 = DensityUtil.dip2px(getContext(), 50);
            int iconDp30 = DensityUtil.dip2px(getContext(), 30);
            int iconDp74 = DensityUtil.dip2px(getContext(), 74);
            final ImageView animImg = new ImageView(getContext());
            animImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mChoosingImageView.getDrawable() != null) {
                animImg.setImageDrawable(mChoosingImageView.getDrawable());
            } else {
                animImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.aliyun_svideo_icon_alter_select));
            }
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(iconDp50, iconDp50);
            params.setMargins(iconDp5, iconDp5, iconDp5, iconDp5);
            //动画的两个起始点，点击图片的结束位置
            mShellLayout.addView(animImg, params);
            int[] location = new int[2];
            mShellLayout.getLocationOnScreen(location);
            int[] arrStart = new int[2];
            mChoosingImageView.getLocationOnScreen(arrStart);
            // Subtracting 30 dp, half the 50 dp copy plus its 5 dp margin, lines the copy's centre
            // up with the thumbnail's centre.
            float startX = arrStart[0] - location[0] + mChoosingImageView.getWidth() / 2 - iconDp30;
            float startY = arrStart[1] - location[1] + mChoosingImageView.getHeight() / 2 - iconDp30;
            int[] arrEnd = new int[2];
            // Fixed slots aim at the candidate slot's view when it is laid out. Otherwise the
            // target is the strip start plus (mSelectCount - 1) slots of 74 dp, held at the last
            // full slot once more items than fit have been added. Example: 1080 px wide at density
            // 3 gives 222 px slots and 4 fit, so a count of 3 lands 444 px in and a count of 5 at
            // 858 px.
            if (mNeedSelectCount > 0 && mRvSelectedVideo.findViewHolderForAdapterPosition(mCandidatePosition) != null) {
                mRvSelectedVideo.findViewHolderForAdapterPosition(mCandidatePosition).itemView.getLocationOnScreen(arrEnd);
            } else {
                mRvSelectedVideo.getLocationOnScreen(arrEnd);
                int width = DeviceUtils.getScreenWidth(getContext());
                int iconCount = width / iconDp74;
                if (mSelectCount > iconCount) {
                    arrEnd[0] = DeviceUtils.getScreenWidth(getContext()) - iconDp74;
                } else {
                    arrEnd[0] += (mSelectCount - 1) * iconDp74;
                }
            }
            float endX = arrEnd[0] - location[0];
            float endY = arrEnd[1] - location[1];
            // The control point sits halfway across and 100 px above the start, so the quadratic
            // path arcs up before it drops into the strip.
            float controlY = startY - 100;
            float controlX = (startX + endX) / 2;
            //根据动画起点 控制点和结束点绘制动画
            Path path = new Path();
            path.moveTo(startX, startY);
            path.quadTo(controlX, controlY, endX, endY);
            mPathMeasure = new PathMeasure(path, false);
            //缩小效果切换
            final ObjectAnimator scaleXanim = ObjectAnimator.ofFloat(animImg, "scaleX", 1.0f, 0.5f, 0.2f);
            final ObjectAnimator scaleYanim = ObjectAnimator.ofFloat(animImg, "scaleY", 1.0f, 0.5f, 0.2f);
            // Runs from 0 to the path length; each frame looks up the point at that distance and
            // moves the copy there.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    mPathMeasure.getPosTan(value, mCurrentPathLocation, null);
                    animImg.setTranslationX(mCurrentPathLocation[0]);
                    animImg.setTranslationY(mCurrentPathLocation[1]);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The copy is removed when it lands, so repeated picks do not leave images in
                    // the shell layout.
                    mShellLayout.removeView(animImg);
                }
            });
            AnimatorSet set = new AnimatorSet();
            // 500 ms, the same delay handleSelectMediaInfo waits before it updates the strip.
            set.setDuration(500);
            set.setInterpolator(new AccelerateInterpolator());
            set.playTogether(scaleXanim, scaleYanim, valueAnimator);
            set.start();
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * Attaches long-press horizontal dragging to the strip only when there is no template; swiping
     * is switched off by isItemViewSwipeEnabled.
     */
    private void activeViewDragger() {
        if (mVideoTemplateForm == null) {
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return false;
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                    // The adapter and transcoder are swapped together so the output order follows
                    // the strip order; returning false leaves the move handling to the adapter's
                    // swap.
                    mSelectedVideoAdapter.swap((NGSelectedMediaViewHolder) viewHolder, (NGSelectedMediaViewHolder) target);
                    mTransCoder.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    return false;

                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }
            });

            itemTouchHelper.attachToRecyclerView(mRvSelectedVideo);
        }
    }

    /**
     * Turns a tapped item into a new strip entry. When all fixed slots are full the tap is undone
     * by clearing isSelect; otherwise a copy is built, its duration derived, and it is sent to
     * cropping (template) or selection.
     */
    private void checkSelectMediaInfo(MediaInfoEx mediaInfoEx) {
        Log.e("ImportVideo", "log_editor_video_path : " + mediaInfoEx.filePath);
        // 如果到了最后技数字段，就不做处理
        if (mNeedSelectCount > 0 && mSelectedVideoAdapter.getMediaItemCount() >= mNeedSelectCount) {
            mediaInfoEx.isSelect = false;
        } else {
            // A new object is filled so later crop results written into it do not change the
            // gallery's own item.
            MediaInfoEx info = new MediaInfoEx();
            info.addTime = mediaInfoEx.addTime;
            info.mimeType = mediaInfoEx.mimeType;
            int firstEmptyIndex = mSelectedVideoAdapter.getFirstEmptyIndex();
            if (mediaInfoEx.mimeType.startsWith("image")) {
                // Images take IMAGE_DURATION unless the first empty template slot has a positive
                // duration. Example: a 3000 ms slot gives 3000, a 0 ms slot keeps 5000.
                long duration = IMAGE_DURATION;
                if (mVideoTemplateForm != null) {
                    if (firstEmptyIndex < mVideoTemplateForm.getUserVideoSegmentForm().size()) {
                        VideoSegmentForm segmentForm = mVideoTemplateForm.getUserVideoSegmentForm().get(firstEmptyIndex);
                        if (segmentForm.getDuration() > 0) {
                            duration = segmentForm.getDuration();
                        }
                    }
                }
                if (mediaInfoEx.filePath.endsWith("gif") || mediaInfoEx.filePath.endsWith("GIF")) {
                    NativeParser nativeParser = new NativeParser();
                    nativeParser.init(mediaInfoEx.filePath);
                    int frameCount = 0;
                    // The parser's value 4 is read as frameCount; if it cannot be parsed a toast
                    // is shown and the pick is dropped. With more than one frame the entry becomes
                    // "video" and takes value 3 divided by 1000 as its duration.
                    try {
                        frameCount = Integer.parseInt(nativeParser.getValue(4));
                    } catch (Exception ignore) {
                        NGToast.showText(getContext(), R.string.play_video_error);
                        return;
                    }
                    if (frameCount > 1) {
                        info.mimeType = "video";
                        info.duration = Integer.parseInt(nativeParser.getValue(3)) / 1000;
                    } else {
                        info.duration = duration;
                    }
                } else {
                    info.duration = duration;
                }
            } else {
                // A video shorter than its template slot is given the slot's length. Example: a
                // 3000 ms clip in a 5000 ms slot gets 5000.
                info.duration = mediaInfoEx.duration;
                if (mVideoTemplateForm != null) {
                    if (firstEmptyIndex < mVideoTemplateForm.getUserVideoSegmentForm().size()) {
                        VideoSegmentForm segmentForm = mVideoTemplateForm.getUserVideoSegmentForm().get(firstEmptyIndex);
                        if (mediaInfoEx.duration < segmentForm.getDuration()) {
                            info.duration = segmentForm.getDuration();
                        }
                    }
                }
            }
            info.filePath = mediaInfoEx.filePath;
            info.orgPath = mediaInfoEx.filePath;
            info.id = mediaInfoEx.id;
            info.isSquare = mediaInfoEx.isSquare;
            info.thumbnailPath = mediaInfoEx.thumbnailPath;
            info.title = mediaInfoEx.title;
            info.type = mediaInfoEx.type;
            info.width = mediaInfoEx.width;
            info.height = mediaInfoEx.height;
            info.gameId = mediaInfoEx.gameId;

            // With a template every pick goes through cropVideoOrImage as a new item (-1) and is
            // added later from the crop callback; without one the source is marked selected and
            // added now.
            if (!checkVideoOrImage()) {
                cropVideoOrImage(info, -1);
                return;
            }
            mediaInfoEx.isSelect = true;

            handleSelectMediaInfo(info);
        }
    }

    /**
     * Single-pick mode keeps the crop outputs, closes this page and returns the item under
     * "media_info". In multi-pick mode an item with no tapped thumbnail is added at once;
     * otherwise the count is raised, the fly animation runs and the strip update waits 500 ms on
     * the main thread.
     */
    private void handleSelectMediaInfo(final MediaInfoEx mediaInfoEx) {
        if (mSelectMode <= 1) {
            // 单选功能支持
            // 释放已裁剪过的文件，
            mDeleteCropFileList.clear();
            ViewStackManager.getInstance().goBack();
            Bundle resultBundle = new Bundle();
            resultBundle.putParcelable("media_info", mediaInfoEx);
            mActionListener.onComplete(resultBundle);

        } else if (mChoosingImageView == null) {
            updateSelectView(mediaInfoEx);
        } else {
            mSelectCount++;
            addAnimation();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSelectView(mediaInfoEx);
                    if (!TextUtils.isEmpty(mFrom)) {
                        //加入拍摄通知上报
                        NGImportStateHelper.onAddMaterialToCart(mFrom, CommonConst.sFrom, mediaInfoEx.id, mediaInfoEx.gameId, mStatFromPage, mTempId);
                    }
                }
            }, 500);
        }
    }

    /**
     * With fixed slots the item fills the first empty slot and goes into the transcoder at that
     * same index, or at the end when no index comes back; with a free count it is appended and the
     * strip scrolls to it. Either way the next button and title are refreshed.
     */
    private void updateSelectView(MediaInfoEx mediaInfoEx) {
        if (mNeedSelectCount > 0) {
            int index = mSelectedVideoAdapter.updateEmptyMedia(mediaInfoEx);
            if (index >= 0) {
                mTransCoder.addMedia(index, mediaInfoEx);
            } else {
                mTransCoder.addMedia(mediaInfoEx);
            }
        } else {
            try {
                mSelectedVideoAdapter.addMedia(mediaInfoEx);
                mRvSelectedVideo.smoothScrollToPosition(mSelectedVideoAdapter.getItemCount() - 1);
            }catch (Exception ex){
                com.selberix.android.videorecsdk.common.stat.log.L.e(ex);
            }
            mTransCoder.addMedia(mediaInfoEx);
        }
        checkNextEnabled();
        updateTips();
    }

    /**
     * True when no template is set, meaning picks are added as they are without a crop step.
     */
    private boolean checkVideoOrImage() {
        return mVideoTemplateForm == null;
    }

    /**
     * Builds a crop request for a pick or an existing slot and starts it. Items with id 0 or no
     * path are ignored and GIFs are refused with a toast.
     */
    private void cropVideoOrImage(MediaInfoEx mediaInfoEx, int pos) {
        if (mediaInfoEx.id == 0 || TextUtils.isEmpty(mediaInfoEx.filePath)) {
            return;
        }
        if (mediaInfoEx.filePath.endsWith("gif") || mediaInfoEx.filePath.endsWith("GIF")) {
            NGToast.showText(getContext(), R.string.alivc_crop_gif_not_support);
            return;
        }
        mCurrMediaInfo = mediaInfoEx;
        mCropPosition = pos;
        AlivcCropInputParam.Builder builder = new AlivcCropInputParam.Builder()
                .setRatioMode(mInputParam.getResolutionMode())
                .setResolutionMode(mInputParam.getResolutionMode())
                .setCropMode(mInputParam.getScaleMode())
                .setFrameRate(mInputParam.getFrameRate())
                .setGop(mInputParam.getGop())
                .setBitrate(mInputParam.getBitrate())
                .setQuality(mInputParam.getVideoQuality())
                .setVideoCodecs(mInputParam.getVideoCodec());

        // A slot being re-cropped uses its own template segment; a new pick uses the first empty
        // slot's segment.
        int firstEmptyIndex = pos >= 0 ? pos : mSelectedVideoAdapter.getFirstEmptyIndex();
        boolean needCropSize = false;
        if (mVideoTemplateForm != null && firstEmptyIndex < mVideoTemplateForm.getUserVideoSegmentForm().size()) {
            VideoSegmentForm segmentForm = mVideoTemplateForm.getUserVideoSegmentForm().get(firstEmptyIndex);
            float mediaRatio = mediaInfoEx.height > 0 ? (mediaInfoEx.width * 1.0f / mediaInfoEx.height) : 0;
            float segmentRatio = segmentForm.getHeight() > 0 ? (segmentForm.getWidth() * 1.0f / segmentForm.getHeight()) : 0;
            // A resize crop is needed when the width-to-height ratios differ by 0.05 or more.
            // Example: 1080x1920 against a 720x1280 segment gives 0.5625 twice, no resize; a
            // 1920x1080 clip against the same segment does need one.
            needCropSize = Math.abs(mediaRatio - segmentRatio) >= 0.05f;
            // 比例模式：0 为 3:4，1 为 1:1，2 为 9:16，4 为 16:9
            int ratioMode = 2;
            // Maps the segment aspect ratio to a ratio mode, using the mapping in the comment
            // above. The checks run in order with a tolerance of 0.1. Example: 0.5625 gives mode
            // 2, 0.7 gives mode 0, 0.95 gives mode 1 and 1.78 gives mode 4. A ratio that matches
            // none of the branches keeps the default of 2. A segment with no size also keeps 2 and
            // sets no ratio value.
            if (segmentForm.getWidth() > 0 && segmentForm.getHeight() > 0) {
                float ratio = segmentForm.getWidth() * 1.0f / segmentForm.getHeight();
                if (Math.abs(ratio - 1.0f) < 0.1f) {
                    ratioMode = 1;
                } else if (Math.abs(ratio - 0.75f) < 0.1f) {
                    ratioMode = 0;
                } else if (Math.abs(ratio - 0.56f) < 0.1f) {
                    ratioMode = 2;
                } else if (Math.abs(ratio - 1.78f) < 0.1f) {
                    ratioMode = 4;
                }
                builder.setRatioValue(ratio);
            }
            builder.setRatioMode(ratioMode);

            // Actions 0 and 2 are chosen when the size must change, 0 if the media fits the slot
            // length and 2 if it is longer; without a resize, videos get 1 and images 3. Without a
            // template, or past the last segment, action 2 is used.
            if (needCropSize) {
                if (mediaInfoEx.duration <= segmentForm.getDuration()) {
                    builder.setAction(0);
                } else {
                    builder.setAction(2);
                }
            } else {
                if (mediaInfoEx.mimeType.startsWith("video")) {
                    builder.setAction(1);
                } else {
                    builder.setAction(3);
                }
            }
            // Setting the minimum and maximum to the same value makes the crop length equal to the
            // slot length.
            builder.setMinCropDuration((int) segmentForm.getDuration());
            builder.setMaxCropDuration((int) segmentForm.getDuration());
        } else {
            builder.setAction(2);
        }

        AlivcCropInputParam cropParam = builder.build();

        // orgPath is preferred, so re-cropping a slot starts from the source file instead of the
        // previous crop output that filePath now points to.
        String path = !TextUtils.isEmpty(mediaInfoEx.orgPath) ? mediaInfoEx.orgPath : mediaInfoEx.filePath;
        if (mediaInfoEx.mimeType.startsWith("video")) {
            cropParam.setPath(path);
            cropVideo(false, cropParam, mediaInfoEx);
        } else if (mediaInfoEx.mimeType.startsWith("image")) {
            cropParam.setPath(path);
            // For an existing slot the image action is replaced with 0 (resize) or 3 (no resize),
            // based on the same ratio check.
            if (mCropPosition >= 0) {
                cropParam.setAction(needCropSize ? 0 : 3);
            }
            // An existing image slot opens the image crop page; a new image pick is cropped in the
            // background with startCrop on an IO thread, and is skipped while another in-place
            // crop is running.
            if (pos >= 0) {
                cropImage(false, cropParam, mediaInfoEx);
            } else {
                if (isCropping) {
                    return;
                }
                TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
                    @Override
                    public void run() {
                        startCrop(cropParam);
                    }
                }
                );
            }
        }
    }


    /**
     * Scratch values written by getCropImageParam and resizeFrame; point holds the last screen
     * size read.
     */
    int widthTemp;
    int heightTemp;
    Point point;

    /**
     * Returns the size the image takes inside the preview box, as {width, height}. The box is
     * screen-width wide with a height set by the ratio mode, for example 1080 wide and mode 2
     * gives 1920; mode 4 gives 607, mode 0 gives 1440, mode 1 gives 1080.
     */
    private int[] getCropImageParam(int ratioMode, VideoDisplayMode cropMode) {
        int cropWidth = 0;
        int cropHeight = 0;
        // 获取屏幕大小
        point = ViewUtils.getScreenProperties(getContext());
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        switch (ratioMode) {
            case 2:
                widthTemp = mScreenWidth;
                heightTemp = mScreenWidth * 16 / 9;
                break;
            case 4:
                widthTemp = mScreenWidth;
                heightTemp = mScreenWidth * 9 / 16;
                break;
            case 0:
                widthTemp = mScreenWidth;
                heightTemp = mScreenWidth * 4 / 3;
                break;
            case 1:
                widthTemp = mScreenWidth;
                heightTemp = mScreenWidth;
                break;
            default:
                widthTemp = mScreenWidth;
                heightTemp = mScreenWidth * 16 / 9;
        }
        VideoDisplayMode SCALE_CROP = VideoDisplayMode.SCALE;
        VideoDisplayMode SCALE_FILL = VideoDisplayMode.FILL;
        // 拉伸（中心裁剪窗口）
        if (cropMode == SCALE_CROP) {
            float imageRatio = 0f;
            int imageWidth = Math.min(mImageWidth, mImageHeight);
            int imageHeight = Math.max(mImageWidth, mImageHeight);
            // Ratio of the long side to the short side, so it is at least 1 for both orientations.
            imageRatio = (float) imageHeight / imageWidth;

            // init with 16:9
            float ratioValue = (float) 16 / 9;
            switch (ratioMode) {
                case 2:
                    ratioValue = (float) 16 / 9;
                    break;
                case 0:
                    ratioValue = (float) 4 / 3;
                    break;
                case 1:
                    ratioValue = 1f;
                    break;
            }

            // 原始比例
            if (ratioMode == 3) {
                if (mCurrMediaInfo.width >= mCurrMediaInfo.height) {
                    cropWidth = widthTemp;
                    cropHeight = (int) (widthTemp / imageRatio);
                } else {
                    if (imageRatio <= ratioValue) {
                        cropWidth = widthTemp;
                        cropHeight = (int) (widthTemp * imageRatio);

                    } else {
                        cropHeight = heightTemp;
                        cropWidth = (int) (heightTemp / imageRatio);
                    }
                }

            } else {
                if (mCurrMediaInfo.width >= mCurrMediaInfo.height) {
                    if (imageRatio <= ratioValue) {
                        cropHeight = (int) (widthTemp * imageRatio);
                        cropWidth = widthTemp;
                    } else {
                        cropWidth = (int) (heightTemp / imageRatio);
                        cropHeight = heightTemp;
                    }

                } else {
                    if (imageRatio <= ratioValue) {
                        cropHeight = heightTemp;
                        cropWidth = (int) (heightTemp / imageRatio);
                    } else {
                        cropWidth = widthTemp;
                        cropHeight = (int) (widthTemp * imageRatio);
                    }
                }
            }

        } else if (cropMode == SCALE_FILL) {
            float imageRatio = 0f;
            // 被裁剪图片区域的最短边
            int imageWidth = Math.min(mCurrMediaInfo.width, mCurrMediaInfo.height);
            // imageHeight对应最长边
            int imageHeight = Math.max(mCurrMediaInfo.width, mCurrMediaInfo.height);

            imageRatio = (float) imageHeight / imageWidth;

            float ratioValue = (float) 16 / 9;
            switch (ratioMode) {
                case 2:
                    ratioValue = (float) 16 / 9;
                    break;
                case 0:
                    ratioValue = (float) 4 / 3;
                    break;
                case 1:
                    ratioValue = 1f;
                    break;
            }
            // Landscape images fill the box width. Example: 2000x1000 in a 1080 box gives
            // 1080x540. Portrait 1000x2000 has ratio 2, above 16/9, so in mode 2 it fills the 1920
            // height and gets 960 wide.
            if (mCurrMediaInfo.width >= mCurrMediaInfo.height) {
                // landscape
                cropWidth = widthTemp;
                cropHeight = (int) (widthTemp / imageRatio);
            } else {
                // portrait
                if (imageRatio <= ratioValue) {
                    cropWidth = widthTemp;
                    cropHeight = (int) (widthTemp * imageRatio);

                } else {
                    cropHeight = heightTemp;
                    cropWidth = (int) (heightTemp / imageRatio);
                }
            }
        }

        return new int[]{cropWidth, cropHeight};
    }

    /**
     * Scale from the 80 percent preview box to real pixels. Example: a 2160 px wide image in an
     * 864 px box gives 2.5.
     */
    private float getRealWidthFactor() {
        return (float) (mImageWidth * 1.0f / frameRatioWidth);
    }

    private float getRealHeightFactor() {
        return (float) (mImageHeight * 1.0f / frameRatioHeight);
    }

    /**
     * Scales the image so its short side fills the 80 percent box, using integer arithmetic.
     * Example: a 1000x2000 image in an 864 px wide box gives 864x1728.
     */
    private int[] getImageFillParams() {
        int imageFillHeight = 0;
        int imageFillWidth = 0;
        if (mImageWidth >= mImageHeight) {
            // 横屏
            imageFillHeight = (int) frameRatioHeight;
            imageFillWidth = (int) frameRatioHeight * mImageWidth / mImageHeight;
        } else {
            // 竖屏
            imageFillWidth = (int) frameRatioWidth;
            imageFillHeight = (int) frameRatioWidth * mImageHeight / mImageWidth;
        }
        return new int[]{imageFillWidth, imageFillHeight};
    }

    /**
     * Returns {startX, startY, endX, endY}, a box-sized rectangle centred on the long side and
     * scaled to image pixels. Both axes use one factor because the short side fills the box
     * exactly, so the scale is uniform.
     */
    private int[] getCropPos() {
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        if (mImageHeight > mImageWidth) {
            // 图片宽最小
            startX = 0;
            // 阴影框的宽度
            endX = (int) frameRatioWidth;

            // 阴影框中间位置Y轴开始点
            int y = (int) (getImageFillParams()[1] - frameRatioHeight) / 2;
            startY = y;
            endY = (int) (startY + frameRatioHeight);

            // 通过比例得到真实的xy
            startX = (int) (startX * getRealWidthFactor());
            startY = (int) (startY * getRealWidthFactor());
            endX = (int) (endX * getRealWidthFactor());
            endY = (int) (endY * getRealWidthFactor());
            Log.d("iper", "crop point: (" + startX + ", " + startY + ") -- (" + endX + ", " + endY + ")");

        } else {
            // 图片高最小
            startY = 0;
            endY = (int) frameRatioHeight;

            int x = (int) (getImageFillParams()[0] - frameRatioWidth) / 2;
            startX = x;
            endX = (int) (startX + frameRatioWidth);

            startX = (int) (startX * getRealHeightFactor());
            startY = (int) (startY * getRealHeightFactor());
            endX = (int) (endX * getRealHeightFactor());
            endY = (int) (endY * getRealHeightFactor());
            Log.d("iper", "crop point: (" + startX + ", " + startY + ") -- (" + endX + ", " + endY + ")");

        }

        return new int[]{startX, startY, endX, endY};
    }

    /**
     * Runs on an IO thread: names the output, reads only the image bounds, works out the crop
     * rectangle and output size, then starts the cropper, whose CropCallback methods report back.
     */
    private void startCrop(AlivcCropInputParam inputpath) {
        String outType = ".png";
        // The output keeps the input's extension from its last dot; a path with no dot gets
        // ".png".
        if (inputpath.getPath().lastIndexOf(".") >= 0) {
            outType = inputpath.getPath().substring(inputpath.getPath().lastIndexOf("."), inputpath.getPath().length());
        }
        //输出文件路径
        mOutputPath = MediaImageCropView.OUTPUT_PATH_DIR + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-crop" + outType;
        new File(MediaImageCropView.OUTPUT_PATH_DIR).mkdirs();
        int resolutionMode = inputpath.getResolutionMode();
        VideoDisplayMode cropMode = inputpath.getCropMode();
        VideoQuality quality = inputpath.getQuality();
        VideoCodecs mVideoCodecs = inputpath.getVideoCodecs();
        int gop = inputpath.getGop();
        int frameRate = inputpath.getFrameRate();
        int ratioMode = inputpath.getRatioMode();
        float ratioValue = inputpath.getRatioValue();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds fills only outWidth and outHeight, so no pixels are decoded.
        BitmapFactory.decodeFile(inputpath.getPath(), options);
        mImageWidth = options.outWidth;
        mImageHeight = options.outHeight;

        // 后去屏幕展示在框内的图片的大小，图片原始大小和预览大小的比例
        int[] imageFillParams = getCropImageParam(inputpath.getRatioMode(), inputpath.getCropMode());
        // 被裁剪图片比例
        float imageRatio = (float) mImageHeight / mImageWidth;
        float outputRatio = (float) 16 / 9;
        switch (ratioMode) {
            case 2:
                outputRatio = (float) 16 / 9;
                break;
            case 0:
                outputRatio = (float) 4 / 3;
                break;
            case 1:
                outputRatio = 1f;
                break;
        }

        // 预览区域，中心的位置大小
        resizeFrame(ratioMode);
        int[] cropPos = getCropPos();
        int startX = cropPos[0];
        int startY = cropPos[1];
        int endX = cropPos[2];
        int endY = cropPos[3];

        int outputWidth;
        int outputHeight;
        // A taller image keeps its width and takes the height from the ratio mode; a wider one
        // keeps its height. Example in mode 2: 1000x2000 (ratio 2) gives 1000x1777, and 2000x1000
        // (ratio 0.5) gives 562x1000.
        if (imageRatio > outputRatio) {
            // 被裁剪图片比例大于最终输出的比例,图片较高
            int offset = (imageFillParams[1] - frameHeight) / 2;
            int top = 0 + offset;
            int top_image = top * mImageWidth / frameWidth;
            outputWidth = mImageWidth;
            switch (ratioMode) {
                case 2:
                    outputHeight = outputWidth * 16 / 9;
                    break;
                case 4:
                    outputHeight = outputWidth * 9 / 16;
                    break;
                case 0:
                    outputHeight = outputWidth * 4 / 3;
                    break;
                case 1:
                    outputHeight = outputWidth;
                    break;
                default:
                    //原始比例
                    outputHeight = outputWidth * 16 / 9;
            }
        } else {
            // 被裁剪图片比例小于最终输出的比例,图片较宽
            int offset = (imageFillParams[0] - frameWidth) / 2;
            int left = 0 + offset;
            int left_image = left * mImageHeight / frameHeight;
            outputHeight = mImageHeight;
            switch (ratioMode) {
                case 2:
                    outputWidth = outputHeight * 9 / 16;
                    break;
                case 4:
                    outputWidth = outputHeight * 16 / 9;
                    break;
                case 0:
                    outputWidth = outputHeight * 3 / 4;
                    break;
                case 1:
                    outputWidth = outputHeight;
                    break;
                default:
                    // 原始比例
                    outputWidth = outputHeight * 9 / 16;
            }
        }

        CropParam cropParam = new CropParam();
        cropParam.setOutputPath(mOutputPath);
        cropParam.setInputPath(inputpath.getPath());
        cropParam.setOutputWidth(outputWidth);
        cropParam.setOutputHeight(outputHeight);
        cropParam.setMediaType(MediaType.ANY_IMAGE_TYPE);
        Rect cropRect = new Rect(startX, startY, endX, endY);
        cropParam.setCropRect(cropRect);
        cropParam.setScaleMode(cropMode);
        cropParam.setFrameRate(frameRate);
        cropParam.setGop(gop);
        cropParam.setQuality(quality);
        cropParam.setVideoCodec(mVideoCodecs);
        cropParam.setFillColor(Color.BLACK);
        // isCropping is set before startCrop so a second pick cannot start another crop in
        // between.
        showCropProgress();
        crop.setCropParam(cropParam);
        isCropping = true;
        crop.startCrop();
    }

    /**
     * Posted to the UI thread because startCrop runs on an IO thread.
     */
    private void showCropProgress() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCropProgressBg.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Registers the crop output with the media scanner so gallery queries can find it.
     */
    private void scanFile() {
        MediaScannerConnection.scanFile(getContext().getApplicationContext(),
                new String[]{mOutputPath}, new String[]{"image/png"}, null);
    }

    private void deleteFile(String filePath) {
    }

    /**
     * Sets the full-width frame and the 80 percent inner box for the ratio mode. Example: a 1080
     * px screen in mode 0 gives a 1080x1440 frame and an 864x1152 box.
     */
    private void resizeFrame(int ratioMode) {
        point = ViewUtils.getScreenProperties(getContext());
        mScreenWidth = point.x;
        mScreenHeight = point.y;

        switch (ratioMode) {
            case 2:
                frameWidth = mScreenWidth;
                frameHeight = mScreenWidth * 16 / 9;
                frameRatioWidth = mScreenWidth * 0.8;
                frameRatioHeight = frameRatioWidth * 16 / 9;
                break;
            case 4:
                frameWidth = mScreenWidth;
                frameHeight = mScreenWidth * 9 / 16;
                frameRatioWidth = mScreenWidth * 0.8;
                frameRatioHeight = frameRatioWidth * 9 / 16;
                break;
            case 0:
                frameWidth = mScreenWidth;
                frameHeight = mScreenWidth * 4 / 3;
                frameRatioWidth = mScreenWidth * 0.8;
                frameRatioHeight = frameRatioWidth * 4 / 3;
                break;
            case 1:
                frameWidth = mScreenWidth;
                frameHeight = mScreenWidth;
                frameRatioWidth = mScreenWidth * 0.8;
                frameRatioHeight = frameRatioWidth;
                break;
            default:
                frameWidth = mScreenWidth;
                frameHeight = mScreenWidth * 16 / 9;
                frameRatioWidth = mScreenWidth * 0.8;
                frameRatioHeight = frameRatioWidth * 16 / 9;
        }
    }

    /**
     * Records the output in the delete list, and saves that list under "DELETE_FILES", before
     * checking the result, so empty outputs are recorded too. A new pick (-1) is then selected
     * with the cropped path; an existing slot has its transcoder entry taken out and put back at
     * the same index.
     */
    public void onCropComplete(AlivcCropOutputParam cropOutputParam) {
        String outputPath = cropOutputParam.getOutputPath();
        long startTime = cropOutputParam.getStartTime();
        mDeleteCropFileList.add(outputPath);
        Prefs.setDataList(getContext(), "DELETE_FILES", mDeleteCropFileList);

        if (TextUtils.isEmpty(outputPath)
                || mCurrMediaInfo == null) {
            return;
        }
        if (mCropPosition == -1) {
            mCurrMediaInfo.filePath = outputPath;
            mCurrMediaInfo.startTime = startTime;
            handleSelectMediaInfo(mCurrMediaInfo);
        } else {
            int mediaPosition = mTransCoder.removeMedia(mCurrMediaInfo);
            mCurrMediaInfo.filePath = outputPath;
            mCurrMediaInfo.startTime = startTime;
            mTransCoder.addMedia(mediaPosition, mCurrMediaInfo);
        }
    }

    /**
     * Hides the progress overlay on the UI thread and clears the in-progress flag so another image
     * crop can start.
     */
    @Override
    public void onCancelComplete() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCropProgressBg.setVisibility(GONE);
            }
        });
        deleteFile(mOutputPath);
        isCropping = false;
    }

    @Override
    public void onProgress(final int percent) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCropProgress.setProgress(percent);
            }
        });
    }

    /**
     * Hides the overlay; the two listed codes show a message and other codes fail silently. The
     * flag is cleared at once, not on the UI thread.
     */
    @Override
    public void onError(final int errorCode) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCropProgressBg.setVisibility(View.GONE);
                switch (errorCode) {
                    case -20004002:
                        NGToast.showText(getContext(), R.string.alivc_not_supported_audio);
                        break;
                    case -20004001:
                        NGToast.showText(getContext(), R.string.alivc_crop_error);
                        break;
                    default:
                        break;
                }
            }
        });
        isCropping = false;

    }

    /**
     * Hides the ring, scans the file and continues through onCropComplete inside the posted
     * runnable, so the strip and transcoder are updated on the UI thread.
     */
    @Override
    public void onComplete(long duration) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCropProgress.setVisibility(GONE);
                mCropProgressBg.setVisibility(GONE);

                //刷新媒体库
                scanFile();
                final AlivcCropOutputParam cropOutputParam = new AlivcCropOutputParam();
                cropOutputParam.setOutputPath(mOutputPath);
                isCropping = false;
                onCropComplete(cropOutputParam);
            }
        });
    }

    /**
     * Opens a preview or crop page with fill mode and the given position. Items with id 0 or no
     * path are ignored and GIFs refused.
     */
    private void previewVideoOrImage(boolean isFromPreview, MediaInfoEx mediaInfoEx, int pos) {
        if (mediaInfoEx.id == 0 || TextUtils.isEmpty(mediaInfoEx.filePath)) {
            return;
        }
        if (mediaInfoEx.filePath.endsWith("gif") || mediaInfoEx.filePath.endsWith("GIF")) {
            NGToast.showText(getContext(), R.string.alivc_crop_gif_not_support, Toast.LENGTH_SHORT);
            return;
        }
        mCurrMediaInfo = mediaInfoEx;
        mCropPosition = pos;
        AlivcCropInputParam.Builder builder = new AlivcCropInputParam.Builder()
                .setCropMode(VideoDisplayMode.FILL)
                .setFrameRate(mInputParam.getFrameRate())
                .setGop(mInputParam.getGop())
                .setBitrate(mInputParam.getBitrate())
                .setQuality(mInputParam.getVideoQuality())
                .setVideoCodecs(mInputParam.getVideoCodec())
                .setPosition(mCropPosition)
                .setPath(mediaInfoEx.filePath);

        // 动作：1 裁剪时长，3 不裁剪，4 预览
        if (mediaInfoEx.mimeType.startsWith("video")) {
            builder.setType(1);
            // An action is set only while slots remain or no count is fixed: 4 for a preview, 1
            // for a video, and for an image 1 with a template or 3 without. Once all slots are
            // full the builder keeps its own default.
            if (mNeedSelectCount <= 0 || mSelectedVideoAdapter.getMediaItemCount() < mNeedSelectCount) {
                if (isFromPreview) {
                    builder.setAction(4);
                } else {
                    builder.setAction(1);
                }
            }
            cropVideo(isFromPreview, builder.build(), mediaInfoEx);
        } else if (mediaInfoEx.mimeType.startsWith("image")) {
            builder.setType(2);
            if (mNeedSelectCount <= 0 || mSelectedVideoAdapter.getMediaItemCount() < mNeedSelectCount) {
                if (isFromPreview) {
                    builder.setAction(4);
                } else if (mVideoTemplateForm != null) {
                    builder.setAction(1);
                } else {
                    builder.setAction(3);
                }
            }
            cropImage(isFromPreview, builder.build(), mediaInfoEx);
        }
    }

    /**
     * With fixed slots the item is replaced by an empty placeholder so the slot count stays the
     * same; with a free count the item is removed.
     */
    private void deleteSelectItem(MediaInfoEx tempMediaInfo) {
        mTransCoder.removeMedia(tempMediaInfo);
        mSelectCount--;
        if (mNeedSelectCount > 0) {
            mSelectedVideoAdapter.updateMedia(tempMediaInfo, new MediaInfoEx());
        } else {
            mSelectedVideoAdapter.removeMedia(tempMediaInfo);
        }
        checkNextEnabled();
        updateTips();
    }

    /**
     * Enabled when there is no fixed count and the strip is not empty, or when the number of
     * filled slots equals the fixed count. Example: 2 of 3 slots filled leaves it disabled.
     */
    private void checkNextEnabled() {
        if (mBtnNextStep != null) {
            mBtnNextStep.setEnabled((mNeedSelectCount == -1 && mSelectedVideoAdapter.getItemCount() > 0)
                    || (mSelectedVideoAdapter.getMediaItemCount() == mNeedSelectCount));
        }
    }

    /**
     * Opens a video crop page (type 7). Preview and non-template picks use the import crop bundle;
     * template crops first set the target slot, the candidate slot for a new pick, and use the
     * template bundle.
     */
    private void cropVideo(boolean isPreview, AlivcCropInputParam cropInputParam, MediaInfoEx tempMediaInfo) {
        Bundle bundle = MediaImportVideoCropView.getVideoCropParamBundle(cropInputParam);
        if (mVideoTemplateForm != null && !isPreview) {
            if (mCropPosition == -1) {
                cropInputParam.setPosition(mSelectedVideoAdapter.getCandidatePosition());
            } else {
                cropInputParam.setPosition(mCropPosition);
            }
            bundle = MediaVideoCropView.getVideoCropParamBundle(
                    cropInputParam);
        }
        showFullVideoPage(isPreview, 7, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle data) {
                AlivcCropOutputParam cropOutputParam = (AlivcCropOutputParam) data.getSerializable("outputParam");
                if (cropOutputParam != null) {
                    String path = cropOutputParam.getOutputPath();
                    long duration = cropOutputParam.getDuration();
                    long startTime = cropOutputParam.getStartTime();
                    mDeleteCropFileList.add(path);
                    // A result counts only with a path, a positive duration and a current item. A
                    // preview result goes back through checkSelectMediaInfo, a new pick is
                    // selected, and a slot crop replaces the transcoder entry at its index and
                    // updates the slot's duration.
                    if (!TextUtils.isEmpty(path) && duration > 0 && mCurrMediaInfo != null) {
                        if (isPreview) {
                            mCurrMediaInfo.filePath = path;
                            mCurrMediaInfo.startTime = startTime;
                            mCurrMediaInfo.duration = (int) duration;
                            checkSelectMediaInfo(mCurrMediaInfo);
                        } else if (mCropPosition == -1) {
                            mCurrMediaInfo.filePath = path;
                            mCurrMediaInfo.startTime = startTime;
                            mCurrMediaInfo.duration = (int) duration;
                            handleSelectMediaInfo(mCurrMediaInfo);
                        } else {
                            int mediaPosition = mTransCoder.removeMedia(mCurrMediaInfo);
                            mCurrMediaInfo.filePath = path;
                            mCurrMediaInfo.startTime = startTime;
                            mCurrMediaInfo.duration = (int) duration;
                            mSelectedVideoAdapter.changeDurationPosition(mCropPosition, duration);
                            mTransCoder.addMedia(mediaPosition, mCurrMediaInfo);
                        }
                    }
                    updateTips();
                }
            }
        });
    }

    /**
     * Opens an image crop page (type 8) and handles the result like cropVideo, except that no
     * duration is checked or copied.
     */
    private void cropImage(boolean isPreview, final AlivcCropInputParam cropInputParam, MediaInfoEx tempMediaInfo) {
        Bundle bundle = MediaImageCropView.getImageCropParamBundle(cropInputParam);
        if (mVideoTemplateForm != null && !isPreview) {
            cropInputParam.setPosition(mCropPosition);
            bundle = MediaImageCropView.getImageCropParamBundle(cropInputParam);
        }
        showFullVideoPage(isPreview, 8, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle data) {
                AlivcCropOutputParam cropOutputParam = (AlivcCropOutputParam) data.getSerializable("outputParam");
                if (cropOutputParam != null) {
                    String path = cropOutputParam.getOutputPath();
                    long startTime = cropOutputParam.getStartTime();
                    mDeleteCropFileList.add(path);
                    if (!TextUtils.isEmpty(path) && mCurrMediaInfo != null) {
                        if (isPreview) {
                            mCurrMediaInfo.filePath = path;
                            mCurrMediaInfo.startTime = startTime;
                            checkSelectMediaInfo(mCurrMediaInfo);
                        } else if (mCropPosition == -1) {
                            mCurrMediaInfo.filePath = path;
                            mCurrMediaInfo.startTime = startTime;
                            handleSelectMediaInfo(mCurrMediaInfo);
                        } else {
                            int mediaPosition = mTransCoder.removeMedia(mCurrMediaInfo);
                            mCurrMediaInfo.filePath = path;
                            mCurrMediaInfo.startTime = startTime;
                            mTransCoder.addMedia(mediaPosition, mCurrMediaInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Formats milliseconds as hours, minutes and seconds after rounding to whole seconds. Example:
     * 3723456 ms rounds to 3723 s, which is 1 h, 2 min, 3 s.
     */
    private String convertDuration2Text(long duration) {
        int second = Math.round(duration / 1000.0f);
        int hour = second / (60 * 60);
        int nHour = second % (60 * 60);
        int nMintue = nHour / 60;
        int nSecond = nHour % 60;
        return String.format(getContext().getString(R.string.video_duration), hour, nMintue, nSecond);
    }

    /**
     * Saves each storage's current directory, cancels its fetch and frees the popup; the remote
     * preview is destroyed only while it is attached.
     */
    private void release() {
        if (mRemoteSourcePreviewView != null && mRemoteSourcePreviewView.getParent() != null) {
            mRemoteSourcePreviewView.onDestroy();
        }
        if (mVideoStorage != null) {
            mVideoStorage.saveCurrentDirToCache();
            mVideoStorage.cancelTask();
        }
        if (mPhotoStorage != null) {
            mPhotoStorage.saveCurrentDirToCache();
            mPhotoStorage.cancelTask();
        }
        if (mGalleryDirChooser != null) {
            mGalleryDirChooser.release();
        }
    }

    @Override
    public void onStart() {
        //Not support now
    }

    @Override
    public void onResume() {
        // Lifecycle calls reach the remote preview only while it is attached to a parent.
        if (mRemoteSourcePreviewView != null && mRemoteSourcePreviewView.getParent() != null) {
            mRemoteSourcePreviewView.onResume();
        }

    }

    @Override
    public void onPause() {
        if (mRemoteSourcePreviewView != null && mRemoteSourcePreviewView.getParent() != null) {
            mRemoteSourcePreviewView.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mRemoteSourcePreviewView != null && mRemoteSourcePreviewView.getParent() != null) {
            mRemoteSourcePreviewView.onStop();
        }

    }

    /**
     * Releases resources, deletes recorded crop outputs whose parent folder is ".recvideosdk"
     * under external storage and leaves any other path alone, then frees the cropper.
     */
    @Override
    public void onDestroy() {
        release();
        if (mDeleteCropFileList != null) {
            for (String path : mDeleteCropFileList) {
                File file = new File(path);
                if (file.exists() && file.getParent().equals(Environment.getExternalStorageDirectory() + "/.recvideosdk")) {
                    file.delete();
                }
            }
        }
        if(crop!=null){
            crop.dispose();
            crop=null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * An open directory popup is closed and the back press is consumed; otherwise the listener is
     * told and false lets the back press continue.
     */
    @Override
    public boolean onBackPressed() {
        if (mGalleryDirChooser != null && mGalleryDirChooser.isPopupShowing()) {
            mGalleryDirChooser.hidePopup();
        } else {
            if (mActionListener != null) {
                mActionListener.onBack();
            }
            return false;
        }
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Shows the chosen duration when items are chosen with a free count, adding a warning once the
     * limit is reached; shows the required count when it is fixed; otherwise shows a general
     * prompt.
     */
    private void updateTips() {
        String title;

        if (mSelectedVideoAdapter.getMediaItemCount() > 0 && mNeedSelectCount == -1) {
            title = "已选时长 " +
                    TimeUtil.formatTimeMM_SS(mSelectedVideoAdapter.getAllMediaDuration());
            if (mIsReachedMaxDuration) {
                title += "（请裁剪后发布少于 10 分钟的视频）";
            }

        } else if (mNeedSelectCount > 0) {
            title = "请选择" + String.valueOf(mNeedSelectCount) + "个视频或图片";
        } else {
            title = "请选择视频或图片";
        }

        mTipTitle.setText(title);
        // A template that needs no user media enables next right away.
        if (mNeedSelectCount == 0 && mVideoTemplateForm != null) {
            mBtnNextStep.setEnabled(true);
        }
    }

    /**
     * 进入全屏页面
     *
     * @param isPreview 是否预览
     * @param type     页面类型，7 视频裁剪，8 图片裁剪
     * @param bundle   页面参数
     * @param callBack 页面回调
     */
    public void showFullVideoPage(boolean isPreview, int type, Bundle bundle, final IPageCallBack callBack) {
        // Preview always uses the import crop pages; a non-preview crop uses the template pages
        // when a template is set. A type other than 7 or 8 opens nothing.
        IFullScreenView fullScreenView = null;
        if (isPreview) {
            if (type == 7) {
                fullScreenView = new MediaImportVideoCropView(getContext());
            } else if (type == 8) {
                fullScreenView = new MediaImportImageCropView(getContext());
            }
        } else {
            if (type == 7) {
                if (mVideoTemplateForm != null) {
                    fullScreenView = new MediaVideoCropView(getContext());
                } else {
                    fullScreenView = new MediaImportVideoCropView(getContext());
                }
            } else if (type == 8) {
                if (mVideoTemplateForm != null) {
                    fullScreenView = new MediaImageCropView(getContext());
                } else {
                    fullScreenView = new MediaImportImageCropView(getContext());
                }
            }
        }
        if (fullScreenView != null) {
            final IFullScreenView finalFullScreenView = fullScreenView;
            ViewStackManager.getInstance().addView(finalFullScreenView.getView());
            // The page starts one view height below and slides up in MENU_ENTER_TIME; setUp runs
            // after the slide ends.
            finalFullScreenView.getView().setTranslationY(getHeight());
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(finalFullScreenView.getView(),
                    "translationY", getHeight(), 0);
            objectAnimator.setDuration(MENU_ENTER_TIME).addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    finalFullScreenView.setUp(bundle, new IFullScreenAction() {
                        @Override
                        public void onBack() {
                        }

                        @Override
                        public void onComplete(Bundle data) {
                            // The output path is recorded for deletion before the caller's
                            // callback runs; back presses from the page are ignored here.
                            if (data != null && mDeleteCropFileList != null) {
                                AlivcCropOutputParam cropOutputParam = (AlivcCropOutputParam) data.getSerializable("outputParam");
                                if (!TextUtils.isEmpty(cropOutputParam.getOutputPath())) {
                                    mDeleteCropFileList.add(cropOutputParam.getOutputPath());
                                }
                            }
                            if (callBack != null) {
                                callBack.onCallBackData(data);
                            }
                        }
                    });
                }
            });

            objectAnimator.start();
        }

    }

    /**
     * Deletes one file on an AsyncTask background thread.
     */
    private static class DeleteFileTask extends AsyncTask<Void, Void, Void> {
        private String path;

        DeleteFileTask(String filePath) {
            path = filePath;
        }

        @Override
        protected Void doInBackground(Void... args) {
            FileUtils.deleteFile(path);
            return null;
        }
    }

    /**
     * Opens the processing dialog at 5 percent unless one is already showing; the transcoder
     * progress callback then shows only values above 5.
     */
    public void showProgressDialog() {
        if (!mIsProgressDialogShowing) {
            mIsProgressDialogShowing = true;
            mProgressDialog = new NGProgressDialog.Builder(getContext()).
                    contentText("正在处理资源,请稍候...")
                    .createProgressDialog();
            showDialog(mProgressDialog);
            mProgressDialog.setProgress(5);
        }
    }

    /**
     * Same as the no-argument version but with the caller's message.
     */
    public void showProgressDialog(String message) {
        if (!mIsProgressDialogShowing) {
            mIsProgressDialogShowing = true;
            mProgressDialog = new NGProgressDialog.Builder(getContext())
                    .contentText(message)
                    .createProgressDialog();
            showDialog(mProgressDialog);
            mProgressDialog.setProgress(5);

        }
    }

    /**
     * The dialog reference is cleared, so later transcoder progress updates find it null and are
     * skipped.
     */
    public void hideProgressDialog() {
        if (mIsProgressDialogShowing) {
            mIsProgressDialogShowing = false;
            hideDialog(mProgressDialog);
            mProgressDialog = null;
        }
    }

    /**
     * Returns while template downloads remain. With no video in the transcoder it stops with a
     * toast unless the template needs no user video. It then keeps the crop outputs and either
     * starts a transcode, whose onComplete returns the result, or returns the original videos at
     * once.
     */
    private void startMixProject() {
        if (downloadTasks.size() > 0) {
            return;
        }
        hideProgressDialog();
        int videoCount = mTransCoder.getVideoCount();
        if (videoCount <= 0 && mVideoTemplateForm.getUserVideoCount() != 0) {
            NGToast.showText(getContext(), R.string.please_select_video);
            return;
        }
        //进入合成安全阀，释放已裁剪过的文件，
        mDeleteCropFileList.clear();

        showLoading("正在处理文件...");
        if (mTransCoder.needTransCoder()) {
            hideLoading();
            // The first transcode on the device shows a longer message and sets the flag, so later
            // runs show the default one.
            if (SharedPreferenceUtils.isFirstImportTranscode(getContext())) {
                SharedPreferenceUtils.activeFirstImportTranscode(getContext());
                showProgressDialog("导入文件质量过高\r\n正在进行转码处理,请稍等");
            } else {
                showProgressDialog();
            }
            mTransCodeStart = System.currentTimeMillis();
            mTransCoder.transcode(VideoQuality.HD, VideoDisplayMode.FILL);
            NGImportStateHelper.onMaterialVideoTransCode();
        } else {
            hideLoading();
            mInputParam.setMediaInfos(mTransCoder.getOriginalVideos());
            Bundle resultBundle = new Bundle();
            resultBundle.putParcelableArrayList("media_mix_info",
                    mInputParam.getMediaInfos());
            mActionListener.onComplete(resultBundle);
        }
    }

    /**
     * 加载特效时下载特效文件
     */
    private void downloadTemplateExtraInfo() {
        // Starts a download for each template font and mask video whose URL has no stored path,
        // and tracks the task ids; mask entries with an empty URL are skipped. Fonts use effect
        // type 1 and masks type 10.
        downloadTasks.clear();
        for (TemplateFont font : mVideoTemplateForm.getFonts()) {
            String fontPath = DownloaderManager.getInstance().getDbController().getPathByUrl(font.getFontUrl());
            if (TextUtils.isEmpty(fontPath)) {
                FileDownloaderModel downloader = new FileDownloaderModel();
                downloader.setEffectType(1);
                downloader.setName(font.getFontName());
                downloader.setId(font.getFontId());
                downloader.setUrl(font.getFontUrl());
                downloader.setIsunzip(1);
                FileDownloaderModel file = DownloaderManager.getInstance().addTask(downloader, downloader.getUrl());
                downloadTasks.add(String.valueOf(file.getTaskId()));
                DownloaderManager.getInstance().startTask(file.getTaskId(), new FileDownloaderCallback() {
                    @Override
                    public void onFinish(int id, String filePath) {
                        super.onFinish(id, filePath);
                        // The id is removed before startMixProject is posted to the main thread,
                        // so the last download to end sees an empty list and goes on.
                        downloadTasks.remove(String.valueOf(id));
                        Log.d("DownloadFont", "下载完成");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startMixProject();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int id, long currentCount, long totalCount, long speed, int progress) {
                        super.onProgress(id, currentCount, totalCount, speed, progress);
                        Log.d("DownloadFont", "当前下载了" + currentCount * 1.0f / totalCount);
                    }

                    @Override
                    public void onError(BaseDownloadTask task, Throwable e) {
                        super.onError(task, e);
                        // A failed download is removed and its task deleted; the mix then goes on
                        // without it.
                        downloadTasks.remove(String.valueOf(file.getTaskId()));
                        DownloaderManager.getInstance().deleteTaskByTaskId(file.getTaskId());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                startMixProject();
                            }
                        });
                    }
                });
            }
        }
        for (TemplateMaterial template : mVideoTemplateForm.getMaskVideos()) {
            if (TextUtils.isEmpty(template.getUrl())) {
                continue;
            }
            String tailPath = DownloaderManager.getInstance().getDbController().getPathByUrl(template.getUrl());
            if (TextUtils.isEmpty(tailPath)) {
                FileDownloaderModel downloader = new FileDownloaderModel();
                downloader.setEffectType(10);
                downloader.setName(template.getName());
                downloader.setId(template.getEffectId());
                downloader.setUrl(template.getUrl());
                downloader.setIsunzip(1);
                FileDownloaderModel file = DownloaderManager.getInstance().addTask(downloader, downloader.getUrl());
                downloadTasks.add(String.valueOf(file.getTaskId()));
                DownloaderManager.getInstance().startTask(file.getTaskId(), new FileDownloaderCallback() {
                    @Override
                    public void onFinish(int id, String filePath) {
                        super.onFinish(id, filePath);
                        downloadTasks.remove(String.valueOf(id));
                        Log.d("DownloadFont", "下载完成");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startMixProject();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int id, long currentCount, long totalCount, long speed, int progress) {
                        super.onProgress(id, currentCount, totalCount, speed, progress);
                        Log.d("DownloadFont", "当前下载了" + currentCount * 1.0f / totalCount);
                    }

                    @Override
                    public void onError(BaseDownloadTask task, Throwable e) {
                        super.onError(task, e);
                        downloadTasks.remove(String.valueOf(file.getTaskId()));
                        DownloaderManager.getInstance().deleteTaskByTaskId(file.getTaskId());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startMixProject();
                            }
                        });
                    }
                });
            }
        }
    }

    //素材库曝光
    private boolean isPhotoExpose = false;

    /**
     * Reports the photo page exposure at most once per view, and only when a source was given.
     */
    private void statPhotoExpose() {
        if (!TextUtils.isEmpty(mFrom) && !isPhotoExpose) {
            isPhotoExpose = true;
            NGImportStateHelper.onOpenMaterialChooseView(mFrom, CommonConst.sFrom, mStatFromPage, mTempId);
        }
    }
    private boolean isOnlineExpose = false;

    /**
     * Same once-only exposure report for the remote page.
     */
    private void statRemoteExpose() {
        if (!TextUtils.isEmpty(mFrom) && !isOnlineExpose) {
            isOnlineExpose = true;
            NGImportStateHelper.onOpenMaterialChooseView(mFrom, CommonConst.sFrom, mStatFromPage, mTempId);
        }
    }
}
