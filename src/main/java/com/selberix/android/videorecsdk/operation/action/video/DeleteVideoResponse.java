/*
 * Result of a video deletion: the track and segment ids, the segment's index and type, a list of
 * sub-segment ids, and a list of ReactStickerInfo conflicts. The fields are not final but have no
 * setters, so a changed value is made through copy, which builds a new instance from all six
 * arguments.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

public class DeleteVideoResponse implements Response {
    /**
     * 轨道id
     */

    private String trackId;
    /**
     * 片段id
     */
    private String segmentId;
    /**
     * 片段索引
     */
    private int segmentIndex;
    /**
     * 片段类型
     */
    private String segmentType;
    /**
     * 副拍
     */
    private List<String> subSegments;
    /**
     * 表情贴纸
     */
    private List<ReactStickerInfo> solvedConflicts;
    /**
     * Takes every field explicitly; nothing is carried over from this instance.
     */
    public final DeleteVideoResponse copy(String trackId , String segmentId , int segmentIndex , String segmentType , List<String> subSegments , List<ReactStickerInfo> solvedConflicts){
        return new DeleteVideoResponse(trackId, segmentId , segmentIndex , segmentType , subSegments  , solvedConflicts);
    }

    public final String getSegmentId(){
        return this.segmentId;
    }
    public final int getSegmentIndex(){
        return this.segmentIndex;
    }
    public final String getSegmentType(){
        return this.segmentType;
    }
    public final List<ReactStickerInfo> getSolvedConflicts(){
        return this.solvedConflicts;
    }
    public final List<String> getSubSegments(){
        return this.subSegments;
    }
    public final String getTrackId(){
        return this.trackId;
    }

    @Override
    public String toString(){
        // segmentId is printed as genId. The lists print through their own toString and show null
        // when absent.
        return "DeleteVideoResponse(trackId=" + this.trackId + ", genId="+this.segmentId+", segmentIndex=" + this.segmentIndex +", segmentType="+this.segmentType+"" +
                ", subSegments=" + this.subSegments + ", solvedConflicts=" + this.solvedConflicts + ")";
    }

    /**
     * genId is stored in segmentId. The lists are stored by reference, so later changes to them
     * show through the getters.
     */
    public DeleteVideoResponse(String trackId , String genId , int segmentIndex,  String segmentType , List<String> subSegments , List<ReactStickerInfo> solvedConflicts){
        this.trackId = trackId;
        this.segmentId = genId;
        this.segmentIndex = segmentIndex;
        this.segmentType = segmentType;
        this.subSegments = subSegments;
        this.solvedConflicts = solvedConflicts;
    }
}
