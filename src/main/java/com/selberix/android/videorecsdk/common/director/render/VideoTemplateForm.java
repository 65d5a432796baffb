/*
 * Holds the data for rendering one video template: id, canvas size, duration, segment counts,
 * ordered video segments, and lists of stickers, materials, fonts, effects, text inputs, cloud
 * project parts and resources. Every list field starts as an empty ArrayList and is handed out by
 * reference, so callers fill and edit lists in place, while setters swap in a whole list. Segments
 * with type 1 count as user segments: getUserVideoSegmentForm collects them in order and
 * transformUserPosition maps the n-th one to its index in videoList. Counts and durations are
 * stored values, never derived from the lists.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class VideoTemplateForm implements Serializable {
    // 模板 ID
    private int templateId;
    // 本地 json 格式的素材片段信息
    private String jsonObject;
    // 云模板
    private String aliYunProject;
    // 模板根路径
    private String rootPath;
    // 阿里云 Mv Id
    private String aliyunMvId;
    // 视频素材个数总和
    private int videoCount;
    // 用户视频素材个数
    private int userVideoCount;
    // 模板视频总时长
    private long videoDuration;
    // 编辑界面画布宽
    private int canvasWidth;
    // 编辑界面画布高
    private int canvasHeight;
    // 旋转角度
    private int rotation = 1;
    // 视频素材列表
    private List<VideoSegmentForm> videoList = new ArrayList<VideoSegmentForm>();
    // 贴纸列表
    private List<TemplateSticker> stickers = new ArrayList<TemplateSticker>();
    // 模板视频所使用的素材文件
    private List<TemplateMaterial> maskVideos = new ArrayList<TemplateMaterial>();
    // 模板图片所使用的素材文件
    private List<TemplateMaterial> maskImages = new ArrayList<TemplateMaterial>();
    // 模板视频所使用的特效文件
    private List<TemplateMaterial> videoEffects = new ArrayList<TemplateMaterial>();
    // 模板视频所使用的滤镜文件
    private List<TemplateMaterial> videoFilters = new ArrayList<TemplateMaterial>();
    // 模板视频中文字
    private List<TemplateMaterial> texts = new ArrayList<TemplateMaterial>();
    // 模板视频所使用的字体
    private List<TemplateFont> fonts = new ArrayList<TemplateFont>();
    // 模板视频使用的效果
    private List<TemplateEffect> effects = new ArrayList<TemplateEffect>();
    // 模板视频所使用的的文字输入
    private List<TemplateTextInput> inputs = new ArrayList<TemplateTextInput>();
    // 阿里云静态图片打包
    private List<TemplateAliYunMix> aliYunStaticImages = new ArrayList<TemplateAliYunMix>();
    // 阿里云贴纸打包
    private List<TemplateAliYunMix> aliYunPasterLists = new ArrayList<TemplateAliYunMix>();
    // 阿里云配音打包
    private List<TemplateAliYunMix> aliYunAudioDubs = new ArrayList<TemplateAliYunMix>();
    // 阿里云背景音乐打包
    private List<TemplateAliYunMix> aliYunAudioMixes = new ArrayList<TemplateAliYunMix>();
    // 阿里云模板文件打包
    private List<TemplateAliYunTrack> aliYunTrackList = new ArrayList<TemplateAliYunTrack>();
    // 动态模板所需要的资源文件
    private List<TemplateResource> resources = new ArrayList<TemplateResource>();

    /**
     * 获取用户视频素材片段
     *
     * @return 当前模板对象的用户视频素材片段列表
     */
    public List<VideoSegmentForm> getUserVideoSegmentForm() {
        // Walks videoList in order and keeps items whose type is 1, the same test
        // transformUserPosition counts with. The result is a new list holding the same segment
        // objects. There is no null check, so a null videoList stored by setVideoList throws
        // NullPointerException here.
        List<VideoSegmentForm> userSegments = new ArrayList<VideoSegmentForm>();
        for (VideoSegmentForm item: videoList) {
            if (item.getType() == 1) {
                userSegments.add(item);
            }
        }

        return userSegments;
    }

    /**
     * A new form starts with rotation 1, not 0; the value is only stored and returned here.
     */
    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Returns the stored text as given; the form never parses it into its other fields.
     */
    public String getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getAliyunMvId() {
        return aliyunMvId;
    }

    public void setAliyunMvId(String aliyunMvId) {
        this.aliyunMvId = aliyunMvId;
    }

    /**
     * Stored as given; nothing here keeps it equal to the number of type-1 items in videoList.
     */
    public int getUserVideoCount() {
        return userVideoCount;
    }

    public void setUserVideoCount(int userVideoCount) {
        this.userVideoCount = userVideoCount;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Also a stored value; it is not recomputed from videoList.size().
     */
    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this form and
     * the results of getUserVideoSegmentForm and transformUserPosition.
     */
    public List<VideoSegmentForm> getVideoList() {
        return videoList;
    }

    /**
     * Replaces the list reference. A null list is accepted, which transformUserPosition handles
     * but getUserVideoSegmentForm does not.
     */
    public void setVideoList(List<VideoSegmentForm> videoList) {
        this.videoList = videoList;
    }

    /**
     * Canvas width and height are independent ints with no check for zero or negative values.
     */
    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    /**
     * Stored total duration; it is not summed from the segments.
     */
    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Like the other list getters, this returns the field itself. Every list starts empty, so the
     * result is non-null unless a setter stored null.
     */
    public List<TemplateSticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<TemplateSticker> stickers) {
        this.stickers = stickers;
    }

    /**
     * 将用户视频素材序号转换为视频素材列表中的位置
     * @param userIndex 用户视频素材序号
     * @return 视频素材列表中的位置，找不到时返回 userIndex
     */
    public int transformUserPosition(int userIndex) {
        // Example: with types [0, 1, 0, 1], userIndex = 0 gives 1 and userIndex = 1 gives 3. count is the 0-based
        // user index and goes up only after the comparison.
        int count = 0;
        // A null list skips the search and falls through to returning userIndex unchanged.
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                // Non-user items advance only i, so the returned position counts every segment
                // while count tracks only type-1 ones.
                if (videoList.get(i).getType() == 1) {
                    if (userIndex == count) {
                        return i;
                    }
                    count++;
                }
            }
        }

        // Reached when videoList is null or has no userIndex-th type-1 item, including for negative userIndex. The
        // caller then gets userIndex back, which may not be a valid index into videoList.
        return userIndex;
    }

    public List<TemplateMaterial> getMaskVideos() {
        return maskVideos;
    }

    public void setMaskVideos(List<TemplateMaterial> maskVideos) {
        this.maskVideos = maskVideos;
    }

    public List<TemplateMaterial> getMaskImages() {
        return maskImages;
    }

    public void setMaskImages(List<TemplateMaterial> maskImages) {
        this.maskImages = maskImages;
    }

    public List<TemplateMaterial> getTexts() {
        return texts;
    }

    public void setTexts(List<TemplateMaterial> texts) {
        this.texts = texts;
    }

    public List<TemplateFont> getFonts() {
        return fonts;
    }

    public void setFonts(List<TemplateFont> fonts) {
        this.fonts = fonts;
    }

    public List<TemplateMaterial> getVideoEffects() {
        return videoEffects;
    }

    public void setVideoEffects(List<TemplateMaterial> videoEffects) {
        this.videoEffects = videoEffects;
    }

    public List<TemplateMaterial> getVideoFilters() {
        return videoFilters;
    }

    public void setVideoFilters(List<TemplateMaterial> videoFilters) {
        this.videoFilters = videoFilters;
    }

    public List<TemplateEffect> getEffects() {
        return effects;
    }

    public void setEffects(List<TemplateEffect> effects) {
        this.effects = effects;
    }

    public List<TemplateTextInput> getInputs() {
        return inputs;
    }

    public void setInputs(List<TemplateTextInput> inputs) {
        this.inputs = inputs;
    }

    /**
     * Cloud project data held as a single string, separate from aliYunTrackList; this class does
     * not keep the two in step.
     */
    public String getAliYunProject() {
        return aliYunProject;
    }

    public void setAliYunProject(String aliYunProject) {
        this.aliYunProject = aliYunProject;
    }

    public List<TemplateAliYunMix> getAliYunStaticImages() {
        return aliYunStaticImages;
    }

    public void setAliYunStaticImages(List<TemplateAliYunMix> aliYunStaticImages) {
        this.aliYunStaticImages = aliYunStaticImages;
    }

    public List<TemplateAliYunMix> getAliYunPasterLists() {
        return aliYunPasterLists;
    }

    public void setAliYunPasterLists(List<TemplateAliYunMix> aliYunPasterLists) {
        this.aliYunPasterLists = aliYunPasterLists;
    }

    public List<TemplateAliYunMix> getAliYunAudioDubs() {
        return aliYunAudioDubs;
    }

    public void setAliYunAudioDubs(List<TemplateAliYunMix> aliYunAudioDubs) {
        this.aliYunAudioDubs = aliYunAudioDubs;
    }

    public List<TemplateAliYunMix> getAliYunAudioMixes() {
        return aliYunAudioMixes;
    }

    public void setAliYunAudioMixes(List<TemplateAliYunMix> aliYunAudioMixes) {
        this.aliYunAudioMixes = aliYunAudioMixes;
    }

    /**
     * Each track wraps its own clip list, apart from the four TemplateAliYunMix lists held
     * directly on the form.
     */
    public List<TemplateAliYunTrack> getAliYunTrackList() {
        return aliYunTrackList;
    }

    public void setAliYunTrackList(List<TemplateAliYunTrack> aliYunTrackList) {
        this.aliYunTrackList = aliYunTrackList;
    }

    public List<TemplateResource> getResources() {
        return resources;
    }

    /**
     * Swaps the whole resource list; references obtained earlier from getResources keep pointing
     * at the old list.
     */
    public void setResources(List<TemplateResource> resources) {
        this.resources = resources;
    }
}
