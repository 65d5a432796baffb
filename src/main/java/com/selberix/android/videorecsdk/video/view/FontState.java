package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.common.arch.State;

/**
 * 字体state
 */
public class FontState implements State {

}
