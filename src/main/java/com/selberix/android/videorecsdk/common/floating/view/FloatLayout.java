/*
 * Floating ball container that turns raw touches on its window into drags, clicks and edge
 * docking. setParams must supply the window's LayoutParams before dragging works. A move rewrites
 * x and y in those params, and on release welt() snaps the window to the nearer side edge. welt()
 * then tells each child that implements IWeltListener which side it chose. halfWelt and revert
 * then shift the docked window partly off-screen and back, using the side that welt recorded.
 */
package com.selberix.android.videorecsdk.common.floating.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.uikit.tool.DeviceUtils;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;

/**
 * 悬浮球容器
 */
@Deprecated
public class FloatLayout extends FrameLayout implements IHalfWelt {

    /**
     * dp
     */
    private static final float HALF_RECORDING_BALL_WIDTH = 34.5f;
    /**
     * A move counts only when both axes move by more than this many pixels.
     */
    private static final int SUGGEST_MOVE_MIN_DISTANCE = 1;

    public interface IWeltListener {
        int WELT_LEFT = 1;
        int WELT_RIGHT = 2;

        void onWelt(WindowManager.LayoutParams params, int weltState, IHalfWelt weltFloatBall);
    }

    private WindowManager mWindowManager;
    private View mWmParent;
    private WindowManager.LayoutParams mWmParams;
    private OnClickListener mOnClickListener;

    /**
     * 是否是拖动球
     */
    private boolean mIsMoveEvent = false;
    private float mTouchStartX;
    private float mTouchStartY;
    private long startTime, endTime;
    private int statusBarHeight;

    /**
     * 是否吸附左边
     */
    private boolean mWeltLeft = false;

    public FloatLayout(Context context) {
        super(context);
        init();
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mWindowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        statusBarHeight = DeviceUtils.getStatusBarHeight(getContext());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void notifyViewChanged() {
    }

    /**
     * 拦截 touch 事件, 区别拖动和点击事件
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Drag moves are consumed here and never reach the children; every other event falls
        // through to the normal dispatch at the end.
        boolean dispatchTouchEvent = true;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                // These are offsets inside the view, so later moves keep the finger at the same
                // spot on the ball.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIsMoveEvent = false;
                break;
            case MotionEvent.ACTION_UP:
                endTime = System.currentTimeMillis();
                // 按下时间小于200毫秒视为点击
                if (endTime - startTime < 200F) {
                    if (null != mOnClickListener) {
                        mOnClickListener.onClick(this);
                    }
                }
                if (mIsMoveEvent) {
                    welt();
                    return dispatchTouchEvent;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the window to raw position minus the start offset keeps the grab point
                // under the finger. For example, grabbing 20px in and dragging to raw x=300 gives
                // x=280.
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于1才移动
                if (mWmParent != null && mWmParams != null
                        && Math.abs(mTouchStartX - moveX) > SUGGEST_MOVE_MIN_DISTANCE
                        && Math.abs(mTouchStartY - moveY) > SUGGEST_MOVE_MIN_DISTANCE) {
                    // 更新浮动窗口位置参数
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    // 刷新
                    notifyViewChanged();
                    mIsMoveEvent = true;
                    return dispatchTouchEvent;
                }
                break;
            default:
                break;
        }
        dispatchTouchEvent = super.dispatchTouchEvent(event);
        return dispatchTouchEvent;
    }

    /**
     * 吸附到边缘
     */
    private void welt() {
        // 如果球在屏幕的左边, 往左边吸附 x = 0
        // 如果球在屏幕的右边, 往右边吸附, x = 屏幕宽度 - 球宽度
        Point screenSize = ViewUtils.getScreenProperties(getContext());
        // The side is chosen by the ball's centre. With a 1080px screen, a 100px-wide ball and
        // x=400, the centre is 450, below 540, so it docks left at x=0. Otherwise it docks right
        // at 1080-100=980.
        int centerX = mWmParams.x + getWidth() / 2;

        int weltState;
        if (centerX < screenSize.x / 2F) {
            mWeltLeft = true;
            mWmParams.x = 0;
            weltState = IWeltListener.WELT_LEFT;
        } else {
            mWeltLeft = false;
            mWmParams.x = screenSize.x - getWidth();
            weltState = IWeltListener.WELT_RIGHT;
        }
        // y is kept from going above the top of the screen.
        if (mWmParams.y < 0) {
            // 状态栏修正
            mWmParams.y = 0;
        }
        // When y passes screen height minus the ball height, it is set to screen height minus the
        // status bar height.
        if (mWmParams.y > (screenSize.y - getHeight())) {
            // 导航栏修正
            mWmParams.y = screenSize.y - statusBarHeight;
        }
        notifyViewChanged();

        // Only direct children that implement IWeltListener are told the side; other children are
        // skipped.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childAt = getChildAt(i);
            if (childAt instanceof IWeltListener) {
                ((IWeltListener) childAt).onWelt(mWmParams, weltState, this);
            }
        }
    }

    public boolean isWeltLeft() {
        return mWeltLeft;
    }

    @Override
    public void halfWelt() {
        // At density 2, 34.5dp gives 69px.
        int pxFloatSize = ViewUtils.dpToPxInt(getContext(), HALF_RECORDING_BALL_WIDTH);
        // mWeltLeft starts false, so before any welt the ball is treated as docked right. Docking
        // left moves the ball to x=-69, tucked off the left edge; docking right adds 69 to the
        // current x.
        if (mWeltLeft) {
            mWmParams.x = -pxFloatSize;
        } else {
            mWmParams.x += pxFloatSize;
        }
        notifyViewChanged();
    }

    @Override
    public void revert() {
        // revert restores the same x that welt set for the recorded side, so it undoes halfWelt.
        if (mWeltLeft) {
            mWmParams.x = 0;
        } else {
            Point screenSize = ViewUtils.getScreenProperties(getContext());
            mWmParams.x = screenSize.x - getWidth();
        }
        notifyViewChanged();
    }

    /**
     * Both values are stored as given. Touch moves check them for null, but halfWelt and revert
     * read the params without checking.
     */
    public void setParams(View wmParent, WindowManager.LayoutParams wmParams) {
        mWmParent = wmParent;
        mWmParams = wmParams;
    }

    /**
     * view的点击事件
     *
     * @param l OnClickListener
     */
    public void setFloatClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    public void setView(View v) {
        removeAllViews();
        addView(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        notifyViewChanged();
        postDelayed(new Runnable() {
            @Override
            public void run() {
            }

        }, 1L);
    }

    public void clearCaches() {
        removeAllViews();
    }

}
