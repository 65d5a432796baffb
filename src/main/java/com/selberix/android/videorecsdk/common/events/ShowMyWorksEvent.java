/*
 * Carries one int category in a public field set by the constructor.
 */
package com.selberix.android.videorecsdk.common.events;

/**
 * 跳转到我的作品
 */
public final class ShowMyWorksEvent {
    public int category;

    /**
     * 跳转到我的作品
     * @param category 作品分类
     */
    public ShowMyWorksEvent(int category) {
        this.category = category;
    }
}
