/*
 * Re-times a stream of raw frames for a chosen playback speed and hands them to a single callback.
 * At speed 1 or above it forwards only some frames and divides their timestamps by the speed.
 * Below 1 it keeps a copy of the previous frame and, when the next frame arrives, emits that copy
 * several times at evenly spaced, stretched timestamps. The frame counter, last timestamp and
 * cached copy persist across calls, and reset() clears them.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

import java.nio.ByteBuffer;

public class PlaybackSpeedController {
    public interface CallBack {
        void Render(ByteBuffer byteBuffer, int size, long timestampUs);
    }

    private long lastTimestamp= 0;
    private int frameCount = 0;
    private ByteBuffer byteBuffer;
    private double speed = 1.0;
    private CallBack callBack;

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void reset() {
        byteBuffer = null;
        lastTimestamp = 0;
        frameCount = 0;
    }

    public void renderFrame(ByteBuffer byteBuffer, int size, long timestampUs) {
        // Confines the incoming buffer to exactly size bytes from its position, so forwarding or
        // copying covers only this frame.
        byteBuffer.limit(byteBuffer.position() + size);
        // The modulo uses the double speed: at speed 2 frames 0, 2, 4… are forwarded, and a
        // timestamp of 100000 becomes 50000.
        if (speed >= 1) {
            //直接通过丢帧实现加速
            if ((frameCount++ % speed) == 0) {
                if (callBack != null) {
                    callBack.Render(byteBuffer, size, (long) (timestampUs / speed));
                }
            }
        } else {
            //生成冗余帧
            if (this.byteBuffer == null) {
                // Allocated once, at the capacity of the first incoming buffer; a later frame
                // larger than that makes put throw BufferOverflowException.
                this.byteBuffer = ByteBuffer.allocateDirect(byteBuffer.capacity());
            }

            // The first frame is only cached; a lastTimestamp of 0 counts as no previous frame,
            // and non-increasing timestamps emit nothing.
            if (lastTimestamp > 0 && timestampUs > lastTimestamp) {
                // Example: speed 0.5, last 40000, now 80000 gives 2 copies with gap 20000, emitted
                // at 80000 and 120000.
                int redundantFrameCount = (int) (1 / speed);
                long timestampGap = (timestampUs - lastTimestamp) / redundantFrameCount;

                this.byteBuffer.flip();
                int limit = this.byteBuffer.limit();
                for (int i = 0; i < redundantFrameCount; i++) {
                    if (callBack != null) {
                        callBack.Render(this.byteBuffer, this.byteBuffer.remaining(), (long) ((lastTimestamp + i * timestampGap)/ speed));
                    }
                    // The callback may consume the cached buffer, so position and limit are
                    // restored before the next copy.
                    this.byteBuffer.position(0);
                    this.byteBuffer.limit(limit);
                }
            }

            lastTimestamp = timestampUs;

            //缓存帧数据
            this.byteBuffer.clear();
            // Copies from the incoming buffer's position up to the limit set above.
            this.byteBuffer.put(byteBuffer);
        }
    }
}
