/*
 * Holds one aspect-ratio variant of a resource in public fields with getters and setters, and
 * moves it through a Parcel. The private Parcel constructor reads the fields in the order
 * writeToParcel writes them. CREATOR lets Android rebuild single instances and arrays from a
 * Parcel.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * One aspect-ratio variant of an MV/template resource: its zip url, md5 and local path once
 * downloaded. Parcel order is aspect, download, md5, path.
 */
@TypeKeepRef
public class AspectDTO implements Parcelable {

    public int aspect;
    public String download;
    public String md5;
    public String path;

    public AspectDTO() {
    }

    /**
     * The read order must match writeToParcel exactly, so a new field has to go at the same
     * position in both.
     */
    private AspectDTO(Parcel in) {
        aspect = in.readInt();
        download = in.readString();
        md5 = in.readString();
        path = in.readString();
    }

    public int getAspect() {
        return aspect;
    }

    public void setAspect(int aspect) {
        this.aspect = aspect;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(aspect);
        out.writeString(download);
        out.writeString(md5);
        out.writeString(path);
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<AspectDTO> CREATOR = new Creator<AspectDTO>() {
        @Override
        public AspectDTO createFromParcel(Parcel in) {
            return new AspectDTO(in);
        }

        @Override
        public AspectDTO[] newArray(int size) {
            return new AspectDTO[size];
        }
    };
}
