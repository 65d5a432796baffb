/*
 * Describes one dock entry: a string resource id for the title, a drawable id for the icon, an
 * optional enabled callback and a click action. DockerNormalAdapter reads these when binding and
 * treats a null enabled callback as always enabled.
 */
package com.selberix.android.videorecsdk.ui;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.arch.Unit;

/**
 * Docker Bar - Item
 *
 */
public class DockerItem {

    private final int title;

    private final int icon;

    private Function0<Boolean> enabledCallback;

    private final Function0<Unit> onClickListener;

    public DockerItem(int title, int icon, Function0<Boolean> enabledCallback, Function0<Unit> onClickListener) {
        this.title = title;
        this.icon = icon;
        this.enabledCallback = enabledCallback;
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the callback; the new result shows only when the adapter rebinds this entry.
     */
    public void setEnabled(Function0<Boolean> callback) {
        enabledCallback = callback;
    }

    /**
     * Returns the callback itself, not its result, and it may be null.
     */
    public final Function0<Boolean> isEnabled() {
        return enabledCallback;
    }

    public final int getIcon() {
        return icon;
    }

    /**
     * 获取onClickListener
     *
     * @return Function0
     */
    public final Function0<Unit> getOnClickListener() {
        return onClickListener;
    }

    /**
     * 获取title
     *
     * @return int
     */
    public final int getTitle() {
        return title;
    }
}
