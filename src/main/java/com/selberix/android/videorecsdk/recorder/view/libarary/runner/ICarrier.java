/*
 * Declares what an implementer supplies: a context, posting and removing runnables, and done and
 * move notifications.
 */
package com.selberix.android.videorecsdk.recorder.view.libarary.runner;

import android.content.Context;

public interface ICarrier {

	Context getContext();
	
	boolean post(Runnable runnable);
	
	boolean removeCallbacks(Runnable runnable);

	void onDone();
	
	void onMove(int x, int y, int left, int right);
	
}
