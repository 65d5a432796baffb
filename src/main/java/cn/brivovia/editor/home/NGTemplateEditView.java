/*
 * Runs the template-editing screen: it shows the composed video, lists each timeline clip in a
 * horizontal strip, and lets the user switch a clip between lock states through a popup. Tapping
 * publish runs a chained flow. It builds a lock array and extracts a template zip on an IO task,
 * gets OSS credentials and uploads the zip, then gets video-upload auth and uploads the composed
 * video, and finally calls the publish RPC and slides in a success view. Fields such as zipPath,
 * preLocks, mTemplateZipUploadUrl, videoId and the two needUpload flags carry results between
 * these steps and across attempts. Failures go through doFailedFlow and success through
 * doSuccessFlow; both delete the zip and restore the toolbar and progress dialog on the UI thread.
 * setUp must run before publishing, because it builds the clip list and the compose client.
 */
package cn.brivovia.editor.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brivovia.editor.NGCommonVideoPlayerView;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.aliyun.upload.model.VodUploadResult;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.OpenPublishViewEvent;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadOssAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadVideoAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishTplResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.SafeServiceImpl;
import com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc.ContentSfRpcServiceServiceImpl;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGToolBar;
import com.selberix.android.videorecsdk.common.utils.StatusBarUtil;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.publish.NGAliyunVodCompose;
import com.selberix.android.videorecsdk.publish.OssUploadHelper;
import com.selberix.android.videorecsdk.publish.TemplateEditStat;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.FileUtils;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.editor.effects.control.SpaceItemDecoration;
import com.aliyun.svideo.media.CenterLayoutManager;
import com.aliyun.svideo.media.NGTemplateEditAdapter;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.video.common.utils.NetWatchdogUtils;
import com.aliyun.video.common.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as a full-screen page that also receives activity lifecycle callbacks. Most lifecycle hooks
 * are empty: onPause pauses the player, and onDestroy dismisses the popup and stops the network
 * watchdog.
 */
public class NGTemplateEditView extends NGBaseLayout implements IFullScreenView, NGActivityLifeCallBack, View.OnClickListener {
  /**
   * Delay in milliseconds between starting the background dim animation and positioning and
   * showing the clip popup.
   */
  private static final int MENU_ENTER_TIME = 200;

  /**
   * Prefix prepended to this view's log lines.
   */
  public static final String TAG_EDITOR = "NGTemplateEditor###";
  /**
   * Overlay created by showFullVideoPage; while isShowSuccessView is set, onBackPressed forwards
   * the back key to it.
   */
  private IFullScreenView fullScreenView;
  private FrameLayout mDialogContainer;
  /**
   * Dimmed layer behind the clip popup; it is made visible when the popup opens and hidden again
   * in the popup's dismiss listener.
   */
  private FrameLayout mDialogBgContainer;
  private CenterLayoutManager mComposeRvManager;
  /**
   * A new dialog is created for each publish attempt and set to null when hidden, which is why
   * updateProgress checks it for null.
   */
  private NGProgressDialog mComposeDialog;
  private AliyunIEditor mAliyunIEditor;
  private AliyunVideoParam mVideoParam;
  private DirectorProject mDirectorProject;
  private IFullScreenAction mActionListener;
  private NGCommonVideoPlayerView videoPlayer;
  /**
   * Created in setUp; it performs the VOD upload of the composed video and reports to
   * mUploadVideoCallback.
   */
  private NGAliyunVodCompose mComposeClient;
  private NGTemplateEditAdapter mComposeMediaAdapter;
  private RecyclerView rvComposeVideo;
  private VideoEditorProcessEngine mVideoProcessEngine;
  /**
   * One MediaInfo per editor clip, in timeline order. On publish, a state of 2 maps to lock value
   * 0 and any other state maps to 1.
   */
  private List<MediaInfo> mMediaInfoAllArrayList;
  /**
   * Project JSON path taken from the setUp bundle key "uri_path" and passed to template
   * extraction.
   */
  private String projectJsonPath;
  /**
   * Absolute path of the most recently extracted zip. It is used to build the OSS object key, it
   * is deleted by deleteZip, and it is not cleared afterwards.
   */
  private String zipPath;
  /**
   * Set by the publish task: false only when the lock pattern is unchanged and the previous zip
   * still exists, otherwise true.
   */
  private boolean needUploadTemplateZip = true;
  /**
   * Cleared only after a successful video upload, so a later zip upload skips straight to
   * publishTemplate.
   */
  private boolean needUploadVideo = true;
  /**
   * Lock array from the previous publish attempt. Because zipPath starts null, the first attempt
   * always extracts, even when both arrays are empty.
   */
  private int[] preLocks = new int[]{};
  /**
   * VOD video id from the upload-auth response. It is sent to the publish RPC and carried by
   * OpenPublishViewEvent.
   */
  private String videoId;
  /**
   * URL returned by the OSS upload of the zip, passed to the publish RPC.
   */
  private String mTemplateZipUploadUrl;
  private long uploadStartTime;
  private NGToolBar mToolBar;
  /**
   * True from the end of the success view's slide-in until that view reports onComplete or onBack.
   */
  private boolean isShowSuccessView = false;
  private NetWatchdogUtils mWatchdog;
  /**
   * At most one popup is kept: opening a new one dismisses the previous one first.
   */
  private PopupWindow popupWindow;

