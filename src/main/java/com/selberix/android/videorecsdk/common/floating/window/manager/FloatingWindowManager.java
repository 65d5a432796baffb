/*
 * Holds one application-wide list of FloatingWindow objects and moves each one through its
 * lifecycle on explicit calls. Windows are built by reflection from a class name, using the single
 * Context kept from the first getInstance call. startWindow reuses the newest instance of the
 * exact class, while addWindow always creates another. Both run create on first add, then start,
 * show and resume. hideWindow and showWindow move a listed window through pause, stop and hide, or
 * through start, show and resume, using isShowing to decide whether the move is needed. The
 * WindowManager and its type are only stored here for callers to read.
 */
package com.selberix.android.videorecsdk.common.floating.window.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.floating.window.FloatingWindow;
import com.selberix.android.videorecsdk.common.stat.log.L;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class FloatingWindowManager {

    private static final String TAG = FloatingWindowManager.class.getName();
    private static FloatingWindowManager sInstance;
    //禁止显示窗口
    private static boolean sDisableShow = false;


    private WindowManager mWindowManager;

    /**
     * Defaults to TYPE_APPLICATION. Only the two-argument setWindowManager changes it.
     */
    private int mWindowManagerType = WindowManager.LayoutParams.TYPE_APPLICATION;

    private final List<FloatingWindow> mWindows;

    private final Context mContext;

    /**
     * Lazily created. The Context from the first call is the one passed to every window
     * constructor, and later arguments are ignored.
     */
    public static FloatingWindowManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatingWindowManager(context);
        }
        return sInstance;
    }

    private FloatingWindowManager(Context context) {
        super();
        mContext = context;
        mWindows = new ArrayList<FloatingWindow>();
    }

    public void setWindowManager(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    public void setWindowManager(WindowManager windowManager, int windowManagerType) {
        mWindowManager = windowManager;
        mWindowManagerType = windowManagerType;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public int getWindowManagerType() {
        return mWindowManagerType;
    }

    public void setmWindowManager(WindowManager mWindowManager) {
        this.mWindowManager = mWindowManager;
    }

    private void log(String methodName, String content) {
        Log.d(TAG, methodName + " : content = " + content);
    }

    /**
     * Returns the newest registered window of exactly that class. If there is none, it returns a
     * new instance that is not yet in the list. Returns null if the name can't be resolved.
     */
    @SuppressWarnings("unchecked")
    /**
     * @param clsName fully qualified class name
     */
    public <T extends FloatingWindow> T loadWindow(String clsName) {
        log("loadWindow", clsName);
        T ret = findWindow(clsName);
        if (ret == null) {
            ret = instanceWindow((clsName));
        }
        return ret;
    }

    /**
     * An unresolvable name yields null. A class without a constructor taking exactly a Context, or
     * one whose constructor throws, raises a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    private <T extends FloatingWindow> T instanceWindow(String clsName) {
        T ret = null;
        Class<?> cls;
        try {
            cls = Class.forName(clsName);
            log("instanceWindow", clsName);
        } catch (Exception e) {
            L.e(e);
            return ret;
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(Context.class);
            ret = (T) constructor.newInstance(mContext);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ret;
    }


    /**
     * @param clsName fully qualified class name
     */
    public <T extends FloatingWindow> T startWindow(String clsName) {
        return startWindow(clsName, null);
    }

    /**
     * @param clsName fully qualified class name
     */
    public <T extends FloatingWindow> T startWindow(String clsName, Bundle bundle) {
        T window = loadWindow(clsName);
        startWindow(window, bundle);
        return window;
    }

    /**
     * The contains check means a window already in the list is restarted and shown again without a
     * second dispatchCreate. The bundle is replaced every time.
     */
    public <T extends FloatingWindow> void startWindow(T window, Bundle bundle) {
        if (window != null) {
            log("startWindow", window.toString());
            window.setBundleArguments(bundle);
            if (!mWindows.contains(window)) {
                mWindows.add(window);
                window.dispatchCreate(mWindows);
            }
            window.dispatchStart();
            window.show();
            window.dispatchResume();
        }
    }


    /**
     * 另一种show方式，可以显示多个同类型的窗口
     */
    public <T extends FloatingWindow> T addWindow(String clsName, Bundle bundle) {
        T window = instanceWindow(clsName);
        addWindow(window, bundle);
        return window;
    }

    /**
     * Skips the contains check, so the same object passed twice is appended twice and gets
     * dispatchCreate each time.
     */
    public <T extends FloatingWindow> void addWindow(T window, Bundle bundle) {
        if (window != null) {
            log("addWindow", window.toString());
            window.setBundleArguments(bundle);
            mWindows.add(window);
            window.dispatchCreate(mWindows);
            window.dispatchStart();
            window.show();
            window.dispatchResume();
        }
    }

    public <T extends FloatingWindow> void removeWindow(String clsName) {
        removeWindow(findWindow(clsName));
    }

    /***
     * 找到第一个匹配的className
     */
    @SuppressWarnings("unchecked")
    public <T extends FloatingWindow> T findWindow(String clsName) {
        Class<?> cls;
        try {
            cls = Class.forName(clsName);
        } catch (Exception e) {
            L.e(e);
            return null;
        }
        T ret = null;
        // Scans from the end, so the most recently added match wins. With [A1, B, A2], the lookup
        // for A's class returns A2.
        for (int i = mWindows.size() - 1; i >= 0; i--) {
            FloatingWindow window = mWindows.get(i);
            if (window.getClass() == cls) {
                ret = (T) window;
                break;
            }
        }
        return ret;
    }

    /***
     * 找到所有匹配的className
     */
    @SuppressWarnings("unchecked")
    public <T extends FloatingWindow> List<T> findAllWindow(String clsName) {
        List<T> ret = new ArrayList<T>();
        Class<?> cls;
        try {
            cls = Class.forName(clsName);
        } catch (Exception e) {
            L.e(e);
            return null;
        }

        // Results come newest first. An unresolvable name returns null, not an empty list.
        for (int i = mWindows.size() - 1; i >= 0; i--) {
            FloatingWindow window = mWindows.get(i);
            if (window.getClass() == cls) {
                ret.add((T) window);
            }
        }
        return ret;
    }


    /***
     * window 必须 << show
     */
    public <T extends FloatingWindow> void removeWindow(T window) {
        // Only a window present in the list gets dispatchDestroy. Null and unlisted windows are
        // ignored.
        if (window != null) {
            log("removeWindow", window.toString());
            if (mWindows.contains(window)) {
                window.dispatchDestroy();
            }
        }
    }

    /***
     * clean all << show;
     */
    public void removeAllWindow() {
        log("removeAllWindow", "");
        // The backward index loop visits windows newest first.
        for (int i = mWindows.size() - 1; i >= 0; i--) {
            FloatingWindow window = mWindows.get(i);
            window.dispatchDestroy();
        }
    }

    public void removeAllWindow(String clsName) {
        log("removeAllWindow", clsName);
        for (int i = mWindows.size() - 1; i >= 0; i--) {
            FloatingWindow window = mWindows.get(i);
            // Compares the name string instead of resolving the class, so an unknown name matches
            // nothing and does not fail.
            if (window.getClass().getName().equals(clsName)) {
                window.dispatchDestroy();
            }
        }
    }


    public void hideWindow(String clsName) {
        hideWindow(findWindow(clsName));
    }

    /***
     * window 必须 << show
     */
    public <T extends FloatingWindow> void hideWindow(T window) {
        if (window != null) {
            log("hideWindow", window.toString());
            // Requires the window to be listed and currently showing, so a second hide does
            // nothing. That keeps pause and stop paired with the start and resume of showWindow.
            if (mWindows.contains(window) && window.isShowing()) {
                window.dispatchPause();
                window.dispatchStop();
                window.hide();
            }
        }
    }

    public <T extends FloatingWindow> void showWindow(String clsName) {
        showWindow(findWindow(clsName));
    }

    /****
     * window 必须 << show
     */
    public <T extends FloatingWindow> void showWindow(T window) {
        if (window != null) {
            log("showWindow", window.toString());
            // Also refused while sDisableShow is set, so showAllWindow shows nothing then.
            // startWindow and addWindow do not check the flag.
            if (mWindows.contains(window) && !window.isShowing() && !sDisableShow) {
                window.dispatchStart();
                window.show();
                window.dispatchResume();
            }
        }
    }


    /**
     * Needs an exact class match, so an instance of a subclass does not count.
     */
    public boolean existWindow(Class<? extends FloatingWindow> clazz) {
        log("showWindow", clazz.toString());
        for (FloatingWindow window : mWindows) {
            if (window.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    public boolean existWindow() {
        return !mWindows.isEmpty();
    }


    public void showAllWindow() {
        log("showAllWindow", "");
        for (FloatingWindow window : mWindows) {
            showWindow(window);
        }
    }


    public void hideAllWindow() {
        log("hideAllWindow", "");
        for (FloatingWindow window : mWindows) {
            hideWindow(window);
        }
    }

    /**
     * Writes the static flag, which only showWindow reads.
     */
    public void setDisableShow(boolean disableShow) {
        this.sDisableShow = disableShow;
    }
}
