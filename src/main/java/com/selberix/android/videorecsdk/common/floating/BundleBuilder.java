/*
 * Each put writes into one Bundle and returns this builder. create returns that same Bundle rather
 * than a copy, so later puts still change it.
 */
package com.selberix.android.videorecsdk.common.floating;

import android.os.Bundle;

/**
 * 链式构建 Bundle
 */
public class BundleBuilder {
    private final Bundle mBundle = new Bundle();

    public BundleBuilder putInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public Bundle create() {
        return mBundle;
    }
}
