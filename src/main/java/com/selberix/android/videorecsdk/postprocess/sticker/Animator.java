/*
 * Plays a looping sprite-sheet animation through the libGDX application lifecycle. create loads
 * the sheet image from the StickerFrameAnimation's file, cuts one TextureRegion per FramesItem
 * from its frame rectangle, and builds an Animation that shows each region for 1/fps seconds.
 * render advances a running clock by the frame delta and draws the matching region. dispose frees
 * the batch and the texture, so create must run before either render or dispose.
 */
package com.selberix.android.videorecsdk.postprocess.sticker;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

@TypeKeepRef
public class Animator implements ApplicationListener {

    private static final int FRAME_COLS = 6;
    private static final int FRAME_ROWS = 5;

    Animation<TextureRegion> walkAnimation;
    Texture walkSheet;
    SpriteBatch spriteBatch;
    float stateTime;
    int fps;
    int col;
    int row;
    StickerFrameAnimation stickerFrameAnimation;

    public Animator(int fps, StickerFrameAnimation stickerFrameAnimation) {
        this.fps = fps;
        this.stickerFrameAnimation = stickerFrameAnimation;
    }

    @Override
    public void create() {
        walkSheet = new Texture(new FileHandle(stickerFrameAnimation.getStickerFile()));
        List<FramesItem> items = stickerFrameAnimation.getFrames();

        // Regions keep the list order, which becomes the playback order.
        TextureRegion[] walkFrames = new TextureRegion[items.size()];
        int index = 0;
        for (FramesItem item : items) {
            walkFrames[index++] = new TextureRegion(walkSheet, item.getFrame().getX(), item.getFrame().getY(),
                item.getFrame().getW(),
                item.getFrame().getH());
        }
        // With fps 25 each frame lasts 0.04 s; fps 0 makes the float duration infinite.
        walkAnimation = new Animation<TextureRegion>(1.0f / fps, walkFrames);
        spriteBatch = new SpriteBatch();
        stateTime = 0f;
    }

    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stateTime += Gdx.graphics.getDeltaTime();
        // Looping wraps the index: 10 frames at 0.04 s with stateTime 0.45 give index 11, which is
        // shown as frame 1.
        TextureRegion currentFrame = walkAnimation.getKeyFrame(stateTime, true);
        spriteBatch.begin();
        spriteBatch.draw(currentFrame, 50, 50);
        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        walkSheet.dispose();
    }
}
