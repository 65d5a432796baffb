/*
 * Models the reply to a video publish call as a tree of plain public-field classes, with
 * PublishVideoResponse wrapping a Result that holds an id, a state and the ResponseData payload.
 * Every nested class except Result implements Parcelable by hand: its private Parcel constructor
 * reads fields in exactly the order its writeToParcel writes them. Child objects go through
 * writeParcelable and lists through writeTypedList, so each level hands off to the next one's
 * writeToParcel and CREATOR. Several nested classes have no fields at all and so carry nothing
 * across a parcel beyond being present or null. ResponseDataVideo.getVideoUrl picks one playable
 * address from its resource list by ranking resolution strings with the outer class's constants.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed on Result, so the inherited result slot of NGResponse holds the id, state and payload
 * below. The resolution strings and their numeric ranks live here so the nested video class can
 * share them.
 */
@ModelRef
public class PublishVideoResponse extends NGResponse<PublishVideoResponse.Result> {
    /**
     * 高清
     */
    public static final String RESOLUTION_HIGH = "high";
    /**
     * Ranks used only by getVideoUrl, where a larger tag beats a smaller one: super (3) outranks
     * high (2), which outranks normal (1). Only the order of these numbers matters, not their
     * values.
     */
    private static final int RESOLUTION_HIGH_TAG = 2;
    /**
     * 普清
     */
    public static final String RESOLUTION_NORMAL = "normal";
    private static final int RESOLUTION_NORMAL_TAG = 1;
    /**
     * 超清
     */
    public static final String RESOLUTION_SUPER = "super";
    private static final int RESOLUTION_SUPER_TAG = 3;

    /**
     * Fills the inherited result field with an empty Result, so callers can read result.id or
     * result.data without first checking result for null. The Result's own fields still start as
     * null.
     */
    public PublishVideoResponse() {
        result = new Result();
    }

    /**
     * Result is not Parcelable, so only its data member can be written to a Parcel, not the whole
     * Result.
     */
    @ModelRef
    public static class Result {
        public String id;
        public ResponseData data;
        public NGState state;
    }

    /**
     * Main payload of a published post. Its scalars and strings go straight into the parcel, while
     * every object-typed member is handed to that member's own Parcelable code.
     */
    @ModelRef
    public static class ResponseData implements Parcelable {
        public boolean activity;
        public ResponseDataAuditstatus auditStatus;
        public boolean closed;
        public int commentCount;
        public String contentId;
        public ResponseDataCornermarker cornerMarker;
        public boolean digest;
        public int displayOrder;
        public boolean hot;
        public long lastCommentTime;
        public long lastEditTime;
        public int likeCount;
        public boolean liked;
        public long nowTime;
        public boolean official;
        public ResponseDataPost post;
        public long publishTime;
        public String recId;
        public int shareCount;
        public ResponseDataShareinfo shareInfo;
        public int special;
        public String title;
        public int type;
        public ResponseDataUser user;
        public ResponseDataVideo video;
        public int viewCount;
        public ResponseDataBoard board;

        public ResponseData() {
        }

