package com.aliyun.svideo.editor.msg;

import com.selberix.android.videorecsdk.common.eventbus.EventBus;

/**
 * The editor's message bus: the animation filter panels post their messages (msg.body.*) and the
 * controllers that registered get them in their @Subscribe methods.
 */
public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    private final EventBus mBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!mBus.isRegistered(subscriber)) {
            mBus.register(subscriber);
        }
    }

    public void unRegister(Object subscriber) {
        if (mBus.isRegistered(subscriber)) {
            mBus.unregister(subscriber);
        }
    }

    public void postMsg(Object msg) {
        mBus.post(msg);
    }
}
