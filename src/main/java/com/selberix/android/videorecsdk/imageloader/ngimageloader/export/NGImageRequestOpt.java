package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

/**
 *  图片请求地址的修改接口
 */
public interface NGImageRequestOpt {

    /**
     *
     * @param originUrl 原始的请求图片地址
     * @param targetImageViewWidth 目标ImageView宽度
     * @param targetImageViewHeight 目标ImageView高度
     * @return 修改后的地址
     */
    String optHttpRequestUrl(String originUrl, int targetImageViewWidth, int targetImageViewHeight);
}
