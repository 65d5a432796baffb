/*
 * Pools heap ByteBuffers and keeps one in-use flag per slot, with both lists aligned by index. A
 * caller claims a free slot index, reaches that slot's buffer by the same index, and hands the
 * index back to free the slot.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BufferPool {
    private ArrayList<Boolean> inUse;
    private ArrayList<ByteBuffer> buffers;

    public BufferPool() {
        inUse = new ArrayList<Boolean>();
        buffers = new ArrayList<ByteBuffer>();

    }

    public void allocateBuffers(int size, int bufferCount) {
        for (int i = 0; i < bufferCount; i++) {
            inUse.add(false);
            buffers.add(ByteBuffer.allocate(size));
        }
    }

    public void releaseAll() {
        inUse.clear();
        buffers.clear();
    }

    public ByteBuffer getBuffer(int index) {
        if (index >= 0 && index < inUse.size()) {
            return buffers.get(index);
        }
        return null;
    }

    public int acquireIndex() {

        // Claims the lowest free slot by first fit, or gives -1 when every slot is taken or none
        // were allocated.
        for (int i = 0; i < inUse.size(); i++) {
            if (!inUse.get(i)) {
                inUse.set(i, true);
                return i;
            }

        }
        return -1;

    }

    public void releaseBuffer(int index) {
        if (index >= 0 && index < inUse.size()) {
            // Clearing resets position and limit for the next holder but does not zero the bytes.
            inUse.set(index, false);
            ((Buffer) buffers.get(index)).clear();
        }
    }
}
