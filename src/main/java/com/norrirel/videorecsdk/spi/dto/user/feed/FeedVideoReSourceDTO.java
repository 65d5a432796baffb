/*
 * Describes one playable rendition of a video (resolution, format and code strings, URL, duration,
 * size and video id) as a Parcelable listed inside FeedVideoDTO and PublishedVideoDTO.
 * writeToParcel and the private constructor behind CREATOR share a field order that mixes strings,
 * a double and longs. Both list types read renditions with this CREATOR, so a change here changes
 * the parcel layout of both.
 */
package com.norrirel.videorecsdk.spi.dto.user.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class FeedVideoReSourceDTO implements Parcelable {
    public String resolution;
    public double duration;
    public long videoId;
    public long width;
    public String format;
    public String videoUrl;
    public String code;
    public long height;


    public FeedVideoReSourceDTO() {
    }

    private FeedVideoReSourceDTO(Parcel in) {
        resolution = in.readString();
        duration = in.readDouble();
        videoId = in.readLong();
        width = in.readLong();
        format = in.readString();
        videoUrl = in.readString();
        code = in.readString();
        height = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(resolution);
        out.writeDouble(duration);
        out.writeLong(videoId);
        out.writeLong(width);
        out.writeString(format);
        out.writeString(videoUrl);
        out.writeString(code);
        out.writeLong(height);
    }

    public static final Creator<FeedVideoReSourceDTO> CREATOR = new Creator<FeedVideoReSourceDTO>() {
        @Override
        public FeedVideoReSourceDTO createFromParcel(Parcel in) {
            return new FeedVideoReSourceDTO(in);
        }

        @Override
        public FeedVideoReSourceDTO[] newArray(int size) {
            return new FeedVideoReSourceDTO[size];
        }
    };
}
