/*
 * Marker result of PickupAudio that carries no data.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class PickupAudioResponse implements Response {
}