        /**
         * Must read in the same sequence that writeToParcel writes, because a Parcel stores no
         * field names. Moving a line here without moving the matching write shifts every later
         * value; for example, reading board before auditStatus would hand board's bytes to the
         * wrong class.
         */
        private ResponseData(Parcel in) {
            // Booleans travel as ints: writeToParcel writes 1 or 0, and any non-zero value reads
            // back as true.
            activity = in.readInt() != 0;
            // The class loader lets readParcelable resolve the class name that writeParcelable
            // stored. If null was written, this returns null.
            auditStatus = in.readParcelable(ResponseDataAuditstatus.class.getClassLoader());
            // board is declared last among the fields but sits second in the parcel, matching its
            // position in writeToParcel.
            board = in.readParcelable(ResponseDataBoard.class.getClassLoader());
            closed = in.readInt() != 0;
            commentCount = in.readInt();
            contentId = in.readString();
            cornerMarker = in.readParcelable(ResponseDataCornermarker.class.getClassLoader());
            digest = in.readInt() != 0;
            displayOrder = in.readInt();
            hot = in.readInt() != 0;
            lastCommentTime = in.readLong();
            lastEditTime = in.readLong();
            likeCount = in.readInt();
            liked = in.readInt() != 0;
            nowTime = in.readLong();
            official = in.readInt() != 0;
            post = in.readParcelable(ResponseDataPost.class.getClassLoader());
            publishTime = in.readLong();
            recId = in.readString();
            shareCount = in.readInt();
            shareInfo = in.readParcelable(ResponseDataShareinfo.class.getClassLoader());
            special = in.readInt();
            title = in.readString();
            type = in.readInt();
            user = in.readParcelable(ResponseDataUser.class.getClassLoader());
            // This is the richer ResponseDataVideo type, separate from post.video, which is a
            // ResponseDataPostVideo made of empty members.
            video = in.readParcelable(ResponseDataVideo.class.getClassLoader());
            viewCount = in.readInt();
        }

        /**
         * Zero declares that no file descriptors are carried; every Parcelable class in this file
         * returns the same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in the fixed order that the Parcel constructor reads, and passes flags unchanged
         * to each nested writeParcelable call.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(activity ? 1 : 0);
            // writeParcelable stores the child's class name before its fields, or a null marker
            // when the child is null, so null members survive the round trip.
            out.writeParcelable(auditStatus, flags);
            out.writeParcelable(board, flags);
            out.writeInt(closed ? 1 : 0);
            out.writeInt(commentCount);
            out.writeString(contentId);
            out.writeParcelable(cornerMarker, flags);
            out.writeInt(digest ? 1 : 0);
            out.writeInt(displayOrder);
            out.writeInt(hot ? 1 : 0);
            out.writeLong(lastCommentTime);
            out.writeLong(lastEditTime);
            out.writeInt(likeCount);
            out.writeInt(liked ? 1 : 0);
            out.writeLong(nowTime);
            out.writeInt(official ? 1 : 0);
            out.writeParcelable(post, flags);
            out.writeLong(publishTime);
            out.writeString(recId);
            out.writeInt(shareCount);
            // shareInfo, like auditStatus, is an empty type, but it still takes a class-name slot
            // in the parcel. It cannot be dropped from the write side without also dropping it
            // from the read side.
            out.writeParcelable(shareInfo, flags);
            out.writeInt(special);
            out.writeString(title);
            out.writeInt(type);
            out.writeParcelable(user, flags);
            out.writeParcelable(video, flags);
            out.writeInt(viewCount);
        }

        /**
         * Android looks up this static field by the exact name CREATOR when unparcelling, so
         * renaming or removing it breaks readParcelable for this type.
         */
        public static final Parcelable.Creator<ResponseData> CREATOR = new Parcelable.Creator<ResponseData>() {
            @Override
            public ResponseData createFromParcel(Parcel in) {
                // Hands off to the private Parcel constructor, which is the only route from a
                // parcel to a ResponseData.
                return new ResponseData(in);
            }

            @Override
            public ResponseData[] newArray(int size) {
                return new ResponseData[size];
            }
        };
    }

    /**
     * Carries no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing.
     * In a parent parcel, only its class name or a null marker appears.
     */
    @ModelRef
    public static class ResponseDataAuditstatus implements Parcelable {
        public ResponseDataAuditstatus() {
        }

        /**
         * Reads nothing, matching the empty writeToParcel. Adding a field needs a matching read
         * here and a write below, at the same position.
         */
        private ResponseDataAuditstatus(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

        public static final Parcelable.Creator<ResponseDataAuditstatus> CREATOR = new Parcelable.Creator<ResponseDataAuditstatus>() {
            @Override
            public ResponseDataAuditstatus createFromParcel(Parcel in) {
                return new ResponseDataAuditstatus(in);
            }

            @Override
            public ResponseDataAuditstatus[] newArray(int size) {
                return new ResponseDataAuditstatus[size];
            }
        };
    }

