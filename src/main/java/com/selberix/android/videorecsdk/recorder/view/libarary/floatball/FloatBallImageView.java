/*
 * Draws a float-ball background and, when created with showText, a centred white mm:ss counter
 * that starts at 00:00. The view is its own Runnable. startTimer posts it one second ahead, and
 * each run adds 1000 ms, refreshes the label and reposts itself until stopTimer removes it.
 */
package com.selberix.android.videorecsdk.recorder.view.libarary.floatball;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

import java.util.Locale;

public class FloatBallImageView extends RelativeLayout implements Runnable {
    private boolean mShowText;
    private TextView mTime;
    /**
     * Elapsed milliseconds. Nothing resets this value, so stopping and restarting resumes from the
     * last count.
     */
    private long mDuration;

    public FloatBallImageView(Context context, int bg, boolean showText) {
        super(context);
        mShowText = showText;
        init(context, bg);
    }


    public void init(Context context, int bg) {
        setBackgroundResource(bg);
        if (mShowText) {
            mTime = new TextView(context);
            mTime.setText("00:00");
            mTime.setTextSize(12);
            mTime.setTextColor(context.getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT, TRUE);
            addView(mTime, lp);
        }
    }

    private void updateTime() {
        if (mShowText) {
            // The label's post queues the text change on the UI thread after this tick.
            mTime.post(new Runnable() {
                @Override
                public void run() {
                    mTime.setText(timeFormat(mDuration));
                }
            });
        }
    }

    public void startTimer() {
        postDelayed(this, 1000);
    }

    public void stopTimer() {
        // Removes the pending post of this Runnable, which ends the chain that run keeps
        // re-posting.
        removeCallbacks(this);
    }

    private String timeFormat(long duration) {
        // For example, 125000 ms is 125 s, which formats as 02:05. Minutes are not capped, so a
        // full hour shows 60:00.
        int totalSeconds = (int) (duration / 1000);
        int min = totalSeconds / 60;
        int sec = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", min, sec);
    }

    @Override
    public void run() {
        mDuration += 1000;
        updateTime();
        postDelayed(this, 1000);
    }

}
