package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * Per-frame preview hook; returning false tells the SDK the frame is already handled, so no filter
 * is applied.
 */
public interface NCCameraPreviewListener {

    /**
     * @param data       帧数据
     * @param width      图像帧的宽
     * @param height     图像帧的高
     * @param pixelStride 像素步长
     * @param format     （NV21、YV12、RGB_565、YUV_420_888、YUV_422_I420 、YUV_444_I420）
     * @param timeStampNs  （帧采集时间戳，单位是纳秒）
     * @return 若走滤镜模式，方法返回true表示没有对帧数据data进行处理，返回false表示已经处理过了，SDK将不对帧数据加滤镜效果
     */
    boolean onPreviewFrame(byte[] data, int width, int height, int pixelStride, int format, long timeStampNs);
}
