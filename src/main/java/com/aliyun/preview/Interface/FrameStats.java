/*
 * Measures frame times in milliseconds between start and stop. beginFrame stamps a time, and
 * endFrame adds the elapsed time, counts the frame and updates the slow count and maximum. stop
 * derives the average and fps once, so both read 0 until then. Mutators are synchronized, while
 * getters read volatile fields.
 */
package com.aliyun.preview.Interface;

public class FrameStats implements FrameMonitor {

    private volatile boolean running = false;

    private long totalTime = 0;
    private long frameStartTime = 0;

    private volatile int slowFrameCount = 0;
    private volatile long averageTime = 0;
    private volatile long maxTime = 0;
    private volatile int frameCount = 0;
    private volatile float fps = 0;

    private long startTime = 0L;

    @Override
    public synchronized void start() {
        if (!running) {
            fps = 0;
            startTime = System.currentTimeMillis();
            totalTime = 0;
            maxTime = 0;
            averageTime = 0;
            frameCount = 0;
            slowFrameCount = 0;
            running = true;
        }
    }

    @Override
    public synchronized void beginFrame() {
        if (running) {
            frameStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public synchronized void endFrame() {
        if (running) {
            long time = System.currentTimeMillis() - frameStartTime;
            totalTime += time;
            frameCount++;
            // Frames of 80 ms or more count as slow; a 95 ms frame raises slowFrameCount and
            // becomes maxTime if it is the longest so far.
            if (time >= 80) {
                slowFrameCount++;
            }
            if(time > maxTime) {
                maxTime = time;
            }
        }
    }

    @Override
    public synchronized void stop() {
        if (running) {
            // For example, 1200 ms over 40 frames gives 30. With no frames, 0/0 is NaN, which the
            // long cast turns into 0.
            averageTime = (long) (totalTime * 1f / frameCount);
            // 40 frames in 2000 ms gives 20 fps.
            fps = (float)(frameCount * 1000f / (System.currentTimeMillis() - startTime));
            running = false;
        }
    }

    @Override
    public float getFps() {
        return fps;
    }

    @Override
    public long getAverageTime() {
        return averageTime;
    }

    @Override
    public long getMaxTime() {
        return maxTime;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public int getSlowFrameCount() {
        return slowFrameCount;
    }
}
