/*
 * Opens a legacy android.hardware.Camera asynchronously. openCamera maps a CameraType to a device
 * index, cancels any open still queued on the handler, and posts a new OpenCameraRunnable. The
 * runnable opens the camera on the handler's thread and wraps it in AliyunCameraDevice1. It then
 * reports onOpened, or onError with -500009 when no camera matched or the open threw.
 */
package com.qu.preview;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;

/**
 * @decription: camera管理类 <br>
 * @see {@linkplain com.qu.preview.AliyunCameraDevice.StateCallback}.
 */
public class AliyunCameraManager1 implements AliyunCameraManager {

    /**
     * Used when the caller passes no handler, so the open then runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last posted open so the next openCamera call can drop it if it has not run yet;
     * the removal only reaches the handler given on that call.
     */
    private Runnable mOpenCameraRunnable;

    class OpenCameraRunnable implements Runnable {
        private int mCameraID = 0;
        private AliyunCameraDevice.StateCallback mStateCallback = null;


        public OpenCameraRunnable(int cameraID, AliyunCameraDevice.StateCallback stateCallback) {
            mCameraID = cameraID;
            mStateCallback = stateCallback;
        }

        @Override
        public void run() {
            // -1 is what transCameraID returns when no camera faces the requested way.
            if (mCameraID == -1) {
                mStateCallback.onError((AliyunCameraDevice) null, -500009);
            } else {
                new Camera.CameraInfo();

                Camera camera;
                try {
                    camera = Camera.open(mCameraID);
                } catch (RuntimeException e) {
                    // The camera is held by another app or disabled; report it as an open failure.
                    if (mStateCallback != null) {
                        mStateCallback.onError((AliyunCameraDevice) null, -500009);
                    }
                    return;
                }

                AliyunCameraDevice1 aliyunCameraDevice = new AliyunCameraDevice1(mCameraID, camera);

                if (mStateCallback != null) {
                    mStateCallback.onOpened(aliyunCameraDevice);
                }
            }
        }
    }

    @Override
    public void openCamera(CameraType cameraID, AliyunCameraDevice.StateCallback callback, Handler handler) {

        if (handler == null) {
            handler = mHandler;
        }

        handler.removeCallbacks(mOpenCameraRunnable);
        mOpenCameraRunnable = new OpenCameraRunnable(transCameraID(cameraID), callback);
        handler.post(mOpenCameraRunnable);
    }


    public int transCameraID(CameraType aliyunCameraID) {

        int cameraID = 0;

        int cameraCount = Camera.getNumberOfCameras();

        // Example: FRONT selects CAMERA_FACING_FRONT. If camera 0 faces back and camera 1 faces
        // front, the loop returns 1; with no front camera it returns -1. Any other type falls back
        // to the back camera.
        switch (aliyunCameraID) {
            case BACK:
                cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
                break;
            case FRONT:
                cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
                break;
            default:
                cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
                break;
        }

        // 查找给定摄像头位置的摄像头ID
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraID == info.facing) {
                return i;
            }
        }
        return -1; // No camera found
    }

}
