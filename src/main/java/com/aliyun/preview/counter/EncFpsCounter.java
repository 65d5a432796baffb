/*
 * Counter that accepts the full window and per-frame call sequence but records nothing.
 */
package com.aliyun.preview.counter;

/**
 * <p>
 * EncFpsCounter
 * </p>
 * 保留实现抽象
 */

public  class  EncFpsCounter implements AbstractCounter{

    @Override
    public void startStatisticalRender() {

    }

    @Override
    public void beforeRender() {

    }

    @Override
    public void afterRender() {

    }

    @Override
    public void completeStatisticalRender() {

    }

    /**
     * Every getter returns zero, so callers always see an empty window, whatever render calls were
     * made.
     */
    @Override
    public long getAvgRenderCostTime() {
        return 0;
    }

    @Override
    public long getMaxRenderCostTime() {
        return 0;
    }

    @Override
    public int getTotalRenderCount() {
        return 0;
    }

    @Override
    public int getSlowlyRenderFrameCount() {
        return 0;
    }

    @Override
    public float getAvgRenderFps() {
        return 0;
    }

}
