/*
 * Marker interface that every JediViewModel state type must implement.
 */
package com.selberix.android.videorecsdk.common.arch;

public interface State {
}
