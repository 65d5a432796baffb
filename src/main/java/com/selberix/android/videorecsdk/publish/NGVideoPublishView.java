/*
 * Drives the video publish screen: it shows a cover for the composed draft video, collects a title
 * of up to 50 characters and the chosen topics, then uploads and publishes the video and shows the
 * result. setParams must run after construction and before any click, since almost every handler
 * reads the draft it stores. Tapping publish first asks the server whether the user has a bound
 * mobile number; if not, a dialog and an embedded web page handle binding and then resume the same
 * path. The path goes on through upload credentials, the video upload callbacks, an optional cover
 * upload to OSS and the publish request, whose outcome switches to the result panel or unlocks the
 * input again. videoId and mThumbnailUrl carry progress between these steps: a non-empty videoId
 * skips the video upload and a non-empty cover URL skips the cover upload, while upload failures
 * clear videoId so the next tap starts a fresh upload.
 */
package com.selberix.android.videorecsdk.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brivovia.editor.AudioIMPL;

import com.selberix.android.videorecsdk.NGVideoPlayerView;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodUploadResult;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.CloseEditorViewEvent;
import com.selberix.android.videorecsdk.common.events.RecVideoSdkDestroyEvent;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadOssAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadVideoAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.info.HasBindMobileResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishVideoResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.SafeServiceImpl;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.InfoServiceImpl;
import com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc.ContentSfRpcServiceServiceImpl;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGCustomDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGLineBreakLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGToolBar;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.common.webview.ctrl.WebViewCallback;
import com.selberix.android.videorecsdk.common.webview.redirectbridge.BindPhonePipe;
import com.selberix.android.videorecsdk.common.webview.ui.AWebView;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.network.net.config.ResponseCode;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.recorder.controller.AsrRecorderController;
import com.selberix.android.videorecsdk.topic.NGTopicView;
import com.selberix.android.videorecsdk.topic.TopicInfo;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.aliyun.video.common.utils.NetWatchdogUtils;
import com.aliyun.video.common.utils.ThreadUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc: 视频的发布页面
 */
public class NGVideoPublishView extends NGBaseLayout implements View.OnClickListener, NGActivityLifeCallBack {
    /**
     * Used only as the log tag for the wifi-to-mobile network message.
     */
    private static final String TAG = NGVideoPublishView.class.getName();
    /**
     * Intent extra key that onActivityResult reads to get the path of a newly chosen cover image.
     */
    public static final String KEY_PARAM_RESULT = "thumbnail";
    public static final String KEY_PARAM_VIDEO = "vidseo_path";

    /**
     * Set in setParams from getContext(), so it stays null until then; the cover decode task, the
     * web view and the result screen all read it.
     */
    private Context mContext;
    /**
     * The draft being published. It supplies the composed video path, the cover path, the ids sent
     * with every statistic and any video id left by an earlier upload.
     */
    private DirectorProject mDraft;
    private EditText mVideoDesc;
    private CheckBox mPublishCheckSaveLocal; // 保存到本地
    private TextView mPublishDescCount; // 描述框字数
    private View mPublishInput; // 输入界面
    private View mPublisResult; // 结果界面
    private TextView mPublisResultText; // 结果界面
    private ImageView mPublisResultIcon; // 结果界面返回icon
    private TextView mBtnBackGame; // 返回游戏
    private TextView mBtnGoToApp; // 前往应用

    /**
     * Network watcher started in setParams and stopped in onDestroy; its listener only writes log
     * lines.
     */
    private NetWatchdogUtils mWatchdog;
    /**
     * Cover decode started in setParams when the draft's cover file exists; cancelled in
     * onDestroy.
     */
    private AsyncTask<String, Void, Bitmap> mAsyncTaskOnCreate;
    /**
     * Cover decode started by onActivityResult for a newly chosen cover; cancelled in onDestroy.
     */
    private AsyncTask<String, Void, Bitmap> mAsyncTaskResult;
    /**
     * Frame grabber for the composed video, used for the preview when the draft has no cover file.
     * Created in setParams and released in onDestroy.
     */
    private AliyunIThumbnailFetcher aliyunIThumbnailFetcher;
    /**
     * Performs the video upload and reports through mUploadCallback; its state decides whether an
     * expired token leads to a re-upload.
     */
    private NGAliyunVodCompose mComposeClient;
    private String mOutputPath = "";
    private ProgressBar mProgress;
    private ImageView mCoverImage; // 封面
    private View mCoverContainer; // 封面容器

    /**
     * True while the bind-phone dialog is shown. showBindPhoneDialog and hideComposeDialog check
     * it, so at most one dialog is built at a time and hiding is a no-op when none is shown.
     */
    boolean mIsBindDialogShowing;
    private boolean mIsUpload;
    NGCustomDialog mBindPhoneDialog;
    private int videoWidth;
    private int videoHeight;
    private long videoSize;
    /**
     * Server video id taken from the upload credentials or from the draft's temp id. Non-empty
     * means the file is already on the server, so publishing goes straight to callPublishNetwork;
     * upload and credential failures reset it to an empty string.
     */
    private String videoId;
    private int mRotation;

    private long mContentId;
    private Handler mMainHandler; // UI线程hander

    // 发布代理
    private NGVideoPublishCallback mVideoPublishCallback;

    /**
     * Local cover file, set from the draft in setParams and replaced in onActivityResult. When the
     * file exists and no cover URL is known yet, publishing uploads it first.
     */
    private String mThumbnailPath;
    /**
     * Remote URL of the uploaded cover. uploadCover fills it and onActivityResult clears it, so an
     * unchanged cover is uploaded once per screen while a new cover is uploaded again.
     */
    private String mThumbnailUrl;
    private View mPublishProgressContainer; // 进度条
    private TextView mPublishProgressText; // 进度条
    private TextView mPublishProgressSummary; // 进度条状态
    /**
     * Time the upload began, used for the upload duration statistic; stays 0 until
     * startVideoUpload runs.
     */
    private long uploadStartTime;
    private long imageSize;

    /**
     * Set once a publish succeeded; from then on the toolbar back action also posts
     * CloseEditorViewEvent.
     */
    private boolean mPublishedCompleted = false;
    private NGToolBar mToolBar; // 标题栏
    /**
     * Placeholder token that generalBindPhoneUrl replaces with the app id in both bind-phone URL
     * templates.
     */
    private static final String APP_ID = "APP_ID";
    /**
     * Placeholder token in RELEASE_URL that generalBindPhoneUrl replaces with the encoded inner
     * redirect URL.
     */
    private static final String REDIRECT_URI = "REDIRECT_URL";

    //正式服务地址
    private static final String SUCCESS_REDIRECT_URI = "mikase.ackerman";
    /**
     * Outer bind-phone URL template; its app id and redirect placeholders are filled by
     * generalBindPhoneUrl.
     */
    private static final String RELEASE_URL = "https://api.open.account.example/cas/?client_id=APP_ID&display" +
            "=mobile&target_client_id=4&target_redirect_uri=REDIRECT_URL";
    /**
     * Inner bind-phone URL template. Its redirect value is the SUCCESS_REDIRECT_URI token, swapped
     * for the encoded success URL before the whole string is nested, encoded, into RELEASE_URL.
     */
    private static final String RELEASE_REDIRECT_URL = "https://id.account.example/next/mobile/bindMobile?client_id=APP_ID&" +
            "display=mobile&browser_type=html5&redirect_uri=mikase.ackerman&callback_result_type=1&canCancel=true";
    //测试服务地址
    private static final String DEBUG_URL = "https://api5.test.account.example/cas/?client_id=" +
            "APP_ID&display=mobile&target_client_id=4&target_redirect_uri=REDIRECT_URL";
    private static final String DEBUG_REDIRECT_URL = "https://id5.test.account.example/next/mobile/bindMobile?client_id" +
            "=APP_ID&display=mobile&browser_type=html5&redirect_uri=mikase.ackerman&callback_result_type=1&canCancel" +
            "=true";

