package cn.brivovia.editor;

import android.text.TextUtils;
import cn.brivovia.editor.entity.NGCurrentClipInfo;
import cn.brivovia.editor.page.menu.music.NGMusicMenuPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack,
        OnAnimationFilterRestored {

    private AlivcEditHandler alivcEditHandler;
    /**
     * Current timeline position in milliseconds, used to find the clip under the playhead.
     */
    private long currentTimestamp;
    private EditVideoViewModel editVideoViewModel;
    private AliyunIEditor mAliyunIEditor;
    DockerManager mDockerManager;
    private boolean mIsPreviewMode;
    private NGMusicMenuPage mMusicMenuView;
    @Deprecated
    private NGMainTraceBar mSeerBar;
    private long mStopPreviewPosition;
    private VideoEditorProcessEngine mVideoProcessEngine;
    private boolean isTakeFrame = false;
    private boolean isTakeFrameSelected = false;
    private boolean hasCaptureCover = false;
    private String mSelectAudioMaterialId = "";
    /**
     * Pending pause tasks from transition previews. Each new preview cancels the older ones.
     */
    private List<DelayPlay> mDeplayQueue = new ArrayList<>();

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
        for (int i = 0; i < count; i++) {
            AliyunClip clip = iClipConstructor.getMediaPart(i);
            int id = clip.getId();
            // Every clip gets weight 0 or 100, while the draft records 0 or 50.
            if (mute) {
                mAliyunIEditor.applyMusicWeight(id, 0);
            } else {
                mAliyunIEditor.applyMusicWeight(id, 100);
            }
        }
        if (mute) {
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
        getOperationService().seek(0, false, 0, false, false);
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

                AliyunImageClip clip2 = new AliyunImageClip.Builder().source(file).duration(3000).build();
                clip2.setDisplayMode(AliyunDisplayMode.DEFAULT);

                AliyunVideoClip newClip = new AliyunVideoClip.Builder().source(tmpClip.getSource()).startTime(tmpClip.getEndTime()).endTime(tmpEnd).build();
                newClip.setTransition(tmpClip.getTransition());
                newClip.setShaderTransition(tmpClip.getShaderTransition());
                newClip.setDisplayMode(tmpClip.getDisplayMode());
                newClip.setRotation(tmpClip.getRotation());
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
                    list.add(index, clip2);
                } else {
                    list.set(index, clip2);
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
            AliyunImageClip clip2 = new AliyunImageClip.Builder().source(tmpClip.getSource()).duration(3000).build();
            clip2.setDisplayMode(tmpClip.getDisplayMode());
            clip2.setOnlineMaterialthumbnailPath(tmpClip.getOnlineMaterialthumbnailPath());
            clip2.setThumbnailPathId(tmpClip.getThumbnailPathId());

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
            list.add(index + 1, clip2);
            list.add(index + 2, newClip);

            mAliyunIEditor.getSourcePartManager().updateAllClips(list);
        }

        mAliyunIEditor.applySourceChange();

        saveProjectToLocal();
        refreshThumbnailFetcher();
        initEffect();
        mAliyunIEditor.play();
        getOperationService().seek(0, false, 0, false, false);


        if (getEditVideoModel().getMuteOriginalState()) {
            int partId = mAliyunIEditor.getSourcePartManager().getMediaPart(index + 2).getId();
            mAliyunIEditor.applyMusicWeight(partId, 0);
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
        getOperationService().seek(0, false, 0, false, false);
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
        getOperationService().seek(0, false, 0, false, false);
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

    private class DelayPlay implements Runnable {
        private boolean isStop = false;

        public void setStop() {
            this.isStop = true;
        }

        @Override
        public void run() {
            if (!isStop) {
                // A pause fires only while still in preview mode with a pending stop point. The
                // stop point is cleared so the same stop cannot pause twice.
                if (mStopPreviewPosition > 0 && mIsPreviewMode) {
                    mStopPreviewPosition = 0;
                    pauseVideo();
                }
            }

        }
    }

    private void setupProgressBar() {
        L.d("NGEditor### setupProgressBar");
        // The seek bar is looked up once, on first use.
        if (mSeerBar == null) {
            mSeerBar = (NGMainTraceBar) findViewById(com.selberix.android.videorecsdk.editor.R.id.seekBar);
        }
    }

}
