/*
 * Two touch states: at rest, or scrolling.
 */
package com.selberix.android.videorecsdk.multitrack;

public enum TouchState {

    REST,


    SCROLLING
}
