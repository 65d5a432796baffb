/*
 * Declares an empty public class with no fields or methods.
 */
package com.selberix.android.videorecsdk.video.view;

public class VideoTrackHolder {
}
