/*
 * Model for a remote video that adds a URL, media and user names and a download progress to
 * MediaInfoEx, parcelled after all MediaInfoEx fields so each class reads only its own section.
 */
package com.aliyun.svideo.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Summary: 远程视频的Model 继承自MediaInfoEx
 */
public class RemoteMediaInfo extends MediaInfoEx {
    public String remoteUrl;
    public String mediaName;
    public String userName;
    /**
     * 下载视频时的进度
     */
    public int downloadProgress;


    public RemoteMediaInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.mediaName);
        dest.writeString(this.userName);
        dest.writeInt(this.downloadProgress);
    }

    /**
     * Reads the superclass section first, then the four fields in the order writeToParcel wrote
     * them; a change to either order must be mirrored in the other.
     */
    protected RemoteMediaInfo(Parcel in) {
        super(in);
        this.remoteUrl = in.readString();
        this.mediaName = in.readString();
        this.userName = in.readString();
        this.downloadProgress = in.readInt();
    }

    /**
     * Hides the inherited CREATOR so unparcelling through this type rebuilds a RemoteMediaInfo
     * rather than a plain MediaInfoEx.
     */
    public static final Parcelable.Creator<RemoteMediaInfo> CREATOR = new Parcelable.Creator<RemoteMediaInfo>() {
        @Override
        public RemoteMediaInfo createFromParcel(Parcel source) {
            return new RemoteMediaInfo(source);
        }

        @Override
        public RemoteMediaInfo[] newArray(int size) {
            return new RemoteMediaInfo[size];
        }
    };
}