    /**
     * Last exit payload from the bind-phone web page, kept after onExit parses it.
     */
    private JSONObject mExitParams = null;
    private ViewGroup mPublisBindPhone;
    private ViewGroup mPublisBindPhoneWeb;
    private ImageView mPublisBindPhoneClose;
    private AWebView mWebView;

    /**
     * True while the topic picker is on the view stack; onBackPressed then pops the picker instead
     * of leaving the screen.
     */
    private boolean isShowTopicSelector;
    /**
     * True while the full-screen player is on the view stack; onBackPressed then pops the player.
     */
    private boolean isShowVidePlayer;

    /**
     * Data from a successful publish response; the go-to-app button reads it to pass the remote
     * video and cover paths to the host.
     */
    private PublishVideoResponse.ResponseData mPublishResultData;

    private View mLlSelectTopic;
    private NGLineBreakLayout mLbLabel;
    /**
     * Holds the chosen topics in label order; its list feeds the publish request, the topic id
     * string in statistics and the navigation bundle.
     */
    private NGLabelAdapter mLabelAdapter;

    private ImageView closeIV; // 关闭按钮

    // 缩略图完成后回调
    private final AliyunIThumbnailFetcher.OnThumbnailCompletion mThumbnailCallback = new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
        // Next timestamp to try after an empty frame; it starts at 1 because the first request,
        // made from setParams, asks for timestamp 0.
        private int vecIndex = 1; // 获取截图的时间戳
        // Step added to the timestamp each time the grabber returns no usable frame.
        private int mInterval = 100; // 获取截图的偏移量

        // A null or recycled frame makes the callback ask again further into the video: requests
        // go 0, then 101, 201 and so on until a frame arrives. That frame becomes the rounded
        // cover, and the progress bar is hidden.
        @Override
        public void onThumbnailReady(Bitmap frameBitmap, long time) {
            if (frameBitmap == null || frameBitmap.isRecycled()) {
                vecIndex += mInterval;
                requestThumbnailImage(vecIndex);
            } else {
                Log.e("frameBitmap", "isRecycled");
                mCoverImage.setVisibility(VISIBLE);
                initThumbnail(frameBitmap);
                mProgress.setVisibility(GONE);
            }
        }

