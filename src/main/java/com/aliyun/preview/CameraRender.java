/*
 * Renderer contract: draw raw frame bytes, then release when done.
 */
package com.aliyun.preview;

/**
 * description:
 *  渲染器对外开放的回调。用于渲染预览数据
 */

public interface CameraRender {
    void renderFrame(byte[] data);//实时渲染视频数据
    void release();
}
