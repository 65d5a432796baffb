package cn.brivovia.editor.view.paster;

import android.graphics.SurfaceTexture;

/**
 * Holder of the callback through which an IDrawerT hands out its surface texture.
 */
public class VideoDrawerT {

    public interface DemoCallback {
        void onSurfaceTexture(SurfaceTexture surfaceTexture);
    }
}
