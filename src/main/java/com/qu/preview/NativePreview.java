/*
 * Declares the JNI entry points of a native preview engine, plus two callback interfaces a caller
 * can implement. init returns a long handle, and each other native method takes a handle as its
 * first argument, so init must run before them.
 */
package com.qu.preview;

import android.graphics.Bitmap;
import android.view.Surface;

import com.aliyun.sys.AbstractNativeLoader;

public class NativePreview extends AbstractNativeLoader {

    public interface OnMvPlayStarted {
        /**
         * Receives a path and a long id when MV playback starts.
         */
        public void onMvPlayStarted(String mvPath,long mvId);
    }

    public interface TextureCallback {
        int processTexture(int texId);
    }
    public static native long init(int width,int height,int viewMode,long captureTextureID);
    public static native void setPrvWindow(long handle,float x,float y,float[] mat);
    public static native int switchEff(long handle,String resDir);
    public static native int switchAnimEff(long handle,String resDir,int faceMaxCount);
    public static native int switchMV(long handle,String resDir,boolean blocking);
    public static native int setEncodeFps(long handle, int encFps);
    public static native void resumeMV(long handle);
    public static native void pauseMV(long handle);
    public static native void restartMV(long handle);
    public static native void setRate(long handle,float speed);
    /**
     * setMVCallback and setTextureCallback take a plain Object, so the compiler does not check
     * that the argument implements OnMvPlayStarted or TextureCallback.
     */
    public static native void setMVCallback(long handle, Object callback);
    public static native void onCreate(long handle);
    public static native void onChange(long handle, int width, int height);
    public static native void txtProceed(long handle,int faceMaxCnt);
    public static native void release(long handle);
    public static native void draw(long handle,int texId,long timeStamp,boolean flip);
    public static native void setFace(long handle, int len, float[] faces);
    /**
     * addSurface returns a long, and removeSurface takes a long eglWindow together with a flag for
     * releasing it.
     */
    public static native long addSurface(long handle, Surface surface, int width, int height);
    /**
     * The add*View calls return an int, and deleteView and the setView* calls address a view by an
     * int id.
     */
    public static native int addImgView(long handle, int sid, String path, float x, float y, float w, float h, float rotation);
    public static native int addImgViewWithBm(long handle, int sid, Bitmap bm, float x, float y, float w, float h, float rotation);
    public static native int addGifView(long handle, int sid, String path, float x, float y, float w, float h, float rotation,boolean loop,long timing);
    public static native void deleteView(long handle, int id);
    public static native void setViewPosition(long handle, int id, float x, float y);
    public static native void setViewSize(long handle, int id, float w, float h);
    public static native void setViewRotation(long handle, int id, float rotation);
    public static native void setViewFlip(long handle, int flip);
    public static native void toggleBeauty(long handle, int isBeauty);
    public static native void removeSurface(long handle, long eglWindow, boolean release);
    public static native void releaseReporter(long handle);
    public static native void setTextureCallback(long handle, Object callback);
    /**
     * Returns void, so any mapped values can reach Java only through the passed array.
     */
    public static native void mapScreenToOriginalPreview(long handle, float[] coordinates);

}
