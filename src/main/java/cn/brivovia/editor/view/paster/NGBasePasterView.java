package cn.brivovia.editor.view.paster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view of one paster over the preview. It fills the paster container and places its content
 * view by a transform: the content centre sits at the view centre plus an offset, turned by a
 * rotation and sized by a scale. While the paster is edited a frame (the overlay) is drawn around
 * the content, with a handle at its lower right corner: dragging the handle scales the content by
 * the change of its distance from the centre and turns it by the change of its angle. Other
 * touches go on to the paster container.
 */
public abstract class NGBasePasterView extends ViewGroup {
    /** Translate to the content centre, rotate, scale; rebuilt by validateTransform. */
    protected final Matrix mTransform = new Matrix();
    protected final MatrixUtil mMatrixUtil = new MatrixUtil();

    private float mOffsetX;
    private float mOffsetY;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mRotation;
    private boolean mMirror;
    private boolean mShowOverlay = true;
    private final Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mHandleRadius;
    private OnTransformListener mTransformListener;
    private boolean mTransforming;
    private float mStartDistance;
    private float mStartAngle;
    private float mStartScale;
    private float mStartRotation;

    public NGBasePasterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mOverlayPaint.setStyle(Paint.Style.STROKE);
        mOverlayPaint.setColor(Color.WHITE);
        mOverlayPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mHandleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public interface OnTransformListener {
        /** The handle moved: the content now has this scale and rotation (degrees). */
        void onTransform(float scaleX, float scaleY, float rotation);

        /** The handle was let go. */
        void onTransformEnd(float scaleX, float scaleY);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        mTransformListener = listener;
    }

    public abstract View getContentView();

    public abstract int getContentWidth();

    public abstract int getContentHeight();

    public abstract void setContentWidth(int width);

    public abstract void setContentHeight(int height);

    public abstract int getTextureWidth();

    public abstract int getTextureHeight();

    /**
     * Rebuilds mTransform from the view size and the current offset, rotation and scale.
     */
    protected void validateTransform() {
        mTransform.reset();
        mTransform.postScale(mScaleX, mScaleY);
        mTransform.postRotate(mRotation);
        mTransform.postTranslate(getWidth() / 2f + mOffsetX, getHeight() / 2f + mOffsetY);
    }

    public MatrixUtil getMatrixUtil() {
        validateTransform();
        mMatrixUtil.decomposeTSR(mTransform);
        return mMatrixUtil;
    }

    /** Moves the content by the given step in pixels. */
    public void moveContent(float dx, float dy) {
        mOffsetX += dx;
        mOffsetY += dy;
        requestLayout();
        invalidate();
    }

    /** Sets the content rotation in degrees. */
    public void rotateContent(float degrees) {
        mRotation = degrees;
        requestLayout();
        invalidate();
    }

    public float[] getScale() {
        return new float[]{mScaleX, mScaleY};
    }

    /** Content centre in this view's coordinates, or null before the view has a size. */
    public float[] getCenter() {
        if (getWidth() == 0 && getHeight() == 0) {
            return null;
        }
        return new float[]{getWidth() / 2f + mOffsetX, getHeight() / 2f + mOffsetY};
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        requestLayout();
    }

    public void setShowOverlay(boolean show) {
        mShowOverlay = show;
        invalidate();
    }

    /** Whether the point (in this view's coordinates) falls on the transformed content. */
    public boolean contentContains(float x, float y) {
        validateTransform();
        Matrix inverse = new Matrix();
        if (!mTransform.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return Math.abs(point[0]) <= getContentWidth() / 2f && Math.abs(point[1]) <= getContentHeight() / 2f;
    }

    /** Lower right corner of the transformed content, where the handle is. */
    private float[] handlePoint() {
        validateTransform();
        float[] point = {getContentWidth() / 2f, getContentHeight() / 2f};
        mTransform.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] center = {getWidth() / 2f + mOffsetX, getHeight() / 2f + mOffsetY};
        float dx = event.getX() - center[0];
        float dy = event.getY() - center[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] handle = handlePoint();
                mTransforming = mShowOverlay && Math.hypot(event.getX() - handle[0], event.getY() - handle[1]) <= mHandleRadius;
                if (mTransforming) {
                    mStartDistance = (float) Math.hypot(dx, dy);
                    mStartAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
                    mStartScale = mScaleX;
                    mStartRotation = mRotation;
                }
                return mTransforming;
            case MotionEvent.ACTION_MOVE:
                if (!mTransforming || mStartDistance == 0) {
                    return mTransforming;
                }
                mScaleX = mScaleY = mStartScale * (float) Math.hypot(dx, dy) / mStartDistance;
                mRotation = mStartRotation + (float) Math.toDegrees(Math.atan2(dy, dx)) - mStartAngle;
                requestLayout();
                invalidate();
                if (mTransformListener != null) {
                    mTransformListener.onTransform(mScaleX, mScaleY, mRotation);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTransforming && mTransformListener != null) {
                    mTransformListener.onTransformEnd(mScaleX, mScaleY);
                }
                boolean consumed = mTransforming;
                mTransforming = false;
                return consumed;
            default:
                return mTransforming;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float[] center = {(r - l) / 2f + mOffsetX, (b - t) / 2f + mOffsetY};
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = Math.round(center[0] - w / 2f);
            int top = Math.round(center[1] - h / 2f);
            child.layout(left, top, left + w, top + h);
            child.setRotation(mRotation);
            child.setScaleX(mMirror ? -1f : 1f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mShowOverlay) {
            return;
        }
        validateTransform();
        float halfW = getContentWidth() * mScaleX / 2f;
        float halfH = getContentHeight() * mScaleY / 2f;
        canvas.save();
        canvas.translate(getWidth() / 2f + mOffsetX, getHeight() / 2f + mOffsetY);
        canvas.rotate(mRotation);
        canvas.drawRect(-halfW, -halfH, halfW, halfH, mOverlayPaint);
        canvas.drawCircle(halfW, halfH, mHandleRadius / 2, mOverlayPaint);
        canvas.restore();
    }

    /**
     * Translation, scale and rotation taken back out of a translate-rotate-scale matrix.
     */
    public static class MatrixUtil {
        public float translateX;
        public float translateY;
        public float scaleX = 1f;
        public float scaleY = 1f;
        /** Radians. */
        public float rotation;

        public void decomposeTSR(Matrix matrix) {
            float[] v = new float[9];
            matrix.getValues(v);
            translateX = v[Matrix.MTRANS_X];
            translateY = v[Matrix.MTRANS_Y];
            scaleX = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
            scaleY = (float) Math.hypot(v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y]);
            rotation = (float) Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]);
        }

        public float getRotationDeg() {
            return (float) Math.toDegrees(rotation);
        }
    }
}
