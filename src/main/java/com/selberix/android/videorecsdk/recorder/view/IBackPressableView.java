/*
 * Lets a view handle the back key, returning true when it consumed it.
 */
package com.selberix.android.videorecsdk.recorder.view;

public interface IBackPressableView {
    boolean onBackPressed();
}
