/*
 * Empty marker response returned by AdjustVideoVolume.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AdjustVideoVolumeResponse implements Response {
}
