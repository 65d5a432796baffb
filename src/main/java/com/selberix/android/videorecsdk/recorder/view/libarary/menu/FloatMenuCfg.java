/*
 * Carries two public integers, a size and an item size, which the constructor sets and any caller
 * can still overwrite afterwards.
 */
package com.selberix.android.videorecsdk.recorder.view.libarary.menu;

public class FloatMenuCfg {

	public int mSize;
	
	public int mItemSize;
	
	public FloatMenuCfg(int size, int itemSize) {
		mSize = size;
		mItemSize = itemSize;
	}
}
