package cn.brivovia.editor;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;
import cn.brivovia.editor.entity.NGCurrentClipInfo;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.UpdateComposeViewEvent;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.publish.PublishStat;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.aliyun.vodgame.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Video editor view. The finish action either composes the timeline into a video and hands it to
 * publishing, or saves the draft and returns without composing.
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {

    private Uri mUri;
    /**
     * -1 until set; only values above 0 choose the save-and-return path.
     */
    private int mTabIndex = -1;
    private TextView mTvComplete;
    private boolean hasJumpToPublish = false;
    private VideoEditorProcessEngine mVideoProcessEngine;

    private AliyunIEditor mAliyunIEditor;

    private AliyunVideoParam mVideoParam;

    @Deprecated
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private NGProgressDialog mComposeDialog;

    private FrameScroller frameScroller;

    private String mEditType = "";

    private NGVideoEditorCallback mCallback;

    private boolean isComposeVideo = false;

    /**
     * Becomes true only after a koc compose has saved to the gallery.
     */
    private boolean mCanGoBack = false;

    private Context mContext;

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
            final long time1 = SystemClock.elapsedRealtime();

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
                    param.put("duration", String.valueOf(SystemClock.elapsedRealtime() - time1));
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
                    param.put("duration", String.valueOf(SystemClock.elapsedRealtime() - time1));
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
                encodeParam.put("duration", String.valueOf(SystemClock.elapsedRealtime() - time1));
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
}
