/*
 * Derives app-wide state from per-activity lifecycle calls, which the caller must forward for
 * every activity. Each activity is keyed by its class name plus hash code. A list holds created
 * activities, a stack holds started ones, and a second stack plus a map record a source string per
 * activity. The first create and last destroy fire app create and app destroy, the first start and
 * last stop fire foreground and background, and resume and pause are passed straight on to the
 * weakly held listeners.
 */
package com.selberix.android.videorecsdk.common.floating;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity 生命周期状态监控
 */
public class ActivityStatusManager {
    private static ActivityStatusManager sInstance;
    private final Map<String, String> mOutsideFromMap = new HashMap<>();
    /**
     * Names in the order they got a source string, with the most recent on top; the map holds each
     * name's current source. Both lose a name only in onActivityDestroy.
     */
    private final Stack<String> mOutsideFromStack = new Stack<>();
    /**
     * Names of activities created and not yet destroyed; its size moving from 0 to 1 fires
     * onAppCreate, and reaching 0 fires onAppDestroy.
     */
    private final List<String> mActivityNameList = new ArrayList<>();
    private final Stack<String> mShowingActivityNameStack = new Stack<>();
    private String mColdStartActivityName = null;
    /**
     * Stays true once set, so after the first activity ever created, every later first activity is
     * recorded as a warm start.
     */
    private boolean mHasColdStarted = false;
    private String mWarmStartActivityName = null;
    private boolean mAppPaused = false;

    /**
     * The ConcurrentHashMap-backed set lets the notify loops iterate while listeners are added or
     * removed. References whose listener was collected remain in the set and are skipped when
     * notifying.
     */
    private Set<WeakReference<ActivityStatusListener>> mListeners = Collections.newSetFromMap(new ConcurrentHashMap<WeakReference<ActivityStatusListener>, Boolean>());

