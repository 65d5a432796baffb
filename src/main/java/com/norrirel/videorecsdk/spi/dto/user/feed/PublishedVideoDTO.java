/*
 * Describes one video the user has published, with covers, title, counters, size, duration, audit
 * status, ids and a list of renditions, flattened into a Parcel. The parcel order starts with
 * webpCover, posterUrl, duration and the renditions, and does not follow the field declarations.
 * writeToParcel and the private constructor behind CREATOR must keep that order in step. The
 * renditions travel as a typed list decoded with FeedVideoReSourceDTO.CREATOR into the list made
 * by the field initializer.
 */
package com.norrirel.videorecsdk.spi.dto.user.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class PublishedVideoDTO implements Parcelable {
    public int auditStatus;
    public String posterUrl;
    public int commentCount;
    public double duration;
    public int likeCount;
    public List<FeedVideoReSourceDTO> videoList = new ArrayList<>();
    public String webpCover;
    public long height;
    public long width;
    public String title;
    public long tid;
    public long contentId;
    public String posterGifUrl;



    public PublishedVideoDTO() {
    }

    /**
     * This read order mirrors writeToParcel, not the declarations above, so a new field must go at
     * the same position in both methods.
     */
    private PublishedVideoDTO(Parcel in) {
        webpCover = in.readString();
        posterUrl = in.readString();
        duration = in.readDouble();
        in.readTypedList(videoList, FeedVideoReSourceDTO.CREATOR);
        commentCount = in.readInt();
        height = in.readLong();
        title = in.readString();
        posterGifUrl = in.readString();
        width = in.readLong();
        auditStatus = in.readInt();
        likeCount = in.readInt();
        contentId = in.readLong();
        tid = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(webpCover);
        out.writeString(posterUrl);
        out.writeDouble(duration);
        out.writeTypedList(videoList);
        out.writeInt(commentCount);
        out.writeLong(height);
        out.writeString(title);
        out.writeString(posterGifUrl);
        out.writeLong(width);
        out.writeInt(auditStatus);
        out.writeInt(likeCount);
        out.writeLong(contentId);
        out.writeLong(tid);
    }

    public static final Creator<PublishedVideoDTO> CREATOR = new Creator<PublishedVideoDTO>() {
        @Override
        public PublishedVideoDTO createFromParcel(Parcel in) {
            return new PublishedVideoDTO(in);
        }

        @Override
        public PublishedVideoDTO[] newArray(int size) {
            return new PublishedVideoDTO[size];
        }
    };
}
