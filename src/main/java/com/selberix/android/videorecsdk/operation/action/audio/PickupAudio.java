/*
 * Opens the music chooser for the given type on the UI thread and returns at once. The chooser
 * receives the EffectBean callback given to the constructor, not the response callback passed to
 * execute.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

public class PickupAudio extends Action {
    public int type;
    /**
     * Receives the chosen EffectBean from the chooser. execute's parameter of the same name
     * shadows it, hence PickupAudio.this.callback below.
     */
    private Function1<EffectBean, Boolean> callback;

    public PickupAudio(int type, Function1<EffectBean, Boolean> callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public Object execute(ActionService actionService, boolean isUndo, Function1<Response, Boolean> callback) {
        // Posted with zero delay, so execute can return before the view is open.
        UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                actionService.getEditorViewService().openMusicChooseView(type, PickupAudio.this.callback);
                return true;
            }
        });
        // The response is empty; the chosen audio arrives later through the stored callback.
        return new PickupAudioResponse();
    }
}
