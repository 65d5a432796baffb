/*
 * Window drawn inside the Activity's own decor view and tied to that Activity's lifecycle,
 * reporting itself as foreground. Each lifecycle step is also forwarded to ActivityStatusManager
 * with the Activity: after the base hook on create and start, before it on stop and destroy, so
 * the base listener's onCreate fires first and its onDestroy fires last.
 */
package com.selberix.android.videorecsdk.common.floating.window;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.floating.ActivityStatusManager;
import com.selberix.android.videorecsdk.common.floating.window.anchor.ActivityDecorViewAnchor;

@Keep
public class ActivityLifecycleWindow extends ActivityWindow<FrameLayout.LayoutParams> {
    public ActivityLifecycleWindow(Activity activity) {
        super(activity, new ActivityDecorViewAnchor(activity));
    }

    @Override
    public Context getContext() {
        // Returns the Application context that ActivityWindow passes up, not the Activity.
        return mContext;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ActivityStatusManager.getInstance().onActivityCreate(mActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStatusManager.getInstance().onActivityStart(mActivity);
    }

    @Override
    protected void onStop() {
        ActivityStatusManager.getInstance().onActivityStop(mActivity);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityStatusManager.getInstance().onActivityDestroy(mActivity);
        super.onDestroy();
    }

    @Override
    public boolean isForeground() {
        return true;
    }
}
