/*
 * Shows a full-screen preview of one video template. It plays the template's preview clip in a
 * TextureView with a play button and a seek bar, shows the creator and template details, and lets
 * the user apply the template. setUp reads the template from a Bundle and prepares the player,
 * which arrives asynchronously from VideoPlayerLoader; the player's state callbacks write mState,
 * which start, pause, the play button and the page transitions read. Applying the template either
 * loads an already unpacked template description from disk, or first downloads the template's
 * aspect packages, with FileDownLoadCallBack reporting progress and then resolving the template on
 * a background AsyncTask. It may then ask for text inputs in an in-page dialog before pushing a
 * media chooser page and then a compose page onto the view stack, and the compose result goes back
 * through the IFullScreenAction given to setUp.
 */
package cn.brivovia.editor.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoMixMVComposeView;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videoplayer.api.base.UVideoPlayer;
import com.norrirel.videorecsdk.spi.dto.user.screencast.AspectDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.render.TemplateMaterial;
import com.selberix.android.videorecsdk.common.director.render.TemplateTextInput;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.common.videoplayer.VideoPlayerLoader;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.aliyun.common.utils.L;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.editor.effectmanager.TasksManager;
import com.aliyun.svideo.editor.util.Common;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.video.common.utils.DateTimeUtils;
import com.aliyun.video.common.utils.PermissionUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Works as one full-screen page. setUp has to run after construction, because it reads the Bundle
 * arguments and relies on the child views that initView has already bound.
 */
public class NGTemplatePreviewView extends RelativeLayout implements IFullScreenView {

    /**
     * Log tag used by the static download callback, which has no instance fields of its own to log
     * from.
     */
    private static final String TAG_EDITOR = "NGTemplatePreviewView";

    /**
     * back button view
     */
    private View mBackView;
    /**
     * back.
     */
    private ImageView mIvBack;
    /**
     * template video playback view.
     */
    private TextureView mTextureView;

    /**
     * play or pause.
     */
    private ImageView mIvPlay;

    /**
     * tips no wifi.
     */
    private TextView mTvTips;

    /**
     * seek bar layout.
     */
    private LinearLayout mSeekBarLayout;

    /**
     * seek bar.
     */
    private SeekBar mSeekBar;

    /**
     * current duration.
     */
    private TextView mTvCurrentDuration;

    /**
     * total duration.
     */
    private TextView mTvTotalDuration;

    /**
     * creator avatar
     */
    private ImageView mIvAvatar;

    /**
     * template creator name.
     */
    private TextView mTvCreatorName;

    /**
     * template name.
     */
    private TextView mTvTemplateName;

    /**
     * template description.
     */
    private TextView mTvDesc;

    /**
     * template detail.
     */
    private TextView mTvDetail;

    /**
     * apply template.
     */
    private TextView mTvApplyTemplate;

    /**
     * download process.
     */
    private TextView mDownloadProgressText;

    /**
     * download progress bar.
     */
    private ProgressBar mDownloadProgress;

    /**
     * media choose view.
     */
    private NGMediaChooseView mMediaChooseView;

    /**
     * video edit compose view.
     */
    private NGVideoMixMVComposeView mVideoEditorView;

    /**
     * wish dialog container.
     */
    private ConstraintLayout mDialogContainer;

    /**
     * dialog title.
     */
    private TextView mTvTitle;

    /**
     * dialog content input.
     */
    private EditText mEtContent;

    /**
     * Cancel hides the input dialog. The apply text and icon are enabled only while the input
     * field holds text, and showWishDialog replaces the apply click listener for each input it
     * shows.
     */
    private TextView mTvCancel;
    private TextView mTvApply;
    private ImageView mIvApply;

    /**
     * the data.
     */
    private TemplateDTO mData;

    /**
     * the mv template form.
     */
    private VideoTemplateForm mVideoTemplateForm;

    /**
     * Arrives asynchronously from VideoPlayerLoader, so it is null until that callback fires and
     * again after onDestroy releases it; most uses check for null first.
     */
    private UVideoPlayer mVideoPlayer;

    /**
     * Templates whose download is running. applyTemplate does not start a second download for a
     * template already in this list, and the download callback removes the template on finish or
     * error.
     */
    private List<TemplateDTO> mLoadingMv = null;

    /**
     * select media or close.
     */
    private IFullScreenAction mActionListener;

    /**
     * 0 - idle, 1 - initalized, 2 - prepared, 3 - started, 4 - paused, 5 - stopped, 6 - completion, 7 - error
     */
    private int mState = 0;
    /**
     * Kept so the surface can still be attached when the player arrives after the TextureView has
     * become available.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * Shared buffer for stringForTime. The Formatter appends into it, so stringForTime clears it
     * before each call.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Latest playback position in milliseconds, taken from the player's info callback and shown by
     * setProgress.
     */
    private long mCurrentPosition;
    /**
     * True while the user drags the seek bar, which stops setProgress from moving the thumb under
     * the finger.
     */
    private boolean mDragging;
    /**
     * Mirrors whether the last state the player reported was started (3).
     */
    private boolean mPlaying;

    /**
     * Passed through to each download callback as its position.
     */
    private int mSelectId;
    /**
     * Whether the template package is already on disk. applyTemplate uses it to choose between
     * loading the package directly and downloading it first; checkIsLoadMV,
     * initResourceLocalWithSelectId and the download callback can change it.
     */
    private boolean mIsLocal;
    /**
     * Orientation flag read from the arguments and forwarded unchanged to the compose page.
     */
    private boolean mPortrait;
    /**
     * Template id as text, returned by getTag.
     */
    private String mTag;

