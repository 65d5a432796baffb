/*
 * Immutable state for the epilogue area: a director string, an enable flag, whether playback is
 * inside the epilogue range, an initialization flag and edit-frame visibility. Every field is
 * final, so EpilogueViewModel changes one value at a time by calling copy with the others read
 * back from the current state. The default has a null director and all flags false.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.common.arch.State;

/**
 * 片尾区的state
 */
public class EpilogueState implements State {

    /**
     * Null in the default state until updateDirector supplies text.
     */
    private final String director;

    /**
     * 是否启用片尾内容
     */
    private final boolean enable;

    /**
     * 视频播放是否在片尾区间
     */
    private final boolean isCurrentInEpilogue;


    /**
     * 是否初始化
     */
    private final boolean initedState;
    /**
     * Read through getEditFrameVisible and changed only by EpilogueViewModel.setEditFrameVisible
     * through copy.
     */
    private final boolean editFrameVisible;

    public EpilogueState(String director, boolean enable, boolean isCurrentInEpilogue, boolean initedState, boolean editFrameVisible) {
        this.director = director;
        this.enable = enable;
        this.isCurrentInEpilogue = isCurrentInEpilogue;
        this.initedState = initedState;
        this.editFrameVisible = editFrameVisible;
    }

    public EpilogueState() {
        this(null, false, false, false, false);
    }

    public final String getDirector() {
        return director;
    }

    public final boolean getEditFrameVisible() {
        return editFrameVisible;
    }

    public final boolean getEnable() {
        return enable;
    }

    public final boolean getInitedState() {
        return initedState;
    }

    public final boolean isCurrentInEpilogue() {
        return isCurrentInEpilogue;
    }

    /**
     * Uses only its arguments, so a caller that wants to change one field must pass the current
     * values of the other four.
     */
    public final EpilogueState copy(String director, boolean enable, boolean isCurrentInEpilogue, boolean initedState, boolean editFrameVisible) {
        return new EpilogueState(director, enable, isCurrentInEpilogue, initedState, editFrameVisible);
    }
}