    /**
     * Board summary attached to a post. Ints, strings and one boolean are written flat, with no
     * nested objects.
     */
    @ModelRef
    public static class ResponseDataBoard implements Parcelable {
        public int boardId;

        public String boardName;

        public int contentCount;

        public String desc;

        public int followCount;

        public boolean followed;

        public String logoUrl;

        public int todayposts;
        public int viewCount;

        public ResponseDataBoard() {
        }

        /**
         * Order here must match writeToParcel exactly: boardId, boardName, contentCount, desc,
         * followCount, followed, logoUrl, todayposts, viewCount.
         */
        private ResponseDataBoard(Parcel in) {
            boardId = in.readInt();
            boardName = in.readString();
            contentCount = in.readInt();
            desc = in.readString();
            followCount = in.readInt();
            // followed is stored as an int, and any non-zero value reads back as true.
            followed = in.readInt() != 0;
            logoUrl = in.readString();
            todayposts = in.readInt();
            viewCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(boardId);
            out.writeString(boardName);
            out.writeInt(contentCount);
            out.writeString(desc);
            out.writeInt(followCount);
            out.writeInt(followed ? 1 : 0);
            out.writeString(logoUrl);
            out.writeInt(todayposts);
            out.writeInt(viewCount);
        }

        public static final Parcelable.Creator<ResponseDataBoard> CREATOR = new Parcelable.Creator<ResponseDataBoard>() {
            @Override
            public ResponseDataBoard createFromParcel(Parcel in) {
                return new ResponseDataBoard(in);
            }

            @Override
            public ResponseDataBoard[] newArray(int size) {
                return new ResponseDataBoard[size];
            }
        };
    }

    /**
     * Three strings in a fixed order. A null string written by writeString reads back as null.
     */
    @ModelRef
    public static class ResponseDataCornermarker implements Parcelable {
        public String cornerUrl;
        public String desc;
        public String timeDesc;

        public ResponseDataCornermarker() {
        }

        private ResponseDataCornermarker(Parcel in) {
            cornerUrl = in.readString();
            desc = in.readString();
            timeDesc = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(cornerUrl);
            out.writeString(desc);
            out.writeString(timeDesc);
        }

        public static final Parcelable.Creator<ResponseDataCornermarker> CREATOR = new Parcelable.Creator<ResponseDataCornermarker>() {
            @Override
            public ResponseDataCornermarker createFromParcel(Parcel in) {
                return new ResponseDataCornermarker(in);
            }

            @Override
            public ResponseDataCornermarker[] newArray(int size) {
                return new ResponseDataCornermarker[size];
            }
        };
    }

    /**
     * Post body, combining a style number and a summary with optional video and vote children,
     * each written with writeParcelable.
     */
    @ModelRef
    public static class ResponseDataPost implements Parcelable {
        public int style;
        public String summary;
        public ResponseDataPostVideo video;
        public ResponseDataPostVote vote;

        public ResponseDataPost() {
        }

        /**
         * video must be read before vote, as they are written. Either may come back null if it was
         * null on write.
         */
        private ResponseDataPost(Parcel in) {
            style = in.readInt();
            summary = in.readString();
            video = in.readParcelable(ResponseDataPostVideo.class.getClassLoader());
            vote = in.readParcelable(ResponseDataPostVote.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(style);
            out.writeString(summary);
            out.writeParcelable(video, flags);
            out.writeParcelable(vote, flags);
        }

        public static final Parcelable.Creator<ResponseDataPost> CREATOR = new Parcelable.Creator<ResponseDataPost>() {
            @Override
            public ResponseDataPost createFromParcel(Parcel in) {
                return new ResponseDataPost(in);
            }

            @Override
            public ResponseDataPost[] newArray(int size) {
                return new ResponseDataPost[size];
            }
        };
    }

