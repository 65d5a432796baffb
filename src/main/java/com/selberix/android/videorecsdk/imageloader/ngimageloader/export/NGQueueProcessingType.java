/*
 * Two queue orders: first-in-first-out and last-in-first-out.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

public enum NGQueueProcessingType {
    FIFO, LIFO
}
