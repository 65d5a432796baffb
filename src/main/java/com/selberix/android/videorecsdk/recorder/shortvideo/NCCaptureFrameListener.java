/*
 * Callback interface that hands each captured frame to the caller as an NCVideoFrame.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

public interface NCCaptureFrameListener {

        /**
         * 采集的数据帧回调
         *
         * @param frame 采集的数据帧
         */
        void onFrameCaptured(NCVideoFrame frame);
}
