/*
 * Shows a draggable 120x120-pixel record button with a timer label on top of a given FrameLayout.
 * startWindow must run first: it adds this view to the layout and creates the image and hidden
 * timer children that onTouchEvent and setTime rely on. Touches move the view by rewriting its
 * layout margins, and short presses are turned into clicks by hand through the stored listener.
 */
package com.selberix.android.videorecsdk.recorder.screenrecorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.uikit.widget.view.LetterSpacingTextView;
import com.selberix.android.videorecsdk.recorder.R;

import java.util.Locale;

public class UnityActivityRecordFloatingWindow extends FrameLayout {

    private ImageView mImageView;
    private FrameLayout.LayoutParams mParams;
    private FrameLayout mFrameLayout;
    private View.OnClickListener mOnclickListener;
    private long mStartTime;
    private long mEndTime;
    private LetterSpacingTextView mTvTimer;

    public UnityActivityRecordFloatingWindow(Context context) {
        super(context);
    }

    public UnityActivityRecordFloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWindow(Activity unityActivity, FrameLayout frameLayout) {
        mFrameLayout = frameLayout;

        // Sizes and margins are raw pixels, not dp; the button starts 30 pixels from the parent's
        // top-left corner.
        mParams = new FrameLayout.LayoutParams(120, 120);

        mParams.leftMargin = 30;
        mParams.topMargin = 30;

        mFrameLayout.addView(this, mParams);

        mImageView = new ImageView(getContext());
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(120, 120));

        Drawable defaultRecordDrawable = getContext().getResources().getDrawable(R.drawable.rc_home_icon_unrecord);
        mImageView.setImageDrawable(defaultRecordDrawable);

        addView(mImageView);

        // The timer sits centered over the icon and stays hidden until setTime gets a positive
        // time.
        LayoutParams timerParam = new LayoutParams(100, 60);
        timerParam.gravity = Gravity.CENTER;

        mTvTimer = new LetterSpacingTextView(getContext());
        mTvTimer.setLayoutParams(timerParam);
        mTvTimer.setGravity(Gravity.CENTER);
        mTvTimer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        mTvTimer.setTextColor(Color.WHITE);
        mTvTimer.setBackgroundColor(Color.parseColor("#F62869"));
        mTvTimer.setVisibility(GONE);

        addView(mTvTimer);

    }


    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * 手指触发事件
     * 作用: 可以拖动 屏幕
     *
     * @return 默认返回true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartTime = System.currentTimeMillis();
                // Grab offset inside the view, kept so the view's corner does not jump under the
                // finger while dragging.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于1才移动
                if (Math.abs(mTouchStartX - moveX) > 1
                        && Math.abs(mTouchStartY - moveY) > 1) {
                    // Screen position minus grab offset keeps the view's corner where it was
                    // relative to the finger; requestLayout on the parent applies the new margins.
                    mParams.topMargin = (int) (y - mTouchStartY);
                    mParams.leftMargin = (int) (x - mTouchStartX);

                    mFrameLayout.requestLayout();
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mEndTime = System.currentTimeMillis();
                //判断是否是点击事件
                if ((mEndTime - mStartTime) < 100.0) {
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // Kept because onTouchEvent calls the listener itself.
        this.mOnclickListener = listener;
    }

    public void setTime(long time) {
        if (time <= 0) {
            mTvTimer.setText("");
            mTvTimer.setVisibility(GONE);
        } else {
            // Converts milliseconds to mm:ss, and minutes do not wrap at 60; e.g. 125000 gives
            // 02:05 and 3700000 gives 61:40.
            int timeInSecond = (int)(time / 1000);
            int second = timeInSecond % (60);
            int minute   = timeInSecond / 60;

            mTvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", minute, second));
            mTvTimer.setVisibility(VISIBLE);
        }

    }
}
