/*
 * Keeps the per-frame render state for three kinds of layered video effects: mask effects, clip
 * transitions and picture-in-picture effects, each in its own CopyOnWriteArrayList. Editing calls
 * add effects sized to the stored texture dimensions. Mask effects and transitions are removed by
 * flagging them deleted and moving them onto pending-deletion lists. The draw methods run once per
 * frame with an input texture and timestamp: they release pending-deletion entries, initialize
 * effects the first time they become visible and draw initialized ones on later frames.
 * setTextureSize should run before effects are added, since every add reads the stored width and
 * height.
 */
package cn.brivovia.editor.effects;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.editor.gpufilter.transitions.TransitionFactory;

import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.common.videolog.VideoRecSdkReporter;
import com.selberix.android.videorecsdk.postprocess.sticker.VideoPIPEffect;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.EffectTextureRender;
import com.selberix.android.videorecsdk.render.TransitionEffect;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.aliyun.common.utils.L;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoMaskEffectManager {
    /**
     * Output texture size, passed to effects on add and on init; zero until setTextureSize and
     * again after release.
     */
    private int textureWidth;
    private int textureHeight;
    /**
     * Removed effects wait here until the next onDrawFrame or onDrawTransitionFrame releases their
     * textures, so most removal calls only flag and queue.
     */
    private CopyOnWriteArrayList<VideoMaskEffect> deletedVideoMaskEffects = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<TransitionEffect> deletedTransitionEffects = new CopyOnWriteArrayList<>();
    /**
     * Active lists walked by the draw methods. CopyOnWriteArrayList iterators read a snapshot, so
     * removing from a list inside its own for-each loop, as several methods here do, does not
     * throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<VideoMaskEffect> videoMaskEffects = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<TransitionEffect> transitionEffects = new CopyOnWriteArrayList<>();
    /**
     * Picture-in-picture effects have no pending-deletion list; the methods that drop them release
     * their textures directly.
     */
    private CopyOnWriteArrayList<VideoPIPEffect> videoPipMaskEffects = new CopyOnWriteArrayList<>();
    private Context context;

    public VideoMaskEffectManager(Context context) {
        this.context = context;
    }

    /**
     * Applies visible transitions at currentPosition and returns the texture to show. Unlike the
     * other draw methods it is not synchronized. Each drawn transition receives the original
     * textureId, not an earlier transition's output, so when several are drawn the last one
     * supplies the result. Any exception is logged and the untouched input texture is returned, so
     * a failing transition loses only its effect for that frame.
     */
    public int onDrawTransitionFrame(int textureId, long currentPosition) {
        int resultTextureId = textureId;

        try {
            // Drain the pending-deletion queue first: dispose those that were initialized, then
            // drop each entry from the queue.
            Iterator<TransitionEffect> dIt = deletedTransitionEffects.iterator();
            while (dIt.hasNext()) {
                TransitionEffect mvEffect = dIt.next();
                if (mvEffect.isInitialized()) {
                    mvEffect.dispose();
                }
                deletedTransitionEffects.remove(mvEffect);
            }

            /**
             * 时间未到时不执行
             */
            for (TransitionEffect mvEffect : transitionEffects) {
                // A transition flagged deleted but still in the active list is disposed here on
                // each frame and skipped.
                if (mvEffect.isDeleted()) {
                    Log.d("Event", "Render dispose transition");
                    mvEffect.dispose();
                    continue;
                }
                if (mvEffect.isVisible(currentPosition)) {
                    // A visible transition waits until its first frame is available; on the first
                    // such frame it is only initialized and draws from the next frame on, leaving
                    // this frame unchanged by it.
                    if (mvEffect.alreadyGetFirstFrame()) {

                        if (!mvEffect.isInitialized()) {
                            L.d("DrawTransitionFrame 开始解码NextVideo " + mvEffect.getStartTime() + "," + currentPosition);
                            mvEffect.init(textureWidth, textureHeight);
                        } else {

                            if (mvEffect.isInitialized()) {
                                L.d("DrawTransitionFrame onDrawEffect ");
                                resultTextureId = mvEffect.onDrawEffect(textureId, currentPosition);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e(e);
            resultTextureId = textureId;
        }

        return resultTextureId;
    }

    /**
     * 每次绘制时依次遍历所有已添加的待合成素材
     *
     * @param textureId       输入纹理
     * @param currentPosition 当前绘制的输入纹理时间戳
     * @return 处理过后的纹理
     */
    public synchronized int onDrawFrame(int textureId, long currentPosition) {
        // Each drawn effect's output feeds the next through tempTextureId, so effects stack in
        // list order: with A then B visible, B is applied to A's result.
        int tempTextureId = textureId;

        // Release textures of queued removals, but only those that both loaded and initialized,
        // then drop every entry from the queue.
        Iterator<VideoMaskEffect> it = deletedVideoMaskEffects.iterator();
        while (it.hasNext()) {
            VideoMaskEffect mvEffect = it.next();
            if (mvEffect.isLoaded() && mvEffect.isInitialized()) {
                mvEffect.deleteTexture();
            }
            deletedVideoMaskEffects.remove(mvEffect);
        }

        for (VideoMaskEffect mvEffect : videoMaskEffects) {
            // A flagged effect still in the active list releases its texture on each frame instead
            // of drawing.
            if (mvEffect.isDeleted()) {
                Log.d("Event", "onDrawFrame delete effect");
                if (mvEffect.isInitialized()) {

                    mvEffect.deleteTexture();
                }
            } else {

                if (mvEffect.isVisible(currentPosition)) {
                    if (mvEffect.isLoaded()) {

                        // First visible frame: decoding not started, no frame fetched and not
                        // initialized, so init starts it and this effect draws nothing on this
                        // frame.
                        if (!mvEffect.isDecodeStarted() && !mvEffect.hasGetFirstFrame() && !mvEffect.isInitialized()) {
                            L.d("mvEffect 开始解码特效 " + textureWidth + "," + textureHeight);

                            mvEffect.init(textureWidth, textureHeight);
                        } else {

                            // Drawing needs both decoding started and initialized; an effect in
                            // any other mix, such as having a first frame but not initialized, is
                            // skipped this frame.
                            if (mvEffect.isDecodeStarted() && mvEffect.isInitialized()) {
                                L.d("mvEffect 激活自定义特效 timestamp:" + currentPosition +
                                        ",start:" + mvEffect.getStartTime() + ",endtime:" + mvEffect.getEndTime());
                                tempTextureId = mvEffect.onDrawEffect(tempTextureId, currentPosition);
                            }
                        }
                    }
                }
            }
        }
        return tempTextureId;
    }

    /**
     * Draws at most one picture-in-picture effect per frame: the first in list order that is
     * visible at currentPosition and ready. Initialized effects outside their time range release
     * their textures.
     */
    public synchronized int onDrawPipFrame(int textureId, long currentPosition) {
        int tempTextureId = textureId;
        // Counts drawn effects; once it is 1, later visible effects skip drawing and, being
        // visible, keep their textures.
        int exeCount = 0;

        for (VideoPIPEffect mvEffect : videoPipMaskEffects) {
            if (mvEffect.isVisibleInTime(currentPosition) && exeCount == 0) {
                //只渲染1个
                if (!mvEffect.isDecodeStarted() && !mvEffect.hasGetFirstFrame() && !mvEffect.isInitialized()) {
                    L.d("mvEffect 开始解码特效 " + textureWidth + "," + textureHeight);

                    mvEffect.init(textureWidth, textureHeight);
                } else {

                    if (mvEffect.isDecodeStarted() && mvEffect.isInitialized()) {
                        L.d("mvEffect 激活自定义特效 timestamp:" + currentPosition +
                                ",start:" + mvEffect.getStartTime() + ",endtime:" + mvEffect.getEndTime());
                        tempTextureId = mvEffect.onDrawEffect(tempTextureId, currentPosition);
                        exeCount = exeCount + 1;
                    }
                }
            } else {
                if (mvEffect.isInitialized()) {

                    if (!mvEffect.isVisibleInTime(currentPosition)) {
                        mvEffect.deleteTexture();
                    }
                }
            }
        }

        return tempTextureId;
    }

    /*************************
     * Transition
     *************************/

    public boolean addTransition(int currentClipIndex, DraftVideoTransition draftVideoTransition,
                                 EffectTextureRender.ReloadCallback callback) {
        // Allows one transition per clip index: returns false without building anything when
        // currentClipIndex already has one. Otherwise the effect is built, sized and loaded with
        // the current texture size, appended and reported.
        boolean result = true;
        for (TransitionEffect mvEffect : transitionEffects) {
            if (currentClipIndex == mvEffect.getCurrentClipIndex()) {
                L.d("当前位置存在转场, 不能添加 " + currentClipIndex);
                result = false;
                break;
            }
        }

        if (result) {
            // If TransitionFactory returns null, nothing is added or reported.
            TransitionEffect transitionEffect = TransitionFactory.initTransition(draftVideoTransition);
            if (transitionEffect != null) {
                transitionEffect.setCurrentClipIndex(currentClipIndex);
                transitionEffect.onSize(textureWidth, textureHeight);
                transitionEffect.load(textureWidth, textureHeight, callback);
                L.d("DrawTransitionFrame 增加转场效果 startTime:" + transitionEffect.getStartTime() + ",NextClipStartTime" +
                        +transitionEffect.getNextClipStartTime() + ",nextVideo:" + transitionEffect
                        .getVideoPath());
                transitionEffects.add(transitionEffect);

                // Reports the addition through VideoRecSdkReporter under event code 4000; the
                // _interface key names the calling method and the other keys carry transition and
                // texture values. Every report in this class uses the same code and _interface
                // key.
                HashMap<String, String> map = new HashMap<>();
                map.put("_interface", "addTransition");
                map.put("name", String.valueOf(draftVideoTransition.getName()));
                map.put("type", String.valueOf(draftVideoTransition.getTransition().getType()));
                map.put("duration", String.valueOf(draftVideoTransition.getTransition().getOverlapDuration()));
                map.put("startTime", String.valueOf(transitionEffect.getStartTime()));
                map.put("textureWidth", String.valueOf(textureWidth));
                map.put("textureHeight", String.valueOf(textureHeight));
                VideoRecSdkReporter.sendEventNativeToAcLog("4000", map);
            }
        }

        return result;
    }

    /**
     * Removes the transition on currentClipIndex: it is flagged deleted, queued for disposal on
     * the next onDrawTransitionFrame, taken out of the active list and reported. Returns false
     * when no transition sits on that clip.
     */
    public boolean deleteTransition(int currentClipIndex) {
        boolean result = true;
        TransitionEffect deletedTransition = null;
        for (TransitionEffect mvEffect : transitionEffects) {
            if (currentClipIndex == mvEffect.getCurrentClipIndex()) {
                L.d("当前位置存在转场, 不能添加 " + currentClipIndex);
                deletedTransition = mvEffect;
                break;
            }
        }

        if (deletedTransition != null) {
            deletedTransition.setDeleted(true);
            deletedTransitionEffects.add(deletedTransition);
            transitionEffects.remove(deletedTransition);

            HashMap<String, String> map = new HashMap<>();
            map.put("_interface", "deleteTransition");
            map.put("type", String.valueOf(deletedTransition.getTransitionType()));
            map.put("duration", String.valueOf(deletedTransition.getDuration()));
            VideoRecSdkReporter.sendEventNativeToAcLog("4000", map);

        } else {
            result = false;
        }

        return result;
    }

    /**
     * True as soon as any active transition belongs to currentClipIndex; false for an empty list.
     */
    public boolean hasClipTransition(int currentClipIndex) {
        boolean exists = false;

        for (TransitionEffect mvEffect : transitionEffects) {
            if (currentClipIndex == mvEffect.getCurrentClipIndex()) {
                return true;
            }
        }

        return exists;
    }

    /**
     * Flags and queues every active transition, then empties the active list; textures are freed
     * on the next onDrawTransitionFrame.
     */
    public void clearClipTransitions() {
        for (TransitionEffect mvEffect : transitionEffects) {
            mvEffect.setDeleted(true);
            deletedTransitionEffects.add(mvEffect);
        }

        transitionEffects.clear();
    }

    /**
     * Returns the live field rather than a copy, so callers see later changes and their own
     * changes alter what is drawn.
     */
    public List<TransitionEffect> getAllTransitionEffect() {
        return transitionEffects;
    }

    /**
     * Like deleteTransition without a result or report: removes only the first transition on the
     * clip index.
     */
    public void clearClipTransitionByClip(int currenClipIndex) {
        for (TransitionEffect mvEffect : transitionEffects) {
            if (mvEffect.getCurrentClipIndex() == currenClipIndex) {
                mvEffect.setDeleted(true);
                deletedTransitionEffects.add(mvEffect);
                transitionEffects.remove(mvEffect);
                break;
            }
        }
    }

    /**
     * Queues every transition whose decoding has started; the second loop then removes every
     * queued entry, including ones queued earlier, from the active list, where removing an absent
     * entry changes nothing.
     */
    public void resetTransitionStatus() {
        for (TransitionEffect mvEffect : transitionEffects) {
            if (mvEffect.isDecodeStarted()) {
                mvEffect.setDeleted(true);
                deletedTransitionEffects.add(mvEffect);
            }
        }
        for (TransitionEffect effect : deletedTransitionEffects) {
            transitionEffects.remove(effect);
        }
    }

    /**
     * Mask-effect counterpart of resetTransitionStatus: effects that started decoding are flagged,
     * queued for onDrawFrame to release and dropped from the active list, while those not yet
     * decoding stay.
     */
    public void resetVideoMaskStatus() {
        for (VideoMaskEffect mvEffect : videoMaskEffects) {
            if (mvEffect.isDecodeStarted()) {
                mvEffect.setDeleted(true);
                deletedVideoMaskEffects.add(mvEffect);
            }
        }
        for (VideoMaskEffect effect : deletedVideoMaskEffects) {
            videoMaskEffects.remove(effect);
        }
    }

    /**
     * Releases textures of PIP effects that started decoding right away and keeps them in the
     * list.
     */
    public void resetVideoPipMaskStatus() {
        for (VideoPIPEffect mvEffect : videoPipMaskEffects) {
            if (mvEffect.isDecodeStarted()) {
                mvEffect.deleteTexture();
            }
        }
    }

    /*************************
     * V障版特效
     *************************/

    public boolean addVideoRenderEffect(VideoMaskEffect effect, EffectTextureRender.ReloadCallback callback) {
        // Sizes the effect to the current texture and keeps it only if load succeeds; on failure
        // it returns false and the effect is neither stored nor reported. On success it is
        // appended, so onDrawFrame applies it after earlier effects.
        boolean addSucc = false;

        effect.onSize(textureWidth, textureHeight);
        if (effect.load(textureWidth, textureHeight, callback)) {

            HashMap<String, String> map = new HashMap<>();
            map.put("_interface", "addVideoRenderEffect");
            map.put("type", String.valueOf(effect.id));
            map.put("start", String.valueOf(effect.getStartTime()));
            map.put("duration", String.valueOf(effect.getDuration()));
            map.put("width", String.valueOf(textureWidth));
            map.put("height", String.valueOf(textureHeight));
            VideoRecSdkReporter.sendEventNativeToAcLog("4000", map);

            videoMaskEffects.add(effect);
            if (videoMaskEffects.size() > 0) {
                addSucc = true;
            }
        }
        return addSucc;
    }

    /*************************
     * 画中画特效
     *************************/

    public boolean addVideoPipRenderEffect(VideoPIPEffect pipEffect, String projectId) {
        // Refuses the effect when its start time lies inside an existing effect's start..end
        // range, both ends included: with an existing 1000..3000, a start of 3000 is refused and
        // 3001 accepted. It is not loaded here; onDrawPipFrame initializes it when it first
        // becomes visible.
        boolean result = true;
        for (VideoPIPEffect mvEffect : videoPipMaskEffects) {
            if (pipEffect.getStartTime() >= mvEffect.getStartTime() && pipEffect.getStartTime() <= mvEffect.getEndTime()) {
                L.d("mvEffect 存在特效, 不能添加 " + pipEffect.getStartTime());
                result = false;
                break;
            }
        }
        if (result) {
            pipEffect.onSize(textureWidth, textureHeight);
            videoPipMaskEffects.add(pipEffect);

            HashMap<String, String> map = new HashMap<>();
            map.put("_interface", "addVideoPipRenderEffect");
            map.put("width", String.valueOf(textureWidth));
            map.put("height", String.valueOf(textureHeight));
            map.put("duration", String.valueOf(pipEffect.getDuration()));
            VideoRecSdkReporter.sendEventNativeToAcLog("4000", map);
        }
        return result;
    }

    public void refreshVideoPipRenderEffect(long oldStartTime, long oldDuration, long startTime, long duration,
                                            float glPos[],
                                            float[] glScale,
                                            boolean isPortrait) {
        // Finds the effect whose start and duration both equal the old values and updates only the
        // first match; with no match nothing changes.
        for (VideoPIPEffect mvEffect : videoPipMaskEffects) {
            if (mvEffect.getStartTime() == oldStartTime && mvEffect.getDuration() == oldDuration) {
                mvEffect.setStartTime(startTime);
                mvEffect.setDuration(duration);
                mvEffect.updateMvp(glPos, glScale, isPortrait);
                break;
            }
        }
    }

    /**
     * Returns the newest mask effect, or null for an empty list. If it is initialized it is also
     * flagged, queued for release and removed from the list; an uninitialized one is returned and
     * stays.
     */
    public VideoMaskEffect getLastVideoRenderEffect() {
        VideoMaskEffect maskEffect = null;
        if (videoMaskEffects.size() > 0) {
            VideoMaskEffect effect = videoMaskEffects.get(videoMaskEffects.size() - 1);
            if (effect.isInitialized()) {
                effect.setDeleted(true);
                deletedVideoMaskEffects.add(effect);
                videoMaskEffects.remove(effect);
            }

            return effect;
        }
        return maskEffect;
    }

    /**
     * Returns the newest PIP effect, or null, releasing its texture when initialized but leaving
     * it in the list.
     */
    public VideoPIPEffect getLastVideoPipRenderEffect() {
        VideoPIPEffect maskEffect = null;
        if (videoPipMaskEffects.size() > 0) {
            VideoPIPEffect effect = videoPipMaskEffects.get(videoPipMaskEffects.size() - 1);
            if (effect.isInitialized()) {
                effect.deleteTexture();
            }

            return effect;
        }
        return maskEffect;
    }

    /**
     * Live lists, as with getAllTransitionEffect.
     */
    public List<VideoMaskEffect> getAllVideoRenderEffect() {
        return videoMaskEffects;
    }

    public List<VideoPIPEffect> getAllVideoPipRenderEffect() {
        return videoPipMaskEffects;
    }

    /**
     * Shares the instance lock with onDrawFrame, so the removal cannot interleave with a mask
     * frame being drawn; the texture is released on the next onDrawFrame.
     */
    public synchronized void removeLastVideoRenderEffect() {
        if (videoMaskEffects.size() > 0) {
            VideoMaskEffect effect = videoMaskEffects.get(videoMaskEffects.size() - 1);
            effect.setDeleted(true);
            deletedVideoMaskEffects.add(effect);
            videoMaskEffects.remove(effect);

            HashMap<String, String> map = new HashMap<>();
            map.put("_interface", "removeLastVideoRenderEffect");
            VideoRecSdkReporter.sendEventNativeToAcLog("4000", map);
        }
    }

    /**
     * 检测起始时间是否落在其他特效的时间范围内
     *
     * @param start       起始时间
     * @param duration    素材时长
     * @param effectIndex 当前特效索引，同索引的特效不参与比较
     * @return true表示没有出现重合
     */
    public boolean checkVideoEffectPeriod(long start, long duration, String effectIndex) {
        // Effect times are divided by 1000 before comparison, so start is expected in a unit 1000
        // times coarser, and integer division truncates. Example: an effect at 2,000,000 with
        // duration 3,000,000 spans 2000..5000, so start 4000 or 5000 returns false and 5001
        // returns true. Effects that are deleted, have an empty index or share effectIndex are
        // skipped.
        boolean result = true;
        for (VideoMaskEffect effect : videoMaskEffects) {
            if (!effect.isDeleted() && !TextUtils.isEmpty(effect.getEffectIndex()) && !effect.getEffectIndex().equals(effectIndex)) {
                if (effect.getStartTime() / 1000 <= start && (effect.getStartTime() + effect.getDuration()) / 1000 >= start) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first non-deleted effect matching both index and id, or null.
     */
    public VideoMaskEffect findVideoEffect(String effectIndex, long effectId) {
        for (VideoMaskEffect effect : videoMaskEffects) {
            if (!effect.isDeleted() && effect.getEffectIndex().equals(effectIndex) && effect.getEffectId() == effectId) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Matches on index alone, so among several live effects on the same index the earliest added
     * wins.
     */
    public VideoMaskEffect findVideoEffect(String effectIndex) {
        for (VideoMaskEffect effect : videoMaskEffects) {
            if (!effect.isDeleted() && effect.getEffectIndex().equals(effectIndex)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Removes only the first effect with this index, flagged or not, queuing it for release on the
     * next onDrawFrame.
     */
    public synchronized void removeVideoRenderEffect(String effectIndex) {
        for (VideoMaskEffect effect : videoMaskEffects) {
            if (effect.getEffectIndex().equals(effectIndex)) {
                effect.setDeleted(true);
                deletedVideoMaskEffects.add(effect);
                videoMaskEffects.remove(effect);
                break;
            }
        }
    }

    /**
     * Removes the PIP effect covering timeStamp, ends included. Scanning from the end picks the
     * most recently added one when ranges overlap: effects added as 0..5000 then 2000..4000 with
     * timeStamp 3000 remove the second. Its texture is released at once, under the same lock as
     * onDrawPipFrame.
     */
    public synchronized void removePipEffect(long timeStamp) {
        int count = videoPipMaskEffects.size();
        //逆向，从最后一个开始判断
        for (int i = count - 1; i >= 0; i--) {
            VideoPIPEffect mvEffect = videoPipMaskEffects.get(i);
            if (timeStamp >= mvEffect.getStartTime() && timeStamp <= mvEffect.getEndTime()) {
                mvEffect.deleteTexture();
                mvEffect.setDeleted(true);
                videoPipMaskEffects.remove(mvEffect);
                break;
            }
        }

    }

    /**
     * Queues every mask effect for release by the next onDrawFrame and empties the active list,
     * the same steps as clearVideoEffect.
     */
    public void clearVideoRenderEffect() {
        for (VideoMaskEffect mvEffect : videoMaskEffects) {
            mvEffect.setDeleted(true);
            deletedVideoMaskEffects.add(mvEffect);
        }

        videoMaskEffects.clear();
    }

    /**
     * Adds and draw-time init read these values, so set them before adding effects; effects
     * already added are not resized.
     */
    public void setTextureSize(int srcWidth, int srcHeight) {
        textureWidth = srcWidth;
        textureHeight = srcHeight;
    }

    /**
     * Clears all three effect kinds and zeroes the texture size. Transitions, active and queued,
     * and PIP effects release textures now; mask effects are only queued, so their textures are
     * freed if onDrawFrame runs again.
     */
    public void release() {
        clearVideoEffect();
        clearVideoTransition();
        clearVideoPipEffect();
        textureHeight = 0;
        textureWidth = 0;
    }


    private void clearVideoEffect() {
        for (VideoMaskEffect mvEffect : videoMaskEffects) {
            mvEffect.setDeleted(true);
            deletedVideoMaskEffects.add(mvEffect);
        }

        videoMaskEffects.clear();
    }

    private void clearVideoPipEffect() {
        for (VideoPIPEffect mvEffect : videoPipMaskEffects) {
            mvEffect.deleteTexture();
        }
        videoPipMaskEffects.clear();
    }

    /**
     * Releases textures of both active and already queued transitions directly rather than through
     * onDrawTransitionFrame, then empties both lists.
     */
    private void clearVideoTransition() {
        for (TransitionEffect mvEffect : transitionEffects) {
            mvEffect.isDeleted();
            mvEffect.deleteTexture();
        }
        transitionEffects.clear();

        for (TransitionEffect mvEffect : deletedTransitionEffects) {
            mvEffect.isDeleted();
            mvEffect.deleteTexture();
        }
        deletedTransitionEffects.clear();
    }

    /**
     * Flags the given mask effect, queues it for release on the next onDrawFrame and removes it
     * from the active list.
     */
    public void remoteVideoMaskEffect(VideoMaskEffect videoMaskEffect) {
        videoMaskEffect.setDeleted(true);
        deletedVideoMaskEffects.add(videoMaskEffect);
        videoMaskEffects.remove(videoMaskEffect);
    }

}
