/*
 * Declares the recorder state machine contract. It receives Btn clicks through the inherited
 * ValueCallback and integer message codes, optionally with an object, through sendMessageTarget.
 * It also takes start and quit calls, a float view, an event listener and project id handling.
 */
package com.selberix.android.videorecsdk.recorder.statemachine;

import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.floating.view.FloatAnchorLayout;
import com.selberix.android.videorecsdk.recorder.controller.IEventListener;
import com.selberix.android.videorecsdk.recorder.view.Btn;

/**
 * state machine
 */
public interface IStateMachine extends ValueCallback<Btn> {
    void setFloatView(FloatAnchorLayout floatView);

    /**
     * 设置一个事件监听器
     * @param eventListener
     */
    void setEventListener(IEventListener eventListener);

    void sendMessageTarget(int what);

    void sendMessageTarget(int what, Object obj);

    void startTarget();

    void quiteTarget();

    void startAsrRecord();

    void setProjectId(String projectId);

    void launchEditor(String projectId);
}