    /**
     * Duration in milliseconds of both the seek bar slide and the child-page slide-in.
     */
    private static final int MENU_ENTER_TIME = 200;
    /**
     * Set by onDestroy so that a background template load finishing later does not open the media
     * chooser.
     */
    private boolean mIsDestroyed = false;
    /**
     * True while a child page pushed by showFullVideoPage is on top; onStart and onResume then
     * leave the preview paused.
     */
    private boolean mIsOnBackStack = false;
    /**
     * Remembers whether the preview was already paused when a child page opened, so that coming
     * back resumes playback only if it was playing before.
     */
    private boolean mIsAlreadyPaused = false;
    /**
     * Root folder of the unpacked template package, possibly with the portrait sub-folder
     * appended; it is handed to the compose page.
     */
    private String mEffectPath;
    private OnPlayerPreparedListener mOnPlayerPreparedListener;
    /**
     * Category id and source column come from the arguments and are only sent along with
     * statistics events.
     */
    private int mCategoryId;
    private String mFrom;

    /**
     * Maps the 0 to 1000 seek bar range onto the video duration. Only drags by the user seek the
     * player.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mVideoPlayer == null) {
                return;
            }

            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Example: for a 30000 ms video with the thumb at 250, this gives 30000 * 250 / 1000 =
            // 7500 ms. The multiplication is done in long before dividing.
            long duration = mVideoPlayer.getDuration();
            long newposition = (duration * progress) / 1000L;
            mVideoPlayer.seekTo((int) newposition);
            mTvCurrentDuration.setText(stringForTime((int) newposition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mVideoPlayer == null) {
                return;
            }
            // While dragging, position updates from the player leave the thumb alone.
            mDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoPlayer == null) {
                return;
            }
            mDragging = false;
            // Once the finger lifts, the thumb and labels are synced again from the last reported
            // position.
            setProgress();
        }
    };

    /**
     * Called each time the player reports the prepared state (2).
     */
    public interface OnPlayerPreparedListener {
        void onPlayerPrepared();
    }

    /**
     * Each constructor inflates the layout and starts loading the player through initView.
     */
    public NGTemplatePreviewView(Context context) {
        super(context);
        initView();
    }

