/*
 * Empty marker response that SetTransition's execute returns when it handled a non-negative clip
 * index.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * @description: SetTransitionResponse
 */
public class SetTransitionResponse implements Response {
    public SetTransitionResponse() {
    }
}
