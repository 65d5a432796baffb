// Stand-in for the Aliyun short-video SDK: the native transcoder; there are no codecs here, so a start reports an error.
package com.duanqu.transcode;

public class NativeTranscode {
    public interface TranscodeCallback {
        void onRender();
        void onProgress(int percent);
        void onPartComplete(int part);
        void onExit(long outputSize);
        void onError(int error);
    }

    private TranscodeCallback mCallback;

    public NativeTranscode(int type) {
    }

    public void setExtraParam(int key, int value) { }
    public int setElementParam(String path, long start, long end, int a, int b, int c, int d, int e, int f) { return 0; }
    public int init(int a, int b, int c, int d, String outputPath, String cachePath, int e) { return 0; }
    public void setCallback(TranscodeCallback callback) { mCallback = callback; }

    public int start() {
        if (mCallback != null) {
            mCallback.onError(-1);
        }
        return -1;
    }

    public void release() { }
    public void dispose() { }
}
