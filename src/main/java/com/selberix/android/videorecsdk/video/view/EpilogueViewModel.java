/*
 * Keeps the epilogue area's EpilogueState and changes it one field at a time. Each public setter
 * passes setState a function that copies the current state with a single value replaced and the
 * other four read back unchanged. updateDirector also sends an UpdateEpilogue action with the new
 * director through the OperationService. The starting state comes from defaultState.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.action.video.UpdateEpilogue;

/**
 * 片尾区的ViewModel
 */
public class EpilogueViewModel extends JediViewModel<EpilogueState> {

    /**
     * Given at construction. Within this class it is used only by updateDirector, and it is also
     * exposed through getOperationService.
     */
    private final OperationService operationService;

    public EpilogueViewModel(OperationService operationService) {
        this.operationService = operationService;
    }


    @Override
    public EpilogueState defaultState() {
        // The starting state has a null director and every flag false.
        return new EpilogueState();
    }



    public final OperationService getOperationService() {
        return operationService;
    }

    /**
     * Each setter follows the same pattern: the reducer gets the current state and returns a copy
     * that differs only in the named field.
     */
    public final void setCurrentInEpilogue(boolean isCurrentInEpilogue) {
        setState(new Function1<EpilogueState, EpilogueState>() {
            @Override
            public EpilogueState invoke(EpilogueState epilogueState) {
                return epilogueState.copy(epilogueState.getDirector(), epilogueState.getEnable(), isCurrentInEpilogue, epilogueState.getInitedState(), epilogueState.getEditFrameVisible());
            }
        });
    }

    public final void setEditFrameVisible(final boolean visible) {
        setState(new Function1<EpilogueState, EpilogueState>() {
            @Override
            public EpilogueState invoke(EpilogueState epilogueState) {
                return epilogueState.copy(epilogueState.getDirector(), epilogueState.getEnable(), epilogueState.isCurrentInEpilogue(), epilogueState.getInitedState(), visible);
            }
        });
    }

    public final void setEnable(final boolean enable) {
        setState(new Function1<EpilogueState, EpilogueState>() {
            @Override
            public EpilogueState invoke(EpilogueState epilogueState) {
                return epilogueState.copy(epilogueState.getDirector(), enable, epilogueState.isCurrentInEpilogue(), epilogueState.getInitedState(), epilogueState.getEditFrameVisible());
            }
        });
    }

    /**
     * The parameter is captured by the anonymous reducer. It is not reassigned, so the capture is
     * allowed.
     */
    public final void setInitState(boolean initState) {
        setState(new Function1<EpilogueState, EpilogueState>() {
            @Override
            public EpilogueState invoke(EpilogueState epilogueState) {
                return epilogueState.copy(epilogueState.getDirector(), epilogueState.getEnable(), epilogueState.isCurrentInEpilogue(), initState, epilogueState.getEditFrameVisible());
            }
        });
    }

    /**
     * 更新片尾导演内容
     *
     * @param director 导演内容
     */
    public final void updateDirector(final String director) {
        setState(new Function1<EpilogueState, EpilogueState>() {
            @Override
            public EpilogueState invoke(EpilogueState epilogueState) {
                return epilogueState.copy(director, epilogueState.getEnable(), epilogueState.isCurrentInEpilogue(), epilogueState.getInitedState(), epilogueState.getEditFrameVisible());
            }
        });
        // Sends the same director string that the reducer writes into state, through
        // executeWithoutRecord rather than execute.
        operationService.executeWithoutRecord(new UpdateEpilogue(director));
    }
}