    /**
     * Each of its six members is an empty Parcelable type, so this object's parcel holds only six
     * class names or null markers and no actual values.
     */
    @ModelRef
    public static class ResponseDataPostVideo implements Parcelable {
        public ResponseDataPostVideoCover cover;
        public ResponseDataPostVideoFormat format;
        public ResponseDataPostVideoHeight height;
        public ResponseDataPostVideoTitle title;
        public ResponseDataPostVideoVideourl videoUrl;
        public ResponseDataPostVideoWidth width;

        public ResponseDataPostVideo() {
        }

        /**
         * Reads the children in declaration order, the same order writeToParcel uses.
         */
        private ResponseDataPostVideo(Parcel in) {
            cover = in.readParcelable(ResponseDataPostVideoCover.class.getClassLoader());
            format = in.readParcelable(ResponseDataPostVideoFormat.class.getClassLoader());
            height = in.readParcelable(ResponseDataPostVideoHeight.class.getClassLoader());
            title = in.readParcelable(ResponseDataPostVideoTitle.class.getClassLoader());
            videoUrl = in.readParcelable(ResponseDataPostVideoVideourl.class.getClassLoader());
            width = in.readParcelable(ResponseDataPostVideoWidth.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(cover, flags);
            out.writeParcelable(format, flags);
            out.writeParcelable(height, flags);
            out.writeParcelable(title, flags);
            out.writeParcelable(videoUrl, flags);
            out.writeParcelable(width, flags);
        }

        public static final Parcelable.Creator<ResponseDataPostVideo> CREATOR = new Parcelable.Creator<ResponseDataPostVideo>() {
            @Override
            public ResponseDataPostVideo createFromParcel(Parcel in) {
                return new ResponseDataPostVideo(in);
            }

            @Override
            public ResponseDataPostVideo[] newArray(int size) {
                return new ResponseDataPostVideo[size];
            }
        };
    }

    /**
     * Empty type: nothing is read or written beyond what the parent's writeParcelable records.
     */
    @ModelRef
    public static class ResponseDataPostVideoCover implements Parcelable {
        public ResponseDataPostVideoCover() {
        }

        private ResponseDataPostVideoCover(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

        public static final Parcelable.Creator<ResponseDataPostVideoCover> CREATOR = new Parcelable.Creator<ResponseDataPostVideoCover>() {
            @Override
            public ResponseDataPostVideoCover createFromParcel(Parcel in) {
                return new ResponseDataPostVideoCover(in);
            }

            @Override
            public ResponseDataPostVideoCover[] newArray(int size) {
                return new ResponseDataPostVideoCover[size];
            }
        };
    }

    /**
     * No fields. Its writeToParcel and its Parcel constructor are both empty, so they stay in step
     * trivially.
     */
    @ModelRef
    public static class ResponseDataPostVideoFormat implements Parcelable {
        public ResponseDataPostVideoFormat() {
        }

        private ResponseDataPostVideoFormat(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

        public static final Parcelable.Creator<ResponseDataPostVideoFormat> CREATOR = new Parcelable.Creator<ResponseDataPostVideoFormat>() {
            @Override
            public ResponseDataPostVideoFormat createFromParcel(Parcel in) {
                return new ResponseDataPostVideoFormat(in);
            }

            @Override
            public ResponseDataPostVideoFormat[] newArray(int size) {
                return new ResponseDataPostVideoFormat[size];
            }
        };
    }

    /**
     * Holds no values, so in the parcel a height object only marks whether it was present or null.
     */
    @ModelRef
    public static class ResponseDataPostVideoHeight implements Parcelable {
        public ResponseDataPostVideoHeight() {
        }

