/*
 * Sizes a floating ball and places its window at a default spot. While the ball is dragged the
 * window moves with the finger; on release it snaps to the nearer horizontal edge, and the
 * position is saved in shared static fields. Touch events must arrive through injectBallEvent in
 * order: DOWN records the start, MOVE drags once the finger passes the touch slop, and UP or
 * CANCEL snaps. A tap only toggles a menu flag, and starting a drag clears it.
 */
package com.selberix.android.videorecsdk.recorder.view.libarary;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.floating.view.FloatAnchorLayout;
import com.selberix.android.videorecsdk.recorder.view.libarary.floatball.FloatBallCfg;
import com.selberix.android.videorecsdk.recorder.view.libarary.menu.FloatMenuCfg;

/**
 * 悬浮球管理：球放在锚点布局里，拖动时移动整个悬浮窗，松手后贴到较近的左/右边缘，
 * 位置记在 CommonConst.sFloatBallX/Y，下次出现的球沿用。还没有位置时按配置的 Gravity 摆放。
 */
public class FloatBallManager {

    private final Context mContext;
    private final FloatBallCfg mBallCfg;
    private final FloatAnchorLayout mAnchor;
    private final int mTouchSlop;
    private boolean mMenuOpened;
    /**
     * Raw screen coordinates at DOWN; view-relative coordinates would shift because the view moves
     * with the window.
     */
    private float mDownRawX, mDownRawY;
    /**
     * Window position at DOWN; each MOVE adds the total finger offset to it instead of adding up
     * small steps.
     */
    private int mDownX, mDownY;
    private boolean mDragging;

    public FloatBallManager(Context context, FloatBallCfg ballCfg, FloatMenuCfg menuCfg, FloatAnchorLayout anchor) {
        mContext = context;
        mBallCfg = ballCfg;
        mAnchor = anchor;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        WindowManager.LayoutParams params = anchor.getParams();
        // Sets a default only when no position has been saved; a saved position of exactly 0,0
        // counts as none.
        if (params != null && CommonConst.sFloatBallX == 0 && CommonConst.sFloatBallY == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // RIGHT_CENTER places the ball flush with the right edge, and any other gravity puts
            // it at x 0. y centres it, e.g. a 1920 px screen and a 120 px ball give 900.
            params.x = ballCfg.mGravity == FloatBallCfg.Gravity.RIGHT_CENTER ? dm.widthPixels - ballCfg.mSize.width : 0;
            params.y = (dm.heightPixels - ballCfg.mSize.height) / 2;
        }
    }

    /**
     * 球视图，大小取自配置
     */
    public View getFloatBall() {
        View ball = mBallCfg.mIcon;
        // Replaces any earlier layout params with FrameLayout params sized from the config.
        ball.setLayoutParams(new FrameLayout.LayoutParams(mBallCfg.mSize.width, mBallCfg.mSize.height));
        return ball;
    }

    /**
     * 点击球：切换菜单展开状态
     */
    public void onFloatBallClick() {
        mMenuOpened = !mMenuOpened;
    }

    /**
     * 球收到的触摸事件：超过 touch slop 的移动拖动窗口，抬起时贴边
     */
    public void injectBallEvent(MotionEvent ev) {
        WindowManager.LayoutParams params = mAnchor.getParams();
        // Without window params there is nothing to move, so the event is ignored.
        if (params == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mDownX = params.x;
                mDownY = params.y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - mDownRawX;
                float dy = ev.getRawY() - mDownRawY;
                // Once the slop is passed, dragging stays on until UP or CANCEL, even if the
                // finger comes back.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    mMenuOpened = false;
                    cancelChildTouch(ev);
                }
                if (mDragging) {
                    // e.g. window at 0,900 on DOWN and finger moved by 40,-60: the window goes to
                    // 40,840.
                    moveTo(params, mDownX + (int) dx, mDownY + (int) dy);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    int ballWidth = mBallCfg.mSize.width;
                    // Compares the ball's centre with the screen's: on a 1080 px screen, a 120 px
                    // ball at x 500 has its centre at 560, which is not below 540, so it snaps
                    // right to x 960.
                    boolean left = params.x + ballWidth / 2 < screenWidth / 2;
                    // Clamps y to at least 0 so the ball is not left above the top edge.
                    moveTo(params, left ? 0 : screenWidth - ballWidth, Math.max(0, params.y));
                    // Saved statically so the next manager keeps this spot instead of applying the
                    // gravity default.
                    CommonConst.sFloatBallX = params.x;
                    CommonConst.sFloatBallY = params.y;
                    mDragging = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拖动开始后球上的按钮不再收到这次触摸：窗口随手指移动，按下点一直落在按钮里，否则松手会当成点击
     */
    private void cancelChildTouch(MotionEvent ev) {
        if (mBallCfg.mIcon instanceof ViewGroup) {
            ViewGroup ball = (ViewGroup) mBallCfg.mIcon;
            // obtain makes a copy, so the event still being handled is not changed; the copy must
            // be recycled after dispatch.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            for (int i = 0; i < ball.getChildCount(); i++) {
                ball.getChildAt(i).dispatchTouchEvent(cancel);
            }
            cancel.recycle();
        }
    }

    private void moveTo(WindowManager.LayoutParams params, int x, int y) {
        params.x = x;
        params.y = y;
        View window = mAnchor.getContainer();
        // The params change in every case, but the window is laid out again only while it is
        // attached.
        if (window != null && window.isAttachedToWindow()) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(window, params);
        }
    }

    /**
     * Detaches the ball view from its parent and closes the menu; the saved position is kept.
     */
    public void remove() {
        View ball = mBallCfg.mIcon;
        if (ball.getParent() instanceof ViewGroup) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        mMenuOpened = false;
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();

        void onRecorderClick();

        void onRecorderStopClick();

        void onHomeClick();
    }

    public interface RecordingStateListener {
        void onShowRecordStart();

        void onShowRecordStop();

        void onShowLookBackReady();

        void onShowLookBackRecord();

        void onShowLookBackCooling();

        void onShowLookBackStop();
    }
}
