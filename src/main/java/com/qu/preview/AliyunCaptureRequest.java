package com.qu.preview;

import android.view.Surface;

/**
 * A capture request of an {@link AliyunCameraCaptureSession}: the surface the frames go to.
 */
public class AliyunCaptureRequest {
    private final Surface mTarget;

    public AliyunCaptureRequest(Surface target) {
        mTarget = target;
    }

    public Surface getTarget() {
        return mTarget;
    }
}