    /**
     * Double-checked locking: the outer null check skips the lock after creation, and the inner
     * one stops two racing threads from each creating an instance.
     */
    public static ActivityStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStatusManager();
                }
            }
        }
        return sInstance;
    }

    private ActivityStatusManager() {
    }

    /**
     * WeakReference does not override equals, so registering the same listener twice adds two
     * entries and it is then notified twice per event.
     */
    public void registerListener(ActivityStatusListener listener) {
        if (listener != null) {
            mListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Matches by identity against each live reference; if the listener was registered twice, one
     * call removes only one of its entries.
     */
    public void unregisterListener(ActivityStatusListener listener) {
        if (listener != null) {
            WeakReference<ActivityStatusListener> removeTarget = null;
            for (WeakReference<ActivityStatusListener> reference : mListeners) {
                if (reference != null) {
                    ActivityStatusListener ref = reference.get();
                    if (ref == listener) {
                        removeTarget = reference;
                    }
                }
            }
            if (removeTarget != null) {
                mListeners.remove(removeTarget);
            }
        }
    }

    /**
     * Repeated creates for one instance are ignored. Example: A, created first ever, becomes the
     * cold-start name and fires onAppCreate. B, created next, grows the list to 2 and fires
     * nothing. After both are destroyed, C, created next, becomes the warm-start name and fires
     * onAppCreate again.
     */
    public void onActivityCreate(Activity host) {
        if (host != null) {
            String activityName = generateName(host);
            if (!mActivityNameList.contains(activityName)) {
                mActivityNameList.add(activityName);
                if (mActivityNameList.size() == 1) {
                    if (!mHasColdStarted && mColdStartActivityName == null) {
                        mColdStartActivityName = activityName;
                        mHasColdStarted = true;
                    } else {
                        mWarmStartActivityName = activityName;
                    }
                    notifyOnAppCreate();
                }
            }
        }
    }

    public void onActivityStart(Activity host) {
        if (host != null) {
            String activityName = generateName(host);
            if (!mShowingActivityNameStack.contains(activityName)) {
                mShowingActivityNameStack.push(activityName);
                if (mShowingActivityNameStack.size() == 1) {
                    // 切换到前台去了
                    notifyOnAppIntoForeground();
                }
            }
        }
    }

    /**
     * host is not used, and every resume clears the paused flag and notifies, not only the first.
     */
    public void onActivityResume(Activity host) {
        mAppPaused = false;
        notifyOnAppResume();
    }

    public void onActivityPause(Activity host) {
        mAppPaused = true;
        notifyOnAppPause();
    }

    /**
     * Stopping the cold- or warm-start activity clears that name, so isColdStartActivityOnTop or
     * isWarmStartActivityOnTop stays false afterwards, even if that activity starts again.
     */
    public void onActivityStop(Activity host) {
        if (host != null) {
            String activityName = generateName(host);
            if (mWarmStartActivityName != null && mWarmStartActivityName.equals(activityName)) {
                mWarmStartActivityName = null;
            }
            if (mColdStartActivityName != null && mColdStartActivityName.equals(activityName)) {
                mColdStartActivityName = null;
            }
            // Removes the name wherever it sits in the stack. Background fires whenever the stack
            // is empty afterwards, including a stop for a never-started name while nothing is
            // shown.
            mShowingActivityNameStack.remove(activityName);
            if (mShowingActivityNameStack.isEmpty()) {
                // 切换到后台去了
                notifyOnAppIntoBackground();
            }
        }
    }

    /**
     * The showing stack is not touched here. onAppDestroy fires whenever the list is empty after
     * removal, so a destroy for an unknown name while nothing is alive fires it again.
     */
    public void onActivityDestroy(Activity host) {
        if (host != null) {
            String activityName = generateName(host);
            mActivityNameList.remove(activityName);
            mOutsideFromStack.remove(activityName);
            mOutsideFromMap.remove(activityName);
            if (mActivityNameList.size() == 0) {
                notifyOnAppDestroy();
            }
        }
    }

    /**
     * 冷启动位于最顶层
     */
    public boolean isColdStartActivityOnTop() {
        if (mColdStartActivityName != null && !mShowingActivityNameStack.isEmpty()) {
            String showingActivityName = mShowingActivityNameStack.peek();
            return mColdStartActivityName.equals(showingActivityName);
        }
        return false;
    }

    /**
     * 热启动位于最顶层
     */
    public boolean isWarmStartActivityOnTop() {
        if (mWarmStartActivityName != null && !mShowingActivityNameStack.isEmpty()) {
            String showingActivityName = mShowingActivityNameStack.peek();
            return mWarmStartActivityName.equals(showingActivityName);
        }
        return false;
    }

    public int getAliveActivityCount() {
        return mActivityNameList.size();
    }

    public int getShowingActivityCount() {
        return mShowingActivityNameStack.size();
    }

    /**
     * 栈顶activity的来源
     */
    public String getRecentOutsideFrom() {
        // Returns an empty string when either collection is empty or the top name has no map
        // entry, so callers never get null.
        String from = "";
        if (!mOutsideFromStack.isEmpty() && !mOutsideFromMap.isEmpty()) {
            String activityName = mOutsideFromStack.peek();
            from = mOutsideFromMap.get(activityName);
        }
        if (from == null) {
            from = "";
        }
        return from;
    }

    public void addOutsideFrom(Activity activity, String outsideFrom) {
        if (activity == null || outsideFrom == null) {
            return;
        }
        String activityName = generateName(activity);
        // Pushes only when the name is not already on top, so repeated adds keep one entry but
        // update its source. A name can still sit deeper: adds for A, B, A give [A, B, A].
        // Destroying A then removes the bottom A and the map entry, so getRecentOutsideFrom
        // returns an empty string.
        if (mOutsideFromStack.isEmpty() || !activityName.equals(mOutsideFromStack.peek())) {
            mOutsideFromStack.push(activityName);
        }
        mOutsideFromMap.put(activityName, outsideFrom);
    }

    public void updateRecentOutsideFrom(String outsideFrom) {
        if (outsideFrom == null || mOutsideFromStack.isEmpty()) {
            return;
        }
        String targetActivityName = mOutsideFromStack.peek();
        if (targetActivityName != null) {
            mOutsideFromMap.put(targetActivityName, outsideFrom);
        }
    }

    @NonNull
    private String generateName(@NonNull Object host) {
        // A class p.MainActivity whose hash code is 12345 gives p.MainActivity12345, and the same
        // instance keeps that name across every callback.
        return host.getClass().getName() + host.hashCode();
    }

    public boolean isAppForeground() {
        return mShowingActivityNameStack.size() > 0;
    }

    public boolean isAppPaused() {
        return mAppPaused;
    }

    /**
     * 切换到前台去了
     */
    private void notifyOnAppIntoForeground() {
        for (WeakReference<ActivityStatusListener> reference : mListeners) {
            ActivityStatusListener ref = reference.get();
            if (ref != null) {
                ref.onAppIntoForeground();
            }
        }
    }

    /**
     * 切换到后台去了
     */
    private void notifyOnAppIntoBackground() {
        for (WeakReference<ActivityStatusListener> reference : mListeners) {
            ActivityStatusListener ref = reference.get();
            if (ref != null) {
                ref.onAppIntoBackground();
            }
        }
    }

    private void notifyOnAppCreate() {
        for (WeakReference<ActivityStatusListener> reference : mListeners) {
            ActivityStatusListener ref = reference.get();
            if (ref != null) {
                ref.onAppCreate();
            }
        }
    }

    private void notifyOnAppDestroy() {
        for (WeakReference<ActivityStatusListener> reference : mListeners) {
            ActivityStatusListener ref = reference.get();
            if (ref != null) {
                ref.onAppDestroy();
            }
        }
    }

    private void notifyOnAppResume() {
        for (WeakReference<ActivityStatusListener> reference : mListeners) {
            ActivityStatusListener ref = reference.get();
            if (ref != null) {
                ref.onAppResume();
            }
        }
    }

    private void notifyOnAppPause() {
        for (WeakReference<ActivityStatusListener> reference : mListeners) {
            ActivityStatusListener ref = reference.get();
            if (ref != null) {
                ref.onAppPause();
            }
        }
    }

    public static class SimpleActivityStatusListener implements ActivityStatusListener {

        @Override
        public void onAppCreate() {
        }

        @Override
        public void onAppDestroy() {
        }

        @Override
        public void onAppIntoForeground() {
        }

        @Override
        public void onAppIntoBackground() {
        }

        @Override
        public void onAppResume() {
        }

        @Override
        public void onAppPause() {
        }
    }

    public interface ActivityStatusListener {
        void onAppCreate();

        void onAppDestroy();

        void onAppIntoForeground();

        void onAppIntoBackground();

        void onAppResume();

        void onAppPause();
    }

}
