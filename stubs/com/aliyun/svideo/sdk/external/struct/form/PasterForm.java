// Stand-in for the Aliyun short-video SDK: a material form from the server lists.
package com.aliyun.svideo.sdk.external.struct.form;

public class PasterForm {
    private String icon;
    private String downloadUrl;
    private int id;
    private String previewUrl;
    private int fontId;
    private int type;
    private String name;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPreviewUrl() { return previewUrl; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    public int getFontId() { return fontId; }
    public void setFontId(int fontId) { this.fontId = fontId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
