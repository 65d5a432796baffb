/*
 * Frame timing contract: start, bracket each frame with beginFrame and endFrame, stop, then read
 * the results.
 */
package com.aliyun.preview.Interface;

/**
 * description:
 * 定义对于帧时间统计的接口
 */

public interface FrameMonitor {

    void start();

    void beginFrame();

    void endFrame();

    void stop();

    long getAverageTime();

    long getMaxTime();

    int getFrameCount();

    int getSlowFrameCount();

    float getFps();
}
