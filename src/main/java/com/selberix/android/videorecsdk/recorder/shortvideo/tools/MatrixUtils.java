package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

import android.opengl.Matrix;

/**
 * 4x4 matrices for placing an image in a view.
 */
public class MatrixUtils {

    public static float[] getOriginalMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Scales matrix so that an image of imgWidth x imgHeight shows whole inside a view of
     * viewWidth x viewHeight, keeping its aspect ratio.
     */
    public static void getCenterInsideMatrix(float[] matrix, int imgWidth, int imgHeight, int viewWidth, int viewHeight) {
        float ratio = (float) imgWidth / imgHeight * viewHeight / viewWidth;
        if (ratio > 1f) {
            Matrix.scaleM(matrix, 0, 1f, 1f / ratio, 1f);
        } else {
            Matrix.scaleM(matrix, 0, ratio, 1f, 1f);
        }
    }
}
