/*
 * Front for composing media: every method hands its arguments to the single ShortVideoComposerCore
 * built in the constructor, which turns bitmaps into a GIF, source files into one video, or image
 * items into a video. Results go to the NCVideoSaveListener passed in. Each kind of job has its
 * own cancel method, and each one calls a different core method, so the cancel must match the job
 * that was started.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;

import com.selberix.android.videorecsdk.recorder.shortvideo.core.ShortVideoComposerCore;

import java.util.List;

public class NCShortVideoComposer {

    private ShortVideoComposerCore mShortVideoComposerCore;

    public NCShortVideoComposer(Context context) {
        mShortVideoComposerCore = new ShortVideoComposerCore(context);
    }

    //合成GIF方法
    public void composeToGIF(List<Bitmap> frames, int frameDuration, boolean animateLoop, String destFilePath, NCVideoSaveListener videoSaveListener) {
        mShortVideoComposerCore.composerGif(frames, frameDuration, animateLoop, destFilePath, videoSaveListener);
    }

    //退出合成GIF方法
    public void cancelComposeToGIF() {
        // Cancelling a GIF calls the core's completed() method rather than a cancel method. The
        // video and image jobs use their own cancel calls.
        mShortVideoComposerCore.completed();
    }

    public boolean composeVideos(List<String> srcFiles, String destFile, NCVideoEncodeSetting encodeSetting, NCVideoSaveListener videoSaveListener) {
        return mShortVideoComposerCore.composerVideo(srcFiles, destFile, encodeSetting, videoSaveListener);
    }

    //退出合成视频方法
    public void cancelComposeVideos() {
        mShortVideoComposerCore.cancelComposerVideo();
    }

    public boolean composeImages(List<NCComposeItem> composeItemList, String destFile, NCVideoEncodeSetting encodeSetting, NCVideoSaveListener videoSaveListener) {
        // The shortest overload passes no background music (null path, looping off) and the FIT
        // display mode.
        return mShortVideoComposerCore.composerImage(composeItemList, null, false, destFile, NCDisplayMode.FIT, encodeSetting, videoSaveListener);
    }

    public boolean composeImages(List<NCComposeItem> composeItemList, String bgmPath, boolean loopBgm, String destFile, NCVideoEncodeSetting encodeSetting, NCVideoSaveListener videoSaveListener) {
        // Adds background music with optional looping; the display mode still defaults to FIT.
        return mShortVideoComposerCore.composerImage(composeItemList, bgmPath, loopBgm, destFile, NCDisplayMode.FIT, encodeSetting, videoSaveListener);
    }

    public boolean composeImages(List<NCComposeItem> composeItemList, String bgmPath, boolean loopBgm, String destFile, NCDisplayMode displayMode, NCVideoEncodeSetting encodeSetting, NCVideoSaveListener videoSaveListener) {
        // Full form: the two shorter overloads reduce to this call with defaults, and the core's
        // boolean is returned unchanged.
        return mShortVideoComposerCore.composerImage(composeItemList, bgmPath, loopBgm, destFile, displayMode, encodeSetting, videoSaveListener);
    }

    public void cancelComposeImages() {
        mShortVideoComposerCore.cancelCompose();
    }
}
