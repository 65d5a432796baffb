/*
 * Contract for views that set their own layer type, with a switch that turns the automatic setting
 * off.
 */
package com.selberix.android.videorecsdk.common.uikit.widget;

public interface IFitLayerTypeHandler {
    /**
     * 自动采用软件绘制
     */
    void fitLayerType();

    void setDisableAutoFitLayerType(boolean disableAutoFitLayerType);
}
