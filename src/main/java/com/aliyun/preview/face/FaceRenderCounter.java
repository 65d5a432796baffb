/*
 * Times frame renders inside a window opened by startStatisticalRender and closed by
 * completeStatisticalRender. Each beforeRender/afterRender pair adds one frame, and a frame taking
 * 80 ms or more counts as slow. Count, slow count and maximum update live, while average cost and
 * FPS are fixed at close. Synchronized mutators keep each update whole, and volatile result fields
 * let the getters read without the lock.
 */
package com.aliyun.preview.face;

/**
 * usage: 1、在render 前调用 RenderCounter#beforeRender
 *        2、在render 后调用 RenderCounter#afterRender
 *        3、统计开始调用RenderCounter#startStatisticalRender
 *        4、统计结束调用RenderCounter#completeStatisticalRender
 */
public class FaceRenderCounter implements RenderCounter {
    //80ms  卡顿阈值
    private  final  static long SLOWLY_RENDER_TIME = 80;
    //是否开始了统计
    private volatile  boolean renderStatisticalStarted = false;
    // 渲染总耗时
    private  long totalRenderCostTime = 0;
    // 当前帧渲染开始时间
    private long currRenderTime = 0;
    // 卡顿总次数
    private volatile int slowlyRenderFrameCount = 0;
    // 帧渲染平均时间
    private volatile long avgRenderCostTime = 0;
    // 最大帧渲染时间
    private volatile  long  maxRenderCostTime =0;
    // 帧总数
    private volatile int totalRenderFrameCount = 0;
    //FPS
    private volatile float avgRenderFps = 0;

    /**
     * Wall-clock time the window opened; the FPS computed at close uses the time elapsed since
     * this moment.
     */
    private long starTime = 0;


    @Override
    public synchronized void startStatisticalRender() {
        // Ignored while a window is open, so data gathered so far survives. Zeroing currRenderTime
        // discards a beforeRender that was never matched in an earlier window.
        if(!renderStatisticalStarted) {
            avgRenderFps=0;
            starTime = System.currentTimeMillis();
            totalRenderCostTime = 0;
            currRenderTime = 0;
            maxRenderCostTime = 0;
            avgRenderCostTime = 0;
            totalRenderFrameCount = 0;
            slowlyRenderFrameCount = 0;
            renderStatisticalStarted = true;
        }
    }

    @Override
    public synchronized void  beforeRender(){
        if(renderStatisticalStarted){
            currRenderTime =System.currentTimeMillis();
        }
    }

    @Override
    public synchronized void afterRender() {
        if(renderStatisticalStarted && currRenderTime > 0) {
            // Counts only a frame whose beforeRender ran inside this window.
            long renderCostTime =  System.currentTimeMillis()-currRenderTime;
            // Resetting the mark means a second afterRender without a fresh beforeRender adds no
            // frame.
            currRenderTime = 0;
            totalRenderCostTime += renderCostTime;
            totalRenderFrameCount ++;
            if (renderCostTime >= SLOWLY_RENDER_TIME) slowlyRenderFrameCount++;
            if(renderCostTime > maxRenderCostTime){
                maxRenderCostTime = renderCostTime;
            }
        }
    }

    @Override
    public synchronized void completeStatisticalRender() {
        if(renderStatisticalStarted) {
            // For example 400 ms over 20 frames gives 20 ms. With zero frames the float division
            // yields NaN, and casting NaN to long gives 0.
            avgRenderCostTime = (long) (totalRenderCostTime * 1.0f / totalRenderFrameCount);
            // Elapsed time covers the whole window, including time between frames: 20 frames in
            // 2000 ms give 20 * 1000 / 2000 = 10 FPS.
            avgRenderFps = (totalRenderFrameCount*1000f/(System.currentTimeMillis() -starTime));
            renderStatisticalStarted = false;
        }
    }


    @Override
    public float getAvgRenderFps() {
        return avgRenderFps;
    }

    @Override
    public long getAvgRenderCostTime() {
        return avgRenderCostTime;
    }

    @Override
    public long getMaxRenderCostTime() {
        return maxRenderCostTime;
    }

    @Override
    public int getTotalRenderCount() {
        return totalRenderFrameCount;
    }

    @Override
    public int getSlowlyRenderFrameCount() {
        return slowlyRenderFrameCount;
    }


}
