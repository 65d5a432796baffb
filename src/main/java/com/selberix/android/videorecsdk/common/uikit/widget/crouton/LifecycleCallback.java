package com.selberix.android.videorecsdk.common.uikit.widget.crouton;

/**
 * Listener told when a view is added to its entity and when it is removed.
 */
public interface LifecycleCallback {

    /**
     * Invoked when the View has been added to the entity and is ready for
     * animation
     */
    void onDisplayed();

    /**
     * Invoked when the View has been removed from the entity and is about to
     * destroy
     */
    void onRemoved();
}
