package com.selberix.android.videorecsdk.recorder.shortvideo.c.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;


/**
 * Loads images from files into GL textures.
 */
public class OpenGlUtils {

    /**
     * A texture holding the image at path, or 0 when it can't be decoded.
     */
    public static int loadTextureByPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return 0;
        }
        int textureId = loadTexture(bitmap);
        bitmap.recycle();
        return textureId;
    }

    /**
     * The region x, y, width, height of the image at path as a bitmap, or null when it can't be
     * decoded.
     */
    public static Bitmap loadTextureByPath(String path, int x, int y, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Rect region = new Rect(x, y, x + width, y + height);
        region.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height());
    }

    public static int loadFlipTextureByPath(String path, boolean flipVertical, boolean flipHorizontal, float rotation) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return 0;
        }
        int textureId = loadFlipTextureByBitmap(bitmap, flipVertical, flipHorizontal, rotation);
        bitmap.recycle();
        return textureId;
    }

    /**
     * Uploads bitmap mirrored as asked and rotated by rotation degrees.
     */
    public static int loadFlipTextureByBitmap(Bitmap bitmap, boolean flipVertical, boolean flipHorizontal, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
        matrix.postRotate(rotation);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int textureId = loadTexture(flipped);
        if (flipped != bitmap) {
            flipped.recycle();
        }
        return textureId;
    }

    private static int loadTexture(Bitmap bitmap) {
        int textureId = com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils.glGenTextures();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }
}
