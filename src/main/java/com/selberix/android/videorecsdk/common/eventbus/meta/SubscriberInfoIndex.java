package com.selberix.android.videorecsdk.common.eventbus.meta;

/**
 * Interface for a subscriber index. Used by generated index classes to look up subscriber meta data at runtime.
 */
public interface SubscriberInfoIndex {
    /**
     * Returns the metadata this index holds for the given subscriber class.
     */
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
