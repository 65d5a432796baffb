/*
 * View model that keeps the OperationService and EffectDBManager it is constructed with. Its state
 * starts as an empty StickerAnimState.
 */
package com.selberix.android.videorecsdk.ui;

import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;

public class StickerAnimViewModel extends JediViewModel<StickerAnimState> {
    private OperationService operationService;
    private EffectDBManager effectDBManager;

    public StickerAnimViewModel(OperationService operationService, EffectDBManager effectDBManager) {
        super();
        this.operationService = operationService;
        this.effectDBManager = effectDBManager;
    }

    /**
     * Each call builds a new StickerAnimState, so no default instance is shared between calls.
     */
    @Override
    protected StickerAnimState defaultState() {
        return new StickerAnimState();
    }
}
