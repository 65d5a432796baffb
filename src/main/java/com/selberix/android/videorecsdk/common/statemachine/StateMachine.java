/*
 * Runs a state machine whose callbacks all execute on the given Looper's thread through one
 * Handler. Subclasses register states, set the initial one and call start, then drive it with
 * sendMessage. handleMessage dispatches each message, and performTransitions applies pending
 * switches around it.
 */
package com.selberix.android.videorecsdk.common.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 在指定Looper上运行的状态机。
 * 消息依次交给当前状态处理；transitionTo只记下目标状态，在处理下一条消息前或当前消息处理完后
 * 才执行切换（先exit当前状态，再enter目标状态），所以“transitionTo后sendMessage”的消息由目标状态处理。
 * quit在已排队的消息之后退出：退出当前状态，之后的消息都被丢弃。
 */
public class StateMachine {

    private static final int SM_INIT_CMD = -2;
    private static final int SM_QUIT_CMD = -1;
    /**
     * 内部消息用obj区分，避免和业务消息的what冲突
     */
    private static final Object SM_HANDLER_OBJ = new Object();

    private final String mName;
    private final Handler mHandler;
    private final List<State> mStates = new ArrayList<>();
    private State mInitialState;
    private State mCurrentState;
    private State mDestState;
    /**
     * Once set, every later message is ignored, including another start.
     */
    private boolean mQuitted;

    protected StateMachine(String name, Looper looper) {
        mName = name;
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                StateMachine.this.handleMessage(msg);
            }
        };
    }

    public final String getName() {
        return mName;
    }

    public final void addState(State state) {
        // Registering the same state twice keeps a single entry.
        if (!mStates.contains(state)) {
            mStates.add(state);
        }
    }

    public final void setInitialState(State initialState) {
        mInitialState = initialState;
    }

    /**
     * 在状态机的Looper上进入初始状态
     */
    public void start() {
        // Sent to the front of the queue so the initial state is entered before any message that
        // is already queued. setInitialState must be called first; otherwise no state is entered
        // and messages go to unhandledMessage.
        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(SM_INIT_CMD, SM_HANDLER_OBJ));
    }

    public final void transitionTo(IState destState) {
        // Only records the target, so a later call before the switch replaces it. An IState that
        // is not a State fails this cast with ClassCastException.
        mDestState = (State) destState;
    }

    public final void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    public final void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    public final void quit() {
        mHandler.sendMessage(mHandler.obtainMessage(SM_QUIT_CMD, SM_HANDLER_OBJ));
    }

    /**
     * 当前状态没有处理的消息
     */
    protected void unhandledMessage(Message msg) {
        L.d("%s - unhandledMessage: what=%d", mName, msg.what);
    }

    private void handleMessage(Message msg) {
        if (mQuitted) {
            // After quit, messages that were already queued or are sent later are all dropped.
            return;
        }
        // Checking obj as well keeps a business message whose what is -2 from being taken as the
        // init command.
        if (msg.obj == SM_HANDLER_OBJ && msg.what == SM_INIT_CMD) {
            mCurrentState = mInitialState;
            if (mCurrentState != null) {
                mCurrentState.enter();
            }
            // Applies a transitionTo made inside the initial enter, or one made before start.
            performTransitions();
            return;
        }
        if (msg.obj == SM_HANDLER_OBJ && msg.what == SM_QUIT_CMD) {
            mQuitted = true;
            if (mCurrentState != null) {
                mCurrentState.exit();
                mCurrentState = null;
            }
            // Clears what is still queued; anything posted later is dropped by the mQuitted check.
            mHandler.removeCallbacksAndMessages(null);
            return;
        }
        // A transitionTo made between messages is applied first, so the new state receives this
        // message.
        performTransitions();
        if (mCurrentState == null || !mCurrentState.processMessage(msg)) {
            unhandledMessage(msg);
        }
        // Applies a transitionTo made during processMessage at once, instead of waiting for the
        // next message.
        performTransitions();
    }

    private void performTransitions() {
        while (mDestState != null && !mQuitted) {
            State dest = mDestState;
            // Cleared before exit and enter, so a transitionTo called from either is kept for the
            // next pass rather than lost.
            mDestState = null;
            if (mCurrentState != null) {
                mCurrentState.exit();
            }
            mCurrentState = dest;
            // enter里可能再次transitionTo，循环继续切换
            dest.enter();
        }
    }
}
