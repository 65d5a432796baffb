package com.selberix.android.videorecsdk.common.uikit.widget.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.display.ToastDisplay;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.display.ToastDisplayFactory;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A toast queue manager based on {@link android.os.Handler}.
 */
public class NGToastManager extends Handler {

    /**
     * Handler message codes. Only these four values are handled; any other code goes to Handler's
     * default handling.
     */
    private static final class Messages {
        private static final int SHOW_TOAST = 0x100001;
        private static final int ADD_TOAST = 0x100002;
        private static final int REMOVE_TOAST = 0x100003;
        private static final int REMOVE_TOAST_BY_TAGS = 0x100004;
    }

    private static final Object sPendingLock = new Object();

    private static volatile NGToastManager sToastManager;

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully constructed
     * instance.
     */
    public static NGToastManager getInstance() {
        if (sToastManager == null) {
            synchronized (NGToastManager.class) {
                if (sToastManager == null) {
                    sToastManager = new NGToastManager();
                }
            }
        }
        return sToastManager;
    }

    /* Stores the toast queue */
    private final Queue<NGToast> mQueue = new LinkedBlockingQueue<>();

    @Nullable
    private ToastDisplayFactory mToastDisplayFactory;

    @Nullable
    private ToastDisplay mToastDisplay;

    private NGToastManager() {
        // Bound to the main looper, so all handleMessage work, including display and dismissal,
        // runs on the main thread.
        super(Looper.getMainLooper());
    }

    private ToastDisplay getToastDisplay() {
        if (mToastDisplayFactory == null) {
            mToastDisplayFactory = new ToastDisplayFactory();
        }
        if (mToastDisplay == null) {
            mToastDisplay = mToastDisplayFactory.getToastDisplay();
        }
        return mToastDisplay;
    }

    public boolean isEmpty() {
        return mQueue.isEmpty();
    }

    /**
     * Add a Toast to the queue
     */
    protected void add(NGToast ngToast) {
        mQueue.add(ngToast);
        showNextToast();
    }

    /**
     * Shows the first toast on the queue. If any toast is showing,
     * the queue will wait a default amount of time.
     */
    private void showNextToast() {

        if (mQueue.isEmpty()) {
            return;
        }

        // Only the head is examined. Later toasts wait until the head is removed.
        NGToast ngToast = mQueue.peek();
        if (!ngToast.isShown()) {
            // Display is posted as a message, so it happens on the main thread even when add() is
            // called from another thread.
            Message message = obtainMessage(Messages.ADD_TOAST);
            message.obj = ngToast;
            sendMessage(message);

        } else {
            // Toast is shown
            sendMessageDelayed(ngToast, Messages.SHOW_TOAST, getDuration(ngToast));
        }
    }

    private void sendMessageDelayed(NGToast toast, int toastEvent, long delay) {
        Message message = obtainMessage(toastEvent);
        message.obj = toast;
        sendMessageDelayed(message, delay);
    }

    /**
     * Get default duration on how long to show a single toast.
     * It's usually calculated with one extra second for a toast.
     */
    private long getDuration(NGToast toast) {
        return toast.getDuration() + 1000L;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case Messages.ADD_TOAST: {
                NGToast msgObj = (NGToast) message.obj;
                displayToast(msgObj);
            }
            break;
            case Messages.REMOVE_TOAST: {
                NGToast msgObj = (NGToast) message.obj;
                removeToast(msgObj);
            }
            break;
            case Messages.SHOW_TOAST: {
                showNextToast();
            }
            break;
            case Messages.REMOVE_TOAST_BY_TAGS: {
                String[] msgObj = (String[]) message.obj;
                removeToastByTags(msgObj);
            }
            break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    /**
     * Displays a {@link NGToast} and adds a delayed event
     * to hide it.
     *
     * @param ngToast {@link NGToast} to be shown
     *
     * @see #mQueue
     * @see Messages#REMOVE_TOAST
     */
    private void displayToast(NGToast ngToast) {

        // The isShown guard keeps a second ADD_TOAST for the same toast from showing it twice or
        // scheduling a second removal.
        if (!ngToast.isShown()) {
            getToastDisplay().show(ngToast);

            // Add a delayed message
            sendMessageDelayed(ngToast, Messages.REMOVE_TOAST, ngToast.getDuration() + 500);
        }
    }

    /**
     * Initiates the removal of the Toast
     * from the queue.
     *
     * @param ngToast {@link NGToast} to be dismissed
     */
    protected void removeToast(NGToast ngToast) {

        // The contains check makes repeated removal a no-op. A delayed REMOVE_TOAST that arrives
        // after cancel() or a tag removal therefore does nothing.
        if (mQueue.contains(ngToast)) {
            mQueue.remove(ngToast);

            dismissToast(ngToast);

            // show the next toast
            sendMessageDelayed(ngToast, Messages.SHOW_TOAST, 500L);

            // The dismiss listener runs only when the toast was actually in the queue, and only
            // after it has been dismissed.
            if (ngToast.getOnDismissListener() != null) {
                ngToast.getOnDismissListener().onDismiss(ngToast.getView());
            }
        }
    }

    private void dismissToast(NGToast ngToast) {
        getToastDisplay().dismiss(ngToast);
    }

    protected void removeToastByTags(String... tags) {

        Iterator<NGToast> queueIt = mQueue.iterator();

        while (queueIt.hasNext()) {
            NGToast toast = queueIt.next();
            for (String tag : tags) {
                // Empty or null tags never match anything.
                if (!TextUtils.isEmpty(tag) && tag.equals(toast.getToastTag())) {

                    if (toast.isShown()) {
                        dismissToast(toast);
                    }
                    queueIt.remove();
                    break;
                }
            }
        }

        // Drops pending display and show checks, keeping delayed removals, then
        // reschedules from whatever toast is now at the head.
        removeMessages(Messages.ADD_TOAST);
        removeMessages(Messages.SHOW_TOAST);
        showNextToast();
    }

    public void cancelToastByTags(@NonNull String... tags) {
        // Posted instead of run directly, so the queue is changed on the main thread.
        Message message = obtainMessage(Messages.REMOVE_TOAST_BY_TAGS);
        message.obj = tags;
        sendMessage(message);
    }

    /**
     * Dismiss listeners are not called for toasts cleared here.
     */
    protected void cancelAllToasts() {
        // Remove stacked messages
        removeMessages(Messages.ADD_TOAST);
        removeMessages(Messages.SHOW_TOAST);
        removeMessages(Messages.REMOVE_TOAST);

        // Hide the current displaying toast
        for (NGToast ngToast : mQueue) {
            if (ngToast.isShown()) {
                dismissToast(ngToast);
            }
        }

        mQueue.clear();
    }
}