        private ResponseDataPostVideoHeight(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

        public static final Parcelable.Creator<ResponseDataPostVideoHeight> CREATOR = new Parcelable.Creator<ResponseDataPostVideoHeight>() {
            @Override
            public ResponseDataPostVideoHeight createFromParcel(Parcel in) {
                return new ResponseDataPostVideoHeight(in);
            }

            @Override
            public ResponseDataPostVideoHeight[] newArray(int size) {
                return new ResponseDataPostVideoHeight[size];
            }
        };
    }

    /**
     * Has no fields, like its siblings under ResponseDataPostVideo. CREATOR must still exist so
     * readParcelable can rebuild an instance.
     */
    @ModelRef
    public static class ResponseDataPostVideoTitle implements Parcelable {
        public ResponseDataPostVideoTitle() {
        }

        private ResponseDataPostVideoTitle(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

        public static final Parcelable.Creator<ResponseDataPostVideoTitle> CREATOR = new Parcelable.Creator<ResponseDataPostVideoTitle>() {
            @Override
            public ResponseDataPostVideoTitle createFromParcel(Parcel in) {
                return new ResponseDataPostVideoTitle(in);
            }

            @Override
            public ResponseDataPostVideoTitle[] newArray(int size) {
                return new ResponseDataPostVideoTitle[size];
            }
        };
    }

    /**
     * No fields are carried. A new field would need a read in the Parcel constructor and a write
     * in writeToParcel, at the same position.
     */
    @ModelRef
    public static class ResponseDataPostVideoVideourl implements Parcelable {
        public ResponseDataPostVideoVideourl() {
        }

        private ResponseDataPostVideoVideourl(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

        public static final Parcelable.Creator<ResponseDataPostVideoVideourl> CREATOR = new Parcelable.Creator<ResponseDataPostVideoVideourl>() {
            @Override
            public ResponseDataPostVideoVideourl createFromParcel(Parcel in) {
                return new ResponseDataPostVideoVideourl(in);
            }

            @Override
            public ResponseDataPostVideoVideourl[] newArray(int size) {
                return new ResponseDataPostVideoVideourl[size];
            }
        };
    }

    /**
     * Empty type; a round trip through a parcel yields a fresh instance with no state.
     */
    @ModelRef
    public static class ResponseDataPostVideoWidth implements Parcelable {
        public ResponseDataPostVideoWidth() {
        }

        private ResponseDataPostVideoWidth(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

        public static final Parcelable.Creator<ResponseDataPostVideoWidth> CREATOR = new Parcelable.Creator<ResponseDataPostVideoWidth>() {
            @Override
            public ResponseDataPostVideoWidth createFromParcel(Parcel in) {
                return new ResponseDataPostVideoWidth(in);
            }

            @Override
            public ResponseDataPostVideoWidth[] newArray(int size) {
                return new ResponseDataPostVideoWidth[size];
            }
        };
    }

    /**
     * Vote attached to a post. The option list is written with writeTypedList between endTime and
     * userCount, and the constructor reads it from that same slot.
     */
    @ModelRef
    public static class ResponseDataPostVote implements Parcelable {
        public int countPerUser;
        public long endTime;
        /**
         * Starts as an empty list, so readTypedList in the Parcel constructor has a non-null list
         * to fill, and a default-built vote has no options rather than null.
         */
        public List<ResponseDataPostVoteOptionlist> optionList = new ArrayList<>();
        public int userCount;
        public int voteCount;
        public boolean voted;

        public ResponseDataPostVote() {
        }

        private ResponseDataPostVote(Parcel in) {
            countPerUser = in.readInt();
            endTime = in.readLong();
            // Fills the existing optionList in place. Elements carry no class name in a typed
            // list, so their CREATOR must be passed explicitly.
            in.readTypedList(optionList, ResponseDataPostVoteOptionlist.CREATOR);
            userCount = in.readInt();
            voteCount = in.readInt();
            voted = in.readInt() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(countPerUser);
            out.writeLong(endTime);
            // writeTypedList writes a count and then each element's fields without a class name.
            // The reader therefore has to know the element type, which it gets from
            // ResponseDataPostVoteOptionlist.CREATOR.
            out.writeTypedList(optionList);
            out.writeInt(userCount);
            out.writeInt(voteCount);
            out.writeInt(voted ? 1 : 0);
        }

