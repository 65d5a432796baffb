/*
 * Lets NGImageView report bitmap locking, animation and attach state through one interface.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

/**
 * {@link NGImageView} 的代理类
 */
public interface INGImageViewAdapter {

    /**
     * 是否锁住bitmap防止gc
     */
    boolean isLockBitmap();


    boolean isAnimatedImage();

    /**
     * 返回当前View是否是Attach状态
     */
    boolean isAttach();

}
