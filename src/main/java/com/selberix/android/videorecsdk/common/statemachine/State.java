/*
 * Gives StateMachine a do-nothing base state: enter and exit are empty, messages come back
 * unhandled, and the code is -1.
 */
package com.selberix.android.videorecsdk.common.statemachine;

import android.os.Message;

/**
 * 状态的默认实现：进入、退出不做事，消息不处理
 */
public class State implements IState {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    @Override
    public int getCode() {
        return -1;
    }

    @Override
    public String getName() {
        String name = getClass().getName();
        // A nested Outer$Idle gives "Idle"; a top-level class keeps its full package name.
        return name.substring(name.lastIndexOf('$') + 1);
    }
}
