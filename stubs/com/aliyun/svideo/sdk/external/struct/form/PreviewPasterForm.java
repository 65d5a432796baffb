// Stand-in for the Aliyun short-video SDK: a material form from the server lists.
package com.aliyun.svideo.sdk.external.struct.form;

public class PreviewPasterForm {
    private String icon;
    private String url;
    private int id;
    private String preview;
    private int fontId;
    private int type;
    private String name;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPreview() { return preview; }
    public void setPreview(String preview) { this.preview = preview; }
    public int getFontId() { return fontId; }
    public void setFontId(int fontId) { this.fontId = fontId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
