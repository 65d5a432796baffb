package com.selberix.android.videorecsdk.libeffect.data;

/**
 * A sticker shown by the effect layer.
 */
public class Sticker {
}
