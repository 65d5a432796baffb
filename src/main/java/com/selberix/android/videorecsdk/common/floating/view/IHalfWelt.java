/*
 * Edge-docked views implement this to tuck partly off-screen and return.
 */
package com.selberix.android.videorecsdk.common.floating.view;

/**
 * 跨越屏幕边缘时 - 是否半隐藏窗口
 */
public interface IHalfWelt {

    void halfWelt();

    void revert();

}
