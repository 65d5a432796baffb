/*
 * Wraps a media chooser view and turns the video a user picks into a new draft project. On
 * completion it reads the file's bitrate, fps, size and duration, caches that info, and saves a
 * draft through the draft box. It then hands the project to the callback inside Btn.VIDEO_SELECT.
 * Backing out of the chooser sends BACK_TO_MENU, and the back key sends BACK_KEY. The callback set
 * through setOnBtnClickListener is the only way results leave this view.
 */
package com.selberix.android.videorecsdk.recorder.view.importvideos;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBackPressableView;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;

import java.io.File;

public class ImportView extends FrameLayout implements IBtnListenableView, IBackPressableView {
    private ValueCallback<Btn> mCallback;

    public ImportView(final Context context) {
        super(context);
        NGMediaChooseView mediaChooseView = new NGMediaChooseView(context);
        Bundle args = new Bundle();
        // These arguments reach the chooser in setUp below. The chooser is added as a child before
        // it is configured.
        args.putInt("param_sort_mode", 0);
        args.putString("param_title", "导入");
        addView(mediaChooseView);
        mediaChooseView.setUp(args, new IFullScreenAction() {
            @Override
            public void onComplete(Bundle args) {
                // The picked item's file path drives both the draft's video file and the metadata
                // read below.
                final MediaInfo mediaInfo = (MediaInfo) args.getParcelable("media_info");
                DraftVideoMedia draftVideoMedia = new DraftVideoMedia();
                draftVideoMedia.setVideoFile(new File(mediaInfo.filePath));
                // If reading metadata throws, the draft keeps its file and whichever fields were
                // set before the exception, and it is still saved and reported.
                try {
                    final VideoInfo videoInfo = VideoInfoUtils.readVideoInfo(mediaInfo.filePath);
                    ImportMediaObjectCache.INSTANCE.cacheMediaObject(mediaInfo.filePath, videoInfo);
                    draftVideoMedia.setBitRate((int) videoInfo.bitrate);
                    draftVideoMedia.setFps(videoInfo.fps);
                    draftVideoMedia.setWidth(videoInfo.width);
                    draftVideoMedia.setHeight(videoInfo.height);
                    // The duration is divided by 1000 for the millisecond field, so a
                    // videoDuration of 5,000,000 stores 5000.
                    draftVideoMedia.setDurationMs(videoInfo.videoDuration / 1000L);
                    // A landscape frame such as 1920x1080 gets rotation 2. A square or portrait
                    // frame such as 1080x1920 gets 1.
                    if (draftVideoMedia.getWidth() > draftVideoMedia.getHeight()) {
                        draftVideoMedia.setRotation(2);
                    } else {
                        draftVideoMedia.setRotation(1);
                    }
                } catch (Exception e) {
                    Log.e("ImportView", "parse rotation failed");
                }
                // The draft is saved whether or not metadata parsing succeeded, and the returned
                // project is logged and forwarded.
                DirectorProject project = DirectorDraftBox.getInstance(context).addDraftByVideoMedia(draftVideoMedia);
                Log.e("ImportView", project.getJSONObject().toString());
                if (mCallback != null) {
                    Btn btn = Btn.VIDEO_SELECT;
                    // The project reaches the host as the data carried by VIDEO_SELECT.
                    btn.setData(project);
                    mCallback.onReceiveValue(btn);
                }
            }

            @Override
            public void onBack() {
                // Records the back-out as import result 0 before notifying the host.
                RecordStatHelper.onImportVideoResult(0);
                if (mCallback != null) {
                    mCallback.onReceiveValue(Btn.BACK_TO_MENU);
                }
            }
        });
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> action) {
        mCallback = action;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a callback exists to receive BACK_KEY.
        boolean reslt = false;
        if (mCallback != null) {
            mCallback.onReceiveValue(Btn.BACK_KEY);
            reslt = true;
        }
        return reslt;
    }
}
