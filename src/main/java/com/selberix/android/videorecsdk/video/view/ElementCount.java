/*
 * A serializable holder for one public mutable int that defaults to 0.
 */
package com.selberix.android.videorecsdk.video.view;

import java.io.Serializable;

public class ElementCount implements Serializable {

    public int element;
}