        public static final Parcelable.Creator<ResponseDataPostVote> CREATOR = new Parcelable.Creator<ResponseDataPostVote>() {
            @Override
            public ResponseDataPostVote createFromParcel(Parcel in) {
                return new ResponseDataPostVote(in);
            }

            @Override
            public ResponseDataPostVote[] newArray(int size) {
                return new ResponseDataPostVote[size];
            }
        };
    }

    /**
     * One vote option: a string, an id, a count and a voted flag, written flat in that order.
     */
    @ModelRef
    public static class ResponseDataPostVoteOptionlist implements Parcelable {
        public String option;
        public int optionId;
        public int voteCount;
        public boolean voted;

        public ResponseDataPostVoteOptionlist() {
        }

        private ResponseDataPostVoteOptionlist(Parcel in) {
            option = in.readString();
            optionId = in.readInt();
            voteCount = in.readInt();
            voted = in.readInt() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(option);
            out.writeInt(optionId);
            out.writeInt(voteCount);
            out.writeInt(voted ? 1 : 0);
        }

        public static final Parcelable.Creator<ResponseDataPostVoteOptionlist> CREATOR = new Parcelable.Creator<ResponseDataPostVoteOptionlist>() {
            @Override
            public ResponseDataPostVoteOptionlist createFromParcel(Parcel in) {
                return new ResponseDataPostVoteOptionlist(in);
            }

            @Override
            public ResponseDataPostVoteOptionlist[] newArray(int size) {
                return new ResponseDataPostVoteOptionlist[size];
            }
        };
    }

    /**
     * No fields, so nothing about sharing is carried. The instance only records whether a non-null
     * value was present when it was parcelled.
     */
    @ModelRef
    public static class ResponseDataShareinfo implements Parcelable {
        public ResponseDataShareinfo() {
        }

        private ResponseDataShareinfo(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

        public static final Parcelable.Creator<ResponseDataShareinfo> CREATOR = new Parcelable.Creator<ResponseDataShareinfo>() {
            @Override
            public ResponseDataShareinfo createFromParcel(Parcel in) {
                return new ResponseDataShareinfo(in);
            }

            @Override
            public ResponseDataShareinfo[] newArray(int size) {
                return new ResponseDataShareinfo[size];
            }
        };
    }

    /**
     * Author of the post. Two nested children, honorList and userMemberInfo, are parcelled through
     * their own classes, while the rest are written flat.
     */
    @ModelRef
    public static class ResponseDataUser implements Parcelable {
        public String avatarUrl;
        public int gender;
        public ResponseDataUserHonorlist honorList;
        public String nickName;
        public long ucid;
        public ResponseDataUserUsermemberinfo userMemberInfo;

        public ResponseDataUser() {
        }

        /**
         * ucid is read as a long to match writeLong. Reading it as an int would misalign
         * userMemberInfo, which follows it.
         */
        private ResponseDataUser(Parcel in) {
            avatarUrl = in.readString();
            gender = in.readInt();
            honorList = in.readParcelable(ResponseDataUserHonorlist.class.getClassLoader());
            nickName = in.readString();
            ucid = in.readLong();
            userMemberInfo = in.readParcelable(ResponseDataUserUsermemberinfo.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(avatarUrl);
            out.writeInt(gender);
            out.writeParcelable(honorList, flags);
            out.writeString(nickName);
            out.writeLong(ucid);
            out.writeParcelable(userMemberInfo, flags);
        }

        public static final Parcelable.Creator<ResponseDataUser> CREATOR = new Parcelable.Creator<ResponseDataUser>() {
            @Override
            public ResponseDataUser createFromParcel(Parcel in) {
                return new ResponseDataUser(in);
            }

            @Override
            public ResponseDataUser[] newArray(int size) {
                return new ResponseDataUser[size];
            }
        };
    }

