/*
 * Turns each new clip into a recorded add operation for one layer. Every addOp method stamps the
 * clip's track id with that layer's EditLayer constant and gives it a fresh opId. It then wraps
 * the clip in an OP_ADD TrackOp, pushes it onto the owned history and returns the pushed op.
 */
package com.selberix.android.videorecsdk.eidtor;

/**
 * Description:轨道操作管理
 */

public class NGEditorViewTrackOpController {
    private NGEditorViewTrackOpHistory ngEditorViewTrackOpHistory;

    public NGEditorViewTrackOpController() {
        ngEditorViewTrackOpHistory = new NGEditorViewTrackOpHistory();
    }

    /**
     * 添加轨道操作，返回当前操作成一个
     */
    public TrackOp addOpSticker(NGEditorViewClip clip) {
        // The track id becomes the layer constant; TRACK_STICKER is 0. NGEditorViewTrack's
        // two-argument addTrack overwrites it with a real track index if the clip is later added
        // there.
        clip.setTrackId(EditorConstant.EditLayer.TRACK_STICKER);
        clip.setOpId(generateOpId());
        TrackOp trackOp = new TrackOp();
        trackOp.setOpType(EditorConstant.EditOpType.OP_ADD);
        trackOp.setCurViewClip(clip);
        return ngEditorViewTrackOpHistory.pushTrackOp(trackOp);
    }

    /**
     * 添加轨道操作，返回当前操作成一个
     */
    public TrackOp addOpTransition(NGEditorViewClip clip) {
        clip.setTrackId(EditorConstant.EditLayer.TRACK_TRANSITION);
        clip.setOpId(generateOpId());
        TrackOp trackOp = new TrackOp();
        trackOp.setOpType(EditorConstant.EditOpType.OP_ADD);
        trackOp.setCurViewClip(clip);
        return ngEditorViewTrackOpHistory.pushTrackOp(trackOp);
    }

    /**
     * 添加轨道操作，返回当前操作成一个
     */
    public TrackOp addOpEffect(NGEditorViewClip clip) {
        clip.setTrackId(EditorConstant.EditLayer.TRACK_EFFECT);
        clip.setOpId(generateOpId());
        TrackOp trackOp = new TrackOp();
        trackOp.setOpType(EditorConstant.EditOpType.OP_ADD);
        trackOp.setCurViewClip(clip);
        return ngEditorViewTrackOpHistory.pushTrackOp(trackOp);
    }

    /**
     * 添加轨道操作，返回当前操作成一个
     */
    public TrackOp addOpText(NGEditorViewClip clip) {
        clip.setTrackId(EditorConstant.EditLayer.TRACK_TEXT);
        clip.setOpId(generateOpId());
        TrackOp trackOp = new TrackOp();
        trackOp.setOpType(EditorConstant.EditOpType.OP_ADD);
        trackOp.setCurViewClip(clip);
        return ngEditorViewTrackOpHistory.pushTrackOp(trackOp);
    }

    /**
     * 添加轨道操作，返回当前操作成一个
     */
    public TrackOp addOpMusic(NGEditorViewClip clip) {
        clip.setTrackId(EditorConstant.EditLayer.TRACK_MUSIC);
        clip.setOpId(generateOpId());
        TrackOp trackOp = new TrackOp();
        trackOp.setOpType(EditorConstant.EditOpType.OP_ADD);
        trackOp.setCurViewClip(clip);
        return ngEditorViewTrackOpHistory.pushTrackOp(trackOp);
    }

    /**
     * The id is the current epoch time in milliseconds as a decimal string. Two clips added within
     * the same millisecond get equal opIds, and lookups by opId then match the first one found.
     */
    public String generateOpId() {
        return String.valueOf(System.currentTimeMillis());
    }

}
