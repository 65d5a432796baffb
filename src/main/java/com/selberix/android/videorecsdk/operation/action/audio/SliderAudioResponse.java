/*
 * Empty marker returned by SliderAudio when the recorded segment was found and resized.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class SliderAudioResponse implements Response {

    public SliderAudioResponse() {
    }
}
