/*
 * Slider callbacks where only onFreeze and onChange must be implemented. The other hooks by
 * default do nothing, allow every change and supply no custom text, returning null.
 */
package com.selberix.android.videorecsdk.ui;

public abstract class OnSliderChangeListener {
    public void onBegin(int progress){

    };

    /**
     * (提前声明) 是否需要执行onChange
     */
    public boolean onPreChange(int progress) {
        return true;
    }

    /**
     * (提前声明) 是否需要执行onChange
     */
    public boolean onPreChange() {
        return true;
    }

    public void onDown(int progress){

    };

    public abstract void onFreeze(int progress);

    public abstract void onChange(int progress);

    public String getShowText(int progress) {
        return null;
    }
}
