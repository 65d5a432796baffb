/*
 * The operations a texture renderer exposes: drawing and release, world and video sizes, texture
 * ID and alpha, and a surface texture delivered through a callback.
 */
package cn.brivovia.editor.view.paster;

public interface IDrawerT {

    void draw();
    void release();
    void setWorldSize(int w, int h);
    void setVideoSize(int w, int h);
    void getSurfaceTexture(VideoDrawerT.DemoCallback demoCallback);
    void setTextureID(int id);
    void setAlpha(float alpha);
}
