/*
 * Per-looper object pool: each looper has a list of objects and a read cursor. get returns the
 * object at the cursor and advances it, and returns null once the list is used up. put appends to
 * the list. resetIndex rewinds the cursor so the same objects are handed out again.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class SVGLinkedMap<E> {
    private HashMap<Looper, CursorList<E>> mHashMap = new HashMap<>();
    public E get(Looper looper) {
        CursorList<E> cursorList = mHashMap.get(looper);
        return cursorList == null ? null : cursorList.getNext();
    }

    public void put(Looper looper, E e) {
        CursorList<E> cursorList = mHashMap.get(looper);
        if(null == cursorList){
            cursorList = new CursorList<>();
            mHashMap.put(looper, cursorList);
        }
        cursorList.add(e);
    }

    public void resetIndex(Looper looper) {
        CursorList<E> cursorList = mHashMap.get(looper);
        if(null != cursorList){
            cursorList.reset();
        }
    }

    public void clear() {
        mHashMap.clear();
    }

    class CursorList<T> extends ArrayList<T> {
        private int curIndex = 0;

        /**
         * The cursor advances even past the end: with two items, calls return item0, item1, null,
         * null.
         */
        public T getNext() {
            curIndex++;
            return curIndex - 1 < size() ? get(curIndex - 1) : null;
        }

        public void reset() {
            this.curIndex = 0;
        }

        public void setCurIndex(int curIndex) {
            this.curIndex = curIndex;
        }
    }
}
