package cn.brivovia.editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGPasterGif;
import cn.brivovia.editor.view.paster.NGPasterImage;
import cn.brivovia.editor.view.paster.NGPasterText;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NGVideoEditorView extends NGBaseLayout
        implements EditorViewService,
        NGActivityLifeCallBack,
        OnAnimationFilterRestored {


    private List<NGBasePaster> mPasterRenderList = new ArrayList<>();

    private Uri mUri;

    private VideoEditorProcessEngine mVideoProcessEngine;

    /**
     * 简单的主线程Handler,在线程池线程中能够在主线程中执行的逻辑使用本Handler
     */
    @Deprecated
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Video进行播放的播放器宽/高
     */
    private int mVideoPreviewWidth, mVideoPreviewHeight;
    private NGConfirmDialog mVideoPipKocDialog;
    private boolean isKocVideoPipDialogShowing; //视频画中画Koc弹窗状态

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
                    public void onError(int i) {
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

}
