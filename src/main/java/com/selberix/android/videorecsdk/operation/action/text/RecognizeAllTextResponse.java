/*
 * Carries the result of recognizing all text: the reference id of the last text sticker added and
 * the id of its draft segment.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class RecognizeAllTextResponse implements Response {
    private String referenceId;
    private  String segmentId;

    public RecognizeAllTextResponse(String referenceId,String segmentId){
        this.referenceId = referenceId;
        this.segmentId = segmentId;
    }

    public String getSegmentId(){
        return segmentId;
    }
    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId){
        this.referenceId = referenceId;
    }
}
