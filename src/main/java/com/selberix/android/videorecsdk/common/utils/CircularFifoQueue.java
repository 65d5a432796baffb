/*
 * A bounded FIFO queue backed by an ArrayDeque. offer appends at the tail, but when size has
 * reached the fixed maximum it first drops the head, so the queue keeps the newest elements. poll,
 * peek and iteration start from the oldest element.
 */
package com.selberix.android.videorecsdk.common.utils;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * 固定容量的先进先出队列：满了之后再加入时丢弃最早的元素
 */
public class CircularFifoQueue<E> extends AbstractQueue<E> implements BoundedCollection<E> {

    private final ArrayDeque<E> mElements;
    private final int mMaxSize;

    /**
     * Capacity is fixed at construction and must be positive. Example: with size 3, offering a, b,
     * c, d leaves b, c, d.
     */
    public CircularFifoQueue(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The size must be greater than 0");
        }
        mMaxSize = size;
        mElements = new ArrayDeque<>(size);
    }

    @Override
    public boolean offer(E e) {
        // ArrayDeque cannot hold null, so null is refused here with a clear message, before any
        // element is dropped.
        if (e == null) {
            throw new NullPointerException("Attempted to add null object to queue");
        }
        if (isFull()) {
            mElements.pollFirst();
        }
        return mElements.offerLast(e);
    }

    @Override
    public E poll() {
        return mElements.pollFirst();
    }

    @Override
    public E peek() {
        return mElements.peekFirst();
    }

    @Override
    public Iterator<E> iterator() {
        return mElements.iterator();
    }

    @Override
    public int size() {
        return mElements.size();
    }

    @Override
    public boolean isFull() {
        return mElements.size() >= mMaxSize;
    }

    @Override
    public int maxSize() {
        return mMaxSize;
    }
}
