/*
 * A mutable record of one edit step. It pairs the clip after the step with the clip it came from,
 * plus an operation id and type.
 */
package com.selberix.android.videorecsdk.eidtor;

/**
 * One entry of the track history: what was done (EditorConstant.EditOpType) to which clip.
 */
public class TrackOp {
    private String opId;
    private int opType;
    /**
     * Both clips are held by reference, so later changes to either clip object show through this
     * entry too.
     */
    private NGEditorViewClip curViewClip;
    private NGEditorViewClip fromViewClip;

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public NGEditorViewClip getCurViewClip() {
        return curViewClip;
    }

    public void setCurViewClip(NGEditorViewClip curViewClip) {
        this.curViewClip = curViewClip;
    }

    public void setFromViewClip(NGEditorViewClip fromViewClip) {
        this.fromViewClip = fromViewClip;
    }
}
