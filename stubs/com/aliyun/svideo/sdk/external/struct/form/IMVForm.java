// Stand-in for the Aliyun short-video SDK: a material form from the server lists.
package com.aliyun.svideo.sdk.external.struct.form;

import java.util.List;

public class IMVForm {
    private String icon;
    private String previewPic;
    private String previewMp4;
    private int id;
    private List<AspectForm> aspectList;
    private String name;
    private int tipsType;
    private String desc;
    private int materialNumber;
    private int type;
    private String key;
    private long duration;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getPreviewPic() { return previewPic; }
    public void setPreviewPic(String previewPic) { this.previewPic = previewPic; }
    public String getPreviewMp4() { return previewMp4; }
    public void setPreviewMp4(String previewMp4) { this.previewMp4 = previewMp4; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public List<AspectForm> getAspectList() { return aspectList; }
    public void setAspectList(List<AspectForm> aspectList) { this.aspectList = aspectList; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getTipsType() { return tipsType; }
    public void setTipsType(int tipsType) { this.tipsType = tipsType; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getMaterialNumber() { return materialNumber; }
    public void setMaterialNumber(int materialNumber) { this.materialNumber = materialNumber; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
