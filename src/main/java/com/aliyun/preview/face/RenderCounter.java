/*
 * Contract for a render statistics counter in the face package. Callers open a window, bracket
 * each frame with before/after calls, close the window, then read the results.
 */
package com.aliyun.preview.face;

/**
 * usage: 1、在render 前调用 RenderCounter#beforeRender
 *        2、在render 后调用 RenderCounter#afterRender
 *        3、统计开始调用RenderCounter#startStatisticalRender
 *        4、统计结束调用RenderCounter#completeStatisticalRender
 */
public interface RenderCounter {


    void startStatisticalRender();

    void beforeRender();

    void afterRender();

    void completeStatisticalRender();

    int getTotalRenderCount();

    int getSlowlyRenderFrameCount();

    float getAvgRenderFps();

    long getAvgRenderCostTime();

    long getMaxRenderCostTime();

}
