/*
 * A list capped at a set size that drops its oldest elements as new ones arrive, with each access
 * method synchronized on the instance.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 固定大小的FIFO容器.<br/>
 * 支持线程安全，同时支持类似LinkedList的<code>remove(int location)</code>操作.
 */
public final class FixedSizeQueue<E> {
    private List<E> mData = new LinkedList<E>();

    // 容器限制大小
    private int mLimit;

    /**
     * @param fixedSize 指定固定大小
     */
    public FixedSizeQueue(int fixedSize) {
        this.mLimit = fixedSize;
        // A limit of zero or less is rejected with IllegalArgumentException.
        if (this.mLimit <= 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 先进先出(FIFO)
     */
    public synchronized void offer(E e) {
        this.mData.add(e);

        // Adds first, then trims from the front: with limit 5, offering a through f leaves b
        // through f.
        while (this.mData.size() > this.mLimit) {
            this.mData.remove(0);
        }
    }

    /**
     * @return element
     */
    public synchronized E element(int location) {
        return this.get(location);
    }

    synchronized void remove(int location) {
        if (this.mData == null || location < 0 || location >= this.mData.size()) {
            return;
        }

        this.mData.remove(location);
    }

    /**
     * Out-of-range positions, including -1 on an empty queue, give null instead of an exception;
     * AcLogPathQueue relies on this for size()-1 and size()-2.
     */
    private E get(int location) {
        return this.mData == null || location < 0 || location >= this.mData.size() ? null : this.mData.get(location);
    }

    public synchronized E peek() {
        return this.mData.size() > 0 ? this.get(0) : null;
    }

    public synchronized int size() {
        return this.mData.size();
    }

    /**
     * @return last two element
     */
    public synchronized List<E> getLastTwoElement() {
        // Returns newest first: for a, b, c it gives c, b; one element gives a one-item list, and
        // none gives an empty list.
        List<E> list = new ArrayList<E>(2);
        int size;
        if ((size = this.mData.size()) >= 2) {
            list.add(this.get(size - 1));
            list.add(this.get(size - 2));
        } else if (size == 1) {
            list.add(this.get(size - 1));

        }
        return list;
    }
}
