/*
 * A font option in a text picker. It holds where the font file lives (remote URL or local path), a
 * description, an id, a selected flag, and download-state fields used by the picker logic. Parcel
 * transport carries only five fields, in a fixed order shared by writeToParcel and the Parcel
 * constructor.
 */
package cn.brivovia.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NGTextFont implements Parcelable {
    public String mRemoteUrl;
    public String mLocalPath;
    public String mDescription;
    public int fontId;
    public boolean isSelected;

    public int mLevel;
    public String mBannerUrl;// 图标 远程地址
    public String mIcon;// 图标 本地地址
    public String mMD5;
    //判断逻辑
    public boolean isLocal = true;//本地已下载的字体
    public boolean isDownloading = false;// 正在下载中

    /**
     * Only URL, path, description, id and selection travel through a Parcel. After a round trip,
     * level, banner, icon, MD5 and isDownloading return to their defaults, and isLocal becomes
     * true again.
     */
    protected NGTextFont(Parcel in) {
        this.mRemoteUrl = in.readString();
        this.mLocalPath = in.readString();
        this.mDescription = in.readString();
        this.fontId = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<NGTextFont> CREATOR = new Creator<NGTextFont>() {
        @Override
        public NGTextFont createFromParcel(Parcel source) {
            return new NGTextFont(source);
        }

        @Override
        public NGTextFont[] newArray(int size) {
            return new NGTextFont[size];
        }
    };

    public NGTextFont(String mDescription, int fontId, boolean isSelected, boolean isLocal) {
        this.mDescription = mDescription;
        this.fontId = fontId;
        this.isSelected = isSelected;
        this.isLocal = isLocal;
    }

    public NGTextFont(String mDescription, int fontId, boolean isSelected, boolean isLocal, String bannerUrl, String fontPath) {
        this.mDescription = mDescription;
        this.fontId = fontId;
        this.isSelected = isSelected;
        this.isLocal = isLocal;
        this.mBannerUrl = bannerUrl;
        // The single fontPath argument fills either the local path or the remote URL, chosen by
        // isLocal, and the other field stays null.
        if (isLocal) {
            this.mLocalPath = fontPath;
        } else {
            this.mRemoteUrl = fontPath;

        }
    }

    public NGTextFont(String mRemoteUrl, String mLocalPath, String mDescription, int fontId, boolean isSelected) {
        this.mRemoteUrl = mRemoteUrl;
        this.mLocalPath = mLocalPath;
        this.mDescription = mDescription;
        this.fontId = fontId;
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor, or fields would come back
        // shifted.
        dest.writeString(this.mRemoteUrl);
        dest.writeString(this.mLocalPath);
        dest.writeString(this.mDescription);
        dest.writeInt(this.fontId);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }
}
