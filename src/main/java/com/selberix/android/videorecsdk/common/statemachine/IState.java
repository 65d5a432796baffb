package com.selberix.android.videorecsdk.common.statemachine;

import android.os.Message;

/**
 * 状态
 */

public interface IState {

    /**
     * Return values for processMessage: HANDLED means the message was consumed, NOT_HANDLED means
     * it was not.
     */
    boolean HANDLED = true;
    boolean NOT_HANDLED = false;
    /**
     * 进入此状态调用的方法
     */
    public void enter();

    /**
     * 退出此状态调用的方法
     */
    public void exit();

    /**
     * 处理消息
     * 这个方法决定了状态的转换
     *
     * @param msg 消息
     * @return true - 消息已经被处理，false - 消息没有被处理
     */
    public boolean processMessage(Message msg);

    /**
     * 获取当前状态的状态码
     */
    public int getCode();

    /**
     * 获取当前状态的机器名字
     */
    public String getName();
}
