/*
 * Declares a camera capture session that takes AliyunCaptureRequest objects and exposes its
 * CameraDevice. It reports through two nested listener types, one for session state and one for
 * each request.
 */
package com.qu.preview;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.os.Handler;
import android.view.Surface;

public interface AliyunCameraCaptureSession {

    /**
     * Each callback receives the session it belongs to, so one listener can serve several
     * sessions.
     */
    interface StateCallback {

        void onConfigureFailed(AliyunCameraCaptureSession session);

        void onActive(AliyunCameraCaptureSession session);

        void onClosed(AliyunCameraCaptureSession session);

        void onSurfacePrepared(AliyunCameraCaptureSession session, Surface surface);

        void onReady(AliyunCameraCaptureSession session);
    }

    interface CaptureCallback {

        /**
         * Only onCaptureStarted carries a timestamp and frame number; onCaptureFailed adds the
         * platform CaptureFailure.
         */
        void onCaptureStarted(AliyunCameraCaptureSession session, AliyunCaptureRequest request, long timestamp, long frameNumber);

        void onCaptureCompleted(AliyunCameraCaptureSession session, AliyunCaptureRequest request);

        void onCaptureFailed(AliyunCameraCaptureSession session, AliyunCaptureRequest request, CaptureFailure failure);
    }


    CameraDevice getDevice();

    void prepare(SurfaceTexture surfaceTexture);

    void capture(AliyunCaptureRequest request, CaptureCallback callback, Handler handler);

    void setRepeatingRequest(AliyunCaptureRequest request, CaptureCallback callback, Handler handler);

    void stopRepeating();

    void abortCaptures();

    void close();

}
