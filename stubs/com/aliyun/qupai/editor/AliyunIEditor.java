// Stand-in for the Aliyun short-video SDK: the editor engine (player, effects, pasters, compose).
package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.editor.EffectType;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.ActionBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import com.aliyun.svideo.sdk.internal.project.Project;

public interface AliyunIEditor {
    int init(SurfaceView surfaceView, Context context);
    void setMonitorSurfaceChange(boolean monitor);
    void onDestroy();
    int play();
    int pause();
    int resume();
    int stop();
    int replay();
    int seek(long timeUs);
    int draw(long timeUs);
    boolean isPlaying();
    boolean isPaused();
    long getCurrentPlayPosition();
    long getCurrentStreamPosition();
    long getDuration();
    long getStreamDuration();
    long getClipStartTime(int clipIndex);
    int getVideoWidth();
    int getVideoHeight();
    int getRotation();
    AliyunIClipConstructor getSourcePartManager();
    int applySourceChange();
    void saveEffectToLocal();
    Project getProjectInfo();
    int applyFilter(EffectBean filter);
    int getFilterLastApplyId();
    int addAnimationFilter(EffectFilter filter);
    int applyMV(EffectBean mv);
    void resetEffect(EffectType type);
    int applyMusic(EffectBean music);
    int removeMusic(EffectBean music);
    int applyMusicWeight(int id, int weight);
    int applyMusicMixWeight(int id, int weight);
    int setVolume(int volume);
    int rate(float rate, long startTime, long duration, boolean needOriginDuration);
    int deleteTimeEffect(int id);
    int addImage(EffectPicture picture);
    int applyWaterMark(String path, float width, float height, float x, float y);
    int addTailWaterMark(String path, float width, float height, float x, float y, long durationUs);
    int applyBlurBackground(int streamId, long startTime, long duration, float radius);
    int deleteBlurBackground(int streamId, long blurId);
    int setFillBackgroundColor(int color);
    void setDisplayMode(VideoDisplayMode mode);
    int addFrameAnimation(ActionBase action);
    int removeFrameAnimation(ActionBase action);
    AliyunPasterRender getPasterRender();
    AliyunPasterManager createPasterManager();
    void setAnimationRestoredListener(OnAnimationFilterRestored listener);
    int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack callBack);
}
