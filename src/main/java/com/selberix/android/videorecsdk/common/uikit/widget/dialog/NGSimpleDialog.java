/*
 * Provides a dialog body as a LinearLayout that inflates a fixed layout into itself and keeps
 * public references to its content text, two buttons and two progress bars. The nested Builder
 * creates the view up front, each chained call writes straight into those children, and create
 * returns that same instance. The cancelable flag also shows or hides both buttons together.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

/**
 * 简单对话框
 * <p>
 * 提供默认的对话框布局，包括内容、左右按钮和进度条
 */

@Deprecated
public class NGSimpleDialog extends LinearLayout {
    /**
     * Public so the Builder and callers can set text and listeners directly; init fills these in
     * from the inflated layout.
     */
    public TextView mTvLeft;
    public TextView mTvRight;

    public TextView mTvContent;
    public ProgressBar mProgressBar;
    public ProgressBar mProgressBar2;

    /**
     * Starts false, but init never applies it, so the buttons keep the layout's own visibility
     * until setCancelable is called.
     */
    public boolean mCanCancel = false;

    public NGSimpleDialog(Context context) {
        super(context);
        init();
    }

    public NGSimpleDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGSimpleDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGSimpleDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Attaching the inflated layout to this view (third argument true) is what lets findViewById
     * on this view find the children right after.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_dialog, this, true);
        mTvLeft = (TextView) findViewById(R.id.dialog_btn_left);
        mTvRight = (TextView) findViewById(R.id.dialog_btn_right);
        mTvContent = (TextView) findViewById(R.id.dialog_tv_content);
        mProgressBar = (ProgressBar) findViewById(R.id.dialog_pb);
        mProgressBar2 = (ProgressBar) findViewById(R.id.dialog_pb_2);
    }


    public boolean getCancelable() {
        return mCanCancel;
    }

    /**
     * Stores the flag, then shows both buttons when true or removes them from layout (GONE) when
     * false. For example, cancelable(false) followed by leftVisibility(true) leaves only the left
     * button visible, because the later call wins.
     */
    public void setCancelable(boolean flag) {
        mCanCancel = flag;
        if (mTvLeft != null) {
            mTvLeft.setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        if (mTvRight != null) {
            mTvRight.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the first bar receives the value; the second bar is left untouched.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    /**
     * Each setter changes the dialog made in the constructor at once, so nothing is deferred.
     * create returns that instance, and calls made on the builder afterwards still change it.
     */
    public static class Builder {
        NGSimpleDialog dialog;

        public Builder(Context context) {
            dialog = new NGSimpleDialog(context);
        }

        public Builder leftText(String text) {
            dialog.mTvLeft.setText(text);
            return this;
        }

        public Builder rightText(String text) {
            dialog.mTvRight.setText(text);
            return this;
        }

        public Builder msgText(String text) {
            dialog.mTvContent.setText(text);
            return this;
        }

        public Builder leftListener(OnClickListener listener) {
            dialog.mTvLeft.setOnClickListener(listener);
            return this;
        }

        public Builder rightListener(OnClickListener listener) {
            dialog.mTvRight.setOnClickListener(listener);
            return this;
        }

        public Builder leftVisibility(boolean visibility){
            dialog.mTvLeft.setVisibility(visibility ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder rightVisibility(boolean visibility){
            dialog.mTvRight.setVisibility(visibility ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder showProgressBar(){
            dialog.mProgressBar.setVisibility(View.VISIBLE);
            dialog.mProgressBar2.setVisibility(View.GONE);
            return this;
        }

        public Builder showProgressBarIndeterminate(){
            dialog.mProgressBar.setVisibility(View.GONE);
            dialog.mProgressBar2.setVisibility(View.VISIBLE);
            return this;
        }

        public NGSimpleDialog create() {
            return dialog;
        }
    }
}
