package com.selberix.android.videorecsdk.common.floating.window.anchor;

import android.view.View;
import android.view.ViewGroup;

/**
 * Decides where a window's container lives and which params type places it. BaseWindow calls add
 * on show and remove on hide.
 */
public interface Anchor<T extends ViewGroup.LayoutParams> {
    /**
     * 获取视图的LP
     *
     * @return LayoutParam
     */
    T getLayoutParams();

    /**
     * 将内容视图添加到视图树中
     *
     * @param content 内容视图
     */
    void add(View content);

    /**
     * 将内容视图从视图树中移除
     *
     * @param content 内容视图
     */
    void remove(View content);
}
