/*
 * Empty marker returned by RemoveSliderAudio when a recorded segment was removed.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class RemoveSliderAudioResponse implements Response {
    public RemoveSliderAudioResponse() {

    }
}
