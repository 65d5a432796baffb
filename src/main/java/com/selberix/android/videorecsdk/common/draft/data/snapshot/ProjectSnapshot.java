/*
 * Describes one saved project as it appears in a draft listing: identity, version, timestamps,
 * duration, cover and frame size. The aspect ratio can be stored either as text or as a numeric
 * index. Each field maps to one JSON key through SerializedName. getRatio reconciles the two ratio
 * fields and prefers the text.
 */
package com.selberix.android.videorecsdk.common.draft.data.snapshot;

import android.text.TextUtils;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class ProjectSnapshot {

    @SerializedName("id")
    private String projectId;

    @SerializedName("name")
    private String projectName;

    @SerializedName("version")
    private int version;

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("update_time")
    private long updateTime;

    @SerializedName("duration")
    private long duration;

    @SerializedName("cover")
    private String cover;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    /**
     * Numeric ratio code that getRatio reads only when ratioText is null or empty; values 0 to 5
     * map to fixed ratio strings and any other value maps to "original".
     */
    @SerializedName("ratio")
    private int ratioIndex;

    /**
     * The preferred ratio form; the constructor sets it to the empty string, so a new instance
     * reports its ratio from ratioIndex until setRatio stores non-empty text.
     */
    @SerializedName("ratio_new")
    private String ratioText;

    /**
     * Every field starts at null or zero, so getRatio on a default instance yields "original"
     * through index 0.
     */
    public ProjectSnapshot() {
        this(null, null, 0, 0 , 0 , 0,  null,  0,  0);
    }

    public ProjectSnapshot(String projectId,
                           String projectName,
                           int version,
                           long createTime,
                           long updateTime,
                           long duration,
                           String cover,
                           int width,
                           int height
                           ) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.version = version;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.duration = duration;
        this.cover = cover;
        this.width = width;
        this.height = height;
        this.ratioText = "";
    }

    public final String getId()
    {
        return this.projectId;
    }

    public final void setId(String id)
    {
        this.projectId = id;
    }

    public final String getName() {
        return this.projectName;
    }

    public final void setName( String name) {
        this.projectName = name;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion( int version) {
        this.version = version;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime( long createTime) {
        this.createTime = createTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime( long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration( long duration) {
        this.duration = duration;
    }

    public final String getCover() {
        return this.cover;
    }

    public final void setCover( String cover) {
        this.cover = cover;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth( int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight( int height) {
        this.height = height;
    }

    /**
     * Returns the ratio text if set, otherwise maps the legacy ratio index to its text.
     */
    public final String getRatio() {
        // Example: ratioText "4:5" returns "4:5" whatever the index; ratioText "" with ratioIndex
        // 3 returns "16:9"; ratioText null with ratioIndex 9 reaches the default and returns
        // "original".
        String retval;
        label53: {
            boolean useIndex = false;
            String text = this.ratioText;
            if (text == null || TextUtils.isEmpty((CharSequence)text)) {
                useIndex = true;
            }
            if (!useIndex) {
                retval = this.ratioText;
            } else {
                // Each case assigns retval and breaks out of the labeled block to the shared
                // return; only the default branch returns directly.
                switch(this.ratioIndex) {
                    case 0:
                        retval = "original";
                        break label53;
                    case 1:
                        retval = "9:16";
                        break label53;
                    case 2:
                        retval = "1:1";
                        break label53;
                    case 3:
                        retval = "16:9";
                        break label53;
                    case 4:
                        retval = "3:4";
                        break label53;
                    case 5:
                        retval = "4:3";
                        break label53;
                    default:
                        return "original";
                }
            }
        }

        return retval;
    }

    /**
     * Passing null or "" makes getRatio fall back to ratioIndex again.
     */
    public final void setRatio(String ratio) {
        this.ratioText = ratio;
    }

    public String toString() {
        return "ProjectSnapshot(id=" + this.projectId + ", name=" + this.projectName + ", version=" + this.version + ", createTime=" + this.createTime + ", updateTime=" + this.updateTime + ", duration=" + this.duration + ", cover=" + this.cover + ", width=" + this.width + ", height=" + this.height + ")";
    }


    /**
     * The ratio fields are not parameters, so the copy has empty ratioText and ratioIndex 0, and
     * its getRatio gives "original" even when this instance reports another ratio.
     */
    public final ProjectSnapshot copy(String projectId, String projectName, int version, long createTime, long updateTime , long duration , String cover, int width, int height) {
        return new ProjectSnapshot(projectId, projectName, version, createTime, updateTime, duration, cover, width, height);
    }

}
