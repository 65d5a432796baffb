/*
 * Measures render timing inside a statistics window. startStatisticalRender opens the window, each
 * beforeRender/afterRender pair times one frame, and completeStatisticalRender closes it and
 * derives the averages. Frame count, slow count and maximum update live. Average cost and FPS are
 * set only at close and stay readable until the next start resets them. Mutators are synchronized
 * so paired updates never interleave, and result fields are volatile so the unlocked getters see
 * current values.
 */
package com.aliyun.preview.counter;

/**
 * usage: 1、在render 前调用 AbstractCounter#beforeRender
 *        2、在render 后调用 AbstractCounter#afterRender
 *        3、统计开始调用AbstractCounter#startStatisticalRender
 *        4、统计结束调用AbstractCounter#completeStatisticalRender
 */
public class FPSCounter implements AbstractCounter {
    //是否开启统计头尾
    private final static boolean FPS_COUNT_TOGGLE =true;
    // 80ms  卡顿阈值
    private  final  static long SLOWLY_RENDER_TIME =80;
    //是否开始了统计
    private volatile  boolean isRenderStatisticalStarted =false;
    // 渲染总耗时
    private  long mTotalRenderCostTime =0;
    // 当前帧渲染开始时间
    private long mCurrRenderTime =0;
    // 卡顿总次数
    private volatile int  mSlowlyRenderFrameCount =0;
    // 平均帧渲染时间时间
    private volatile long mAvgRenderCostTime =0;
    // 最大帧渲染时间
    private volatile  long  mMaxRenderCostTime =0;
    // 帧总数
    private volatile int mTotalRenderFrameCount =0;
    //FPS
    private volatile float mAvgRenderFps =0;

    /**
     * Wall-clock start of the current window; completeStatisticalRender divides the frame count by
     * the time elapsed since this moment.
     */
    private long mStarTime =0;

    @Override
    public synchronized void startStatisticalRender() {
        // A start while a window is already open is ignored, so repeated calls keep the collected
        // data. Resetting mCurrRenderTime drops an unmatched beforeRender left over from an
        // earlier window.
        if (FPS_COUNT_TOGGLE && !isRenderStatisticalStarted) {
            mAvgRenderFps = 0;
            mStarTime = System.currentTimeMillis();
            mTotalRenderCostTime = 0;
            mCurrRenderTime = 0;
            mMaxRenderCostTime = 0;
            mAvgRenderCostTime = 0;
            mTotalRenderFrameCount = 0;
            mSlowlyRenderFrameCount = 0;
            isRenderStatisticalStarted = true;
        }
    }

    @Override
    public synchronized void  beforeRender(){
        if(FPS_COUNT_TOGGLE && isRenderStatisticalStarted){
            mCurrRenderTime = System.currentTimeMillis();
        }
    }

    @Override
    public synchronized void afterRender() {
        if (FPS_COUNT_TOGGLE && isRenderStatisticalStarted && mCurrRenderTime > 0) {
            // Counts only a frame whose beforeRender ran inside this window.
            long renderCostTime = System.currentTimeMillis() - mCurrRenderTime;
            // Clearing the mark stops a repeated afterRender without a new beforeRender from
            // counting a frame twice.
            mCurrRenderTime = 0;
            mTotalRenderCostTime += renderCostTime;
            mTotalRenderFrameCount++;
            if (renderCostTime >= SLOWLY_RENDER_TIME) {
                mSlowlyRenderFrameCount++;
            }
            if (renderCostTime > mMaxRenderCostTime) {
                mMaxRenderCostTime = renderCostTime;
            }
        }
    }

    @Override
    public synchronized void completeStatisticalRender() {
        if(FPS_COUNT_TOGGLE  && isRenderStatisticalStarted){
            // Average cost is total over frames, for example 600 ms across 30 frames gives 20 ms.
            // With no frames, 0/0 is NaN, which the cast turns into 0.
            mAvgRenderCostTime = (long) (mTotalRenderCostTime * 1.0f / mTotalRenderFrameCount);
            // FPS spans the whole window, not only render time: 30 frames over 1500 ms give 30 *
            // 1000 / 1500 = 20.
            mAvgRenderFps = (mTotalRenderFrameCount *1000f /(System.currentTimeMillis() - mStarTime));
            isRenderStatisticalStarted = false;
        }
    }


    @Override
    public float getAvgRenderFps() {
        return mAvgRenderFps;
    }

    @Override
    public long getAvgRenderCostTime() {
        return mAvgRenderCostTime;
    }

    @Override
    public long getMaxRenderCostTime() {
        return mMaxRenderCostTime;
    }

    @Override
    public int getTotalRenderCount() {
        return mTotalRenderFrameCount;
    }

    @Override
    public int getSlowlyRenderFrameCount() {
        return mSlowlyRenderFrameCount;
    }
}
