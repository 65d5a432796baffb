// Stand-in for the Aliyun short-video SDK: the project configuration the importer writes and the editor reads (JSON).
package com.aliyun.svideo.sdk.internal.project;

import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;

import java.util.ArrayList;
import java.util.List;

public class Project {
    private int fps = 30;
    private int gop = 250;
    private int outputWidth;
    private int outputHeight;
    private String displayMode = "SCALE";
    private WaterMark waterMark;
    public List<Track> mTrackList = new ArrayList<>();
    private List<PasterDescriptor> pasterList = new ArrayList<>();
    private List<StaticImage> staticImages = new ArrayList<>();
    private List<AudioMix> audioMixes = new ArrayList<>();
    private List<AudioMix> audioDubs = new ArrayList<>();
    private List<EffectBean> musicList = new ArrayList<>();
    private List<EffectPicture> pictureList = new ArrayList<>();
    private EffectBean filter;

    public int getFps() { return fps; }
    public void setFps(int fps) { this.fps = fps; }
    public int getGop() { return gop; }
    public void setGop(int gop) { this.gop = gop; }
    public int getOutputWidth() { return outputWidth; }
    public void setOutputWidth(int outputWidth) { this.outputWidth = outputWidth; }
    public int getOutputHeight() { return outputHeight; }
    public void setOutputHeight(int outputHeight) { this.outputHeight = outputHeight; }
    public String getDisplayMode() { return displayMode; }
    public void setDisplayMode(String displayMode) { this.displayMode = displayMode; }
    public WaterMark getWaterMark() { return waterMark; }
    public void setWaterMark(WaterMark waterMark) { this.waterMark = waterMark; }
    public Track getPrimaryTrack() {
        if (mTrackList.isEmpty()) {
            mTrackList.add(new Track());
        }
        return mTrackList.get(0);
    }
    public List<PasterDescriptor> getPasterList() { return pasterList; }
    public List<StaticImage> getStaticImages() { return staticImages; }
    public List<AudioMix> getAudioMixes() { return audioMixes; }
    public List<AudioMix> getAudioDubs() { return audioDubs; }
    public List<EffectBean> getMusicList() { return musicList; }
    public List<EffectPicture> getPictureList() { return pictureList; }
    public EffectBean getFilter() { return filter; }
    public void setFilter(EffectBean filter) { this.filter = filter; }

    public static class WaterMark {
        private String uri;
        public String getUri() { return uri; }
        public void setUri(String uri) { this.uri = uri; }
    }
}
