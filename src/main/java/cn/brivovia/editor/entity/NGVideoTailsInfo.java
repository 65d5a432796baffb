/*
 * Describes one video ending template: a name, an id, a banner image, a font color and font id,
 * and either a local path or a download URL. It also tracks whether the item is local, selected or
 * downloading. The constructors route the single path argument by the local flag, and the
 * remaining state is changed through setters.
 */
package cn.brivovia.editor.entity;

/**
 * 片尾对象
 */
public class NGVideoTailsInfo {
    private int id;
    private String name;//名称
    private String downloadUrl;//下载地址
    private String path;
    private String bannerUrl;//图片链接
    private String fontColor;//字体颜色
    private boolean isLocal;//本地已下载的文字片尾
    private boolean isSelected;//是否已选择
    private boolean isDownloading;// 正在下载中
    private int fontId;//字体对应的id

    /**
     * Leaves every field null, false or 0, so the caller fills the object through setters.
     */
    public NGVideoTailsInfo() {
    }


    /**
     * If isLocal is true the path goes to path, otherwise to downloadUrl; the other field stays
     * null, and fontColor stays null in this variant.
     */
    public NGVideoTailsInfo(String name, int id, boolean isLocal, boolean isSelected, String bannerUrl, String path) {
        this.name = name;
        this.id = id;
        this.isLocal = isLocal;
        this.isSelected = isSelected;
        this.bannerUrl = bannerUrl;
        if (isLocal) {
            this.path = path;
        } else {
            this.downloadUrl = path;

        }
    }

    /**
     * Same routing of path as the six-argument form, plus fontColor. fontId and isDownloading are
     * set only through their setters.
     */
    public NGVideoTailsInfo(String name, int id, boolean isLocal, boolean isSelected, String fontColor, String bannerUrl, String path) {
        this.name = name;
        this.id = id;
        this.isLocal = isLocal;
        this.isSelected = isSelected;
        this.bannerUrl = bannerUrl;
        this.fontColor = fontColor;
        if (isLocal) {
            this.path = path;
        } else {
            this.downloadUrl = path;

        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
}
