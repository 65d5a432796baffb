/*
 * Carries one effect entry as public fields and moves it across Android Parcels. writeToParcel
 * flattens the fields in a fixed sequence, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence, so the two methods together define one wire
 * format. The nested ScIconUrl, ScHintIcon and ScFileUrl values go through their own Parcelable
 * code inside that stream.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class ScEffectItemDTO implements Parcelable {

    public String hint;
    public int source;
    public String designerId;
    public List<String> types = new ArrayList<>();
    public String resourceId;
    public List<String> bindIds = new ArrayList<>();
    public List<String> children = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    public String tagsUpdatedAt;
    public List<String> requirements = new ArrayList<>();
    public String designerEncryptedId;
    public String devicePlatform;
    public List<String> music = new ArrayList<>();
    public String adRawData;
    public String id;
    public String name;
    public String sdkExtra;
    public ScIconUrl iconUrl;
    public String parent;
    public String sdkVersion;
    public boolean isBusi;
    public String poiId;
    public boolean isPoi;
    public ScHintIcon hintIcon;
    public long ptime;
    public int effectType;
    public String schema;
    public String effectId;
    public String extra;
    public ScFileUrl fileUrl;
    public String appVersion;

    /**
     * Gives each list field an empty ArrayList, so a new instance can be filled and parcelled
     * without null lists.
     */
    public ScEffectItemDTO() {
        types = new ArrayList<>();
        bindIds = new ArrayList<>();
        children = new ArrayList<>();
        tags = new ArrayList<>();
        requirements = new ArrayList<>();
        music = new ArrayList<>();
    }

    /**
     * Reads in exactly the order writeToParcel writes. The stream carries no field names, so one
     * moved or missing read shifts every later value onto the wrong field.
     */
    private ScEffectItemDTO(Parcel in) {
        hint = in.readString();
        source = in.readInt();
        designerId = in.readString();
        // Each list is first replaced with a new ArrayList because readList appends into the list
        // it is given.
        types = new ArrayList<>();
        // The class loader only matters for Parcelable or Serializable elements, so the String and
        // Object loaders used for these string lists behave alike.
        in.readList(types, String.class.getClassLoader());
        resourceId = in.readString();
        bindIds = new ArrayList<>();
        in.readList(bindIds, Object.class.getClassLoader());
        children = new ArrayList<>();
        in.readList(children, Object.class.getClassLoader());
        tags = new ArrayList<>();
        in.readList(tags, Object.class.getClassLoader());
        requirements = new ArrayList<>();
        in.readList(requirements, Object.class.getClassLoader());
        designerEncryptedId = in.readString();
        devicePlatform = in.readString();
        music = new ArrayList<>();
        in.readList(music, Object.class.getClassLoader());
        adRawData = in.readString();
        id = in.readString();
        name = in.readString();
        sdkExtra = in.readString();
        // A null written by writeParcelable reads back as null, so iconUrl, hintIcon and fileUrl
        // can be null after unparcelling.
        iconUrl = in.readParcelable(ScIconUrl.class.getClassLoader());
        parent = in.readString();
        // tagsUpdatedAt is read here, after parent, rather than beside tags, because that is where
        // writeToParcel puts it.
        tagsUpdatedAt = in.readString();
        sdkVersion = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, and any non-zero value reads as
        // true.
        isBusi = in.readInt() != 0;
        poiId = in.readString();
        isPoi = in.readInt() != 0;
        hintIcon = in.readParcelable(ScHintIcon.class.getClassLoader());
        ptime = in.readLong();
        effectType = in.readInt();
        schema = in.readString();
        effectId = in.readString();
        extra = in.readString();
        fileUrl = in.readParcelable(ScFileUrl.class.getClassLoader());
        appVersion = in.readString();
    }


    public static final Creator<ScEffectItemDTO> CREATOR = new Creator<ScEffectItemDTO>() {
        @Override
        public ScEffectItemDTO createFromParcel(Parcel in) {
            return new ScEffectItemDTO(in);
        }

        @Override
        public ScEffectItemDTO[] newArray(int size) {
            return new ScEffectItemDTO[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor, which is the content this bitmask flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are passed unchanged to the nested Parcelables. A new field must be written here
     * and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hint);
        dest.writeInt(source);
        dest.writeString(designerId);
        dest.writeList(types);
        dest.writeString(resourceId);
        dest.writeList(bindIds);
        dest.writeList(children);
        dest.writeList(tags);
        dest.writeList(requirements);
        dest.writeString(designerEncryptedId);
        dest.writeString(devicePlatform);
        dest.writeList(music);
        dest.writeString(adRawData);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(sdkExtra);
        dest.writeParcelable(iconUrl,flags);
        dest.writeString(parent);
        dest.writeString(tagsUpdatedAt);
        dest.writeString(sdkVersion);
        dest.writeInt(isBusi?1:0);
        dest.writeString(poiId);
        dest.writeInt(isPoi?1:0);
        dest.writeParcelable(hintIcon,flags);
        dest.writeLong(ptime);
        dest.writeInt(effectType);
        dest.writeString(schema);
        dest.writeString(effectId);
        dest.writeString(extra);
        dest.writeParcelable(fileUrl,flags);
        dest.writeString(appVersion);
    }
}
