/*
 * Checked exception thrown when the SDK is set up incomplete or out of order.
 */
package com.selberix.android.videorecsdk.network.core;

@SuppressWarnings("serial")
public class InitException extends Exception {


    public InitException(String detailMessage) {
        super(detailMessage);
    }

}
