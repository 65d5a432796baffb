/*
 * Keeps, for each Activity, an ordered list of ActivityWindow objects and forwards that Activity's
 * lifecycle events to them. The constructor registers the object with the Application. Each
 * callback then looks up the Activity's list and calls the matching dispatch method on every
 * window in it. Windows join a list through startWindow, which gets a window from loadWindow (an
 * existing one of the same class, or a new one built by reflection) and then runs create once,
 * followed by start, show and resume.
 */
package com.selberix.android.videorecsdk.common.floating.window.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selberix.android.videorecsdk.common.floating.window.ActivityWindow;
import com.selberix.android.videorecsdk.common.stat.log.L;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ActivityWindowManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Keys are weak, so an entry does not keep a finished Activity reachable. Each list keeps
     * insertion order, and popCurrentForegroundWindow treats the last-added window as the topmost.
     */
    private final WeakHashMap<Activity, List<ActivityWindow>> mWindowMap;

    private static ActivityWindowManager sInstance;

    /**
     * The instance is created on the first call. Later calls ignore their argument, so the
     * Application passed first is the only one whose callbacks get registered.
     */
    public static ActivityWindowManager getInstance(Application context) {
        if (sInstance == null) {
            sInstance = new ActivityWindowManager(context);
        }
        return sInstance;
    }

    private ActivityWindowManager(Application application) {
        super();
        mWindowMap = new WeakHashMap<Activity, List<ActivityWindow>>();
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns true as soon as a window of any tracked activity reports isForeground, and false
     * when there are no windows at all.
     */
    public boolean hasWindowForeground() {
        for (List<ActivityWindow> windows : mWindowMap.values()) {
            if (windows != null && windows.size() > 0) {
                for (ActivityWindow window : windows) {
                    if (window.isForeground()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks the list from the end, so the most recently added foreground window receives
     * onBackPressed; with [A(foreground), B(foreground)] only B gets it. Returns false for a null
     * activity, an empty list or no foreground window, so the caller can tell that nothing handled
     * the press.
     */
    public boolean popCurrentForegroundWindow(Activity activity) {
        if (activity != null) {
            List<ActivityWindow> windows = mWindowMap.get(activity);
            if (windows != null && windows.size() > 0) {
                for (int i = windows.size()-1; i >= 0; i--) {
                    ActivityWindow window = windows.get(i);
                    if (window != null && window.isForeground()) {
                        window.onBackPressed();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An unresolvable class name returns null instead of throwing. Reuse needs an exact class
     * match against this activity's windows, so subclasses don't count. Otherwise a new instance
     * is built through a constructor taking exactly an Activity, and failures there are rethrown
     * as RuntimeException. The new window is not added to the map here.
     */
    @SuppressWarnings("unchecked")
    public <T extends ActivityWindow> T loadWindow(Activity activity, String clsName) {
        T ret = null;
        if (activity != null) {
            Class<?> cls;
            try {
                cls = Class.forName(clsName);
            } catch (Exception e) {
                L.e(e);
                return ret;
            }
            List<ActivityWindow> windows = mWindowMap.get(activity);
            if (windows != null) {
                for (ActivityWindow window : windows) {
                    if (window.getClass() == cls) {
                        ret = (T) window;
                        break;
                    }
                }
            }
            if (ret == null) {
                try {
                    Constructor<?> constructor = cls.getDeclaredConstructor(Activity.class);
                    ret = (T) constructor.newInstance(activity);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return ret;
    }

    public <T extends ActivityWindow> T startWindow(Activity activity, String clsName) {
        return startWindow(activity, clsName, null);
    }

    public <T extends ActivityWindow> T startWindow(Activity activity, String clsName, Bundle bundle) {
        T window = loadWindow(activity, clsName);
        startWindow(activity, window, bundle);
        return window;
    }

    /**
     * The bundle is set on every call, but dispatchCreate runs only when the window is first
     * added. Start, show and resume run every time, so calling this again on a started window
     * re-shows it.
     */
    public <T extends ActivityWindow> void startWindow(Activity activity, T window, Bundle bundle) {
        if (activity != null && window != null) {
            List<ActivityWindow> windows = mWindowMap.get(activity);
            if (windows == null) {
                windows = new ArrayList<ActivityWindow>();
                mWindowMap.put(activity, windows);
            }
            window.setBundleArguments(bundle);
            if (!windows.contains(window)) {
                windows.add(window);
                window.dispatchCreate(windows);
            }
            window.dispatchStart();
            window.show();
            window.dispatchResume();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Do nothing
    }

    /**
     * Forwards the start to the activity's windows in list order. The pause, stop and save-state
     * callbacks below work the same way.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        List<ActivityWindow> windows = mWindowMap.get(activity);
        if (windows != null) {
            for (ActivityWindow window : windows) {
                window.dispatchStart();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        List<ActivityWindow> windows = mWindowMap.get(activity);
        if (windows != null) {
            for (ActivityWindow window : windows) {
                window.dispatchResume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        List<ActivityWindow> windows = mWindowMap.get(activity);
        if (windows != null) {
            for (ActivityWindow window : windows) {
                window.dispatchPause();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        List<ActivityWindow> windows = mWindowMap.get(activity);
        if (windows != null) {
            for (ActivityWindow window : windows) {
                window.dispatchStop();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        List<ActivityWindow> windows = mWindowMap.get(activity);
        if (windows != null) {
            for (ActivityWindow window : windows) {
                window.dispatchSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Uses remove rather than get, so the entry is gone before destroy is dispatched and any
        // later lookup for this activity finds nothing.
        List<ActivityWindow> windows = mWindowMap.remove(activity);
        if (windows != null) {
            for (ActivityWindow window : windows) {
                window.dispatchDestroy();
            }
        }
    }

}
