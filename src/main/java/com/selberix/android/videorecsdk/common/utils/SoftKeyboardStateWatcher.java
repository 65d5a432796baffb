/*
 * Detects the soft keyboard on each global layout pass by taking the gap between the root view's
 * height and the bottom of the visible window frame as the keyboard height. The constructor
 * registers the watcher on the view tree. The watcher keeps an opened flag and the last height, so
 * listeners get one opened call, changed calls only when the height differs, and one closed call.
 */
package com.selberix.android.videorecsdk.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 通过根View可见区域的变化判断软键盘的弹出、高度变化和收起
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardChanged(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new LinkedList<>();
    private final View mRootView;
    /**
     * A quarter of the screen height in pixels; smaller gaps count as no keyboard. For example, on
     * a 1920 px screen the gap must exceed 480 px.
     */
    private final int mMinKeyboardHeight;
    private int mLastKeyboardHeight;
    private boolean mIsSoftKeyboardOpened;

    public SoftKeyboardStateWatcher(View rootView, Context context) {
        mRootView = rootView;
        // 可见区域缩小超过屏幕高度的1/4才认为是键盘
        mMinKeyboardHeight = context.getResources().getDisplayMetrics().heightPixels / 4;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        // For example, a root height of 1920 and a visible bottom of 1100 give a keyboard height
        // of 820 px.
        int keyboardHeight = mRootView.getRootView().getHeight() - r.bottom;
        if (keyboardHeight > mMinKeyboardHeight) {
            if (!mIsSoftKeyboardOpened) {
                mIsSoftKeyboardOpened = true;
                for (SoftKeyboardStateListener listener : mListeners) {
                    listener.onSoftKeyboardOpened(keyboardHeight);
                }
            } else if (keyboardHeight != mLastKeyboardHeight) {
                for (SoftKeyboardStateListener listener : mListeners) {
                    listener.onSoftKeyboardChanged(keyboardHeight);
                }
            }
            // Recorded on both the open and the change path, so the next pass compares against the
            // latest height.
            mLastKeyboardHeight = keyboardHeight;
        } else if (mIsSoftKeyboardOpened) {
            mIsSoftKeyboardOpened = false;
            // Reset so that the next open does not compare against a stale height.
            mLastKeyboardHeight = 0;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }
}
