/*
 * A ListView that records the header views it is given and sets them VISIBLE when the list
 * attaches to a window and GONE when it detaches. Android dispatches onVisibilityChanged down the
 * view tree, so an NGImageView inside a header runs its attachImage or detachImage along with the
 * list.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class NGListView extends ListView {
	/**
	 * Because this is a HashSet, adding the same header twice stores it once.
	 */
	private Set<View> mHeadViewSet = new HashSet<View>();

	public NGListView(Context context) {
		super(context);
	}

	public NGListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NGListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NGListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
		mHeadViewSet.add(v);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		mHeadViewSet.add(v);
	}

	@Override
	public boolean removeHeaderView(View v) {
		// The view is dropped from the set before the super call, so it leaves the set even when
		// super returns false.
		mHeadViewSet.remove(v);
		return super.removeHeaderView(v);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		for (View headerView : mHeadViewSet) {
			if (headerView != null) {
				headerView.setVisibility(VISIBLE);
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		for (View headerView : mHeadViewSet) {
			if (headerView != null) {
				headerView.setVisibility(GONE);
			}
		}
	}

}
