package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 图片加载对外接口
 *
 */
public interface IImageLoader {

    /**
     * Callback that receives the name of a native library to load. It is installed through
     * setSoLoadHander.
     */
    interface SoLoadHander {
        void loadLibrary(String libname);
    }

    /**
     * Registers the SoLoadHander that native libraries are loaded through.
     */
    void setSoLoadHander(SoLoadHander handler);


    /**
     * Initializes ImageLoader instance with configuration.
     *
     * @param context       context
     * @param configuration {@link NGImageLoaderConfiguration ImageLoader configuration}
     */
    void init(Context context, NGImageLoaderConfiguration configuration);

    /**
     * @return whether ImageLoader is running
     */
    boolean isRunning();

    /**
     * Displays image from the given URI in the given {@link ImageView}.
     *
     * @param uri       Image URI
     * @param imageView {@link ImageView} which should display image
     */
    void displayImage(String uri, ImageView imageView, NGDisplayImageOptions options, NGImageLoadingListener listener,
                      NGImageLoadingProgressListener progressListenere);

    /**
     * 通过图片地址加载图片，并返回bitmap
     *
     * @param uri          图片地址
     * @param maxImageSize 限制的最大尺寸
     * @param options      加载策略
     * @param listener     状态监听
     * @param progressListenere 进度监听
     */
    void loadBitmap(String uri, NGImageSize maxImageSize, NGDisplayImageOptions options,
                    NGImageLoadingListener listener, NGImageLoadingProgressListener progressListenere);

    /**
     *  同步加载图片
     * @param uri          图片地址
     * @param maxImageSize 限制的最大尺寸
     * @param options      加载策略
     */
    Bitmap loadBitmapSync(String uri, NGImageSize maxImageSize, NGDisplayImageOptions options);

    /**
     * 下载图片
     *
     * @param uri          图片地址
     * @param maxImageSize 限制的最大尺寸
     * @param listener     状态监听
     */
    void downloadImage(String uri, NGImageSize maxImageSize, NGImageDownloadListener listener);

    /**
     * 取消该ImageView的图片显示任务
     * {@link #displayImage(String, ImageView, NGDisplayImageOptions, NGImageLoadingListener, NGImageLoadingProgressListener)}
     * @param imageView
     */
    void cancelDisplayTask(ImageView imageView);

    /**
     * 暂停显示图片
     */
    void pause();

    /**
     * 恢复显示图片
     */
    void resume();


    /**
     * 停止下载并加载图片
     */
    void stop();

    /**
     * Clears memory cache
     */
    void clearMemoryCache();

    /**
     * The size is passed along with the URI, the same as in isCacheInMemory, so one URI can have
     * several cached entries at different sizes.
     */
    void removeMemoryCache(String imageUri, NGImageSize size);

    /**
     * 调整内存大小，释放内存空间
     *
     */
    void trimMemoryCache();

    /**
     * 锁定bitmap
     *
     * @param bitmap
     */
    boolean lockBitmap(Bitmap bitmap);

    /**
     * lock bitmap by imageview
     *
     * @param imageView
     * @return true if lock success
     */
    boolean lockBitmap(ImageView imageView);

    /**
     * @param imageView
     * @param imageUri
     */
    boolean lockBitmap(ImageView imageView, String imageUri);

    /**
     * Counterpart of lockBitmap(Bitmap). Each lockBitmap overload has an unlockBitmap that takes
     * the same arguments, so pair them when releasing.
     */
    void unlockBitmap(Bitmap bitmap);

    /**
     * Counterpart of lockBitmap(ImageView).
     */
    void unlockBitmap(ImageView imageView);

    /**
     * Counterpart of lockBitmap(ImageView, String).
     */
    void unlockBitmap(ImageView imageView, String imageUri);

    /**
     * 清空硬盘缓存
     */
    void clearDiskCache();


    /**
     * @param uri 图片地址
     * @return true - 如果硬盘缓存中存在这张图; false - 否则
     */
    boolean isCacheInDisk(String uri);

    /**
     * @param uri          图片地址
     * @param maxImageSize 限制的最大尺寸
     * @return true - 如果内存缓存中存在这张图; false - 否则
     */
    boolean isCacheInMemory(String uri, NGImageSize maxImageSize);

    /**
     * @param uri
     * @param content
     */
    boolean save2DiskCache(String uri, String content);

    /**
     * 获得uri对应的硬盘缓存文件
     *
     * @param uri
     */
    File getDiskCacheFile(String uri);

    /**
     * @param uri
     * @return 匹配传入uri的缓存图片
     */
    List<Bitmap> getMatchingCachedBitmaps(String uri);

    /**
     * @param stat
     * @return true if need
     */
    boolean getStatData(Map<String, String> stat);

    /**
     * Turns the loader's logging on or off.
     */
    void setLogSwitch(boolean isOpen);

    /**
     * 释放资源
     */
    void uninit();

}
