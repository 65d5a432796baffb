// Stand-in for the Aliyun short-video SDK: a material form from the server lists.
package com.aliyun.svideo.sdk.external.struct.form;

public class FontForm {
    private String url;
    private String name;
    private int id;
    private String banner;
    private String icon;
    private String md5;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getBanner() { return banner; }
    public void setBanner(String banner) { this.banner = banner; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
}
