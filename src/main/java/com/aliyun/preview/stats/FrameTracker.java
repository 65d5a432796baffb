/*
 * Tracks render timing the same way as FrameStats. Durations from beginFrame to endFrame are
 * summed, counted, compared against an 80 ms slow threshold and against the maximum so far. stop
 * then turns the totals into an average time and fps.
 */
package com.aliyun.preview.stats;

import com.aliyun.preview.Interface.FrameMonitor;

/**
 * 视频渲染帧率、卡顿等信息的统计
 *
 */

public class FrameTracker implements FrameMonitor {
    private volatile boolean running = false;
    private long totalTime = 0;
    /**
     * Only one frame is timed at a time, and a second beginFrame before endFrame overwrites this
     * stamp.
     */
    private long frameStartTime = 0;
    private volatile int slowFrameCount = 0;
    private volatile long averageTime = 0;
    private volatile long maxTime = 0;
    private volatile int frameCount = 0;
    private volatile float fps = 0;
    private long startTime = 0L;

    public FrameTracker() {
    }

    public synchronized void start() {
        // Calling start while already running is ignored, so the counters keep accumulating from
        // the first start.
        if(!this.running) {
            this.fps = 0.0F;
            this.startTime = System.currentTimeMillis();
            this.totalTime = 0L;
            this.maxTime = 0L;
            this.averageTime = 0L;
            this.frameCount = 0;
            this.slowFrameCount = 0;
            this.running = true;
        }

    }

    public synchronized void beginFrame() {
        if(this.running) {
            this.frameStartTime = System.currentTimeMillis();
        }

    }

    public synchronized void endFrame() {
        if(this.running) {
            long time = System.currentTimeMillis() - this.frameStartTime;
            this.totalTime += time;
            ++this.frameCount;
            if(time >= 80L) {
                ++this.slowFrameCount;
            }

            if(time > this.maxTime) {
                this.maxTime = time;
            }
        }

    }

    public synchronized void stop() {
        if(this.running) {
            this.averageTime = (long)((float)this.totalTime * 1.0F / (float)this.frameCount);
            // fps divides frames by wall time since start rather than by summed frame time: 30
            // frames across 1500 ms gives 20, even if the frames took only 300 ms in total.
            this.fps = (float)this.frameCount * 1000.0F / (float) (System.currentTimeMillis() - this.startTime);
            this.running = false;
        }

    }

    public long getAverageTime() {
        return this.averageTime;
    }

    public long getMaxTime() {
        return this.maxTime;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public int getSlowFrameCount() {
        return this.slowFrameCount;
    }

    public float getFps() {
        return this.fps;
    }
}
