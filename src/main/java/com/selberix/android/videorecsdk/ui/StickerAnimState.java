/*
 * A State with no fields; StickerAnimViewModel builds it as its default.
 */
package com.selberix.android.videorecsdk.ui;

import com.selberix.android.videorecsdk.common.arch.State;

public class StickerAnimState implements State {
}
