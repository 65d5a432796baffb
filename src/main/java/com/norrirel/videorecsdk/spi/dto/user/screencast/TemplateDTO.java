/*
 * Holds one template's display and media fields as public fields with plain getters and setters,
 * and supports both Java serialization and Android parcelling. writeToParcel and the protected
 * Parcel constructor share a fixed field sequence that differs from declaration order, with
 * gifCover before height and type, so the two must be edited together. The nested TemplateUserDTO
 * travels as a Parcelable, and aspectList travels as a typed list through AspectDTO.CREATOR.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class TemplateDTO implements Serializable, Parcelable {

    public String key;
    public int type;//类型  1 热门  2 最新 3 活动

    public int height;

    public String gifCover;

    public int width;

    public String previewMp4;

    public int materialNumber;

    public long duration;

    public int tipsType;

    public TemplateUserDTO user;

    public String name;

    public int id;

    public String icon;

    public String previewPic;

    public String desc;

    public int fontId;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever
     * createTypedArrayList returns, which is null when a null list was written.
     */
    public List<AspectDTO> aspectList = new ArrayList<>();

    public String materialRequirementDesc;
    public int weight;

    public static final int TYPE_HOT = 1;//类型  1 热门
    public static final int TYPE_NEW = 2;//类型  2 最新
    public static final int TYPE_ACTIVITY = 3;//类型 3 活动

    public TemplateDTO() {

    }

    /**
     * Protected, so subclasses can rebuild these base fields from a Parcel before reading their
     * own. It must consume values in the exact order writeToParcel produced them.
     */
    protected TemplateDTO(Parcel in) {
        key = in.readString();
        gifCover = in.readString();
        height = in.readInt();
        type = in.readInt();
        width = in.readInt();
        previewMp4 = in.readString();
        materialNumber = in.readInt();
        duration = in.readLong();
        tipsType = in.readInt();
        // Returns null when writeParcelable was given a null user.
        user = in.readParcelable(TemplateUserDTO.class.getClassLoader());
        name = in.readString();
        id = in.readInt();
        icon = in.readString();
        previewPic = in.readString();
        desc = in.readString();
        fontId = in.readInt();
        // Needs AspectDTO.CREATOR, so AspectDTO has to be Parcelable. A list written as null by
        // writeTypedList reads back as null, not as an empty list.
        aspectList = in.createTypedArrayList(AspectDTO.CREATOR);
        materialRequirementDesc = in.readString();
        weight = in.readInt();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getGifCover() {
        return gifCover;
    }

    public void setGifCover(String gifCover) {
        this.gifCover = gifCover;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPreviewMp4() {
        return previewMp4;
    }

    public void setPreviewMp4(String previewMp4) {
        this.previewMp4 = previewMp4;
    }

    public int getMaterialNumber() {
        return materialNumber;
    }

    public void setMaterialNumber(int materialNumber) {
        this.materialNumber = materialNumber;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTipsType() {
        return tipsType;
    }

    public void setTipsType(int tipsType) {
        this.tipsType = tipsType;
    }

    public TemplateUserDTO getUser() {
        return user;
    }

    public void setUser(TemplateUserDTO user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public void setPreviewPic(String previewPic) {
        this.previewPic = previewPic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object and in
     * its next parcel.
     */
    public List<AspectDTO> getAspectList() {
        return aspectList;
    }

    /**
     * Stores the reference as given. A null passed here stays null through a parcel round trip.
     */
    public void setAspectList(List<AspectDTO> aspectList) {
        this.aspectList = aspectList;
    }

    public String getMaterialRequirementDesc() {
        return materialRequirementDesc;
    }

    public void setMaterialRequirementDesc(String materialRequirementDesc) {
        this.materialRequirementDesc = materialRequirementDesc;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public static Creator<TemplateDTO> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(gifCover);
        dest.writeInt(height);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeString(previewMp4);
        dest.writeInt(materialNumber);
        dest.writeLong(duration);
        dest.writeInt(tipsType);
        dest.writeParcelable(user, flags);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(icon);
        dest.writeString(previewPic);
        dest.writeString(desc);
        dest.writeInt(fontId);
        // writeTypedList calls each AspectDTO's own writeToParcel and writes no class name per
        // element, which is why the reader must be given AspectDTO.CREATOR.
        dest.writeTypedList(aspectList);
        dest.writeString(materialRequirementDesc);
        dest.writeInt(weight);
    }

    /**
     * Declared last but still static, so getCREATOR and Android's lookup by the name CREATOR both
     * see it once the class is initialized.
     */
    public static final Parcelable.Creator<TemplateDTO> CREATOR = new Parcelable.Creator<TemplateDTO>() {
        @Override
        public TemplateDTO createFromParcel(Parcel source) {
            return new TemplateDTO(source);
        }

        @Override
        public TemplateDTO[] newArray(int size) {
            return new TemplateDTO[size];
        }
    };

}
