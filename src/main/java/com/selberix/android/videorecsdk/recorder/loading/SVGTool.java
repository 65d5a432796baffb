/*
 * Singleton that pools Paint, Matrix, Path and RectF objects per looper, so drawing code reuses
 * objects instead of allocating them. Each get call takes the next pooled object for the looper
 * and resets it to a default state. When the pool is used up, it creates a new object and appends
 * it instead. The reset index methods rewind the cursor, and NGSVGCode.done calls all four of them
 * so the next frame starts at the first object again.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;

public class SVGTool {
    private static SVGTool sInstance;
    private SVGLinkedMap<Paint> mPaintMap;
    private SVGLinkedMap<Matrix> mMatrixMap;
    private SVGLinkedMap<Path> mPathMap;
    private SVGLinkedMap<RectF> mRectFMap;

    private SVGTool() {
        mPaintMap = new SVGLinkedMap<>();
        mMatrixMap = new SVGLinkedMap<>();
        mPathMap = new SVGLinkedMap<>();
        mRectFMap = new SVGLinkedMap<>();
    }

    /**
     * Created lazily on the first call.
     */
    public static SVGTool getInstance() {
        if (sInstance == null) {
            sInstance = new SVGTool();
        }
        return sInstance;
    }

    /**
     * Clears the pools of every looper, not only the given one, then adds size fresh objects of
     * each kind for this looper. SVGHelper.prepare calls it with the main looper and 10.
     */
    public void preLoad(Looper looper, int size) {
        mPaintMap.clear();
        mMatrixMap.clear();
        mPathMap.clear();
        mRectFMap.clear();
        for(int i = 0; i < size; i++){
            Paint paint = new Paint();
            mPaintMap.put(looper, paint);

            Matrix matrix = new Matrix();
            mMatrixMap.put(looper, matrix);

            Path path = new Path();
            mPathMap.put(looper, path);

            RectF rectF = new RectF();
            mRectFMap.put(looper, rectF);
        }
    }

    public Paint getPaint(Looper looper) {
        Paint paint = mPaintMap.get(looper);
        // A newly created paint is already in its default state, so only a reused one needs reset.
        if (paint == null) {
            paint = new Paint();
            mPaintMap.put(looper, paint);
        } else {
            paint.reset();
        }
        return paint;
    }

    public Paint getPaint(Looper looper, Paint source) {
        Paint paint = mPaintMap.get(looper);
        if (paint == null) {
            paint = new Paint();
            mPaintMap.put(looper, paint);
        } else {
            paint.reset();
        }
        // Copies every attribute from source onto the pooled paint, so the result matches source.
        paint.set(source);
        return paint;
    }

    public void resetPaintIndex(Looper looper) {
        mPaintMap.resetIndex(looper);
    }

    public Matrix getMatrix(Looper looper) {
        Matrix matrix = mMatrixMap.get(looper);
        if (matrix == null) {
            matrix = new Matrix();
            mMatrixMap.put(looper, matrix);
        } else {
            matrix.reset();
        }
        return matrix;
    }

    public void resetMatrixIndex(Looper looper) {
        mMatrixMap.resetIndex(looper);
    }

    public Path getPath(Looper looper) {
        Path path = mPathMap.get(looper);
        if (path == null) {
            path = new Path();
            mPathMap.put(looper, path);
        } else {
            path.reset();
        }
        return path;
    }

    public void resetPathIndex(Looper looper) {
        mPathMap.resetIndex(looper);
    }

    public RectF getRectF(Looper looper) {
        RectF rectF = mRectFMap.get(looper);
        if (rectF == null) {
            rectF = new RectF();
            mRectFMap.put(looper, rectF);
        } else {
            // Zeroes all four edges, which gives a reused RectF the same state as a new one.
            rectF.set(0, 0, 0, 0);
        }
        return rectF;
    }

    public void resetRectFIndex(Looper looper) {
        mRectFMap.resetIndex(looper);
    }
}
