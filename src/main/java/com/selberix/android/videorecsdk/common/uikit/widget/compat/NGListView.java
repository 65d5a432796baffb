/*
 * A ListView that reads an optional svgBackground resource from the NGView styleable and keeps its
 * own set of header views. Headers added through the overridden addHeaderView methods are shown
 * when the list attaches to a window and hidden with GONE when it detaches. removeHeaderView drops
 * a header from the set, so it is no longer toggled. Backgrounds go through DrawableCompat and
 * ViewUtils.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NGListView extends ListView {


    /**
     * Holds the header views added through this class. As a set, adding the same view twice stores
     * it once.
     */
    private Set mHeadViewSet;

    public NGListView(Context context) {
        super(context);
        // The set is created before init, in every constructor, so any later header call finds it
        // non-null.
        mHeadViewSet = new HashSet();
        init(context, null, 0, 0);
    }

    public NGListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadViewSet = new HashSet();
        init(context, attrs, 0, 0);
    }

    public NGListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeadViewSet = new HashSet();
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NGListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mHeadViewSet = new HashSet();
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            // Only attributes from XML are read, and a missing svgBackground gives 0, which leaves
            // the background unchanged.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NGView, defStyleAttr, defStyleRes);
            int svgResId = a.getResourceId(R.styleable.NGView_svgBackground, 0);
            setSVGBackgroundResource(svgResId);
            a.recycle();
        }
    }

    private void setSVGBackgroundResource(int resId) {
        if (resId > 0) {
            setBackgroundResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // An id of 0 gives a null drawable and clears the background. Other ids resolve through
        // DrawableCompat.
        Drawable d = resId != 0 ? DrawableCompat.getDrawable(getContext(), resId) : null;
        ViewUtils.setBackground(this, d);
    }

    public void addHeaderView(View v) {
        super.addHeaderView(v);
        // Recorded only after super succeeds, so a header the parent rejects is not tracked.
        mHeadViewSet.add(v);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        mHeadViewSet.add(v);
    }

    public boolean removeHeaderView(View v) {
        // Removed from the set even when super reports the view was not a header.
        mHeadViewSet.remove(v);
        return super.removeHeaderView(v);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every tracked header is set VISIBLE on attach. This undoes the GONE set on the last
        // detach and overrides any visibility a caller gave it.
        for (Iterator iterator = mHeadViewSet.iterator(); iterator.hasNext(); ) {
            View v = (View) iterator.next();
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tracked headers become GONE while the list is off-window and come back on the next
        // attach.
        for (Iterator iterator = mHeadViewSet.iterator(); iterator.hasNext(); ) {
            View v = (View) iterator.next();
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }
}
