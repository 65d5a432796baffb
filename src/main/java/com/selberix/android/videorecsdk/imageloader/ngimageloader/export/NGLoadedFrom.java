/*
 * The source a loaded bitmap came from: network, disc cache or memory.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

public enum NGLoadedFrom {
	NETWORK, DISC_CACHE, MEMORY_CACHE
}
