/*
 * Describes an MV template through an Android Parcel: preview picture and video, aspect list,
 * level, sort key, font id, material requirements, tip type, required material count and game id.
 * writeToParcel emits sixteen fields in a fixed order, nesting aspectList as a typed list. The
 * private Parcel constructor reads them back in that same order through CREATOR.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class MvDTO implements Parcelable {

	/**
	 * id
	 */
	public int id;

	/**
	 * 时长
	 */
	public int duration;

	/**
	 * 预览图
	 */
	public String previewPic;

	/**
	 * 名称
	 */
	public String name;

	/**
	 * MV比例(1:方形 2:横向 3:竖向)
	 */
	public List<AspectDTO> aspectList;

	/**
	 * 预览视频
	 */
	public String previewMp4;

	/**
	 * 等级
	 */
	public int level;

	/**
	 * 排序
	 */
	public int sort;

	/**
	 * mv_icon
	 */
	public String icon;

	/**
	 * 字体id
	 */
	public int fontId;

	/**
	 * 素材要求的描述
	 */
	public String materialRequirementDesc;

	/**
	 * 选手昵称
	 */
	public String playerNickname;

	/**
	 * 描述
	 */
	public String desc;

	/**
	 * 素材要求提示类型 1-没有限制(默认) 2-7天内参赛选手 3-13天内参赛选手
	 */
	public int tipsType;

	/**
	 * MV需要素材数量
	 */
	public int materialNumber;

	/**
	 * gameId
	 */
	public int gameId;

	public MvDTO() {
		// An empty aspect list is set so a default-built instance already has a list to fill.
		this.aspectList = new ArrayList<AspectDTO>();
	}

	private MvDTO(Parcel parcel) {
		id = parcel.readInt();
		duration = parcel.readInt();
		previewPic = parcel.readString();
		name = parcel.readString();
		aspectList = new ArrayList<AspectDTO>();
		// Each AspectDTO is rebuilt by its own CREATOR. The list sits between name and previewMp4,
		// the same spot writeTypedList uses, so the strings after it line up.
		parcel.readTypedList(aspectList, AspectDTO.CREATOR);
		previewMp4 = parcel.readString();
		level = parcel.readInt();
		sort = parcel.readInt();
		icon = parcel.readString();
		fontId = parcel.readInt();
		materialRequirementDesc = parcel.readString();
		playerNickname = parcel.readString();
		desc = parcel.readString();
		tipsType = parcel.readInt();
		materialNumber = parcel.readInt();
		gameId = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MvDTO> CREATOR = new Parcelable.Creator<MvDTO>() {
		public MvDTO createFromParcel(Parcel parcel) {
			return new MvDTO(parcel);
		}

		public MvDTO[] newArray(int size) {
			return new MvDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(duration);
		out.writeString(previewPic);
		out.writeString(name);
		// The list must stay fifth in this sequence to match the read in the Parcel constructor.
		out.writeTypedList(aspectList);
		out.writeString(previewMp4);
		out.writeInt(level);
		out.writeInt(sort);
		out.writeString(icon);
		out.writeInt(fontId);
		out.writeString(materialRequirementDesc);
		out.writeString(playerNickname);
		out.writeString(desc);
		out.writeInt(tipsType);
		out.writeInt(materialNumber);
		out.writeInt(gameId);
	}
}
