package com.qu.preview;

/**
 * A capture request of an {@link AliyunCameraCaptureSession}.
 */
public class AliyunCaptureRequest {
}
