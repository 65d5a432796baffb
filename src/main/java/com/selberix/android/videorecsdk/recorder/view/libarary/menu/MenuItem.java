/*
 * Pairs a public drawable with an abstract action() that each concrete subclass must implement.
 */
package com.selberix.android.videorecsdk.recorder.view.libarary.menu;

import android.graphics.drawable.Drawable;

public abstract class MenuItem {

	public Drawable mDrawable;

	public MenuItem(Drawable drawable) {
		mDrawable = drawable;
	}

	public abstract void action();
}
