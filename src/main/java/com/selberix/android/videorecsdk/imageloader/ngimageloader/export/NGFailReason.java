package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

/**
 * Why an image could not be loaded.
 */
public class NGFailReason {
    private final Throwable cause;

    public NGFailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
