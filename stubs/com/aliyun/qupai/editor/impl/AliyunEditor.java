// Stand-in for the Aliyun short-video SDK: the editor keeps its state (clips, effects, pasters, audio, play position) and its project file; playing moves the position with the clock; compose joins the mp4 clips.
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.editor.EffectType;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.AliyunPasterRender;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.qupai.editor.OnPasterRestored;
import com.aliyun.qupai.editor.impl.text.TextBitmapGenerator;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.ActionBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;
import com.aliyun.svideo.sdk.internal.project.Project;
import com.aliyun.svideo.sdk.internal.project.ProjectFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntConsumer;

public class AliyunEditor implements AliyunIEditor {
    private final File mProjectFile;
    private final EditorCallBack mCallBack;
    private final Project mProject;
    private final List<AliyunClip> mClips;
    private final List<EffectFilter> mAnimationFilters = new ArrayList<>();
    private final List<ActionBase> mFrameActions = new ArrayList<>();
    private final List<EffectText> mSubtitles = new ArrayList<>();
    private final List<PasterController> mPasters = new ArrayList<>();
    private EffectBean mMV;
    private int mNextId = 1;
    private int mVolume = 100;
    private int mFillColor;
    private VideoDisplayMode mDisplayMode = VideoDisplayMode.SCALE;
    private String mWaterMark;
    private String mTailWaterMark;
    private boolean mPlaying;
    private boolean mPaused;
    private long mPositionUs;
    private long mLastTickMs;
    private OnAnimationFilterRestored mAnimationRestoredListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /** While playing, the position moves on with the clock and is reported; at the end playing stops. */
    private final Runnable mTick = new Runnable() {
        @Override public void run() {
            long now = SystemClock.uptimeMillis();
            mPositionUs = Math.min(mPositionUs + (now - mLastTickMs) * 1000, getDuration());
            mLastTickMs = now;
            boolean end = mPositionUs >= getDuration();
            if (end) {
                stop();
            } else {
                mMain.postDelayed(this, 40);
            }
            if (mCallBack != null) {
                mCallBack.onPlayProgress(mPositionUs, mPositionUs);
                if (end) {
                    mCallBack.onEnd(0);
                }
            }
        }
    };

    AliyunEditor(File projectFile, EditorCallBack callBack) {
        mProjectFile = projectFile;
        mCallBack = callBack;
        mProject = ProjectFiles.read(projectFile);
        mClips = ProjectFiles.toClips(mProject);
        for (EffectBean music : mProject.getMusicList()) {
            AliyunClip.streamId(music.getId());
        }
        for (PasterDescriptor paster : mProject.getPasterList()) {
            mPasters.add(new PasterController(paster));
        }
    }

