/*
 * Records track operations on two stacks: mCurrentTrackOp holds the ops in effect, and
 * mAddedTrackOpList logs changes in order. Pushing puts one op on both. Popping, removing or
 * updating an op in effect logs a matching record, and redo moves the newest log entry onto the
 * current stack.
 */
package com.selberix.android.videorecsdk.eidtor;

import java.util.Stack;

/**
 * Description:轨道回退管理
 */

public class NGEditorViewTrackOpHistory {
    private Stack<TrackOp> mCurrentTrackOp;
    private Stack<TrackOp> mAddedTrackOpList;

    public NGEditorViewTrackOpHistory() {
        mCurrentTrackOp = new Stack<>();
        mAddedTrackOpList = new Stack<>();
        clearHistory();
    }

    public void clearHistory() {
        mCurrentTrackOp.clear();
        mAddedTrackOpList.clear();
    }

    /**
     * Check before popTrackOp, because Stack.pop on an empty stack throws EmptyStackException.
     */
    public boolean canPopOp() {
        return !mCurrentTrackOp.empty();
    }

    public boolean canRedoOp() {
        return !mAddedTrackOpList.empty();
    }

    public TrackOp pushTrackOp(TrackOp trackOp) {
        trackOp.setOpType(EditorConstant.EditOpType.OP_ADD);
        mCurrentTrackOp.push(trackOp);
        mAddedTrackOpList.push(trackOp);
        return trackOp;
    }

    /**
     * Undoes the newest op and logs an OP_DELETE record that carries its clip as from-clip; the
     * removed op itself is returned.
     */
    public TrackOp popTrackOp() {
        TrackOp popTrack = mCurrentTrackOp.pop();
        TrackOp backTrackOp = new TrackOp();
        backTrackOp.setOpId(popTrack.getOpId());
        backTrackOp.setOpType(EditorConstant.EditOpType.OP_DELETE);
        backTrackOp.setFromViewClip(popTrack.getCurViewClip());
        mAddedTrackOpList.push(backTrackOp);
        return popTrack;
    }

    /**
     * Call only when canRedoOp is true. Whatever entry is on top, delete and change records
     * included, moves into the current stack.
     */
    public TrackOp redoTrackOp() {
        TrackOp popTrack = mAddedTrackOpList.pop();
        if (popTrack != null) {
            mCurrentTrackOp.push(popTrack);
        } else {
            popTrack = null;
        }
        return popTrack;
    }

    /**
     * The break after remove ends iteration before the changed stack's iterator is used again,
     * which avoids ConcurrentModificationException.
     */
    public boolean removeTrackOp(String opId) {
        boolean result = false;
        for (TrackOp trackOp : mCurrentTrackOp) {
            if (trackOp.getOpId().equals(opId)) {
                TrackOp backTrackOp = new TrackOp();
                backTrackOp.setOpId(trackOp.getOpId());
                backTrackOp.setOpType(EditorConstant.EditOpType.OP_DELETE);
                backTrackOp.setFromViewClip(trackOp.getCurViewClip());
                mAddedTrackOpList.push(backTrackOp);
                mCurrentTrackOp.remove(trackOp);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Logs an OP_CHANGE record with the old clip as from-clip and the new one as current, then
     * rewrites the live op in place.
     */
    public boolean updateTrackOp(NGEditorViewClip clip) {
        boolean result = false;
        for (TrackOp trackOp : mCurrentTrackOp) {
            if (trackOp.getOpId().equals(clip.getOpId())) {
                TrackOp backTrackOp = new TrackOp();
                backTrackOp.setOpId(trackOp.getOpId());
                backTrackOp.setOpType(EditorConstant.EditOpType.OP_CHANGE);
                backTrackOp.setFromViewClip(trackOp.getCurViewClip());
                backTrackOp.setCurViewClip(clip);
                mAddedTrackOpList.push(backTrackOp);

                trackOp.setOpType(EditorConstant.EditOpType.OP_CHANGE);
                trackOp.setCurViewClip(clip);
                result = true;
                break;
            }
        }
        return result;
    }


}
