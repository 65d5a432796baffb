/*
 * Measures how long each activity stays in the foreground while automatic page collection is in
 * AUTO mode. The constructor gets the Application from an Activity or Application context and
 * registers lifecycle callbacks once. On resume, a page key (package name plus local class name)
 * gets a start time and SessionTracker is resumed. On pause, the elapsed time is added as a record
 * to a static pending array and SessionTracker is paused. flush later moves all pending records,
 * under "__b", into AnalyticsStore as AUTO_PAGE data for the current session. currentPage and the
 * pending array are static, so every instance shares them.
 */
package com.selberix.android.videorecsdk.common.umeng.analytics.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.umeng.analytics.AnalyticsConfig;
import com.selberix.android.videorecsdk.common.umeng.analytics.MobclickAgent;
import com.selberix.android.videorecsdk.common.umeng.analytics.SessionTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageTracker {
    public static String currentPage = null;
    /**
     * Start times keyed by page key; an entry is removed once its end has been recorded.
     */
    private final Map<String, Long> pageStartTimes = new HashMap<String, Long>();
    private Application application = null;
    private boolean registered = false;
    /**
     * When set, the next resume records a new page only if it differs from currentPage; any pause
     * clears the flag.
     */
    boolean skipNextResume = false;

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION == MobclickAgent.PageMode.AUTO) {
                if (activity != null) {
                    // Example: if currentPage is "com.appMain" and the same activity resumes, no
                    // start time or session resume is recorded; a different activity starts a new
                    // page.
                    if (skipNextResume) {
                        skipNextResume = false;
                        if (!TextUtils.isEmpty(currentPage)) {
                            String cuPage = activity.getPackageName() + activity.getLocalClassName();
                            if (!currentPage.equals(cuPage)) {
                                recordPageStart(activity);
                                SessionTracker.getInstance().onResume();
                            }
                        } else {
                            // currentPage is set here without a start time, so the following pause
                            // writes a record with duration 0.
                            currentPage = activity.getPackageName()
                                    + activity.getLocalClassName();
                        }
                    } else {
                        recordPageStart(activity);
                        SessionTracker.getInstance().onResume();
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION == MobclickAgent.PageMode.AUTO) {
                recordPageEnd(activity);
                SessionTracker.getInstance().onPause();
                skipNextResume = false;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (AnalyticsConfig.AUTO_ACTIVITY_PAGE_COLLECTION == MobclickAgent.PageMode.AUTO) {
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * application is still null at this point. A context that is neither an Activity nor an
     * Application leaves nothing registered.
     */
    public PageTracker(Context context) {
        synchronized (this) {
            if (application == null) {
                if (context != null) {
                    if (context instanceof Activity) {
                        application = ((Activity) context).getApplication();
                    } else if (context instanceof Application) {
                        application = (Application) context;
                    }

                    if (application != null) {
                        registerCallbacks(context);
                    }
                }

            }
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    private void registerCallbacks(Context context) {
        if (!registered) {
            // The flag is set before the version check, so below API 14 it reads true even though
            // no callbacks are attached.
            registered = true;
            if (application != null && Build.VERSION.SDK_INT >= 14) {
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    public void unregister() {
        registered = false;
        if (application != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            application = null;
        }
    }

    public void dispose() {
        // Closes the current page with one last record before the callbacks are detached.
        recordPageEnd(null);
        unregister();
    }

    public static void flush(Context context) {
        if (context != null) {
            try {
                JSONObject object = new JSONObject();
                String result = null;
                // The array is swapped under the lock, so pages can keep being recorded while this
                // snapshot is saved. If the save throws, the snapshot's records are lost.
                synchronized (pendingLock) {
                    result = pendingRecords.toString();
                    pendingRecords = new JSONArray();
                }
                // An empty array serialises as "[]", so this check passes and an empty "__b" list
                // is still saved.
                if (result.length() > 0) {
                    JSONArray arr = new JSONArray(result);
                    object.put("__b", arr);
                    AnalyticsStore.getInstance(context).save(SessionIdManager.getInstance().getSessionId(), object,
                            AnalyticsStore.DataType.AUTO_PAGE);
                }
            } catch (Throwable t) {

            }
        }
    }

    private static JSONArray pendingRecords = new JSONArray();
    private static Object pendingLock = new Object();

    private void recordPageStart(Activity activity) {
        // Resuming the same page again overwrites its earlier start time.
        currentPage = activity.getPackageName()
                + activity.getLocalClassName();
        synchronized (pageStartTimes) {
            pageStartTimes.put(currentPage, System.currentTimeMillis());
        }
    }

    /**
     * The two locks are taken one after the other and never nested. A record is added even when no
     * start time exists, with duration and page_start both 0. currentPage is not cleared, so a
     * second pause without a resume adds another zero-duration record for the same page.
     */
    private void recordPageEnd(Activity activity) {
        try {
            long duration = 0L;
            long start = 0L;
            synchronized (pageStartTimes) {
                if (currentPage == null && activity != null) {
                    currentPage = activity.getPackageName()
                            + activity.getLocalClassName();
                }
                if (!TextUtils.isEmpty(currentPage) && pageStartTimes.containsKey(currentPage)) {
                    start = pageStartTimes.get(currentPage).longValue();
                    // Example: a start of 1000 ms and a current time of 4500 ms give a duration of
                    // 3500 and a page_start of 1000.
                    duration = System.currentTimeMillis() - start;
                    pageStartTimes.remove(currentPage);
                }
            }
            synchronized (pendingLock) {
                try {
                    JSONObject record = new JSONObject();
                    record.put("page_name", currentPage);
                    record.put("duration", duration);
                    record.put("page_start", start);
                    record.put("type", 0);
                    pendingRecords.put(record);
                } catch (Throwable t) {

                }
            }
        } catch (Throwable t) {

        }
    }
}
