/*
 * Base for windows owned by an Activity: the window itself is built on the Application context,
 * while the Activity is kept for subclasses and anchors that need it.
 */
package com.selberix.android.videorecsdk.common.floating.window;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.floating.window.anchor.Anchor;

@Keep
public abstract class ActivityWindow<T extends ViewGroup.LayoutParams> extends LifecycleWindow<T> {
    protected final Activity mActivity;

    public ActivityWindow(Activity activity, Anchor<T> anchor) {
        // mContext, the inflater and the container therefore all get the Application, not the
        // Activity.
        super(activity.getApplication(), anchor);
        mActivity = activity;
    }


    /**
     * 是否是Activity关联的窗口
     * <p>
     * 前台和当前Activity生命周期一致的窗口，都是Activity关联窗口。<br>
     * 后台的App全局窗口都是非Activity关联的窗口。<br>
     */
    public abstract boolean isForeground();
}
