/*
 * Declares the editing engine contract the editor calls into: setup through init, project building
 * from media metadata, playback and seeking, and adding, adjusting and removing clips, stickers,
 * effects, audio tracks and canvas settings. Results come back either as return values, mostly
 * int, or through Function1 and Function2 callbacks that return Unit. The value classes of this
 * package serve as its parameter and result types.
 */
package com.selberix.android.videorecsdk.eidtor.api;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.json.JSONObject;
import com.selberix.android.videorecsdk.libeffect.data.Size;

public interface VEService {

    /**
     * As plain int constants, the INFO_ codes and the TYPE_ codes overlap at 0 and 1, so the
     * compiler cannot tell a value of one group from the other.
     */
    int INFO_PLAY = 0;
    int INFO_PAUSE = 1;
    int INFO_STOP = 2;

    int TYPE_VIDEO = 0;
    int TYPE_AUDIO = 1;

    /**
     * Takes two callbacks: the first receives an Integer, the second a String together with a
     * JSONObject from this package's json library.
     */
    void init(String configPath, Function1<Integer, Unit> initCallback, Function2<String, JSONObject, Unit> eventCallback);

    void invalidate();

    void getFileAudio();

    int genProject(View view, VEMetaData[] metaDataArray, int width, int height, int type, Pair<Integer, Integer>[] ranges, VEBackgroundParam[] backgrounds);

    void reset();

    void seeking(int position);

    void playSpecificDuration(long startTime, long endTime);

    int pictureAdjust(int index, int[] types, float[] values, String[] paths);

    void setDisplayState(float x, float y, int width, int height);

    Bitmap getCurrentImage(int width);

    void play();

    void pause();

    int getPasterNumber();

    /**
     * The callback is declared with super wildcards, so a Function2 over broader types, such as
     * Object, also fits.
     */
    void getDividerVideo(String path, int start, int end, Function2<? super Integer, ? super Pair<String, String>, Unit> callback);

    float[] getWaveArray(String path, int duration);

    void deleteEffect(String[] referenceIds);

    void cancelDividerVideo();

    void cancelCompile();

    int getDuration();

    int changeCanvas(int width, int height);

    void indexSeek(int trackIndex, int position);

    void seekDone(int position, boolean flag, Function1<Integer, Unit> callback);

    int copyVideo(int trackIndex, int fileIndex, VEMetaData metaData, Pair<Integer, Integer> range);

    int addVideo(int trackIndex, int fileIndex, VEMetaData[] metaDataArray, Pair<Integer, Integer>[] ranges, long duration);

    String addTextSticker(VETextInfo textInfo, VEClipInfo clipInfo, boolean isNew);

    void updateTextSticker(int width, VETextInfo textInfo);

    int setReshape(int index, String reshapePath, float start, float duration);

    void replaceVideoIndex(String referenceId, int trackIndex, int fileIndex, double speed, int duration);

    String addInfoSticker(String path, String name, VEClipInfo clipInfo);

    int enableStickerAnimationPreview(int index, boolean enable);

    long getCurrentPosition();

    /**
     * duration is a boxed Long, so unlike the primitive durations elsewhere in this interface it
     * can be passed as null.
     */
    void setCanvasMinDuration(int trackIndex, Long duration);

    int setVideoAnim(int width, String path, long start, long duration);

    int deleteVideoAnim(int index);

    int updateVideoOrder(int[] order);

    int deleteInfoSticker(String path);

    int setBeauty(int width, String path, float intensity);

    int clipVideo(VEClipVideoParams params);

    int setFilter(int index, String filterPath, float duration);

    int stopStickerAnimationPreview();

    int startStickerAnimationPreview(int width, int position);

    /**
     * Takes a caller-supplied RectF beside a boolean return, a different shape from the other
     * sticker methods, which return int or String.
     */
    boolean getInfoStickerBoundingBox(int index, RectF out);

    void setCanvasBackground(int index, VEBackgroundParam param);

    void refreshCurrentFrame();

    int removeVideo(int index, int position);

    int removeCurrentVideo();

    int updateAudioTrack(int index, int type, int start, int duration, int offset, boolean loop, int effectType, int voiceType, float volume, String musicName);

    int changeVoice(int index, int voiceType, String path);

    int cancelChangeVoice(int index, int type);

    int adjustVideoVolume(String name, int type, float intensity);

    int adjustVolume(int trackIndex, int position, float volume);

    int deleteAudioTrack(int index);

    AudioMetaDataInfo getAudioMetaDataInfo(String path);

    VideoMetaDataInfo getVideoMetaDataInfo(String filePath);

    void updateEffectTime(int trackIndex, String referenceId, int start, int duration);

    Point getInitSize();

    int addMovieEpilogue(int index, Point size, float duration, float speed);

    /**
     * Uses a super wildcard, unlike the Function1 parameters of init and seekDone.
     */
    void setInfoCallback(Function1<? super Integer, Unit> callback);

    void setStickerAnimation(int trackIndex, boolean enable, String animation, long startTime, String endAnimation, long endTime);

    void cancelReverseVideo();

    void setTransition(int width, String path, int height, boolean isBackward);

    void updateVideoSize(int index, int width, int height, float positionX, float positionY, float scale, boolean autoFill);

    Size getCanvasSize();

    int addAudioFade(int index, int startTime, int endTime);

    int addImageSticker(String path, int type, int index, float width, float height, float positionX, float positionY, boolean alpha, boolean rotation);

    int addAudioTrack(String name, String type, int start, int duration, int offset, boolean loop, double volume);

    int addInfoEffect(String path, int index, int duration);

    void updateProject(Project project);

    int addMovieEpilogueText(String text, float x, int y);

    void lockIndex(int trackIndex);

    void unlockIndex();

    void applyTracks(Project project);

    String getEffectSDKVersion();

    /**
     * The info-sticker form is keyed by a name and the text-sticker form by a reference id; both
     * take the same VEAdjustStickerParam and return a VEAdjustStickerRet.
     */
    VEAdjustStickerRet adjustInfoSticker(String name, VEAdjustStickerParam param);

    VEAdjustStickerRet adjustTextSticker(String referenceId, VEAdjustStickerParam param);

    /**
     * The only method here taking a Track, paired with a VEAdjustVideoParam whose timelineOffset
     * is the one mutable field of that class.
     */
    int adjustVideo(Track track, VEAdjustVideoParam params);
}
