/*
 * Plays an animated sticker onto a TextureView's surface through an NGStickerPlayer. That player
 * is built only once both an animation path and a Surface exist. The setters store their values in
 * fields and forward them to a player that already exists. initAnimation replays every stored
 * value into each new player before calling play. The TextureView callbacks create the Surface,
 * trigger initAnimation, keep the optional horizontal mirror in step with the view size, and drop
 * the player when the surface goes away.
 */
package cn.brivovia.editor.view.paster;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.selberix.android.videorecsdk.postprocess.sticker.StickerEffect;
import com.aliyun.qupai.editor.pplayer.AnimationBlock;
import com.aliyun.qupai.editor.pplayer.Clock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NGStickerPlayerView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "NGStickerPlayerView";


    /**
     * Created from the TextureView's SurfaceTexture once it is available and set to null when it
     * is destroyed; initAnimation does nothing while it is null.
     */
    private Surface mSurface;
    private NGStickerPlayer mAnimationPlayer;

    /**
     * Blocks and frame mappings are kept here, not only passed on, so a player rebuilt after a
     * surface loss gets them all again; entries only accumulate, nothing here removes them.
     */
    private List<AnimationBlock> mAnimBlocks = new ArrayList<AnimationBlock>();
    private List<Frame> mAnimFrames = new ArrayList<Frame>();

    private long mDuration;
    private long start;
    private long end;

    private String path;
    private boolean isPreview;
    private Clock clock;

    private TextureView mTextureView;
    private boolean _isMirror;
    private StickerEffect mStickerEffect;

    public NGStickerPlayerView(TextureView textureView, StickerEffect stickerEffect) {
        mTextureView = textureView;
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setOpaque(false);
        mStickerEffect = stickerEffect;
    }


    //设置水平镜像
    public void setMirror(boolean isMirror) {
        _isMirror = isMirror;
        Matrix matrix = new Matrix();
        if (isMirror) {
            // Flips x about the vertical centre line; e.g. width 1080 gives pivot 540, so x=0 maps
            // to 1080. Before layout the width is 0, but the surface callbacks reapply the flip
            // with the real size.
            matrix.setScale(-1, 1, mTextureView.getWidth() / 2, 0);
        }
        // An identity matrix is set when not mirrored, which also undoes an earlier flip.
        mTextureView.setTransform(matrix);
    }

    public void addFrameList(long time, int index) {
        mAnimFrames.add(new Frame(time, index));
    }

    public void setAnimationBlocks(List<AnimationBlock> blocks) {
        // Appends to the stored blocks; they reach only players built later by initAnimation, not
        // a running one.
        mAnimBlocks.addAll(blocks);
    }

    public void setAnimationPath(String path) {
        this.path = path;
        // Builds and starts the player at once if the surface already exists; otherwise
        // onSurfaceTextureAvailable does it.
        initAnimation();
    }

    public void setDefaltDuration(long duration) {
        this.mDuration = duration;
    }

    public void setPlayTime(long start, long end) {
        this.start = start;
        this.end = end;
        if(this.mAnimationPlayer != null) {
            this.mAnimationPlayer.setPersonPlayTime(start, end);
        }
    }

    private void initAnimation() {
        if (!TextUtils.isEmpty(path) && this.mSurface != null) {
            // Stops any earlier player before the new one replaces it in mAnimationPlayer.
            this.relase();
            mAnimationPlayer = new NGStickerPlayer(this.mSurface,
                    this.path);
            Iterator iterator =  this.mAnimBlocks.iterator();
            AnimationBlock block;
            while(iterator.hasNext()) {
                block = (AnimationBlock)iterator.next();
                mAnimationPlayer.addAnimaBlock(block);
            }

            Iterator frameIterator = this.mAnimFrames.iterator();
            while(frameIterator.hasNext()) {
                NGStickerPlayerView.Frame frame = (NGStickerPlayerView.Frame) frameIterator.next();
                mAnimationPlayer.addTimeMap(frame.time, frame.index);
            }

            // Every stored setting is applied before play, so playback starts with the current
            // configuration.
            mAnimationPlayer.setDefaultDuration(this.mDuration);
            mAnimationPlayer.setPersonPlayTime(this.start, this.end);
            mAnimationPlayer.setPreview(this.isPreview);
            mAnimationPlayer.setExternalClock(this.clock);
            mAnimationPlayer.play();
        }
    }

    public void setPreview(boolean flag) {
        this.isPreview = flag;
        if(this.mAnimationPlayer != null) {
            this.mAnimationPlayer.setPreview(flag);
        }
    }

    public void setExternalClock(Clock clock) {
        this.clock = clock;
        if(this.mAnimationPlayer != null) {
            this.mAnimationPlayer.setExternalClock(clock);
        }
    }

    /**
     * Resumes an existing player; without one it tries to build and start one, which still needs a
     * path and a surface.
     */
    public void start() {
        if (this.mAnimationPlayer != null) {
            this.mAnimationPlayer.play();
        } else {
            this.initAnimation();
        }
    }

    public void pause() {
        if (this.mAnimationPlayer != null) {
            this.mAnimationPlayer.pause();
        }
    }

    public void stop() {
        if (this.mAnimationPlayer != null) {
            this.mAnimationPlayer.stop();
        }
    }

    public void relase() {
        if (this.mAnimationPlayer != null) {
            this.mAnimationPlayer.stop();
        }
    }

    /**
     * Reports 0 while no player exists, e.g. before the surface is ready or after it is destroyed.
     */
    public long getCurrentPosition() {
        return this.mAnimationPlayer == null ? 0L : this.mAnimationPlayer.getCurrentPlayTime();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d("AnimPlayerView", "onSurfaceTextureAvailable");
        mSurface = new Surface(mTextureView.getSurfaceTexture());
        initAnimation();
        Matrix matrix = new Matrix();
        if (_isMirror) {
            // Same flip as setMirror but using the size passed in, which is known here even if the
            // view had no width earlier.
            matrix.setScale(-1, 1, width / 2, 0);
        }
        mTextureView.setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Matrix matrix = new Matrix();
        if (_isMirror) {
            matrix.setScale(-1, 1, width / 2, 0);
        }
        mTextureView.setTransform(matrix);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("AnimPlayerView", "onSurfaceTextureDestroyed");
        // Stops playback and clears player and surface, so the next onSurfaceTextureAvailable
        // builds a fresh player on a new Surface.
        this.relase();
        mSurface = null;
        mAnimationPlayer = null;
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public String getAnimationPath() {
        return this.path;
    }

    /**
     * One time-to-index pair, replayed into each new player through addTimeMap.
     */
    private class Frame {
        public long time;
        public int index;

        public Frame(long time, int index) {
            this.time = time;
            this.index = index;
        }
    }

}
