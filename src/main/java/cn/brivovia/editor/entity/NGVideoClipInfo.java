/*
 * Converts SDK timeline clips (video or image) into a flat, mutable record for the editor's clip
 * list, holding source path, time range, trim window, display text and thumbnail references. The
 * convert overload for AliyunClip dispatches by runtime type to the video or image variant. Each
 * variant starts the trim window at the full clip and formats the duration for display through
 * convertDuration2Text.
 */
package cn.brivovia.editor.entity;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;

public class NGVideoClipInfo {
    public static final int VIEW_TYPE_NORAML = 1;
    public static final int VIEW_TYPE_TAIL = 2;
    public static final int VIEW_TYPE_COVER = 3;

    public String localPath = "";
    public long startTime;
    public long endTime;
    public long posInAll;

    //当前剪切长度
    public long duration;

    //原始视频长度
    public long mOriginDuration;
    public long mOriginPosInAll;

    public long cutStartTime;//剪切的前面时间
    public long cutEndTime;//剪切的后面时间
    /**
     * Picks which of the three VIEW_TYPE constants describes the row; it defaults to a normal
     * clip.
     */
    public int itemType = VIEW_TYPE_NORAML;
    public String readableTime = "";
    public String onlineMaterialthumbnailPath;//在线素材截图路径
    public int thumbnailPathId;//本地素材截图路径id
    public boolean isSelected;//是否选中状态
    public String tailName = "";//片尾文字
    public int id;
    public boolean isTailVideo;//是否片头片尾视频

    public static NGVideoClipInfo convert(AliyunVideoClip videoClip) {
        NGVideoClipInfo info = new NGVideoClipInfo();
        info.localPath = videoClip.getSource();
        info.startTime = videoClip.getStartTime();
        info.endTime = videoClip.getEndTime();
        // Current and original length both start as end minus start. The cut window covers the
        // whole clip, so cutEndTime is a length relative to the clip, not an absolute end.
        info.duration = info.endTime - info.startTime;
        info.mOriginDuration = info.endTime - info.startTime;

        info.cutStartTime = 0;
        info.cutEndTime = info.endTime - info.startTime;
        info.readableTime = convertDuration2Text(info.duration);
        info.id = videoClip.getId();
        info.thumbnailPathId = videoClip.getThumbnailPathId();
        info.onlineMaterialthumbnailPath = videoClip.getOnlineMaterialthumbnailPath();
        return info;
    }

    /**
     * Image clips carry no source range, so start is 0 and end, length and cut end all equal the
     * image's display duration.
     */
    public static NGVideoClipInfo convert(AliyunImageClip imageClip) {
        NGVideoClipInfo info = new NGVideoClipInfo();
        info.localPath = imageClip.getSource();
        info.startTime = 0;
        info.endTime = imageClip.getDuration();
        info.duration = imageClip.getDuration();
        info.mOriginDuration = imageClip.getDuration();
        info.cutStartTime = 0;
        info.cutEndTime = imageClip.getDuration();
        info.readableTime = convertDuration2Text(info.duration);
        info.id = imageClip.getId();
        return info;
    }

    /**
     * Returns null for any other AliyunClip subtype and for a null argument, since instanceof is
     * false for null.
     */
    public static NGVideoClipInfo convert(AliyunClip clip) {
        if (clip instanceof AliyunVideoClip) {
            return convert((AliyunVideoClip) clip);
        }

        if (clip instanceof AliyunImageClip) {
            return convert((AliyunImageClip) clip);
        }

        return null;
    }

    /**
     * Formats milliseconds as "MM:SSs". Example: 65400 ms rounds to 65 s, giving "01:05s". Hours
     * are dropped by the % 3600, so 3,700,000 ms gives 3700 s, which becomes "01:40s".
     */
    public static String convertDuration2Text(long duration) {
        StringBuilder mDurationText = new StringBuilder(6);
        // Rounds to the nearest whole second, so 1499 ms gives 1 and 1500 ms gives 2.
        int relSec = Math.round(duration/ 1000f);
        int min = (relSec % 3600) / 60;
        int sec = relSec % 60;
        if (min >= 10) {
            mDurationText.append(min);
        } else {
            mDurationText.append("0").append(min);
        }
        mDurationText.append(":");
        if (sec >= 10) {
            mDurationText.append(sec);
        } else {
            mDurationText.append("0").append(sec);
        }
        mDurationText.append("s");
        return mDurationText.toString();
    }
}
