/*
 * Describes one video in a feed: text and URLs for covers and sharing, counters, ids, size,
 * duration, per-user status ints, a list of playable renditions and the author's UserSimpleInfo.
 * writeToParcel flattens every field in one fixed order, and the private constructor, reached
 * through CREATOR, reads them back in exactly that order. Each matching write and read must move
 * together when a field is added or removed. The renditions travel as a typed list decoded by
 * FeedVideoReSourceDTO.CREATOR. The author goes through writeParcelable, which records the class
 * name and accepts null.
 */
package com.norrirel.videorecsdk.spi.dto.user.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.norrirel.videorecsdk.spi.dto.user.UserSimpleInfo;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class FeedVideoDTO implements Parcelable {
    public String coverLabel;
    public String sourceUrl;
    public int auditStatus;
    public String posterUrl;
    public int commentCount;
    public long publishTime;
    public String gifCoverLabel;
    public long contentId;
    public long videoId;
    public String slotId;
    public double duration;
    public String theme;
    public int likeCount;
    public String desc;
    public long feedId;
    public long themeId;
    public List<FeedVideoReSourceDTO> videoList = new ArrayList<>();
    public String webpCover;
    public String sourceName;
    public UserSimpleInfo userSimpleInfo;
    public int favoriteStatus;
    public long height;
    public long width;
    public int followStatus;
    public int concernStatus;
    public String shareUrl;
    public String posterGifUrl;
    public int hasGodComment;


    public FeedVideoDTO() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel by both order and type.
     * Reading a long where an int was written, for example, shifts every later field.
     */
    private FeedVideoDTO(Parcel in) {
        coverLabel = in.readString();
        sourceUrl = in.readString();
        auditStatus = in.readInt();
        posterUrl = in.readString();
        commentCount = in.readInt();
        publishTime = in.readLong();
        gifCoverLabel = in.readString();
        contentId = in.readLong();
        videoId = in.readLong();
        slotId = in.readString();
        duration = in.readDouble();
        theme = in.readString();
        likeCount = in.readInt();
        desc = in.readString();
        feedId = in.readLong();
        themeId = in.readLong();
        // The typed list is filled into the list created by the field initializer. It carries no
        // class names, so its elements are always decoded as FeedVideoReSourceDTO.
        in.readTypedList(videoList, FeedVideoReSourceDTO.CREATOR);
        webpCover = in.readString();
        sourceName = in.readString();
        // Passing UserSimpleInfo's class loader lets the parcel resolve the class name that
        // writeParcelable stored; a null author reads back as null.
        userSimpleInfo = in.readParcelable(UserSimpleInfo.class.getClassLoader());
        favoriteStatus = in.readInt();
        height = in.readLong();
        width = in.readLong();
        followStatus = in.readInt();
        concernStatus = in.readInt();
        shareUrl = in.readString();
        posterGifUrl = in.readString();
        hasGodComment = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(coverLabel);
        out.writeString(sourceUrl);
        out.writeInt(auditStatus);
        out.writeString(posterUrl);
        out.writeInt(commentCount);
        out.writeLong(publishTime);
        out.writeString(gifCoverLabel);
        out.writeLong(contentId);
        out.writeLong(videoId);
        out.writeString(slotId);
        out.writeDouble(duration);
        out.writeString(theme);
        out.writeInt(likeCount);
        out.writeString(desc);
        out.writeLong(feedId);
        out.writeLong(themeId);
        out.writeTypedList(videoList);
        out.writeString(webpCover);
        out.writeString(sourceName);
        out.writeParcelable(userSimpleInfo, flags);
        out.writeInt(favoriteStatus);
        out.writeLong(height);
        out.writeLong(width);
        out.writeInt(followStatus);
        out.writeInt(concernStatus);
        out.writeString(shareUrl);
        out.writeString(posterGifUrl);
        out.writeInt(hasGodComment);
    }

    public static final Creator<FeedVideoDTO> CREATOR = new Creator<FeedVideoDTO>() {
        @Override
        public FeedVideoDTO createFromParcel(Parcel in) {
            return new FeedVideoDTO(in);
        }

        @Override
        public FeedVideoDTO[] newArray(int size) {
            return new FeedVideoDTO[size];
        }
    };
}