    /**
     * Four values written flat: a URL string, a type int, an icon string and a title string.
     */
    @ModelRef
    public static class ResponseDataUserHonorlist implements Parcelable {
        public String certificateDescUrl;

        public int certificateType;

        public String honorIcon;

        public String honorTitle;

        public ResponseDataUserHonorlist() {
        }

        private ResponseDataUserHonorlist(Parcel in) {
            certificateDescUrl = in.readString();
            certificateType = in.readInt();
            honorIcon = in.readString();
            honorTitle = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(certificateDescUrl);
            out.writeInt(certificateType);
            out.writeString(honorIcon);
            out.writeString(honorTitle);
        }

        public static final Parcelable.Creator<ResponseDataUserHonorlist> CREATOR = new Parcelable.Creator<ResponseDataUserHonorlist>() {
            @Override
            public ResponseDataUserHonorlist createFromParcel(Parcel in) {
                return new ResponseDataUserHonorlist(in);
            }

            @Override
            public ResponseDataUserHonorlist[] newArray(int size) {
                return new ResponseDataUserHonorlist[size];
            }
        };
    }

    @ModelRef
    public static class ResponseDataUserUsermemberinfo implements Parcelable {
        public int grade;

        public int status;

        public long ucid;

        public ResponseDataUserUsermemberinfo() {
        }

        /**
         * Two ints and then a long, read back in the same order writeToParcel uses.
         */
        private ResponseDataUserUsermemberinfo(Parcel in) {
            grade = in.readInt();
            status = in.readInt();
            ucid = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(grade);
            out.writeInt(status);
            out.writeLong(ucid);
        }

        public static final Parcelable.Creator<ResponseDataUserUsermemberinfo> CREATOR = new Parcelable.Creator<ResponseDataUserUsermemberinfo>() {
            @Override
            public ResponseDataUserUsermemberinfo createFromParcel(Parcel in) {
                return new ResponseDataUserUsermemberinfo(in);
            }

            @Override
            public ResponseDataUserUsermemberinfo[] newArray(int size) {
                return new ResponseDataUserUsermemberinfo[size];
            }
        };
    }

    /**
     * Video part of the payload: cover strings, source details, and a list of resources at
     * different resolutions from which getVideoUrl picks one.
     */
    @ModelRef
    public static class ResponseDataVideo implements Parcelable {
        public String cover;
        public String gifCover;
        public String sourceName;
        public String sourceUrl;
        /**
         * Starts as an empty list, so a default-built video and the Parcel constructor both begin
         * from a non-null list. The null check in getVideoUrl covers the case where this public
         * field is set to null.
         */
        public List<ResponseDataVideoVideoresourcelist> videoResourceList = new ArrayList<>();
        public String webpCover;

        public ResponseDataVideo() {
        }

        private ResponseDataVideo(Parcel in) {
            cover = in.readString();
            gifCover = in.readString();
            sourceName = in.readString();
            sourceUrl = in.readString();
            // The list sits between sourceUrl and webpCover in the parcel, so webpCover is read
            // only after the whole list has been consumed.
            in.readTypedList(videoResourceList, ResponseDataVideoVideoresourcelist.CREATOR);
            webpCover = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(cover);
            out.writeString(gifCover);
            out.writeString(sourceName);
            out.writeString(sourceUrl);
            // A null list is written as a count of -1 instead of any elements.
            out.writeTypedList(videoResourceList);
            out.writeString(webpCover);
        }

        public static final Parcelable.Creator<ResponseDataVideo> CREATOR = new Parcelable.Creator<ResponseDataVideo>() {
            @Override
            public ResponseDataVideo createFromParcel(Parcel in) {
                return new ResponseDataVideo(in);
            }

            @Override
            public ResponseDataVideo[] newArray(int size) {
                return new ResponseDataVideo[size];
            }
        };