        @Override
        public void onError(int errorCode) {
            L.d("fetcher onError " + errorCode);
        }
    };

    // 上传回调
    private final AliyunIVodCompose.AliyunIVodUploadCallBack mUploadCallback
            = new AliyunIVodCompose.AliyunIVodUploadCallBack() {

        // Runs after the video file reaches the server. The statistics and the publish request are
        // posted to the UI thread because they touch views and the label adapter.
        @Override
        public void onUploadSucceed(VodUploadResult vodUploadResult) {
            // 启动发布网络请求
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("direction", "1");
                    param.put("time", String.valueOf(System.currentTimeMillis()));
                    PublishStat.addStat("video_upload_end", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);


                    HashMap<String, String> durationParam = new HashMap<>();
                    durationParam.put("direction", "1");
                    // Reports elapsed milliseconds since startVideoUpload, e.g. a start at 1000
                    // and now 4500 gives "3500"; an unset start time reports "0".
                    durationParam.put("duration", uploadStartTime > 0 ? String.valueOf(System.currentTimeMillis() - uploadStartTime) : "0");
                    PublishStat.addStat("video_upload_time", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), durationParam);

                    // Publishes with the video id stored when the upload credentials arrived,
                    // before the progress text is switched to 100%.
                    callPublishNetwork(videoId);
                    mIsUpload = true;
                    mPublishProgressText.setText("100%");
                    mPublishProgressText.setVisibility(VISIBLE);
                    mPublishProgressContainer.setVisibility(VISIBLE);
                    mPublishProgressSummary.setText(R.string.upload_success);
                }
            });
        }

        // Clears the video id so the next tap asks for new credentials and uploads again.
        // Statistics are written on the calling thread; only the view changes are posted to the UI
        // thread.
        @Override
        public void onUploadFailed(String code, String message) {
            videoId = "";
            // 上传失败
            HashMap<String, String> param = new HashMap<>();
            param.put("success", "false");
            param.put("reason", "2-upload failed onUploadFailed, errorCode:" + code + ", msg:" + message);
            PublishStat.addStat("publish_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
            PublishStat.addFailedStat("publish_result_error", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);

            L.e("onUploadFailed, errorCode:" + code + ", msg:" + message);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPublishProgressSummary.setText(R.string.upload_failed);
                    mPublishProgressContainer.setVisibility(VISIBLE);
                    // The publish button and title field come back 500 ms after the failure text
                    // is shown.
                    mPublishProgressText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mToolBar.enableComplete();
                            mVideoDesc.setEnabled(true);
                        }
                    }, 500);
                }
            });
        }

        @Override
        public void onUploadProgress(long uploadedSize, long totalSize) {
            // 更新UI
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPublishProgressText.setVisibility(VISIBLE);
                    mPublishProgressContainer.setVisibility(VISIBLE);
                    mPublishProgressSummary.setText(R.string.uploading_text);
                    // Multiplies before dividing so integer math keeps the percentage: 3 MB of 12
                    // MB gives 3*100/12 = 25, where dividing first would give 0.
                    int progress = (int) (uploadedSize * 100 / totalSize);
                    mProgress.setProgress(progress);
                    String text = String.valueOf(progress) + "%";
                    mPublishProgressText.setText(text);

                    mPublishProgressSummary.setText(R.string.uploading_text);
                    L.e("onUploadProgress, uploadedSize:" + uploadedSize
                            + ", totalSize:" + totalSize + " progress:" + progress);
                }
            });
        }

        // Only an upload still in progress is restarted, through refreshVideoUpload, which fetches
        // fresh credentials and a new video id.
        @Override
        public void onUploadTokenExpired() {
            // token过期 需要重新获取token
            if (mComposeClient.getState() == AliyunIVodCompose.AliyunComposeState.STATE_VIDEO_UPLOADING) {
                refreshVideoUpload();
            }
        }

        @Override
        public void onUploadRetry(String oldCode, String message) {
        }

        @Override
        public void onUploadRetryResume() {
        }
    };

    /**
     * Each constructor only inflates and wires the layout through initView; setParams must follow
     * before the view can publish anything.
     */
    public NGVideoPublishView(Context context) {
        super(context);
        initView();
    }

    public NGVideoPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGVideoPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = 21)
    public NGVideoPublishView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 配置监听
     *
     * @param callBack
     */
    public void setCallback(NGVideoPublishCallback callBack) {
        // Most uses check for null, but showPhoneBind and getServiceTicket call it directly, so it
        // has to be set before binding or publishing.
        mVideoPublishCallback = callBack;
    }

    /**
     * 初始化数据
     *
     * @param draft
     */
    public void setParams(DirectorProject draft) {
        // Captures context, draft and output size, starts the cover preview, creates the upload
        // client and the watchdog; it is meant to run once per view.
        mContext = getContext();
        mDraft = draft;
        mRotation = draft.getRotation();
        mMainHandler = new Handler(Looper.getMainLooper());
        mThumbnailPath = draft.getThumbnail();
        videoWidth = draft.getOutputWidth();
        videoHeight = draft.getOutputHeight();
        // The grabber reads the composed output file; thumbnails are 88 dp squares using the
        // Mediate crop mode and FILL display mode.
        aliyunIThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        mOutputPath = draft.getComposeVideoPath();

        aliyunIThumbnailFetcher.addVideoSource(mOutputPath, 0, Integer.MAX_VALUE, 0);
        aliyunIThumbnailFetcher.setParameters(
                ViewUtils.dpToPxInt(getContext(), 88),
                ViewUtils.dpToPxInt(getContext(), 88),
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.FILL,
                8);

        // 有封面文件则异步加载,否则从视频中取帧
        if (!TextUtils.isEmpty(mThumbnailPath) && new File(mThumbnailPath).exists()) {
            // An existing cover file is decoded off the UI thread; otherwise frames are grabbed
            // from the video starting at timestamp 0.
            mAsyncTaskOnCreate = new MyAsyncTask(mContext).execute(mThumbnailPath);
        } else {
            requestThumbnailImage(0);
        }

        // 如果视频已经上传,则直接点发布请求
        if (!TextUtils.isEmpty(mDraft.getTempVideoId())) {
            // A video id kept in the draft means an earlier upload finished, so the publish button
            // will skip straight to the publish request.
            videoId = mDraft.getTempVideoId();
        }

        // The upload client exists only after this line, so every upload path depends on setParams
        // having run.
        mComposeClient = new NGAliyunVodCompose();
        mComposeClient.init(mContext);
        // 弹出键盘选择标题
        mVideoDesc.requestFocus();
        // The title is focused and the keyboard opened so the user can type at once, then network
        // watching starts.
        ViewUtils.showKeyboard(getContext(), mVideoDesc);
        initNetWatchdog();
        PublishStat.addStat("show_publish_view", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId());
    }


    /**
     * 初始化图标
     *
     * @param bitmap
     */
    private void initThumbnail(Bitmap bitmap) {
        // Rounds the bitmap through the image loader and shows it in the cover view; used by both
        // the frame grabber and the file decode.
        new ImageLoaderImpl()
                .loadRoundedImage(mContext, bitmap)
                .into(mCoverImage);
    }

    /**
     * 初始化控件和事件
     */
    private void initView() {
        // Inflates the publish layout into this view and looks up every widget. No draft is known
        // yet, so nothing here may read mDraft.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_publish_main, this, true);
        // 标题栏
        initToolBar();
        // 进度条
        mProgress = (ProgressBar) findViewById(R.id.upload_progress);
        // 视频封面
        mCoverImage = (ImageView) findViewById(R.id.publish_cover_image);
        mCoverContainer = findViewById(R.id.publish_cover_container);
        // 发布内容
        mVideoDesc = (EditText) findViewById(R.id.publish_desc);
        // 保存本地
        mPublishCheckSaveLocal = (CheckBox) findViewById(R.id.publish_checkbox_save_local);
        // 进度条文字
        mPublishProgressContainer = findViewById(R.id.progress_text_container);
        mPublishDescCount = (TextView) findViewById(R.id.publish_desc_count);
        mPublishProgressText = (TextView) findViewById(R.id.progress_text);
        mPublishProgressSummary = (TextView) findViewById(R.id.progress_summary);
        // 输入界面
        mPublishInput = findViewById(R.id.publish_container_input);
        mPublisBindPhone = (ViewGroup) findViewById(R.id.publish_container_bind_phone);
        mPublisBindPhoneClose = (ImageView) findViewById(R.id.button_close_bind_phone);
        mPublisBindPhoneWeb = (ViewGroup) findViewById(R.id.publish_container_bind_phone_web);
        // 结果界面
        mPublisResult = findViewById(R.id.publish_container_result);
        mPublisResultIcon = (ImageView) findViewById(R.id.publish_result_icon);
        mPublisResultText = (TextView) findViewById(R.id.publish_result_text);
        mBtnBackGame = (TextView) findViewById(R.id.btn_publish_back);
        closeIV = (ImageView) findViewById(R.id.close_iv);
        mBtnGoToApp = (TextView) findViewById(R.id.btn_goto_9app);
        // 添加topic
        mLlSelectTopic = findViewById(R.id.publish_select_topic);
        // lable布局
        mLbLabel = (NGLineBreakLayout) findViewById(R.id.lb_label);
        // 返回游戏
        mBtnBackGame.setOnClickListener(this);
        mBtnGoToApp.setOnClickListener(this);
        mCoverContainer.setOnClickListener(this);
        closeIV.setOnClickListener(this);
        mPublisResultText.setOnClickListener(this);
        mPublisBindPhoneClose.setOnClickListener(this);
        mLlSelectTopic.setOnClickListener(this);

        // The result panel stays hidden until showResultSuccess switches to it.
        mPublisResult.setVisibility(GONE);

        // 标签适配器
        mLabelAdapter = new NGLabelAdapter();
        mLbLabel.setAdapter(mLabelAdapter);

        // A topic preset in CommonConst is shown as the first chosen label, so it is sent with the
        // publish unless the label list changes.
        if(CommonConst.sTopicId > 0) {
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.topicId = CommonConst.sTopicId;
            topicInfo.topicName = CommonConst.sTopicTitle;
            mLabelAdapter.addTopicInfo(topicInfo);
        }

        // 标题文字变化监听
        mVideoDesc.addTextChangedListener(new TextWatcher() {
            private int start;
            private int end;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Caps the title at 50 characters. When an edit makes it longer, the text from the
            // char before the cursor to the selection end is deleted: typing a 51st char at the
            // end gives start 51 and end 51, so delete(50, 51) brings it back to 50 and the
            // counter reads 50/50. setText runs this watcher again with 50 chars, which only
            // updates the counter. With the cursor at 0 nothing is removed.
            @Override
            public void afterTextChanged(Editable s) {
                start = mVideoDesc.getSelectionStart();
                end = mVideoDesc.getSelectionEnd();
                if (s.length() > 50 && start > 0) {
                    s.delete(start - 1, end);
                    mVideoDesc.setText(s);
                    mVideoDesc.setSelection(s.length());
                }
                mPublishDescCount.setText(String.valueOf(s.length()) + "/" + 50);
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar() {
        mToolBar = (NGToolBar) findViewById(R.id.tool_bar);
        mToolBar.setTitle("视频发布");
        mToolBar.setCompletedButtonCaption("发布");
        mToolBar.setListener(new NGToolBar.ToolBarClickListener() {
            @Override
            public void onBackCLick() {
                // Both branches report a cancel to the host; only after a successful publish is
                // the editor also closed through the event bus.
                if (NGVideoPublishView.this.mPublishedCompleted) {
                    EventBus.getDefault().post(new CloseEditorViewEvent());

                    if (mVideoPublishCallback != null) {
                        mVideoPublishCallback.onPublishCancel(mDraft.getId(), "");
                    }
                } else {
                    if (mVideoPublishCallback != null) {
                        mVideoPublishCallback.onPublishCancel(mDraft.getId(), "");
                    }
                }
                PublishStat.addStat("btn_back", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId());
            }

            @Override
            public void onCompleteClick() {
                // 标题最少
                if (mVideoDesc.getText().length() < 1) {
                    NGToast.showText(getContext(), "请输入至少1个字符");
                } else {
                    // Button and title are locked while the bind check runs, so a second tap
                    // cannot start a parallel flow; each failure branch of this call unlocks them.
                    mToolBar.disableComplete();
                    mVideoDesc.setEnabled(false);

                    // sUcId must be a numeric string; this parse is not inside a try block.
                    NGCall<HasBindMobileResponse> ngCall = InfoServiceImpl.INSTANCE.hasBindMobile(Long.parseLong(MasoHelper.sUcId));
                    ngCall.asynExecCallbackOnUI(new NGCallback<HasBindMobileResponse>() {
                        @Override
                        public void onResponse(Call<HasBindMobileResponse> call, HasBindMobileResponse response) {
                            // Only a success code leads on. A bound number starts the upload, or
                            // publishes directly when a video id is already known; an unbound
                            // number opens the bind dialog. Both cases hide the keyboard and
                            // return, leaving the screen locked.
                            if(response != null && response.result != null && response.result.state != null) {
                                if (response.result.state.code == ResponseCode.RESPONSE_CODE_SUCCESS) {
                                    mVideoDesc.setEnabled(false);
                                    // 是否绑定手机
                                    if (response.result.data) {
                                        if (TextUtils.isEmpty(videoId)) {
                                            startVideoUpload();
                                        } else {
                                            callPublishNetwork(videoId);
                                        }
                                    } else {
                                        showBindPhoneDialog();
                                    }

                                    ViewUtils.hideKeyboard(getContext(), mVideoDesc.getWindowToken());
                                    return;
                                }
                            }

                            // A missing result or a non-success code falls through to here,
                            // unlocking input and recording the bind-check error.
                            mToolBar.enableComplete();
                            mVideoDesc.setEnabled(true);

                            HashMap<String, String> param = new HashMap<>();
                            param.put("success", "false");
                            param.put("reason", "1-hasBindMobileError");
                            param.put("topicid", getSelectTopicId());
                            PublishStat.addStat("btn_publish", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                            L.e("用户没有绑定手机号!");
                            NGToast.showText(getContext(), "发布视频出错,请重试!");
                        }

                        @Override
                        public void onFailure(Call<HasBindMobileResponse> call, NGState ngState) {
                            // A network failure of the bind check unlocks the screen and records
                            // the same reason as a bad response.
                            mToolBar.enableComplete();
                            mVideoDesc.setEnabled(true);

                            HashMap<String, String> param = new HashMap<>();
                            param.put("success", "false");
                            param.put("reason", "1-hasBindMobileError");
                            param.put("topicid", getSelectTopicId());
                            PublishStat.addStat("btn_publish", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                            NGToast.showText(getContext(), "发布视频出错,请重试!");
                        }
                    });
                }
            }
        });
    }


    /**
     * 显示发布结果
     *
     * @param contentId 发布的视频ID
     */
    private void showResultSuccess(String contentId) {
        // Switches from the input panel to the result panel and hides the toolbar with its publish
        // button.
        mPublisResult.setVisibility(VISIBLE);
        mToolBar.setVisibility(GONE);
        mPublishInput.setVisibility(GONE);
        mToolBar.hideCompletedButton();
        mPublisResultIcon
                .setImageDrawable(mContext.getResources().getDrawable(R.drawable.ng_publish_success));
        mPublisResultText.setText("视频已发布");
        // From here on the toolbar back action also closes the editor.
        mPublishedCompleted = true;

        HashMap<String, String> param = new HashMap<>();
        param.put("success", "true");
        param.put("reason", "0");
        param.put("topicid", getSelectTopicId());
        PublishStat.addStat("btn_publish", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);

        // 首先删除本地视频（如果需要）
        try {
            // With save-local unchecked the composed file is scanned and then deleted; when
            // checked it is only scanned, so it shows up in the media library.
            if (!mPublishCheckSaveLocal.isChecked()) {
                File fileComposeVideo = new File(mDraft.getComposeVideoPath());
                if (fileComposeVideo.exists()) {
                    MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{mDraft.getComposeVideoPath()},
                            new String[]{"video/mp4"}, null);
                    fileComposeVideo.delete();
                }
            } else {
                MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{mDraft.getComposeVideoPath()},
                        new String[]{"video/mp4"}, null);
            }
        } catch (Exception exc) {
            L.e(exc);
        }

        // 然后删除草稿（KOC模式下不删除草稿）
        try {
            // The draft is removed unless CommonConst.isKOC is set. Errors in the file step or the
            // draft step are only logged and do not stop the success flow.
            if (!CommonConst.isKOC) {
                DirectorDraftBox.getInstance(mContext).removeDraft(mDraft.getId(), false);
            }
        } catch (Exception exc) {
            L.e(exc);
        }

        // The host hears of the finished publish only after the file and draft steps.
        if (mVideoPublishCallback != null) {
            mVideoPublishCallback.onPublishReady();
        }
    }

    /**
     * 绑定手机
     */
    public void showPhoneBind() {
        // Reads ucid, ticket and app id from the callback's profile bundle; without a bundle
        // nothing is shown. The app id defaults to "17" when the bundle has none.
        Bundle bundle = mVideoPublishCallback.getUserProfile();
        if (bundle != null) {
            String ucid = bundle.getString("ucid");
            String st = bundle.getString("st");
            String appid = bundle.getString("appid", "17");
            L.d("ucid:" + ucid + ",appid=" + appid);
            // The web view is built once and reused for later bind attempts; createWebView sets
            // mWebView as it builds.
            if (mWebView == null) {
                mPublisBindPhoneWeb.addView(createWebView(mContext),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (mWebView != null) {
                mPublisBindPhone.setVisibility(VISIBLE);
                String url = generalBindPhoneUrl(appid, ucid);
                // The ticket and the encoded client info go as a form body through postUrl to the
                // nested bind URL.
                String params = "st=" + st + "&client_info=" + getClientInfoParam();
                mWebView.postUrl(url, params.getBytes());
            }
            PublishStat.addStat("mobile_bind", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId());
        }
    }

    // 登录票据
    private String getServiceTicket() {
        // Returns an empty string when the callback gives no profile bundle; a bundle without "st"
        // gives null.
        String st = "";
        Bundle bundle = mVideoPublishCallback.getUserProfile();
        if (bundle != null) {
            st = bundle.getString("st");
        }

        return st;
    }

    /**
     * The device id from CommonConst serves as the ut value for the topic picker and the publish
     * request.
     */
    private String getUT() {
        return CommonConst.sDeviceId;
    }

    /**
     * 显示绑定手机的对话框
     */
    public void showBindPhoneDialog() {
        // Records a failed publish tap with the not-bound reason, then builds the dialog; later
        // calls while it is shown do nothing.
        if (!mIsBindDialogShowing) {
            mIsBindDialogShowing = true;
            HashMap<String, String> param = new HashMap<>();
            param.put("success", "false");
            param.put("reason", "1-notBindMobileError");
            param.put("topicid", getSelectTopicId());
            PublishStat.addStat("btn_publish", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);

            mBindPhoneDialog = new NGCustomDialog.Builder(getContext())
                    .btnUpText("绑定手机")
                    .btnDownText("保存视频并退出")
                    .btnUpListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the web bind page and dismisses the dialog; publishing resumes
                            // from the web page's exit callback.
                            showPhoneBind();
                            hideComposeDialog();

                            HashMap<String, String> param = new HashMap<>();
                            param.put("from", "newfeed");
                            param.put("stage", "showphonebing");
                            PublishStat.addStat("videorecsdk", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                        }
                    })
                    .btnDownListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Leaving without binding still scans the composed video into the
                            // media library, releases audio and exits through onPublishCompleted.
                            MediaScannerConnection.scanFile(mContext.getApplicationContext(),
                                    new String[]{mDraft.getComposeVideoPath()}, new String[]{"video/mp4"}, null);
                            hideComposeDialog();
                            AudioIMPL.resumeAudioCapture();
                            AudioIMPL.releaseAudioFocus(getContext());
                            HashMap<String, String> param = new HashMap<>();
                            param.put("from", "newfeed");
                            param.put("stage", "notphonebind");
                            PublishStat.addStat("videorecsdk", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                            // 退出发布界面
                            if (mVideoPublishCallback != null) {
                                mVideoPublishCallback.onPublishCompleted(mDraft.getId(), mDraft.getComposeVideoPath());
                            }

                        }
                    })
                    .onCloseListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing the dialog returns to editing, unlocking the title and the
                            // publish button.
                            hideComposeDialog();
                            mVideoDesc.setEnabled(true);
                            mToolBar.enableComplete();
                            HashMap<String, String> param = new HashMap<>();
                            param.put("from", "newfeed");
                            param.put("stage", "cancelphonebind");
                            PublishStat.addStat("videorecsdk", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                        }
                    })
                    .disableCanceledOnTouchOutside()
                    .titleText("账户未绑定手机号")
                    .contentText("根据国家规定,用户在网络上发布内容需要"
                            + "绑定手机号码").create();
            showDialog(mBindPhoneDialog);
        }
    }

    // 隐藏绑定手机的dialog
    public void hideComposeDialog() {
        // Hides only when shown, and drops the reference so the next show builds a new dialog.
        if (mIsBindDialogShowing) {
            mIsBindDialogShowing = false;
            hideDialog(mBindPhoneDialog);
            mBindPhoneDialog = null;
        }
    }

    // 创建一个webview
    private View createWebView(Context context) {
        // Stored in the field here because showPhoneBind checks mWebView after adding the returned
        // view.
        mWebView = new AWebView(context);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setCallback(new WebViewCallback() {
            @Override
            public void onExit(JSONObject params) {
                super.onExit(params);
                mExitParams = params;
                // A successful bind resumes publishing the same way a bound user's tap does:
                // upload when no video id is known, otherwise publish directly. Either outcome
                // hides the bind panel and records the bind result; a failed bind unlocks input.
                boolean success = BindPhonePipe.parseResult(mExitParams.toString());
                if (success) {
                    hideComposeDialog();
                    if (TextUtils.isEmpty(videoId)) {
                        startVideoUpload();
                    } else {
                        callPublishNetwork(videoId);
                    }
                    mPublisBindPhone.setVisibility(GONE);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("success", "true");
                    PublishStat.addStat("mobile_bind_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                } else {
                    mVideoDesc.setEnabled(true);
                    mToolBar.enableComplete();
                    NGToast.showText(getContext(), "没有绑定手机号!");
                    mPublisBindPhone.setVisibility(GONE);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("success", "false");
                    PublishStat.addStat("mobile_bind_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                }
            }
        });

        return mWebView;
    }

    // 客户端信息
    private String getClientInfoParam() {
        // Builds key:value pairs each ending in a backtick, with every value URL-encoded, then
        // encodes the whole string once more. For example the pair os and Android becomes
        // os:Android` and finally os%3AAndroid%60.
        String clientInfo = "";
        try {
            StringBuilder clientInfoBuffer = new StringBuilder();
            appendClientInfoParam(clientInfoBuffer, "imei", "");
            appendClientInfoParam(clientInfoBuffer, "imsi", "");
            appendClientInfoParam(clientInfoBuffer, "mac", "");
            appendClientInfoParam(clientInfoBuffer, "utdid", MasoHelper.sDeviceId);
            appendClientInfoParam(clientInfoBuffer, "machine", "");
            appendClientInfoParam(clientInfoBuffer, "app_name", getContext().getApplicationContext().getPackageName());
            appendClientInfoParam(clientInfoBuffer, "version", MasoHelper.sVersion);
            appendClientInfoParam(clientInfoBuffer, "os", "Android");
            clientInfo = clientInfoBuffer.toString();
        } catch (Exception e) {
            L.e(e);
        }
        // The outer encoding lets the string travel as one form value; if building throws, the
        // empty string is encoded and sent.
        clientInfo = urlEncode(clientInfo);
        return clientInfo;
    }

    private void appendClientInfoParam(StringBuilder builder, String key, String value) {
        // Only the value is encoded here; the key, colon and backtick stay raw until
        // getClientInfoParam encodes the whole string.
        builder.append(key).append(":");
        builder.append(urlEncode(value)).append("`");
    }

    /**
     * Returns null for null input, and the input unchanged if UTF-8 encoding throws.
     */
    private String urlEncode(String params) {
        if (params != null) {
            String urlEncode = null;
            try {
                urlEncode = URLEncoder.encode(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.e(e);
            }
            if (urlEncode != null)
                params = urlEncode;
        }
        return params;
    }


    /**
     * 生成绑定手机的地址
     *
     * @param appid 应用的ID
     * @param ucid 用户ID
     * @return 绑定手机页面的地址
     */
    private String generalBindPhoneUrl(String appid, String ucid) {
        // The success URL from BindPhonePipe for this user replaces the redirect token in the
        // inner template.
        String successUrl = BindPhonePipe.getBindPhoneUrl(ucid);
        // The inner URL is filled first and then encoded as a single value into the outer URL, so
        // its own query separators do not split the outer query.
        String tempUrl = RELEASE_REDIRECT_URL.replace(APP_ID, appid);
        tempUrl = tempUrl.replace(SUCCESS_REDIRECT_URI, urlEncode(successUrl));
        tempUrl = RELEASE_URL.replace(APP_ID, appid).replace(REDIRECT_URI, urlEncode(tempUrl));
        return tempUrl;
    }

    /* 发布结果处理 */
    private void showResultFailed() {
        // Unlocks the title and the publish button and records a failed tap with the current
        // topics; callers show their own message.
        mToolBar.enableComplete();
        mVideoDesc.setEnabled(true);
        HashMap<String, String> param = new HashMap<>();
        param.put("success", "false");
        param.put("reason", "3-Failed");
        param.put("topicid", getSelectTopicId());
        PublishStat.addStat("btn_publish", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
    }

    private int count(String str) {
        int strLength = str.length();
        int ptStrLength = 0;
        int ascii;
        int chinese = 0;
        int englesh = 0;
        for (int i = 0; i < strLength; i += ptStrLength) {
            // 按码位遍历,emoji等代理对只算一个字符
            ascii = str.codePointAt(i);

            ptStrLength = Character.charCount(ascii);

            if(ascii == '\n') //避免把回车算入字数
            {
                continue;
            }

            // 2. 判断是否是全角字符
            String temp = str.substring(i, i + ptStrLength);
            if (isChinese(temp)) {
                chinese = chinese + 1;
            } else {
                englesh = englesh + 1;
            }
        }

        int counter = 0;
        // 3. 全角字符 +1  半角字符， 如果是偶数 --- 分成两组， 没组算一个 , 奇数：首字符算1个 +   偶数组  =
        if (englesh % 2 == 0) {
            counter = englesh / 2;
        } else {
            counter = englesh / 2 + 1;
        }

        return chinese + counter;
    }

    private boolean isChinese(String strName) {
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }

        }
        return false;
    }

    private boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_goto_9app) {
            // Go-to-app: releases audio, then hands local and remote media paths, title and topics
            // to the host and reports completion.
            AudioIMPL.resumeAudioCapture();
            AudioIMPL.releaseAudioFocus(getContext());
            try {
                PublishStat.addStat("btn_review_video", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId());
            } catch (Exception exc) {
                L.e(exc);
            }
            // 退出发布界面
            if (mVideoPublishCallback != null) {

                // Topic ids and names are copied into parallel arrays in label order, so index i
                // of both describes the same topic.
                long[] selectTopicIds = new long[mLabelAdapter.getLabelInfoList().size()];
                String[] selectTopicNames = new String[mLabelAdapter.getLabelInfoList().size()];
                for(int i=0; i < mLabelAdapter.getLabelInfoList().size(); i++) {
                    TopicInfo topicInfo = mLabelAdapter.getLabelInfoList().get(i);
                    selectTopicIds[i] = topicInfo.topicId;
                    selectTopicNames[i] = topicInfo.topicName;
                }

                Bundle bundle = new Bundle();
                bundle.putString("local_video_path", mDraft.getComposeVideoPath());
                bundle.putString("local_cover_path", mDraft.getThumbnail());
                bundle.putLongArray("topic_id", selectTopicIds);
                bundle.putStringArray("topic_name", selectTopicNames);
                bundle.putString("game_id", CommonConst.sGameId);
                bundle.putString("post_title", mVideoDesc.getText().toString());

                // 远端发布后,捕获返回,可预览
                if ( mPublishResultData != null ) {
                    // Remote paths are added only after a successful publish stored its response
                    // data.
                    if (mPublishResultData.video != null) {
                        bundle.putString("remote_video_path", mPublishResultData.video.getVideoUrl());
                        bundle.putString("remote_cover_path", mPublishResultData.video.cover);
                    }
                }

                // Any chosen topic sends the host to the topic target; no topic sends it to the
                // forum target.
                if(selectTopicIds.length>0) {
                    bundle.putString("target", "topic");
                } else {
                    bundle.putString("target", "forum");
                }

                // The SDK destroy event goes out before the navigation and completion callbacks.
                EventBus.getDefault().post(new RecVideoSdkDestroyEvent());
                mVideoPublishCallback.onNavigateToPage(bundle);

                mVideoPublishCallback.onPublishCompleted(mDraft.getId(), mDraft.getComposeVideoPath());
            }
        } else if (v.getId() == R.id.btn_publish_back) {
            // Back-to-game releases audio, posts the destroy event and exits with
            // onPublishCompleted.
            AudioIMPL.releaseAudioFocus(getContext());
            PublishStat.addStat("btn_publish_back", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId());
            EventBus.getDefault().post(new RecVideoSdkDestroyEvent());
            // 退出发布界面
            if (mVideoPublishCallback != null) {
                mVideoPublishCallback.onPublishCompleted(mDraft.getId(), mDraft.getComposeVideoPath());
            }
        } else if (v.getId() == R.id.close_iv) {
            // The close button leaves as a cancel with reason closePublish and also closes the
            // editor.
            PublishStat.addStat("btn_publish_back", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId());
            AudioIMPL.releaseAudioFocus(getContext());
            EventBus.getDefault().post(new CloseEditorViewEvent());
            if (mVideoPublishCallback != null) {
                mVideoPublishCallback.onPublishCancel(mDraft.getId(), "closePublish");
            }
        }
        else if (v.getId() == R.id.button_close_bind_phone) {
            // Closing the bind panel returns to editing, like closing the bind dialog.
            mPublisBindPhone.setVisibility(GONE);
            mVideoDesc.setEnabled(true);
            mToolBar.enableComplete();
            PublishStat.addStat("closephonebind", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId());
        }  else if (v.getId() == R.id.publish_select_topic) {

            // The flag lets onBackPressed pop the picker; both picker callbacks clear it.
            isShowTopicSelector = true;

            ViewUtils.hideKeyboard(getContext(), mVideoDesc.getWindowToken());

            NGTopicView topicView = new NGTopicView(getContext());
            ViewStackManager.getInstance().addView(topicView);

            Bundle bundle = new Bundle();
            // The picker gets a select count of 5, the login ticket and the device id.
            bundle.putInt("select_count", 5);
            bundle.putString("serviceTicket", getServiceTicket());
            bundle.putString("ut", getUT());

            // Topics chosen in the picker are added to the label adapter when it completes.
            topicView.setUp(bundle, new IFullScreenAction() {
                @Override
                public void onComplete(Bundle data) {
                    isShowTopicSelector = false;
                    ArrayList<TopicInfo> topicInfoList = data.getParcelableArrayList("topic_list");
                    mLabelAdapter.addTopicInfoList(topicInfoList);
                }

                @Override
                public void onBack() {
                    isShowTopicSelector = false;
                    ViewUtils.hideKeyboard(getContext(), mVideoDesc.getWindowToken());
                }
            });
        } else if(v.getId() == R.id.publish_cover_container) {
            // Tapping the cover plays the composed local file in a full-screen player pushed on
            // the view stack.
            isShowVidePlayer = true;
            ViewUtils.hideKeyboard(getContext(), mVideoDesc.getWindowToken());
            NGVideoPlayerView videoPlayerView = new NGVideoPlayerView(getContext());
            ViewStackManager.getInstance().addView(videoPlayerView);

            Bundle bundle = new Bundle();
            bundle.putString("url", mDraft.getComposeVideoPath());

            videoPlayerView.setUp(bundle, new IFullScreenAction() {
                @Override
                public void onComplete(Bundle data) {
                    isShowVidePlayer = false;
                }

                @Override
                public void onBack() {
                    isShowVidePlayer = false;
                }
            });
        }
    }


    /**
     * Returns true when the press is handled here: an open picker or player is popped, or an open
     * bind panel is closed and input unlocked. Otherwise it reports a cancel and returns false so
     * the host handles the press.
     */
    @Override
    public boolean onBackPressed() {
        if (isShowTopicSelector) {
            ViewStackManager.getInstance().goBack();
            isShowTopicSelector = false;
            return true;
        } else if (isShowVidePlayer) {
            ViewStackManager.getInstance().goBack();
            isShowVidePlayer = false;
            return true;
        } else if (mPublisBindPhone.getVisibility() == View.VISIBLE) {
            mPublisBindPhone.setVisibility(View.GONE);
            mVideoDesc.setEnabled(true);
            mToolBar.enableComplete();
        } else {
            PublishStat.addStat("btn_back", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId());
            if (mVideoPublishCallback != null) {
                mVideoPublishCallback.onPublishCancel(mDraft.getId(), "onBackPressed");
            }
            return false;
        }

        return true;
    }

    /**
     * Key presses are never consumed by this view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Speech recognition is paused each time the host resumes.
     */
    @Override
    public void onResume() {
        // 暂停语音识别
        AsrRecorderController.get().pauseASREngine();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    /**
     * Takes the new cover path from the result intent, drops the cached cover URL so the next
     * publish uploads the new file, and decodes it for the preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mThumbnailPath = data.getStringExtra(KEY_PARAM_RESULT);
        mThumbnailUrl = null;
        mAsyncTaskResult = new MyAsyncTask(mContext).execute(mThumbnailPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void requestThumbnailImage(int vecIndex) {
        L.e("requestThumbnailImage" + vecIndex);
        // Asks for one frame at the given timestamp; the answer arrives in mThumbnailCallback,
        // which may call this again with a later one.
        aliyunIThumbnailFetcher.requestThumbnailImage(new long[]{vecIndex}, mThumbnailCallback);
    }

    /**
     * Decodes a cover file off the UI thread and shows it through initThumbnail.
     */
    class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<Context> ref;
        private float maxWidth;

        /**
         * Keeps the context only weakly; both the background step and the post step give up once
         * it is cleared.
         */
        MyAsyncTask(Context context) {
            this.ref = new WeakReference<Context>(context);
            maxWidth = 240; // 默认封面分辨率
            maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxWidth, context.getResources().getDisplayMetrics());
        }

        @Override
        protected Bitmap doInBackground(String... filePath) {
            Bitmap bmp = null;
            // Returns null for a cleared context, an empty path or a missing file, and decodes the
            // file at full size otherwise.
            if (ref != null) {
                Context publishActivity = ref.get();
                if (publishActivity != null) {
                    String path = filePath[0];
                    if (TextUtils.isEmpty(path)) {
                        return null;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        return null;
                    }
                    bmp = BitmapFactory.decodeFile(path);
                }
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves the current preview unchanged.
            if (bitmap != null && ref != null && ref.get() != null) {
                initThumbnail(bitmap);
            }
        }

        private Bitmap scaleBitmap(Bitmap src, float maxWidth) {
            Matrix matrix = new Matrix();
            matrix.setScale(1 / maxWidth, 1 / maxWidth);
            Bitmap tmp = src;
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                    matrix, false);
            tmp.recycle();
            return src;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the frame grabber, cancels both cover decodes, stops the watchdog and clears
        // the shared view stack.
        aliyunIThumbnailFetcher.release();
        if (mAsyncTaskOnCreate != null) {
            mAsyncTaskOnCreate.cancel(true);
            mAsyncTaskOnCreate = null;
        }
        if (mAsyncTaskResult != null) {
            mAsyncTaskResult.cancel(true);
            mAsyncTaskResult = null;
        }
        if (mWatchdog != null) {
            mWatchdog.stopWatch();
            mWatchdog = null;
        }
        ViewStackManager.getInstance().clear();
    }

    /**
     * The listener callbacks only log; no upload is paused or resumed on network changes.
     */
    private void initNetWatchdog() {
        mWatchdog = new NetWatchdogUtils(mContext);
        mWatchdog.startWatch();
        mWatchdog.setNetChangeListener(new NetWatchdogUtils.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                Log.e(TAG, "onWifiTo4G");
            }

            @Override
            public void on4GToWifi() {
                L.e("on4GToWifi");
            }

            @Override
            public void onReNetConnected(boolean isReconnect) {
            }

            @Override
            public void onNetUnConnected() {
                L.e("onNetUnConnected");
            }
        });
    }

    /**
     * 开始上传视频
     */
    private void startVideoUpload() {
        // Notifies the host, sets progress to 5 of 100, records the start time for the duration
        // statistic and moves on to the credential request.
        if (mVideoPublishCallback != null) {
            mVideoPublishCallback.onPublishStarted(mDraft.getId());
        }

        mProgress.setMax(100);// 上传进度条最大显示100
        mProgress.setProgress(5);
        mProgress.setVisibility(VISIBLE);

        uploadStartTime = System.currentTimeMillis();
        HashMap<String, String> param = new HashMap<>();
        param.put("direction", "1");
        param.put("time", String.valueOf(uploadStartTime));
        PublishStat.addStat("video_upload_start", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);

        startVideoUploadImpl();
    }

    /**
     * 上传视频的实现
     */
    private void startVideoUploadImpl() {
        // 已经有VideoId 则直接去点发布
        if (!TextUtils.isEmpty(videoId)) {
            // With a known video id no credentials are fetched and no file is sent.
            callPublishNetwork(videoId);
        } else {
            // The credentials supply the video id, upload address and auth used for this upload.
            NGCall<GetAliyunUploadVideoAuthResponse> ngCall = SafeServiceImpl.INSTANCE.getAliyunUploadVideoAuth();
            ngCall.asynExecCallbackOnUI(new NGCallback<GetAliyunUploadVideoAuthResponse>() {
                @Override
                public void onResponse(Call<GetAliyunUploadVideoAuthResponse> call, GetAliyunUploadVideoAuthResponse response) {
                    if(response != null && response.result != null && response.result.state != null) {
                        if (response.result.state.code == ResponseCode.RESPONSE_CODE_SUCCESS) {
                            // The video id is stored before the upload starts, so onUploadSucceed
                            // can publish with it.
                            videoId = response.result.videoId;
                            String uploadAddress = response.result.uploadAddress;
                            String uploadAuth = response.result.uploadAuth;
                            mProgress.setProgress(10); // 直接进行上传显示10%进度
                            // A negative return means the upload did not start; the id is cleared
                            // and the screen shows the failed state.
                            int rv = mComposeClient.uploadVideoWithVod(mDraft.getComposeVideoPath(), uploadAddress, uploadAuth, mUploadCallback);
                            if (rv < 0) {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("success", "false");
                                param.put("reason", "3-upload auth err 上传参数错误 video path : " + mDraft.getComposeVideoPath());
                                PublishStat.addStat("publish_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                                PublishStat.addFailedStat("publish_result_error", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);

                                Log.d("AliYunLog", "上传参数错误 video path : " + mDraft.getComposeVideoPath());
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoId = "";
                                        mProgress.setVisibility(VISIBLE);
                                        showResultFailed();
                                        NGToast.showText(getContext(), "上传视频文件失败!");
                                    }
                                });
                            }
                            // Returning here keeps the screen locked while the upload runs; the
                            // upload callbacks unlock it on failure.
                            return;
                        }
                    }

                    // A missing result or a non-success code ends here, unlocking input and
                    // clearing the id.
                    mVideoDesc.setEnabled(true);
                    mToolBar.enableComplete();
                    videoId = "";
                    L.e("Get video upload auth info failed");
                    NGToast.showText(getContext(), "上传视频文件失败!");

                    HashMap<String, String> param = new HashMap<>();
                    param.put("success", "false");
                    param.put("reason", "3-upload auth err Get video upload auth info failed");
                    PublishStat.addStat("publish_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                    PublishStat.addFailedStat("publish_result_error", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                }

                @Override
                public void onFailure(Call<GetAliyunUploadVideoAuthResponse> call, NGState ngState) {
                    L.e("Get video upload auth failed, errorCode:" + ngState.code + ", msg:" + ngState.msg);
                    // A network failure clears the id and re-enables the button, leaving the title
                    // field as it was.
                    videoId = "";
                    mToolBar.enableComplete();
                    NGToast.showText(getContext(), "获取视频上传token失败,请重试!");

                    HashMap<String, String> param = new HashMap<>();
                    param.put("success", "false");
                    param.put("reason", "3-upload auth err Get video upload auth failed, errorCode:" + ngState.code + ", msg:" + ngState.msg);
                    PublishStat.addStat("publish_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                    PublishStat.addFailedStat("publish_result_error", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                }
            });
        }
    }

    /**
     * 上传完成发送网络请求
     *
     * @param videoId
     */
    private void callPublishNetwork(final String videoId) {

        // Topic ids are sent as strings in label order.
        List<TopicInfo> topicInfoList = mLabelAdapter.getLabelInfoList();
        List<String> topicIds = new ArrayList<>();
        for(int i=0; i<topicInfoList.size(); i++) {
            topicIds.add(String.valueOf(topicInfoList.get(i).topicId));
        }

        // Any exception in this block, including a non-numeric game id or a failure inside
        // uploadCover, unlocks the screen and records the exception message.
        try {
            // The cover file goes to OSS first; its URL is the cover that the request carries.
            if (TextUtils.isEmpty(mThumbnailUrl) && !TextUtils.isEmpty(mThumbnailPath) && new File(mThumbnailPath).exists()) {
                // Publishing waits for the cover: uploadCover calls back here once mThumbnailUrl
                // is set, and that second pass skips this branch. With no cover file the request
                // goes out with a null cover URL.
                uploadCover(videoId);
                return;
            }
            int gameId = Integer.parseInt(MasoHelper.sGameId);
            JSONObject client_info = new JSONObject();
            client_info.put("ut", getUT());
            // The template id stays 0 unless the draft carries a template form.
            int templateId = 0;
            VideoTemplateForm templateForm = mDraft.getVideoTemplateForm();
            if(templateForm != null) {
                templateId = templateForm.getTemplateId();
            }

            NGCall<PublishVideoResponse> ngCall = ContentSfRpcServiceServiceImpl.INSTANCE.publishVideo(client_info.toString(),
                    videoId, mVideoDesc.getText().toString(), gameId, templateId, 2, topicIds, mThumbnailUrl, getServiceTicket());
            ngCall.asynExecCallbackOnUI(new NGCallback<PublishVideoResponse>() {
                @Override
                public void onResponse(Call<PublishVideoResponse> call, PublishVideoResponse response) {
                    // The button is re-enabled on each response; on success it disappears with the
                    // toolbar anyway.
                    mToolBar.enableComplete();
                    L.e("publishVideo#PublishVideoResponse: " + JSON.toJSONString(response));
                    if(response != null && response.result != null && response.result.state != null) {
                        if (response.result.state.code == ResponseCode.RESPONSE_CODE_SUCCESS) {
                            // Shows the result panel, then keeps the response data for the
                            // go-to-app button.
                            showResultSuccess(response.result.data.contentId);
                            mPublishResultData = response.result.data;
                            mPublisBindPhone.setVisibility(GONE);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("success", "true");
                            param.put("reason", "0");
                            PublishStat.addStat("publish_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                            PublishStat.addStat("publish_result_success", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                            return;
                        } else if (response.result.state.code == ResponseCode.RESPONSE_CODE_NOT_BIND_PHONE_NUMBER) {
                            // A reply that the phone is unbound reopens the bind dialog; the video
                            // id is kept, so a later bind leads straight to publishing.
                            showBindPhoneDialog();
                            mPublisBindPhone.setVisibility(GONE);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("from", "newfeed");
                            param.put("stage", "showbingphone");
                            PublishStat.addStat("videorecsdk", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                            return;
                        }
                    }

                    // Other codes show the server message when there is one, otherwise a generic
                    // retry text.
                    String reason= "1-newfeed failed 发布异常";
                    if(response != null && response.result != null && response.result.state != null && response.result.state.msg != null) {
                        NGToast.showText(getContext(), response.result.state.msg);
                        reason = "1-newfeed failed 发布异常：" + response.result.state.msg;
                    } else {
                        NGToast.showText(getContext(), "发布异常，请重试!");
                    }
                    showResultFailed();
                    mPublisBindPhone.setVisibility(GONE);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("success", "false");
                    param.put("reason", reason);
                    PublishStat.addStat("publish_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                    PublishStat.addFailedStat("publish_result_error", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                }

                @Override
                public void onFailure(Call<PublishVideoResponse> call, NGState ngState) {
                    mToolBar.enableComplete();

                    // A transport failure keeps the video id, so the next tap publishes again
                    // without uploading.
                    String reason= "1-newfeed failed 发布异常";
                    if(ngState != null && ngState.msg != null) {
                        L.e("PublishVideoResponse: " + JSON.toJSONString(ngState));
                        reason = "1-newfeed failed 发布异常：" + ngState.msg;
                        NGToast.showText(getContext(), ngState.msg);
                    } else {
                        NGToast.showText(getContext(), "发布异常，请重试!");
                    }

                    showResultFailed();
                    mPublisBindPhone.setVisibility(GONE);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("success", "false");
                    param.put("reason", reason);
                    PublishStat.addStat("publish_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                    PublishStat.addFailedStat("publish_result_error", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
                }
            });
        } catch (Exception ex) {
            // Unlike the response branches, this path also re-enables the title field.
            L.e(ex);
            mVideoDesc.setEnabled(true);
            mToolBar.enableComplete();
            mPublisBindPhone.setVisibility(GONE);
            NGToast.showText(getContext(), "发布视频失败");

            HashMap<String, String> param = new HashMap<>();
            param.put("success", "false");
            param.put("reason", "1-newfeed failed onException: " + ex.getMessage());
            PublishStat.addStat("publish_result", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
            PublishStat.addFailedStat("publish_result_error", mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(), param);
        }
    }

    /**
     * Uploads the cover with fresh OSS credentials, keeps its URL and then publishes. A refused
     * credential or upload ends on the failed result, and the next tap tries the cover again.
     */
    private void uploadCover(final String videoId) {
        // Parses the user and game ids; a non-numeric value throws into callPublishNetwork's
        // catch.
        SafeServiceImpl.INSTANCE.getAliyunUploadOssAuth(Long.parseLong(MasoHelper.sUcId), Integer.parseInt(MasoHelper.sGameId), 2)
                .asynExecCallbackOnUI(new NGCallback<GetAliyunUploadOssAuthResponse>() {
            @Override
            public void onResponse(Call<GetAliyunUploadOssAuthResponse> call, GetAliyunUploadOssAuthResponse response) {
                // OssUploadHelper.takeCredentials has to accept the response before any upload; a
                // refusal ends in the failed result.
                if (!OssUploadHelper.takeCredentials(response)) {
                    coverUploadFailed();
                    return;
                }
                // Object key example: user 42 with cover /x/a.jpg gives covers/42_a.jpg, so the
                // same file name from the same user maps to the same key.
                String objectKey = "covers/" + MasoHelper.sUcId + "_" + new File(mThumbnailPath).getName();
                OssUploadHelper.getInstance(getContext()).asyncUpLoad(objectKey, mThumbnailPath, new OssUploadHelper.OssCallback() {
                    @Override
                    public void onSuccess(final String url) {
                        // The URL is stored on the UI thread before re-entering
                        // callPublishNetwork, which then skips the cover branch.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mThumbnailUrl = url;
                                callPublishNetwork(videoId);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                coverUploadFailed();
                            }
                        });
                    }

                    @Override
                    public void onProgress(long current, long max) {
                    }
                });
            }

            @Override
            public void onFailure(Call<GetAliyunUploadOssAuthResponse> call, NGState ngState) {
                // Credential request failures end like refused credentials.
                coverUploadFailed();
            }
        });
    }

    /**
     * Keeps the video id and leaves mThumbnailUrl empty, so the next tap retries only the cover
     * upload before publishing.
     */
    private void coverUploadFailed() {
        NGToast.showText(getContext(), "发布异常，请重试!");
        showResultFailed();
    }

    /**
     * 重新获取上传凭证并上传视频
     */
    private void refreshVideoUpload() {
        // Called when the token expires mid-upload; a new id and auth restart the same file with
        // the same callback.
        NGCall<GetAliyunUploadVideoAuthResponse> ngCall = SafeServiceImpl.INSTANCE.getAliyunUploadVideoAuth();
        ngCall.asynExecCallbackOnUI(new NGCallback<GetAliyunUploadVideoAuthResponse>() {
            @Override
            public void onResponse(Call<GetAliyunUploadVideoAuthResponse> call, GetAliyunUploadVideoAuthResponse response) {
                // On success the new video id replaces the old one before the upload restarts.
                if (response != null && response.result != null && response.result.state.code == ResponseCode.RESPONSE_CODE_SUCCESS) {
                    videoId = response.result.videoId;
                    String uploadAddress = response.result.uploadAddress;
                    String uploadAuth = response.result.uploadAuth;

                    int rv = mComposeClient.uploadVideoWithVod(mDraft.getComposeVideoPath(), uploadAddress, uploadAuth, mUploadCallback);
                    if (rv < 0) {
                        Log.d("AliYunLog", "上传参数错误 video path : " + mDraft.getComposeVideoPath());
                        mProgress.setVisibility(VISIBLE);
                        videoId = "";
                        showResultFailed();
                        NGToast.showText(getContext(), "上传参数错误");
                    }
                } else {
                    // Any other reply clears the id and shows the failed state.
                    videoId = "";
                    showResultFailed();
                    NGToast.showText(getContext(), "Get video upload auth failed");
                    L.e("Get video upload auth info failed");
                }
            }

            @Override
            public void onFailure(Call<GetAliyunUploadVideoAuthResponse> call, NGState ngState) {
                L.e("Get video upload auth failed, errorCode:" + ngState.code + ", msg:" + ngState.msg);
                videoId = "";
                showResultFailed();
                NGToast.showText(getContext(), "Get video upload auth failed");
            }
        });
    }


    /**
     * 获取选择的topicID
     *
     * @return 逗号分隔的topicID,未选择时为"0"
     */
    private String getSelectTopicId(){
        // Example: topics 12 and 34 give "12,34"; a missing adapter or an empty list gives "0".
        if(mLabelAdapter != null){
            List<TopicInfo> list = mLabelAdapter.getLabelInfoList();
            if(list != null && !list.isEmpty()){
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for(TopicInfo item : list){
                    sb.append(item.topicId);
                    if(index < list.size() -1){
                        sb.append(",");
                    }
                    index++;
                }
                return sb.toString();
            }
        }
        return "0";
    }
}
