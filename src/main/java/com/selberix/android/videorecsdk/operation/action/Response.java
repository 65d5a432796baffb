/*
 * Marker type for results and events handed to action listeners.
 */
package com.selberix.android.videorecsdk.operation.action;

public interface Response {
}
