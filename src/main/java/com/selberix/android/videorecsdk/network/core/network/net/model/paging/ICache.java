package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

/**
 * Marker of the cache classes a paged task may name (TaskParams.getCache builds one).
 */
public interface ICache {
}