        /**
         * 按照清晰度获取视频地址，优先级：超清 > 高清 > 普清 > 默认
         *
         * @return 视频地址
         */
        public String getVideoUrl() {
            // Works only on a non-empty list; a null or empty list skips straight to returning
            // null.
            if (videoResourceList != null && videoResourceList.size() > 0) {
                // Holds the best match so far and its rank. Rank 0 means no recognised resolution
                // has been seen yet, so any known resolution beats it.
                ResponseDataVideoVideoresourcelist defaultVideoResource = null;
                int level = 0;
                for (ResponseDataVideoVideoresourcelist videoResource : videoResourceList) {
                    // Each branch takes a resource only if its rank is strictly higher than the
                    // current one, so among entries with the same resolution the first in the list
                    // wins. For example, with normal, super, high in that order: normal sets rank
                    // 1, super raises it to 3, and high fails the 3 < 2 test, so super's URL is
                    // returned.
                    if (RESOLUTION_SUPER.equals(videoResource.resolution) && level < RESOLUTION_SUPER_TAG) {
                        // Calling equals on the constant means a null resolution matches no branch
                        // instead of throwing.
                        defaultVideoResource = videoResource;
                        level = RESOLUTION_SUPER_TAG;
                    } else if (RESOLUTION_HIGH.equals(videoResource.resolution) && level < RESOLUTION_HIGH_TAG) {
                        defaultVideoResource = videoResource;
                        level = RESOLUTION_HIGH_TAG;
                    } else if (RESOLUTION_NORMAL.equals(videoResource.resolution) && level < RESOLUTION_NORMAL_TAG) {
                        defaultVideoResource = videoResource;
                        level = RESOLUTION_NORMAL_TAG;
                    }
                }
                // When no entry has super, high or normal as its resolution, including entries
                // whose resolution is null, the first list entry is used. For example, a list
                // holding only a 720p entry returns that entry's videoUrl.
                if (defaultVideoResource == null) {
                    defaultVideoResource = videoResourceList.get(0);
                }
                if (defaultVideoResource != null) {
                    // The chosen resource's videoUrl may itself be null, and that null is returned
                    // as is.
                    return defaultVideoResource.videoUrl;
                }
            }
            return null;
        }
    }

    /**
     * One playable rendition. resolution is the string that getVideoUrl compares against the outer
     * constants, and duration is a double.
     */
    @ModelRef
    public static class ResponseDataVideoVideoresourcelist implements Parcelable {
        public double duration;
        public String format;
        public int height;
        public String resolution;
        public String videoUrl;
        public int width;

        public ResponseDataVideoVideoresourcelist() {
        }

        /**
         * Read order is duration, format, height, resolution, videoUrl, width, matching
         * writeToParcel.
         */
        private ResponseDataVideoVideoresourcelist(Parcel in) {
            duration = in.readDouble();
            format = in.readString();
            height = in.readInt();
            resolution = in.readString();
            videoUrl = in.readString();
            width = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // writeDouble keeps the full precision of duration, so the reader must use readDouble
            // at the same position.
            out.writeDouble(duration);
            out.writeString(format);
            out.writeInt(height);
            out.writeString(resolution);
            out.writeString(videoUrl);
            out.writeInt(width);
        }

        public static final Parcelable.Creator<ResponseDataVideoVideoresourcelist> CREATOR = new Parcelable.Creator<ResponseDataVideoVideoresourcelist>() {
            @Override
            public ResponseDataVideoVideoresourcelist createFromParcel(Parcel in) {
                return new ResponseDataVideoVideoresourcelist(in);
            }

            @Override
            public ResponseDataVideoVideoresourcelist[] newArray(int size) {
                return new ResponseDataVideoVideoresourcelist[size];
            }
        };
    }
}
