/*
 * Adds an Activity-like lifecycle on top of BaseWindow: the dispatch methods move the window
 * between created, started and resumed states, each guarded by a flag so repeated calls run the
 * matching hook only once. Resume implies start, stop implies pause, and destroy runs pause, stop,
 * hide and list removal before onDestroy. Back key presses on the focused container reach
 * onBackPressed, which finishes the window by default, and an optional listener hears create and
 * destroy.
 */
package com.selberix.android.videorecsdk.common.floating.window;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.floating.window.anchor.Anchor;

import java.util.List;

/**
 * 抽象出Window的生命周期，向外分发Create, Resume, Pause, Destroy等生命周期事件
 */
public class LifecycleWindow<T extends ViewGroup.LayoutParams> extends BaseWindow<T> implements View.OnKeyListener {
    private boolean mCreated;
    private boolean mStarted;
    private boolean mResumed;

    private List mMyExistList;

    public LifecycleWindow(Context context, Anchor<T> anchor) {
        super(context, anchor);
        mContainer.setOnKeyListener(this);
    }

    public boolean isDestroyed() {
        // Also true before dispatchCreate has ever run, not only after a destroy.
        return !mCreated;
    }

    public void finish() {
        dispatchDestroy();
    }

    public void dispatchCreate(List myExistList) {
        // The list is stored on every call, even when already created, and this window is removed
        // from it in dispatchDestroy.
        mMyExistList = myExistList;
        if (!mCreated) {
            mCreated = true;
            onCreate();
        }
    }

    public void dispatchStart() {
        if (!mStarted) {
            mStarted = true;
            onStart();
        }
    }

    public void dispatchResume() {
        dispatchStart();
        if (!mResumed) {
            // Focus lets the container's key listener receive the Back key.
            mContainer.requestFocus();
            mResumed = true;
            onResume();
        }
    }

    public void dispatchPause() {
        if (mResumed) {
            mResumed = false;
            onPause();
        }
    }

    public void dispatchStop() {
        dispatchPause();
        if (mStarted) {
            mStarted = false;
            onStop();
        }
    }

    public void dispatchSaveInstanceState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void dispatchDestroy() {
        dispatchPause();
        // dispatchStop calls dispatchPause again, which does nothing here because the resumed flag
        // is already cleared.
        dispatchStop();

        hide();

        if (mMyExistList != null) {
            mMyExistList.remove(this);
        }

        // onDestroy runs only for a created window, so a second finish, or a destroy before
        // create, skips the hook and the listener.
        if (mCreated) {
            mCreated = false;
            onDestroy();
        }
    }

    protected void onCreate() {
        if (mLifeCycleEventListener != null)
            mLifeCycleEventListener.onCreate(this);
    }

    protected void onStart() {

    }

    protected void onResume() {

    }

    protected void onPause() {

    }

    protected void onStop() {

    }

    protected void onSaveInstanceState(Bundle outState) {

    }

    protected void onDestroy() {
        if (mLifeCycleEventListener != null)
            mLifeCycleEventListener.onDestroy(this);
    }

    /**
     * 返回键事件处理
     *
     * @return true 事件已处理，不需要再传递
     */
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN runs the back logic; the matching ACTION_UP is still consumed so it
            // does not propagate further.
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                onBackPressed();
            }
            // 如果是返回键, 执行返回逻辑, 并且不再分发到下层
            return true;
        }
        return false;
    }

    private ILifeCycleEventListener mLifeCycleEventListener;

    public void setLifeCycleEventListener(ILifeCycleEventListener lifeCycleEventListener) {
        this.mLifeCycleEventListener = lifeCycleEventListener;
    }

    public interface ILifeCycleEventListener {
        void onCreate(LifecycleWindow window);

        void onDestroy(LifecycleWindow window);
    }
}
