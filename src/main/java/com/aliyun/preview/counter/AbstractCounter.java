/*
 * Contract for a render statistics counter: a start/complete window that brackets per-frame
 * before/after calls, followed by getters for the results.
 */
package com.aliyun.preview.counter;

public interface AbstractCounter {


    void startStatisticalRender();

    void  beforeRender();

    void  afterRender();

    void completeStatisticalRender();

    int getTotalRenderCount();

    int getSlowlyRenderFrameCount();

    float getAvgRenderFps();

    long getAvgRenderCostTime();

    long getMaxRenderCostTime();
}