    public NGTemplatePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGTemplatePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGTemplatePreviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Reads the page arguments, fills in the template details and starts preparing the preview
     * clip. For a template that is not marked local, it then checks in the background whether its
     * package is already downloaded.
     */
    @Override
    public void setUp(Bundle bundle, IFullScreenAction action) {
        mActionListener = action;
        mLoadingMv = new ArrayList<>();
        mSelectId = bundle.getInt("select_id");
        mData = (TemplateDTO) bundle.getSerializable("template_dto");
        mIsLocal = bundle.getBoolean("is_local");
        mFrom = bundle.getString("from");
        // This becomes the value returned by getTag.
        mTag = mData != null ? String.valueOf(mData.id) : null;
        mCategoryId = bundle.getInt("category_id");
        // In flow mode the back button is hidden, the page-view statistic is skipped and the
        // preview does not start playing on its own.
        boolean isInFlow = bundle.getBoolean("flow");
        if (!isInFlow && mData != null) {
            addAcLog();
        }
        mBackView.setVisibility(isInFlow ? View.GONE : View.VISIBLE);
        mPortrait = bundle.getBoolean("is_portrait");
        // Every later step needs mData, so a missing template pops this page and stops here.
        if (mData == null) {
            // illegal data
            ViewStackManager.getInstance().goBack();
            return;
        }

        if (mData.getUser() != null) {
            mTvCreatorName.setText(mData.getUser().getNickName());
            new ImageLoaderImpl().loadCircleImage(getContext(), mData.getUser().getAvatarUrl()).into(mIvAvatar);
        }

        mTvTemplateName.setText(mData.getName());
        mTvDesc.setText(mData.getDesc());

        // The detail line is only built when the template lists aspects.
        if (mData.getAspectList() != null) {
            // The template duration is in milliseconds, as stringForTime takes it.
            String detail = "时长" + stringForTime(mData.getDuration()) + " 片段" + mData.getMaterialNumber();
            mTvDetail.setText(detail);
        }

        // The clip is prepared, and the play button gets its listener, only if the player has
        // already arrived and the template has a preview URL.
        if (mVideoPlayer != null && !TextUtils.isEmpty(mData.getPreviewMp4())) {
            L.d("NGTemplatePreview setUp prepare url " + mData.getPreviewMp4());
            mVideoPlayer.setDataSource(mData.getPreviewMp4());
            mVideoPlayer.setAutoPlay(!isInFlow);
            mVideoPlayer.prepare();
            // With autoplay on, the icon shows pause before the player reports started.
            switchPlayStateUI(!isInFlow);

            mIvPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button follows mState. Idle prepares again; prepared, paused or
                    // completed starts playback; started pauses. Initialized, stopped and error
                    // are ignored.
                    switch (mState) {
                        case 0:
                            // idle
                            mVideoPlayer.prepare();
                            switchPlayStateUI(true);
                            break;
                        case 2:
                        case 4:
                        case 6:
                            start();
                            break;
                        case 3:
                            pause();
                            break;
                    }
                }
            });

            // make sure update progress UI after render first frame
            mTextureView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mTvCurrentDuration.setText(DateTimeUtils.formatMs(0));
                    if (TextUtils.isEmpty(mTvTotalDuration.getText()) && mVideoPlayer != null) {
                        mTvTotalDuration.setText(DateTimeUtils.formatMs(mVideoPlayer.getDuration()));
                    }
                }
            }, 10);
        }

        // Looks up the first aspect's URL in the download database, which can switch mIsLocal to
        // true before the user taps apply.
        if (!mIsLocal && null != mData && mData.aspectList != null && mData.aspectList.size() > 0) {
            checkIsLoadMV(mData.getAspectList().get(0).download);
        }
    }

    /**
     * Binds the child views and listeners and requests the player. It runs from every constructor,
     * so it always comes before setUp.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_template_preview_view, this, true);
        mBackView = findViewById(R.id.fl_close);
        mIvBack = findViewById(R.id.iv_close);
        mTextureView = findViewById(R.id.surface_view);
        mIvPlay = findViewById(R.id.iv_play);
        mTvTips = findViewById(R.id.tv_no_wifi_tips);
        mTvCurrentDuration = findViewById(R.id.tv_current_time);
        mTvTotalDuration = findViewById(R.id.tv_duration);
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBarLayout = findViewById(R.id.seek_bar_layout);
        mIvAvatar = findViewById(R.id.iv_creator_avatar);
        mTvApplyTemplate = findViewById(R.id.tv_apply_template);
        mDownloadProgressText = findViewById(R.id.download_progress_text);
        mDownloadProgress = findViewById(R.id.download_progress);
        mTvCreatorName = findViewById(R.id.tv_creator_name);
        mTvTemplateName = findViewById(R.id.tv_template_name);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvDetail = findViewById(R.id.tv_detail);

        mDialogContainer = findViewById(R.id.dialog_container);
        mTvTitle = findViewById(R.id.tv_title);
        mEtContent = findViewById(R.id.et_content);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvApply = findViewById(R.id.tv_apply);
        mIvApply = findViewById(R.id.iv_apply);

        // Tapping anywhere on the page shows or hides the seek bar.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                switchSeekBarStatus();
            }
        });

        mTvTips.setVisibility(View.GONE);

        mIvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewStackManager.getInstance().goBack();
            }
        });

        mTvApplyTemplate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Rapid repeated taps are ignored.
                if (FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    return;
                }
                applyTemplate();
            }
        });

        // The apply icon starts disabled because the input field starts empty; the watcher below
        // keeps both apply views enabled only while the field holds text.
        mIvApply.setEnabled(false);
        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mTvApply.setEnabled(editable.length() > 0);
                mIvApply.setEnabled(editable.length() > 0);
            }
        });

        mTvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                hideWishDialog();
            }
        });

        // The surface and the player can become ready in either order. This listener attaches the
        // surface when the player already exists, and the player callback below attaches it
        // otherwise.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurfaceTexture = surfaceTexture;
                if (mVideoPlayer != null) {
                    mVideoPlayer.setSurface(new Surface(surfaceTexture));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

        // If loading fails, only a log line is written and the page stays without a player, so
        // playback controls do nothing.
        VideoPlayerLoader.getInstance(getContext())
                .getUniformVideoPlayer(new VideoPlayerLoader.ResultCallback<UVideoPlayer>() {
                    @Override
                    public void onSuccess(@NonNull UVideoPlayer videoPlayer) {
                        mVideoPlayer = videoPlayer;
                        initVideoPlayer();
                        L.d("NGTemplatePreviewView load video success");
                        // The cached surface is attached here only while the player reports a
                        // state below prepared (idle 0 or initialized 1).
                        if (mState < 2 && mSurfaceTexture != null) {
                            mVideoPlayer.setSurface(new Surface(mSurfaceTexture));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        L.d("NGTemplatePreviewView load video fail:" + errorMsg);
                    }
                });

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // 1000 steps give the seek bar a resolution of one thousandth of the duration. The seek
        // listener and setProgress both scale by this value.
        mSeekBar.setMax(1000);
    }

    /**
     * Without storage permission this only shows a toast. Otherwise it logs a statistic and then
     * either loads the local template and opens the media chooser, or starts downloading the
     * template's packages.
     */
    private void applyTemplate() {
        if (!PermissionUtils.checkPermissionsGroup(getContext(),
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE})) {
            // The toast names the flavour from FlavorParams unless that is empty or equals the
            // value checked here; in those cases a fixed text is shown.
            if (!TextUtils.isEmpty(FlavorParams.getFlavorFrom())
                    && !TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
                NGToast.showText(getContext(), "请前往系统设置开启" + FlavorParams.getFlavorFrom() + "的存储权限");
            } else {
                NGToast.showText(getContext(), "请前往系统设置开启九游的存储权限");
            }
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pg_col", mFrom);
        map.put("templeteid", String.valueOf(mData.getId()));
        map.put("material_type", String.valueOf(mCategoryId));
        NGEditorStatUtil.addTempStat("templete_use", map);
        // Local case: the template description is parsed once and reused on later taps.
        if (mIsLocal) {
            if (mVideoTemplateForm == null) {
                mEffectPath = Common.getMVRootPath(mData.getAspectList());
                // If the package folder does not exist, no form is loaded and the chooser opens
                // with a selection count of -1.
                boolean exit = new File(mEffectPath).exists();
                if (exit) {
                    // Locates the template description. Example with root /r: if /r/config.json is
                    // absent, mEffectPath becomes /r/folder9.16 and the JSON is taken from
                    // MV_CONFIG_DIR/<id>/template.json, or else from /r/template.json. If
                    // config.json exists, the config-directory copy is preferred, and
                    // /r/template.json is used otherwise.
                    File configFile = new File(mEffectPath, "config.json");
                    File jsonFile = new File(NGEditorCommon.MV_CONFIG_DIR,
                            mData.getId() + File.separator + "template.json");
                    if (!configFile.exists()) {
                        mEffectPath += File.separator + "folder9.16";
                        if (!jsonFile.exists()) {
                            jsonFile = new File(new File(mEffectPath).getParentFile(), "template.json");
                        }
                    } else if (!jsonFile.exists()) {
                        jsonFile = new File(mEffectPath, "template.json");
                    }

                    // A null form means the description could not be loaded; the user sees a toast
                    // and nothing opens.
                    mVideoTemplateForm = DirectorProject.loadVideoTemplate(jsonFile);
                    if (mVideoTemplateForm != null) {
                        mVideoTemplateForm.setRootPath(mEffectPath);
                        L.d("jsonname:" + mVideoTemplateForm.getJsonObject());
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                NGToast.showText(getContext(), "模板信息不全!!!");
                            }
                        });
                        L.e("jsonname:模板文件中不存在template.json文件");
                        return;
                    }
                }
            }
            chooseMVSourceVideo();
        } else {
            // A template that is already downloading is not queued again.
            if (mLoadingMv.contains(mData)) {
                return;
            }
            mLoadingMv.add(mData);
            TemplateDTO mv = mData;
            List<AspectDTO> aspectList = mv.getAspectList();
            List<FileDownloaderModel> tasks = new ArrayList<>();
            TasksManager tasksManager = new TasksManager();
            if (aspectList != null) {
                // One download task is created for each aspect that has a URL, and each gets its
                // own callback, so progress and finish are reported per aspect.
                for (AspectDTO aspectDTO : aspectList) {
                    if (TextUtils.isEmpty(aspectDTO.getDownload())) {
                        continue;
                    }
                    // Any earlier download record for this template id is cleared before the new
                    // task is added.
                    DownloaderManager.getInstance().deleteTask(mv.getId());
                    FileDownloaderModel model = new FileDownloaderModel();
                    model.setEffectType(3);
                    model.setName(mv.getName());
                    model.setId(mv.getId());
                    model.setPreviewpic(mv.getPreviewPic());
                    model.setIcon(mv.getIcon());
                    model.setPreviewmp4(mv.getPreviewMp4());
                    model.setMd5(aspectDTO.getMd5());
                    model.setDownload(aspectDTO.getDownload());
                    model.setUrl(aspectDTO.getDownload());
                    model.setAspect(aspectDTO.getAspect());
                    model.setDuration(mv.getDuration());
                    model.setIsunzip(1);
                    model.setUrl(aspectDTO.getDownload());
                    FileDownloaderModel taskModel = DownloaderManager.getInstance().addTask(model,
                            model.getDownload());
                    tasksManager
                            .addTask(taskModel.getTaskId(), new FileDownLoadCallBack(this, mData, mSelectId, tasks, mFrom));
                }
                // Showing 1% at once makes the progress UI appear before the first progress
                // callback arrives.
                tasksManager.startTask();
                mDownloadProgress.setVisibility(VISIBLE);
                mDownloadProgressText.setVisibility(VISIBLE);
                mTvApplyTemplate.setVisibility(INVISIBLE);
                mDownloadProgress.setProgress(1);
                String text = "下载中...1%";
                mDownloadProgressText.setText(text);
            }
        }
    }

    /**
     * Records the page-view statistic with category and template id. setUp calls it only outside
     * flow mode and only with a template present.
     */
    public void addAcLog() {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_type", String.valueOf(mCategoryId));
        map.put("templeteid", String.valueOf(mData.getId()));
        NGEditorStatUtil.addTempStat("page_player_template", map);

        L.i("NGTemplatePreviewView page_player_template " + map.toString());
    }

    /**
     * Turns on looping playback and wires the player's callbacks into mState, the play icon and
     * the progress UI. It is called when the player arrives.
     */
    private void initVideoPlayer() {
        mVideoPlayer.setLooping(true);
        mVideoPlayer.setOnStateChangedListener(new UVideoPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                L.d("NGTemplatePreviewView video onStateChanged :" + convertState(newState));
                // start, pause, the play button and the page transitions decide what to do from
                // mState, so it is updated before anything else here.
                mState = newState;
                // prepared
                if (newState == 2) {
                    mTvTotalDuration.setText(DateTimeUtils.formatMs(mVideoPlayer.getDuration()));
                    if (mOnPlayerPreparedListener != null) {
                        mOnPlayerPreparedListener.onPlayerPrepared();
                    }
                }
                // started
                mPlaying = newState == 3;
                switchPlayStateUI(mPlaying);
            }
        });

        mVideoPlayer.setOnInfoListener(new UVideoPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, long extra, String msg) {
                // info code 2 carries the current playback position
                if (what == 2) {
                    mCurrentPosition = extra;
                    setProgress();
                }
            }
        });

        mVideoPlayer.setVideoScalingMode(0);
    }

    /**
     * Only swaps the play button image; true shows the pause image.
     */
    private void switchPlayStateUI(boolean isPlay) {
        if (isPlay) {
            mIvPlay.setImageResource(R.drawable.ng_icon_suspend_white);
        } else {
            mIvPlay.setImageResource(R.drawable.ng_icon_play_white);
        }
    }

    /**
     * switch seek bar status.
     */
    private void switchSeekBarStatus() {
        // Hiding slides the bar down by its own height, and showing slides it up from that offset.
        // Visibility changes at once and the animation plays over it.
        if (mSeekBarLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation saveAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
                    Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 1.f);
            saveAnimation.setDuration(MENU_ENTER_TIME);
            mSeekBarLayout.startAnimation(saveAnimation);
            mSeekBarLayout.setVisibility(GONE);
        } else {
            TranslateAnimation saveAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
                    Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0.f);
            saveAnimation.setDuration(MENU_ENTER_TIME);
            mSeekBarLayout.startAnimation(saveAnimation);
            mSeekBarLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Moves the thumb and both time labels to the last reported position and returns that
     * position. It returns 0 and changes nothing while the user drags or when there is no player.
     */
    private long setProgress() {
        if (mVideoPlayer == null || mDragging) {
            return 0;
        }

        long position = mCurrentPosition;
        long duration = mVideoPlayer.getDuration();
        // A zero or negative duration leaves the thumb where it is but still updates the labels.
        // Example: 7500 ms of 30000 ms gives 1000 * 7500 / 30000 = 250.
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            mSeekBar.setProgress((int) pos);
        }

        mTvCurrentDuration.setText(stringForTime(position));
        mTvTotalDuration.setText(stringForTime(duration));

        return position;
    }

    /**
     * Formats milliseconds as mm:ss, or as h:mm:ss from one hour on. Example: 65000 gives 01:05;
     * 3725000 gives 3725 s, which is 1 h, 2 min and 5 s, so 1:02:05.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        // Clears what the previous call left in the shared builder, because the Formatter only
        // appends.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Progress below 100 shows the bar and percentage in place of the apply button; 100 or more
     * hides them and brings the button back.
     */
    public void updateDownloadProcess(int process) {
        if (process < 100) {
            mDownloadProgress.setVisibility(VISIBLE);
            mDownloadProgressText.setVisibility(VISIBLE);
            mTvApplyTemplate.setVisibility(INVISIBLE);
            mDownloadProgress.setProgress(process);
            String text = "下载中..." + process + "%";
            mDownloadProgressText.setText(text);
        } else {
            mDownloadProgress.setVisibility(GONE);
            mDownloadProgressText.setVisibility(GONE);
            mTvApplyTemplate.setVisibility(VISIBLE);
        }
    }

    /**
     * Brings the apply button back after a failed download so the user can try again.
     */
    public void updateDownloadFailed() {
        mDownloadProgress.setVisibility(GONE);
        mDownloadProgressText.setVisibility(GONE);
        mTvApplyTemplate.setVisibility(VISIBLE);
    }

    /**
     * Forwards the back press to the action given in setUp and returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (mActionListener != null) {
            mActionListener.onBack();
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stops playback at once, then releases the player on an IO thread. mIsDestroyed keeps a later
     * background template load from navigating.
     */
    @Override
    public void onDestroy() {
        stop();
        mIsDestroyed = true;
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    mVideoPlayer.release();
                    mVideoPlayer = null;
                }
            }
        });
    }

    /**
     * Restarts the preview unless a child page is on top.
     */
    public void onStart() {
        if (mVideoPlayer != null && !mIsOnBackStack) {
            start();
        }
    }

    /**
     * Forwards resume to any child pages created so far, and resumes the preview unless one of
     * them is on top.
     */
    public void onResume() {
        if (mVideoEditorView != null) {
            mVideoEditorView.onResume();
        }

        if (mMediaChooseView != null) {
            mMediaChooseView.onResume();
        }
        if (!mIsOnBackStack) {
            start();
        }
    }

    /**
     * Child pages are paused together with the preview, and the preview is paused even when a
     * child page is on top.
     */
    public void onPause() {
        if (mVideoEditorView != null) {
            mVideoEditorView.onPause();
        }

        if (mMediaChooseView != null) {
            mMediaChooseView.onPause();
        }

        pause();
    }

    public void onStop() {
        if (mVideoEditorView != null) {
            mVideoEditorView.onStop();
        }

        if (mMediaChooseView != null) {
            mMediaChooseView.onStop();
        }
    }

    /**
     * Resolves the template description off the main thread after a download, then opens the
     * chooser.
     */
    private void extractorMVSourceVideo() {
        new ApplyMvTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the media chooser arguments from the template's id and duration and, when a form is
     * loaded, the number of user clips it needs. A form with both text inputs and text slots shows
     * the input dialog first.
     */
    private void chooseMVSourceVideo() {
        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 2);
        bundle.putInt("param_select_mode", 2);
        bundle.putString("param_title", "模版制作");
        bundle.putString("from", "template");
        bundle.putInt("tempId", mData.getId());
        bundle.putLong("param_select_duration", mData.getDuration());

        if (mVideoTemplateForm != null) {
            bundle.putInt("param_select_count", mVideoTemplateForm.getUserVideoCount());
            bundle.putSerializable("param_select_video_template", mVideoTemplateForm);
            // Both lists must be non-empty for the dialog; otherwise the chooser opens directly.
            boolean hasInput = !(mVideoTemplateForm.getInputs() == null || mVideoTemplateForm.getInputs().isEmpty());
            boolean hasText = !(mVideoTemplateForm.getTexts() == null || mVideoTemplateForm.getTexts().isEmpty());
            if (hasInput && hasText) {
                showWishDialog(bundle);
            } else {
                showFullVideoPage(bundle);
            }
        } else {
            bundle.putInt("param_select_count", -1);
            showFullVideoPage(bundle);
        }
    }

    /**
     * Shows the dialog for the first text slot whose resource is '#' plus an input id, and calls
     * itself again after each submit until no placeholder is left. Example: slots #1 and #2 with
     * inputs 1 and 2 ask for input 1, replace #1 with the typed text, then ask for input 2, and
     * then open the chooser.
     */
    private void showWishDialog(final Bundle bundle) {
        pause();
        if (!mIsLocal && null != mData && mData.getAspectList().size() > 0) {
            checkIsLoadMV(mData.getAspectList().get(0).download);
        }
        boolean isShowFullVideoPage = false;
        loop:
        for (TemplateMaterial templateMaterial : mVideoTemplateForm.getTexts()) {
            // A slot without a placeholder is already filled. It sets the flag to open the
            // chooser, and a later matching placeholder clears the flag again; a placeholder with
            // no matching input leaves the flag as it was.
            if (!templateMaterial.getRes().contains("#")) {
                isShowFullVideoPage = true;
                continue;
            }
            for (TemplateTextInput templateTextInput : mVideoTemplateForm.getInputs()) {
                if (templateMaterial.getRes().equals("#" + templateTextInput.getInputId())) {
                    isShowFullVideoPage = false;
                    mTvTitle.setText(templateTextInput.getTitle());
                    mEtContent.setText("");
                    mEtContent.setHint(templateTextInput.getTips());
                    // The input's size value limits the field width in ems.
                    mEtContent.setMaxEms(templateTextInput.getSize());
                    mTvApply.setText(templateTextInput.getButton());

                    mDialogContainer.setVisibility(VISIBLE);
                    AcLog.newAcLogBuilder("template_input_show")
                            .add("pg_col", mFrom)
                            .add("templeteid", String.valueOf(mVideoTemplateForm.getTemplateId())).commit();
                    pause();
                    final TemplateTextInput inputFinal = templateTextInput;
                    // The listener is replaced each round, which ties the apply button to the
                    // input shown right now.
                    mTvApply.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (TemplateMaterial templateMaterial : mVideoTemplateForm.getTexts()) {
                                // Every slot using this placeholder gets the trimmed text, so the
                                // next round no longer matches it.
                                if (templateMaterial.getRes().equals("#" + inputFinal.getInputId())) {
                                    templateMaterial.setRes(mEtContent.getText().toString().trim());
                                }
                            }
                            AcLog.newAcLogBuilder("template_input_submit")
                                    .add("pg_col", mFrom)
                                    .add("templeteid", String.valueOf(mVideoTemplateForm.getTemplateId())).commit();
                            hideWishDialog();
                            showWishDialog(bundle);
                        }
                    });
                    // Only one input is asked for per round; the labelled break leaves both loops.
                    break loop;
                }
            }
        }
        // The flag is true here when the last slot examined had no placeholder, which after the
        // final submit means all inputs are filled.
        if (isShowFullVideoPage) {
            showFullVideoPage(bundle);
        }
    }

    /**
     * Hides the dialog, resumes the preview and closes the soft keyboard.
     */
    private void hideWishDialog() {
        mDialogContainer.setVisibility(GONE);
        start();

        InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    /**
     * Chains the two child pages. The chooser's media_mix_info result is packed with orientation,
     * template, package path and parsed form into the compose page's arguments, and the compose
     * page's result pauses the preview and goes to this page's own onComplete.
     */
    private void showFullVideoPage(final Bundle bundle) {
        // 1: media choose page
        showFullVideoPage(1, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle bundle) {
                Bundle composeBundle = new Bundle();
                composeBundle.putParcelableArrayList("media_mix_info",
                        bundle.getParcelableArrayList("media_mix_info"));
                composeBundle.putBoolean("is_portrait", mPortrait);
                composeBundle.putSerializable("template_dto", mData);
                composeBundle.putSerializable("effect_path", mEffectPath);
                if (mVideoTemplateForm != null) {
                    composeBundle.putSerializable("mv_template", mVideoTemplateForm);
                }
                composeBundle.putString("from", mFrom);
                // 9: video compose page
                showFullVideoPage(9, composeBundle, new IPageCallBack() {

                    @Override
                    public void onCallBackData(Bundle bundle) {
                        pause();
                        // finish
                        mActionListener.onComplete(bundle);
                    }
                });
            }
        });
    }

    /**
     * Finds the package folder, from the aspects or else from the download database by the first
     * aspect's URL, and loads the template description with the same lookup order as
     * applyTemplate. It returns whether a form was loaded. ApplyMvTask runs it on a pool thread,
     * so the toast is posted to the UI thread.
     */
    public boolean initResourceLocalWithSelectId() {
        mEffectPath = Common.getMVRootPath(mData.getAspectList());
        // An empty root path falls back to the download database, and that lookup also sets
        // mIsLocal and the first aspect's path.
        if (TextUtils.isEmpty(mEffectPath)) {
            mEffectPath = DownloaderManager.getInstance().getDbController()
                    .getPathByUrl(mData.getAspectList().get(0).download);
            if (!TextUtils.isEmpty(mEffectPath)) {
                mIsLocal = true;
                mData.getAspectList().get(0).setPath(mEffectPath);
            } else {
                mIsLocal = false;
            }
        }

        File configFile = new File(mEffectPath, "config.json");
        File jsonFile = new File(NGEditorCommon.MV_CONFIG_DIR, mData.getId() + File.separator + "template.json");
        if (!configFile.exists()) {
            mEffectPath += File.separator + "folder9.16";
            if (!jsonFile.exists()) {
                jsonFile = new File(new File(mEffectPath).getParentFile(), "template.json");
            }
        } else if (!jsonFile.exists()) {
            jsonFile = new File(mEffectPath, "template.json");
        }

        mVideoTemplateForm = DirectorProject.loadVideoTemplate(jsonFile);
        if (mVideoTemplateForm != null) {
            mVideoTemplateForm.setRootPath(mEffectPath);
            L.d("jsonname:" + mVideoTemplateForm.getJsonObject());
            return true;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    NGToast.showText(getContext(), "模板信息不全!!!");
                }
            });
            L.e("jsonname:模板文件中不存在template.json文件");
            return false;
        }
    }

    /**
     * Copies aspect, URL, checksum and local path from a download record into a new AspectDTO.
     */
    private AspectDTO addAspectDTO(FileDownloaderModel fileDownloaderModel) {
        AspectDTO aspectDTO = new AspectDTO();
        aspectDTO.setAspect(fileDownloaderModel.getAspect());
        aspectDTO.setDownload(fileDownloaderModel.getDownload());
        aspectDTO.setMd5(fileDownloaderModel.getMd5());
        aspectDTO.setPath(fileDownloaderModel.getPath());
        return aspectDTO;
    }

    /**
     * Pushes child page 1 (media chooser) or 9 (compose) onto the view stack and slides it up from
     * the bottom over MENU_ENTER_TIME; other indexes do nothing. The child is set up only when the
     * slide ends.
     */
    public void showFullVideoPage(int pageIndex, Bundle bundle, IPageCallBack callback) {
        IFullScreenView iFullScreenView = null;
        switch (pageIndex) {
            case 1: {
                mMediaChooseView = new NGMediaChooseView(getContext());
                iFullScreenView = mMediaChooseView;
            }
            break;

            case 9: {
                iFullScreenView = new NGVideoMixMVComposeView(getContext());
                mVideoEditorView = (NGVideoMixMVComposeView) iFullScreenView;
            }
            break;
            default:
                break;
        }
        if (iFullScreenView != null) {
            final IFullScreenView finalFullScreenView = iFullScreenView;
            ViewStackManager.getInstance().addView(finalFullScreenView.getView());
            finalFullScreenView.getView().setTranslationY(getHeight());
            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(finalFullScreenView.getView(), "translationY", getHeight(), 0);
            objectAnimator.setDuration(MENU_ENTER_TIME).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // State 4 means the preview was already paused, so this is remembered and
                    // onBack does not resume playback the user had stopped.
                    if (mState == 4) {
                        mIsAlreadyPaused = true;
                    } else {
                        mIsAlreadyPaused = false;
                        pause();
                    }
                    // Keeps onStart and onResume from restarting the preview while the child
                    // covers it.
                    mIsOnBackStack = true;
                    finalFullScreenView.setUp(bundle, new IFullScreenAction() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            if (callback != null) {
                                callback.onCallBackData(bundle);
                            }
                        }

                        @Override
                        public void onBack() {
                            // Coming back from the child resumes the preview only if this page
                            // paused it, and clears the back-stack flag.
                            if (!mIsAlreadyPaused) {
                                start();
                            }
                            mIsOnBackStack = false;
                        }
                    });
                }
            });

            objectAnimator.start();
        }
    }

    /**
     * Starts or resumes based on mState. Completion rewinds to 0 first; prepared, paused and
     * stopped start directly; idle and initialized defer the start to the prepared callback.
     * Started and error do nothing.
     */
    public void start() {
        if (mVideoPlayer != null) {
            if (mState == 6) {
                mVideoPlayer.seekTo(0);
                mVideoPlayer.start();
                switchPlayStateUI(true);
            }

            if (mState == 4 || mState == 5 || mState == 2) {
                mVideoPlayer.start();
                switchPlayStateUI(true);
            }
            // The prepared listener calls start again once the player reports it is prepared.
            if (mState == 0 || mState == 1) {
                mVideoPlayer.setOnPreparedListener(new UVideoPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        start();
                    }
                });
            }
        }
    }

    /**
     * Pauses when prepared or started. In idle or initialized it removes the prepared listener
     * that start may have set, so a pending automatic start is cancelled.
     */
    public void pause() {
        if (mVideoPlayer != null) {
            if (mState == 3 || mState == 2) {
                mVideoPlayer.pause();
                switchPlayStateUI(false);
            }

            if (mState == 0 || mState == 1) {
                mVideoPlayer.setOnPreparedListener(null);
            }
        }
    }

    private void stop() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
    }

    /**
     * Overrides View.getTag to return the template id captured in setUp; it is null before setUp
     * or when no template was given.
     */
    @Override
    public String getTag() {
        return mTag;
    }

    /**
     * Looks up a saved path for the URL on an IO thread. A stored path marks the template as local
     * and is written into the first aspect; no path marks it as not local.
     */
    public void checkIsLoadMV(final String url) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                String localPath = DownloaderManager.getInstance().getDbController().getPathByUrl(url);
                if (!TextUtils.isEmpty(localPath)) {
                    mIsLocal = true;
                    mData.getAspectList().get(0).setPath(localPath);
                } else {
                    mIsLocal = false;
                }
            }

        });
    }

    /**
     * Names player states for the debug log; unknown values are printed as numbers.
     */
    private String convertState(int state) {
        switch (state) {
            case 0:
                return "idle";
            case 1:
                return "initalized";
            case 2:
                return "prepared";
            case 3:
                return "started";
            case 4:
                return "paused";
            case 5:
                return "stopped";
            case 6:
                return "completion";
            case 7:
                return "error";
            default:
                return String.valueOf(state);
        }
    }

    /**
     * Only one listener is held: a later call replaces it and null removes it.
     */
    public void setOnPlayerPreparedListener(OnPlayerPreparedListener listener) {
        mOnPlayerPreparedListener = listener;
    }

    /**
     * async task to apply
     */
    private class ApplyMvTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs initResourceLocalWithSelectId on a pool thread.
         */
        @SuppressLint("WrongThread")
        @Override
        protected Boolean doInBackground(Void... strings) {
            L.d("NGTemplatePreviewView initEditor success");
            return initResourceLocalWithSelectId();
        }

        /**
         * Back on the main thread, this opens the chooser only if loading succeeded and the page
         * has not been destroyed.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!mIsDestroyed && result) {
                chooseMVSourceVideo();
            }
        }
    }

    /**
     * Listener for one download task. It holds the page weakly so a running download does not keep
     * a closed page in memory, and it still logs its statistic for each event when the page is
     * gone.
     */
    private static class FileDownLoadCallBack extends FileDownloaderCallback {

        private WeakReference<NGTemplatePreviewView> weakReference;
        private TemplateDTO data;
        private int position;
        private List<FileDownloaderModel> tasks;
        private String from;

        public FileDownLoadCallBack(final NGTemplatePreviewView videoMixMvView, final TemplateDTO data,
                                    int selectPosition, List<FileDownloaderModel> tasks, String from) {
            weakReference = new WeakReference<>(videoMixMvView);
            this.data = data;
            position = selectPosition;
            this.tasks = tasks;
            this.from = from;
        }

        @Override
        public void onStart(int downloadId, long soFarBytes, long totalBytes, int progress) {
            super.onStart(downloadId, soFarBytes, totalBytes, progress);
            HashMap<String, String> map = new HashMap<>();
            map.put("pg_col", from);
            map.put("templeteid", String.valueOf(data.getId()));
            NGEditorStatUtil.addTempStat("templete_load_start", map);
        }

        @Override
        public void onFinish(int downloadId, String savePath) {
            super.onFinish(downloadId, savePath);
            // On finish, the page switches to local mode with the saved path and hands over to
            // ApplyMvTask, which parses the template and opens the chooser.
            final NGTemplatePreviewView videoMixMvView = weakReference.get();
            if (videoMixMvView != null) {
                videoMixMvView.mLoadingMv.remove(data);
                Log.d(TAG_EDITOR, "下载完成");
                videoMixMvView.mData = data;
                videoMixMvView.mData.getAspectList().get(0).setPath(savePath);
                videoMixMvView.mEffectPath = savePath;
                videoMixMvView.mIsLocal = true;
                // 100 hides the progress views and shows the apply button again.
                videoMixMvView.updateDownloadProcess(100);
                videoMixMvView.extractorMVSourceVideo();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("pg_col", from);
            map.put("templeteid", String.valueOf(data.getId()));
            NGEditorStatUtil.addTempStat("templete_load_finish", map);
        }

        @Override
        public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
            super.onProgress(downloadId, soFarBytes, totalBytes, speed, progress);
            // The logged value is the fraction done; the UI uses the downloader's percentage
            // instead.
            Log.d(TAG_EDITOR, "当前下载了" + soFarBytes * 1.0f / totalBytes);
            final NGTemplatePreviewView videoMixMvView = weakReference.get();
            if (videoMixMvView != null) {
                videoMixMvView.updateDownloadProcess(progress);
            }
        }

        @Override
        public void onError(BaseDownloadTask task, Throwable e) {
            super.onError(task, e);
            final NGTemplatePreviewView videoMixMvView = weakReference.get();
            if (videoMixMvView != null) {
                videoMixMvView.mLoadingMv.remove(data);
                NGToast.showText(videoMixMvView.getContext(), R.string.material_downloading_failure);
                videoMixMvView.updateDownloadFailed();
                // Drops the related tasks and the database entry for the template id, and removing
                // the template from mLoadingMv above lets the next tap start a fresh download.
                synchronized (tasks) {
                    for (FileDownloaderModel t : tasks) {
                        DownloaderManager.getInstance().deleteTaskByTaskId(t.getTaskId());
                    }
                    tasks.clear();
                }
                DownloaderManager.getInstance().getDbController().deleteTaskById(data.getId());
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("pg_col", from);
            map.put("templeteid", String.valueOf(data.getId()));
            // Records the error text, or "unknown" when no throwable was given.
            map.put("reason", e != null ? e.toString() : "unknown");
            NGEditorStatUtil.addTempStat("templete_load_error", map);
        }
    }

}