  public NGTemplateEditView(Context context) {
    super(context);
    initView();
  }

  public NGTemplateEditView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public NGTemplateEditView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public NGTemplateEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  /**
   * Only this constructor supplies the editor and the processing engine. The others leave them
   * null, so initData then builds an empty clip list.
   */
  public NGTemplateEditView(Context context, AliyunIEditor aliyunIEditor, VideoEditorProcessEngine videoProcessEngine) {
    super(context);
    this.mAliyunIEditor = aliyunIEditor;
    this.mVideoProcessEngine = videoProcessEngine;
    initView();
  }

  /**
   * Back pops the view stack; complete starts the publish flow.
   */
  private void initToolBar() {
    mToolBar = findViewById(R.id.tool_bar);
    mToolBar.setTitle("");
    mToolBar.setCompletedButtonCaption("发布模版");
    mToolBar.setListener(new NGToolBar.ToolBarClickListener() {
      @Override
      public void onBackCLick() {
        ViewStackManager.getInstance().goBack();
      }

      @Override
      public void onCompleteClick() {
        TemplateEditStat.addStat("edit_template_publish");
        // The button is disabled before any work so a second tap cannot start a parallel attempt;
        // only doSuccessFlow or doFailedFlow re-enables it.
        mToolBar.disableComplete();
        showComposeDialog();
        onPause();
        // Lock calculation and extraction run on an IO task. Later UI work is posted back through
        // ThreadUtils by the helper methods.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
          @Override
          public void run() {
            // Example: clip states [2, 0, 1] give locks [0, 1, 1] and userClipCount 2.
            int[] locks = new int[mMediaInfoAllArrayList.size()];
            int userClipCount = 0;
            for (int i = 0; i < mMediaInfoAllArrayList.size(); i++) {
              if (mMediaInfoAllArrayList.get(i).state == 2) {
                locks[i] = 0;
              } else {
                userClipCount = userClipCount + 1;
                locks[i] = 1;
              }
            }

            // Arrays.equals compares lengths and every element, so adding or removing a clip also
            // counts as a changed pattern. When the pattern matches and the zip is still on disk,
            // this branch starts no extraction.
            if (Arrays.equals(locks, preLocks) && !TextUtils.isEmpty(zipPath) && new File(zipPath).exists()) {
              needUploadTemplateZip = false;
            } else {
              needUploadTemplateZip = true;
              // A false return means extraction could not start. Otherwise the result arrives
              // through the callback below.
              boolean ret = mVideoProcessEngine.extractVideoTemplate(getContext().getApplicationContext(), mAliyunIEditor, projectJsonPath, locks, userClipCount, new VideoEditorProcessEngine.ZipCallBack() {
                @Override
                public void onCompleted(File file) {
                  // The upload is started first and the zip is then copied into the draft root. A
                  // copy failure is only logged and does not stop the upload.
                  zipPath = file.getAbsolutePath();
                  if (!TextUtils.isEmpty(zipPath) && file.exists()) {
                    doUploadFlow();
                    File rootPath = new File(mVideoProcessEngine.getDraft().getRootPath());
                    try {
                      FileUtils.copyFileToDirectory(file, rootPath);
                      mVideoProcessEngine.getDraft().setTemplateZipPath(new File(rootPath, file.getName()).getAbsolutePath());
                      mVideoProcessEngine.getDraft().update();
                    } catch (Exception e) {
                      L.e(e);
                    }
                  } else {
                    L.d(TAG_EDITOR + ", zipPath: " + file.getAbsolutePath());
                    doFailedFlow("模版文件不存在");
                  }
                }

                @Override
                public void onFailed(String msg) {
                  doFailedFlow(msg);
                }

                @Override
                public void onCropProgress(String type, int process) {
                  // The type label is ignored downstream; only the percentage reaches the dialog.
                  updateProgress(type, process);
                }
              });
              if (!ret) {
                doFailedFlow("提取模板信息出现异常");
              }
            }
            // Recorded after every attempt, whatever the outcome, so the next attempt compares
            // against this pattern.
            preLocks = locks;
          }
        });
      }
    });
  }

  /**
   * Only a lost connection has an effect: it fails the current flow and hides the progress dialog.
   * The other network changes are ignored.
   */
  private void initNetWatchdog() {
    mWatchdog = new NetWatchdogUtils(getContext());
    mWatchdog.startWatch();
    mWatchdog.setNetChangeListener(new NetWatchdogUtils.NetChangeListener() {
      @Override
      public void onWifiTo4G() {
      }

      @Override
      public void on4GToWifi() {
      }

      @Override
      public void onReNetConnected(boolean isReconnect) {
      }

      @Override
      public void onNetUnConnected() {
        doFailedFlow("网络异常，请重试");
        hideComposeDialog();
      }
    });
  }

  /**
   * Chooses the next step. If the zip is already uploaded and its URL is known, it either
   * publishes directly (video also uploaded) or starts the video upload on the UI thread.
   * Otherwise it first requests OSS credentials.
   */
  private void doUploadFlow() {
    if (!needUploadTemplateZip && !TextUtils.isEmpty(mTemplateZipUploadUrl)) {
      if (!needUploadVideo && !TextUtils.isEmpty(videoId)) {
        publishTemplate();
      } else {
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            startVideoUploadImpl();
          }
        });
      }
    } else {
      // The third argument is 2 when the game id is positive and 1 otherwise.
      final NGCall<GetAliyunUploadOssAuthResponse> call = SafeServiceImpl.INSTANCE.getAliyunUploadOssAuth(Long.valueOf(CommonConst.sUcid), Integer.valueOf(CommonConst.sGameId),
          Integer.valueOf(CommonConst.sGameId) > 0 ? 2 : 1);
      call.asynExecCallbackOnUI(new NGCallback<GetAliyunUploadOssAuthResponse>() {
        @Override
        public void onResponse(Call<GetAliyunUploadOssAuthResponse> call, GetAliyunUploadOssAuthResponse response) {
          // Credentials are accepted only when the code is 200 and every link down to credentials
          // is non-null; they must be kept before startTemplateZipUpload runs.
          if (OssUploadHelper.takeCredentials(response)) {
            startTemplateZipUpload();
          } else {
            doFailedFlow("无法获得文件上传Token失败,请重试!");
            // When the response itself is null, errorMsg stays null and the log line ends in the
            // text "null".
            String errorMsg = null;
            if (response != null) {
              errorMsg = (response.result != null && response.result.state != null) ? response.result.state.msg : "查询OSS STS token失败";
            }
            L.e(TAG_EDITOR + errorMsg);
          }
        }

        @Override
        public void onFailure(Call<GetAliyunUploadOssAuthResponse> call, NGState ngState) {
          doFailedFlow("获取模板文件上传Token失败,请重试!");
          L.e(TAG_EDITOR + "查询OSS STS token失败," + ngState.msg);
        }
      });
    }
  }

  /**
   * Deletes the zip on the caller's thread, then re-enables publishing and hides the dialog on the
   * UI thread. It shows no toast and records no stat; the caller records those.
   */
  private void doSuccessFlow() {
    deleteZip();
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mToolBar.enableComplete();
        hideComposeDialog();
      }
    });
  }

  /**
   * Same cleanup as doSuccessFlow. It also shows a toast when msg is non-empty and always records
   * a failure stat, even with an empty reason.
   */
  private void doFailedFlow(final String msg) {
    deleteZip();
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mToolBar.enableComplete();
        hideComposeDialog();
        if (!TextUtils.isEmpty(msg)) {
          NGToast.showText(getContext(), msg);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("reason", msg);
        TemplateEditStat.addStat("edit_template_upload_flow_failed", map);
      }
    });
  }

  /**
   * Removes the zip and the directory named after it. String.replace strips every ".zip", so
   * "/a/b.zip.d/t.zip" maps to the directory "/a/b.d/t". zipPath itself is kept, so the later
   * reuse check finds no file.
   */
  private void deleteZip() {
    if (!TextUtils.isEmpty(zipPath)) {
      try {
        FileUtils.deleteFile(zipPath);
        String zipFolder = zipPath.replace(".zip", "");
        File zf = new File(zipFolder);
        if (zf.exists() && zf.isDirectory()) {
          FileUtils.deleteDirectory(zf);
        }
      } catch (Exception e) {
        L.e(e);
      }
    }
  }

  /**
   * Inflates the layout, wires the toolbar and clip strip, starts the network watchdog and records
   * the page-view stat. The clip list itself is filled later in setUp.
   */
  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.ng_template_edit, this, true);
    initToolBar();

    videoPlayer = findViewById(R.id.video_player);
    mDialogContainer = this.findViewById(R.id.dialog_container);
    mDialogBgContainer = this.findViewById(R.id.dialog_bg_container);
    rvComposeVideo = findViewById(R.id.rv_compose_video);
    // With no item animator, state changes redraw items without the default change animation.
    rvComposeVideo.setItemAnimator(null);
    // 0 = horizontal orientation
    mComposeRvManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    rvComposeVideo.setLayoutManager(mComposeRvManager);
    mComposeMediaAdapter = new NGTemplateEditAdapter(300000, mComposeRvManager);
    rvComposeVideo.setAdapter(mComposeMediaAdapter);

    // A clip tap changes its state and records an edit stat; duration changes are ignored.
    mComposeMediaAdapter.setItemViewCallback(new NGTemplateEditAdapter.OnItemViewCallback() {
      @Override
      public void onItemPhotoClick(View view, MediaInfo info, int position) {
        updateState(position, info, view);
        HashMap<String, String> param = new HashMap<>();
        param.put("material_type", "video");
        TemplateEditStat.addStat("edit_template_material_edit", param);
      }

      @Override
      public void onDurationChange(long currDuration, boolean isReachedMaxDuration) {
      }
    });

    // Spacing of 15dp between clips, converted to pixels for the current density.
    rvComposeVideo.addItemDecoration(new SpaceItemDecoration(ViewUtils.dpToPxInt(getContext(), 15)));
    initNetWatchdog();
    TemplateEditStat.addStat("page_edit_template");
  }

  /**
   * Tapping a clip in state 1 sets it straight back to 0 with no popup. A clip in state 0 or 2 is
   * shown as 1 while the popup offers to change it. Negative positions and any other state are
   * ignored.
   */
  private void updateState(int position, MediaInfo info, View view) {
    if (position >= 0) {
      if (info.state == 1) {
        mComposeRvManager.smoothScrollToPosition(rvComposeVideo, new RecyclerView.State(), position);
        mComposeMediaAdapter.updateState(position, 0);
      } else {
        if (info.state == 2) {
          int preState = info.state;
          int preType = info.type;
          mComposeRvManager.smoothScrollToPosition(rvComposeVideo, new RecyclerView.State(), position);
          mComposeMediaAdapter.updateState(position, 1);
          showComposeChangePopupWindow(view, preState, preType, position);
        } else if (info.state == 0) {
          int preState = info.state;
          int preType = info.type;
          mComposeRvManager.smoothScrollToPosition(rvComposeVideo, new RecyclerView.State(), position);
          mComposeMediaAdapter.updateState(position, 1);
          showComposeChangePopupWindow(view, preState, preType, position);
        }
      }
    }
  }

  /**
   * Builds the popup for one clip. Original state 0 offers lock and original state 2 offers
   * unlock. Choosing the action sets 0 to 2, or 2 or 1 to 0, and records a lock or unlock stat.
   * Any other dismissal restores the original state.
   */
  private void  showComposeChangePopupWindow(View view, int preState, int preType,int position) {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
    // A one-element array because the anonymous listeners can only capture effectively final
    // locals, yet the flag must change.
    final boolean[] otherClick = {true};
    ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_edit_pop, null);
    popupWindow = new PopupWindow(container,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));
    popupWindow.setOutsideTouchable(true);
    if (preState == 0) {
      ((ImageView) container.findViewById(R.id.pop_iv)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ng_icon_lock_gray));
      ((TextView) container.findViewById(R.id.pop_tv)).setText("锁定");
    } else if (preState == 2) {
      ((ImageView) container.findViewById(R.id.pop_iv)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ng_icon_unlock_gray));
      ((TextView) container.findViewById(R.id.pop_tv)).setText("解锁");
    }
    container.findViewById(R.id.ll_change).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cleared before dismiss(), because dismiss() calls the dismiss listener, which would
        // otherwise restore preState over the new state.
        otherClick[0] = false;
        popupWindow.dismiss();
        HashMap<String, String> param = new HashMap<>();
        param.put("material_type", "video");
        if (preState == 1) {
          mComposeRvManager.smoothScrollToPosition(rvComposeVideo, new RecyclerView.State(), position);
          mComposeMediaAdapter.updateState(position, 0);
        } else if (preState == 2) {
          mComposeRvManager.smoothScrollToPosition(rvComposeVideo, new RecyclerView.State(), position);
          mComposeMediaAdapter.updateState(position, 0);
          TemplateEditStat.addStat("edit_template_material_unlock", param);
        } else if (preState == 0) {
          mComposeRvManager.smoothScrollToPosition(rvComposeVideo, new RecyclerView.State(), position);
          mComposeMediaAdapter.updateState(position, 2);
          TemplateEditStat.addStat("edit_template_material_lock", param);
        }
      }
    });
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        mDialogBgContainer.setVisibility(GONE);
        if (otherClick[0]) {
          mComposeRvManager.smoothScrollToPosition(rvComposeVideo, new RecyclerView.State(), position);
          mComposeMediaAdapter.updateState(position, preState);
        }
      }
    });
    // ArgbEvaluator blends each channel separately, from a fully transparent start (alpha byte 0)
    // to half-transparent black (alpha 0x80) over 100 ms.
    int from = 0x222222;
    int to = 0x80000000;
    mDialogBgContainer.setVisibility(VISIBLE);
    ValueAnimator anim = ObjectAnimator.ofInt(mDialogBgContainer, "backgroundColor", new int[]{from, to});
    anim.setDuration(100);
    anim.setEvaluator(new ArgbEvaluator());
    anim.setRepeatCount(-1);
    // The later call wins, so the dim animation plays once.
    anim.setRepeatCount(0);
    anim.start();
    // After MENU_ENTER_TIME, the popup content slides up from one own-height below. The popup is
    // placed 24dp right of the tapped item and 13dp above its top minus the status bar. Example:
    // item at (100, 600), density 3, status bar 72 px gives x = 172 and y = 489.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        Animation animation = createVerticalAnimation(1f, 0f);
        container.startAnimation(animation);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // A status bar height of 0 is replaced by 75 px before computing y.
        if (StatusBarUtil.getStatusBarHeight(getContext()) == 0) {
          statusBarHeight = 75;
        }
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, left + ViewUtils.dpToPxInt(getContext(), 24), top - statusBarHeight - ViewUtils.dpToPxInt(getContext(), 13));
      }
    }, MENU_ENTER_TIME);
  }

  /**
   * Offsets are fractions of the view's own height. (1f, 0f) slides from one full height below
   * into place over 50 ms, decelerating.
   */
  private Animation createVerticalAnimation(float startY, float toY) {
    TranslateAnimation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, startY,
        Animation.RELATIVE_TO_SELF, toY
    );
    animation.setDuration(50);
    animation.setInterpolator(new DecelerateInterpolator());
    return animation;
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
    if (mWatchdog != null) {
      mWatchdog.stopWatch();
      mWatchdog = null;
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
   * While the success overlay is showing, back is forwarded to it and consumed (true). Otherwise
   * the action listener is told and false is returned; this needs setUp to have set the listener.
   */
  @Override
  public boolean onBackPressed() {
    if (isShowSuccessView && fullScreenView instanceof TemplateUploadSuccessView) {
      fullScreenView.onBackPressed();
      return true;
    }
    mActionListener.onBack();
    return false;
  }

  @Override
  public View getView() {
    return this;
  }

  /**
   * Reads "VideoParam", "DirectorProject" and "uri_path" from the bundle. It points the player at
   * the composed video, creates the compose client, and hands the clip list to the adapter. The
   * bundle must carry a non-null DirectorProject.
   */
  @Override
  public void setUp(Bundle bundle, IFullScreenAction actionListener) {
    this.mActionListener = actionListener;
    mVideoParam = (AliyunVideoParam) bundle.getSerializable("VideoParam");

    mDirectorProject = (DirectorProject) bundle.getSerializable("DirectorProject");
    projectJsonPath = bundle.getString("uri_path");
    videoPlayer.setUp(mDirectorProject.getComposeVideoPath());
    mComposeClient = new NGAliyunVodCompose();
    mComposeClient.init(getContext());
    initData();
    mComposeMediaAdapter.addMediaList(mMediaInfoAllArrayList);
  }

  @Override
  public void onResume() {

  }

  /**
   * Also called when publish is tapped, so the preview stops during upload.
   */
  @Override
  public void onPause() {
    if (videoPlayer != null) {
      videoPlayer.onPause();
    }
  }

  @Override
  public void onStop() {

  }

  /**
   * userVideoIndex is 1-based. Image clips become type 1 with their source as thumbnail. Other
   * clips must be AliyunVideoClip, or the cast throws ClassCastException. They become type 0 with
   * duration end minus start (start 2000, end 5000 gives 3000). They are switched to type 1 when
   * the path ends in gif or GIF, or when the thumbnail id is -100, which also takes the online
   * thumbnail.
   */
  private void initData() {
    mMediaInfoAllArrayList = new ArrayList<>();
    if (mAliyunIEditor != null) {
      int userEditTimeline = 0;
      for (AliyunClip aliyunClip : mAliyunIEditor.getSourcePartManager().getAllClips()) {
        MediaInfo info = new MediaInfo();
        info.type = aliyunClip.getId();
        info.filePath = aliyunClip.getSource();
        info.userVideoIndex = ++userEditTimeline;
        // 图片
        if (aliyunClip instanceof AliyunImageClip) {
          AliyunImageClip imageInfo = (AliyunImageClip) aliyunClip;
          info.thumbnailPath = imageInfo.getSource();
          info.type = 1;
          info.duration = imageInfo.getDuration();
        } else {
          AliyunVideoClip aliyunVideoClip = (AliyunVideoClip) aliyunClip;
          info.startTime = aliyunVideoClip.getStartTime();
          info.id = aliyunClip.getThumbnailPathId();
          info.type = 0;
          info.duration = aliyunVideoClip.getEndTime() - aliyunVideoClip.getStartTime();
          if (info.filePath.endsWith("gif") || info.filePath.endsWith("GIF")) {
            info.type = 1;
          }
          if (aliyunVideoClip.getThumbnailPathId() == -100) {
            info.type = 1;
            info.thumbnailPath = aliyunVideoClip.getOnlineMaterialthumbnailPath();
          }
        }
        mMediaInfoAllArrayList.add(info);
      }
    }

  }

  /**
   * Example: zipPath "/d/tpl_1.zip" with user id 123 gives "templates/123_tpl_1.zip". Returns null
   * when the path has no slash, and needs zipPath to be non-null.
   */
  public String getObjectKey() {
    int position = zipPath.lastIndexOf("/");
    if (position != -1) {
      return "templates/" + CommonConst.sUcid + "_" + zipPath.substring(position + 1);
    }
    return null;
  }

  /**
   * Type 14 creates a new success view; any other type reuses the existing overlay, if one exists.
   * The overlay slides up from the bottom over 200 ms, and its setUp is deferred until the slide
   * ends. On completion both the overlay and this view leave the stack, and OpenPublishViewEvent
   * is posted only when a callback was given.
   */
  public void showFullVideoPage(final int type, final Bundle bundle, final IPageCallBack callBack) {
    if (type == 14) {
      fullScreenView = new TemplateUploadSuccessView(getContext());
    }
    if (fullScreenView != null) {
      final IFullScreenView finalFullScreenView = fullScreenView;
      ViewStackManager.getInstance().addView(finalFullScreenView.getView());
      finalFullScreenView.getView().setTranslationY(getHeight());
      ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(finalFullScreenView.getView(), "translationY", getHeight(), 0);
      objectAnimator.setDuration(200).addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          if (fullScreenView instanceof TemplateUploadSuccessView) {
            isShowSuccessView = true;
          }
          finalFullScreenView.setUp(bundle, new IFullScreenAction() {
            @Override
            public void onComplete(Bundle data) {
              if (fullScreenView instanceof TemplateUploadSuccessView) {
                isShowSuccessView = false;
              }
              ViewStackManager.getInstance().removeView(fullScreenView.getView());
              ViewStackManager.getInstance().removeView(NGTemplateEditView.this);
              if (callBack != null ) {
                EventBus.getDefault().post(new OpenPublishViewEvent(videoId));
              }
            }

            @Override
            public void onBack() {
              if (fullScreenView instanceof TemplateUploadSuccessView) {
                isShowSuccessView = false;
              }
            }
          });
        }
      });
      objectAnimator.start();
    }
  }

  /**
   * Builds a new progress dialog for each attempt; hideComposeDialog is its counterpart.
   */
  public void showComposeDialog() {
    mComposeDialog = new NGProgressDialog.Builder(getContext())
        .onTouchOutsideCloseListener(null)
        .createProgressDialog();
    showDialog(mComposeDialog);
  }

  public void hideComposeDialog() {
    hideDialog(mComposeDialog);
    mComposeDialog = null;
  }

  /**
   * Reports 1% first, then uploads under getObjectKey(). The slash check here means getObjectKey()
   * cannot return null at this point. On success it stores the URL before choosing between video
   * upload and publishing.
   */
  private void startTemplateZipUpload() {
    updateProgress("模版制作中", 1);
    int position = zipPath.lastIndexOf("/");
    if (position != -1) {
      OssUploadHelper.getInstance(getContext()).asyncUpLoad(getObjectKey(), zipPath, new OssUploadHelper.OssCallback() {
        @Override
        public void onSuccess(String resUrl) {
          HashMap<String, String> map = new HashMap<>();
          map.put("success", "true");
          TemplateEditStat.addStat("template_upload_finish", map);
          mTemplateZipUploadUrl = resUrl;
          // needUploadVideo becomes false once the video upload has succeeded, so later attempts
          // go straight to publish.
          if (needUploadVideo) {
            ThreadUtils.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                startVideoUploadImpl();
              }
            });
          } else {
            publishTemplate();
          }
        }

        @Override
        public void onProgress(long currentSize, long totalSize) {
          // Example: 2,500,000 of 10,000,000 bytes reports 25. This expects totalSize to be above
          // 0.
          updateProgress("模版制作中", (int) (currentSize * 100 / totalSize));
        }

        @Override
        public void onFailure(String code, String message) {
          L.e(TAG_EDITOR + "upload zip error: " + code + ", " + message);
          HashMap<String, String> map = new HashMap<>();
          map.put("success", "false");
          map.put("reason", "上传模版文件失败: " + code + ", " + message);
          TemplateEditStat.addStat("template_upload_finish", map);
          doFailedFlow("上传模版文件失败: " + code + ", " + message);
        }
      });
    } else {
      L.e(TAG_EDITOR + "upload zip error: ");
      doFailedFlow("模版文件不存在");
    }
  }

  /**
   * Requests VOD upload auth. On code 2000000 it stores videoId and starts the upload with the
   * returned address and auth. A negative return from the compose client means the upload did not
   * start and is treated as a failure. Any other response fails the flow and records the code when
   * one is present.
   */
  private void startVideoUploadImpl() {
    /**
     *  获取视频上传凭证
     */
    final NGCall<GetAliyunUploadVideoAuthResponse> call = SafeServiceImpl.INSTANCE.getAliyunUploadVideoAuth();

    call.asynExecCallbackOnUI(new NGCallback<GetAliyunUploadVideoAuthResponse>() {
      @Override
      public void onResponse(Call<GetAliyunUploadVideoAuthResponse> call, GetAliyunUploadVideoAuthResponse data) {
        if (data != null && data.result != null && data.result.state != null && data.result.state.code == 2000000) {
          videoId = data.result.videoId;
          String uploadAddress = data.result.uploadAddress;
          String uploadAuth = data.result.uploadAuth;


          updateProgress("模版上传中", 1);

          int rv = mComposeClient.uploadVideoWithVod(mDirectorProject.getComposeVideoPath(), uploadAddress, uploadAuth, mUploadVideoCallback);
          if (rv < 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("success", "false");
            map.put("reason", "上传视频文件失败: rv = " + rv);
            TemplateEditStat.addStat("template_video_upload_finish", map);
            doFailedFlow("上传视频文件失败!");
          }
        } else {
          doFailedFlow("上传视频文件失败!");
          mToolBar.enableComplete();
          L.e(TAG_EDITOR + "Get video upload auth info failed");
          HashMap<String, String> map = new HashMap<>();
          map.put("success", "false");
          if (data != null && data.result != null && data.result.state != null) {
            map.put("reason", "上传视频文件失败: " + data.result.state.code);
          } else {
            map.put("reason", "上传视频文件失败");
          }
          TemplateEditStat.addStat("template_video_upload_finish", map);
        }
      }

      @Override
      public void onFailure(Call<GetAliyunUploadVideoAuthResponse> call, NGState state) {
        doFailedFlow("获取视频上传token失败,请重试!");
        L.e(TAG_EDITOR + "Get video upload auth failed, errorCode:" + state.code + ", msg:" + state.msg);
        HashMap<String, String> map = new HashMap<>();
        map.put("success", "false");
        map.put("reason", "获取视频上传token失败,请重试: " + state.code + ", msg:" + state.msg);
        TemplateEditStat.addStat("template_video_upload_finish", map);
      }
    });
  }

  /**
   * Success and progress are posted to the UI thread before they touch state. Success clears
   * needUploadVideo before publishing. Failure and token expiry end in doFailedFlow, and the retry
   * callbacks do nothing.
   */
  private final AliyunIVodCompose.AliyunIVodUploadCallBack mUploadVideoCallback = new AliyunIVodCompose.AliyunIVodUploadCallBack() {
    @Override
    public void onUploadSucceed(VodUploadResult uploadResult) {
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          HashMap<String, String> map = new HashMap<>();
          map.put("success", "true");
          TemplateEditStat.addStat("template_video_upload_finish", map);
          needUploadVideo = false;
          publishTemplate();
        }
      });
    }

    @Override
    public void onUploadFailed(String code, String msg) {
      doFailedFlow("模版视频上传失败");
      HashMap<String, String> map = new HashMap<>();
      map.put("success", "false");
      map.put("reason", "模版视频上传失败: " + code + ", " + msg);
      TemplateEditStat.addStat("template_video_upload_finish", map);
      L.e(TAG_EDITOR + "onUploadFailed, errorCode:" + code + ", msg:" + msg);
    }

    @Override
    public void onUploadProgress(final long uploadedSize, final long totalSize) {
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          updateProgress("模版上传中", (int) (uploadedSize * 100 / totalSize));
        }
      });
    }

    @Override
    public void onUploadTokenExpired() {
      doFailedFlow("token过期");
      if (mComposeClient.getState() == AliyunIVodCompose.AliyunComposeState.STATE_VIDEO_UPLOADING) {

      }
    }


    @Override
    public void onUploadRetry(String code, String message) {
    }

    @Override
    public void onUploadRetryResume() {

    }
  };

  /**
   * The type label is not used; only the percentage is shown. Updates that arrive after the dialog
   * is hidden are dropped.
   */
  private void updateProgress(final String type, final int process) {
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mComposeDialog != null) {
          mComposeDialog.setProgress(process);
        }
      }
    });
  }
  /**
   * Sends the device id as JSON params, plus videoId, the zip URL and the user, game and app ids.
   * A non-numeric game or user id, or a JSON error, lands in the catch block and fails the flow.
   * Code 2000000 leads to the success flow and the success overlay (type 14, with a non-null
   * callback so its completion posts OpenPublishViewEvent). Code 5000027 and any other code fail
   * the flow, with the server message when there is one.
   */
  private void publishTemplate() {
    try {
      int gameId = Integer.parseInt(MasoHelper.sGameId);
      JSONObject params = new JSONObject();
      params.put("ut", CommonConst.sDeviceId);
      final NGCall<PublishTplResponse> call = ContentSfRpcServiceServiceImpl.INSTANCE.publishTpl(params.toString(), videoId, "", 0,
          mTemplateZipUploadUrl, Long.parseLong(CommonConst.sUcid), gameId,
          MasoHelper.sAppId, MasoHelper.sVersion, "");
      call.asynExecCallbackOnUI(new NGCallback<PublishTplResponse>() {
        @Override
        public void onResponse(Call<PublishTplResponse> call, PublishTplResponse data) {
          L.e(TAG_EDITOR + "publishTpl#PublishTplResponse: " + JSON.toJSONString(data));
          if (data != null && data.result != null && data.result.state != null && data.result.state.code == 2000000) {
            doSuccessFlow();
            HashMap<String, String> map = new HashMap<>();
            map.put("success", "true");
            TemplateEditStat.addStat("edit_template_publish_result", map);
            showFullVideoPage(14, null, new IPageCallBack() {
              @Override
              public void onCallBackData(Bundle bundle) {
              }
            });
          }else if(data != null && data.result != null && data.result.state != null && data.result.state.code ==5000027){
            HashMap<String, String> map = new HashMap<>();
            map.put("success", "false");
            map.put("reason", "publishTemplate发布异常: " + 5000027);
            TemplateEditStat.addStat("edit_template_publish_result", map);
            doFailedFlow("发布异常，请重试: " + data.result.state.msg);
          } else {
            if (data != null && data.result != null && data.result.state != null && data.result.state.msg != null) {
              doFailedFlow("发布异常，请重试: " + data.result.state.msg);
            } else {
              doFailedFlow("发布异常，请重试!");
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("success", "false");
            if (data != null && data.result != null && data.result.state != null) {
              map.put("reason", "publishTemplate发布异常: " + data.result.state.code);
            }
            TemplateEditStat.addStat("edit_template_publish_result", map);
          }
        }

        @Override
        public void onFailure(Call<PublishTplResponse> call, NGState state) {
          HashMap<String, String> map = new HashMap<>();
          if (state != null && state.msg != null) {
            L.e(TAG_EDITOR + "PublishTplResponse: " + JSON.toJSONString(state));
            doFailedFlow("发布异常，请重试: " + state.msg);
            map.put("reason", "publishTemplate发布异常: " + state.msg);
          } else {
            doFailedFlow("发布异常，请重试!");
            map.put("reason", "publishTemplate发布异常:");
          }
          map.put("success", "false");
          TemplateEditStat.addStat("edit_template_publish_result", map);
        }
      });
    } catch (Exception e) {
      L.d(TAG_EDITOR + "publishTemplate error: " + e.toString());
      doFailedFlow("发布异常Exception，请重试: " + e.toString());
      L.e(e);
    }
  }

}