    /**
     * The surfaceView and context are ignored, so no frame is ever drawn, unlike the SDK, which
     * renders the preview into that view; this stub only hands over the restored animation filters
     * and posts onDataReady.
     */
    @Override public int init(SurfaceView surfaceView, Context context) {
        if (mAnimationRestoredListener != null && !mAnimationFilters.isEmpty()) {
            mAnimationRestoredListener.animationFilterRestored(new ArrayList<>(mAnimationFilters));
        }
        if (mCallBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    mCallBack.onDataReady();
                }
            });
        }
        return 0;
    }

    @Override public void setMonitorSurfaceChange(boolean monitor) { }
    @Override public void onDestroy() { stop(); }

    @Override public int play() {
        if (!mPlaying) {
            // Played again at its end, it starts over.
            if (mPositionUs >= getDuration()) {
                mPositionUs = 0;
            }
            mPlaying = true;
            mLastTickMs = SystemClock.uptimeMillis();
            mMain.postDelayed(mTick, 40);
        }
        mPaused = false;
        return 0;
    }

    @Override public int pause() { if (mPlaying) { stop(); mPaused = true; } return 0; }
    @Override public int resume() { return play(); }
    @Override public int stop() { mMain.removeCallbacks(mTick); mPlaying = false; mPaused = false; return 0; }
    @Override public int replay() { mPositionUs = 0; return play(); }

    @Override public int seek(long timeUs) {
        mPositionUs = Math.max(0, Math.min(timeUs, getDuration()));
        if (mCallBack != null) {
            mCallBack.onPlayProgress(mPositionUs, mPositionUs);
        }
        return 0;
    }

    @Override public int draw(long timeUs) { mPositionUs = timeUs; return 0; }
    @Override public boolean isPlaying() { return mPlaying; }
    @Override public boolean isPaused() { return mPaused; }
    @Override public long getCurrentPlayPosition() { return mPositionUs; }
    @Override public long getCurrentStreamPosition() { return mPositionUs; }

    @Override public long getDuration() {
        long ms = 0;
        for (AliyunClip c : mClips) {
            ms += c.getClipDuration();
        }
        return ms * 1000;
    }

    @Override public long getStreamDuration() { return getDuration(); }

    /** Start of clip clipIndex (0-based) on the timeline, in us. */
    @Override public long getClipStartTime(int clipIndex) {
        long ms = 0;
        for (int i = 0; i < clipIndex && i < mClips.size(); i++) {
            ms += mClips.get(i).getClipDuration();
        }
        return ms * 1000;
    }

    @Override public int getVideoWidth() { return mProject.getOutputWidth(); }
    @Override public int getVideoHeight() { return mProject.getOutputHeight(); }
    @Override public int getRotation() { return mClips.isEmpty() ? 0 : mClips.get(0).getRotation(); }
    @Override public AliyunIClipConstructor getSourcePartManager() { return mClipConstructor; }

    /** The clip change is applied to the project, whose file keeps the clips in their new order. */
    @Override public int applySourceChange() {
        mPositionUs = Math.min(mPositionUs, getDuration());
        ProjectFiles.write(mProjectFile, ProjectFiles.toProject(mClips, null, mProject));
        return 0;
    }

    @Override public void saveEffectToLocal() {
        mProject.getPasterList().clear();
        for (PasterController paster : mPasters) {
            if (paster.isPasterExists()) {
                mProject.getPasterList().add(paster.toDescriptor());
            }
        }
        ProjectFiles.write(mProjectFile, ProjectFiles.toProject(mClips, null, mProject));
    }

    @Override public Project getProjectInfo() { return mProject; }

    /** The filter keeps the id the caller gave it (its place in the filter list). */
    @Override public int applyFilter(EffectBean filter) {
        mProject.setFilter(filter);
        return 0;
    }

    @Override public int getFilterLastApplyId() { return mProject.getFilter() == null ? 0 : mProject.getFilter().getId(); }

    @Override public int addAnimationFilter(EffectFilter filter) {
        mAnimationFilters.add(filter);
        filter.setId(mNextId++);
        return filter.getId();
    }

    @Override public int applyMV(EffectBean mv) {
        mMV = mv;
        return 0;
    }

    @Override public void resetEffect(EffectType type) {
        if (type == EffectType.EFFECT_TYPE_MV || type == EffectType.EFFECT_TYPE_MIX) {
            mMV = null;
        } else if (type == EffectType.EFFECT_TYPE_FILTER) {
            mProject.setFilter(null);
        } else if (type == EffectType.EFFECT_TYPE_ANIMATION_FILTER) {
            mAnimationFilters.clear();
        }
    }

    @Override public int applyMusic(EffectBean music) {
        music.setId(AliyunClip.streamId(music.getId()));
        mProject.getMusicList().remove(findMusic(music.getId()));
        mProject.getMusicList().add(music);
        return music.getId();
    }

    @Override public int removeMusic(EffectBean music) {
        EffectBean found = findMusic(music.getId());
        return found != null && mProject.getMusicList().remove(found) ? 0 : -1;
    }

    private EffectBean findMusic(int id) {
        for (EffectBean b : mProject.getMusicList()) {
            if (b.getId() == id) {
                return b;
            }
        }
        return null;
    }

    /** The id names a music or a clip (they share one id sequence). */
    @Override public int applyMusicWeight(int id, int weight) {
        EffectBean music = findMusic(id);
        if (music != null) {
            music.setWeight(weight);
        }
        for (AliyunClip clip : mClips) {
            if (clip.getId() == id) {
                clip.setWeight(weight);
            }
        }
        return 0;
    }

    @Override public int applyMusicMixWeight(int id, int weight) { return applyMusicWeight(id, weight); }
    @Override public int setVolume(int volume) { mVolume = volume; return 0; }
    /**
     * Only hands out a new id: the speed of the span and the length of the timeline stay
     * unchanged, unlike the SDK, which plays that span at the given rate.
     */
    @Override public int rate(float rate, long startTime, long duration, boolean needOriginDuration) { return mNextId++; }
    @Override public int deleteTimeEffect(int id) { return 0; }

    @Override public int addImage(EffectPicture picture) {
        mProject.getPictureList().add(picture);
        return 0;
    }

    /**
     * Only the path is kept, so the watermark is never drawn in the preview or in a compose,
     * unlike the SDK, which places it at the given size and position.
     */
    @Override public int applyWaterMark(String path, float width, float height, float x, float y) {
        mWaterMark = path;
        return 0;
    }

    /**
     * As with applyWaterMark, only the path is kept, and no tail is added to the timeline or to
     * the composed video.
     */
    @Override public int addTailWaterMark(String path, float width, float height, float x, float y, long durationUs) {
        mTailWaterMark = path;
        return 0;
    }

    /**
     * Hands out an id but blurs nothing, and deleteBlurBackground likewise has nothing to remove.
     */
    @Override public int applyBlurBackground(int streamId, long startTime, long duration, float radius) { return mNextId++; }
    @Override public int deleteBlurBackground(int streamId, long blurId) { return 0; }
    @Override public int setFillBackgroundColor(int color) { mFillColor = color; return 0; }
    @Override public void setDisplayMode(VideoDisplayMode mode) { mDisplayMode = mode; }
    @Override public int addFrameAnimation(ActionBase action) { mFrameActions.add(action); return 0; }
    @Override public int removeFrameAnimation(ActionBase action) { mFrameActions.remove(action); return 0; }

    /**
     * Subtitles are only recorded in a list; the bitmap or generator is never drawn, unlike the
     * SDK, which renders the text into the video.
     */
    @Override public AliyunPasterRender getPasterRender() {
        return new AliyunPasterRender() {
            @Override public int addSubtitle(Bitmap bitmap, EffectText text) { mSubtitles.add(text); return 0; }
            @Override public int addSubtitle(TextBitmapGenerator generator, EffectText text) { mSubtitles.add(text); return 0; }
            @Override public int removePaster(EffectText text) { return mSubtitles.remove(text) ? 0 : -1; }
        };
    }

    @Override public AliyunPasterManager createPasterManager() {
        return new AliyunPasterManager() {
            @Override public AliyunPasterController addPasterWithStartTime(int effectId, String path, String iconPath,
                    String effectPath, String effectFileUrl, long startTime, long duration) {
                PasterController c = new PasterController(0, startTime, duration);
                c.getEffect().effectId = effectId;
                c.getEffect().setPath(path);
                c.getEffect().iconPath = iconPath;
                c.getEffect().effectPath = effectPath;
                c.getEffect().effectFileUrl = effectFileUrl;
                mPasters.add(c);
                return c;
            }

            @Override public AliyunPasterController addSubtitleWithStartTime(String text, String fontPath, long startTime, long duration) {
                return addSubtitleWithStartTime(text, fontPath, startTime, duration, null);
            }

            @Override public AliyunPasterController addSubtitleWithStartTime(String text, String fontPath, long startTime, long duration, String referenceId) {
                PasterController c = new PasterController(1, startTime, duration);
                c.mText = text;
                c.mFont = fontPath;
                if (referenceId != null) {
                    c.getEffect().genId = referenceId;
                }
                mPasters.add(c);
                return c;
            }

            // An empty body: pasters are not scaled to the display size as they are in the SDK.
            @Override public void setDisplaySize(int width, int height) { }

            @Override public void setOnPasterRestoreListener(OnPasterRestored listener) {
                if (listener != null) {
                    listener.onPasterRestored(new ArrayList<>(mPasters));
                }
            }
        };
    }

    @Override public void setAnimationRestoredListener(OnAnimationFilterRestored listener) { mAnimationRestoredListener = listener; }

    /**
     * The param is ignored, and no filter, MV, music, paster, subtitle or watermark reaches the
     * output; the clips are only trimmed and joined as they are, whereas the SDK re-encodes the
     * edited timeline with its effects to the given parameters.
     */
    @Override public int compose(AliyunVideoParam param, final String outputPath, final AliyunIComposeCallBack callBack) {
        final List<AliyunClip> clips = new ArrayList<>(mClips);
        new Thread(new Runnable() {
            @Override public void run() {
                final boolean ok = Mp4Joiner.join(clips, outputPath, new IntConsumer() {
                    @Override public void accept(final int percent) {
                        mMain.post(new Runnable() {
                            @Override public void run() {
                                if (callBack != null) {
                                    callBack.onComposeProgress(percent);
                                }
                            }
                        });
                    }
                });
                mMain.post(new Runnable() {
                    @Override public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (ok) {
                            callBack.onComposeCompleted();
                        } else {
                            callBack.onComposeError(-1);
                        }
                    }
                });
            }
        }, "aliyun-compose").start();
        return 0;
    }

    private final AliyunIClipConstructor mClipConstructor = new AliyunIClipConstructor() {
        @Override public int getMediaPartCount() { return mClips.size(); }
        @Override public AliyunClip getMediaPart(int index) { return index >= 0 && index < mClips.size() ? mClips.get(index) : null; }
        @Override public List<AliyunClip> getAllClips() { return new ArrayList<>(mClips); }
        @Override public int addMediaClip(AliyunClip clip) { mClips.add(clip); return 0; }

        @Override public int addMediaClip(int index, AliyunClip clip) {
            mClips.add(Math.max(0, Math.min(index, mClips.size())), clip);
            return 0;
        }

        @Override public int deleteMediaClip() { return mClips.isEmpty() ? -1 : deleteMediaClip(mClips.size() - 1); }

        @Override public int deleteMediaClip(int index) {
            if (index < 0 || index >= mClips.size()) {
                return -1;
            }
            mClips.remove(index);
            return 0;
        }

        @Override public int updateMediaClip(int index, AliyunClip clip) {
            if (index < 0 || index >= mClips.size()) {
                return -1;
            }
            mClips.set(index, clip);
            return 0;
        }

        @Override public int updateAllClips(List<AliyunClip> clips) {
            mClips.clear();
            mClips.addAll(clips);
            return 0;
        }

        @Override public int swap(int from, int to) {
            Collections.swap(mClips, from, to);
            return 0;
        }
    };
}
