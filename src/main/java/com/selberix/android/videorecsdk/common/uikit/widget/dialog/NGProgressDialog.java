/*
 * Puts two alternative panels in one dialog view inflated from ng_progress_dialog. The progress
 * panel has a bar and a percent label, and the loading panel has its own bar. Content text is
 * written to both panels at once, so switching panels keeps the same message. The Builder picks
 * the starting panel through createProgressDialog or createLoadingDialog, and setProgress later
 * switches to the progress panel by itself.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

public class NGProgressDialog extends FrameLayout {

    /**
     * Backdrop behind both panels. It receives the outside-tap listener.
     */
    public View mClRoot;
    /**
     * Progress panel and its parts. This panel is shown by createProgressDialog or by any
     * setProgress call.
     */
    public View mClProgress;
    public TextView mTvProgressContent;
    public ProgressBar mPbProgress;
    public TextView mTvProgressPercent;

    /**
     * Loading panel and its parts. mPbLoading is cached, but nothing here changes it.
     */
    public View mClLoading;
    public TextView mTvLoadingContent;
    public ProgressBar mPbLoading;

    private Context mContext;

    public NGProgressDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NGProgressDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NGProgressDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGProgressDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_progress_dialog, this, true);
        mClRoot = findViewById(R.id.cl_root);

        mClProgress = findViewById(R.id.cl_dialog_progress);
        mTvProgressContent = findViewById(R.id.tv_progress_content);
        mPbProgress = findViewById(R.id.pb_progress);
        mTvProgressPercent = findViewById(R.id.tv_progress_percent);

        mClLoading = findViewById(R.id.cl_dialog_loading);
        mTvLoadingContent = findViewById(R.id.tv_loading_content);
        mPbLoading = findViewById(R.id.pb_loading);
    }

    /**
     * Both labels get the same non-empty text, so whichever panel is showing displays it. Null or
     * "" changes neither label.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTvProgressContent.setVisibility(View.VISIBLE);
            mTvLoadingContent.setVisibility(View.VISIBLE);
            mTvProgressContent.setText(content);
            mTvLoadingContent.setText(content);
        }
    }

    public void setContent(@StringRes int resId) throws Resources.NotFoundException {
        setContent(mContext.getResources().getString(resId));
    }

    /**
     * Toggles both labels together. A later setContent with non-empty text makes both visible
     * again.
     */
    public void setContentTextVisibility(boolean visibility) {
        mTvProgressContent.setVisibility(visibility ? VISIBLE : GONE);
        mTvLoadingContent.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Switches to the progress panel on first use, so a dialog built as a loading dialog changes
     * over automatically. The visibility checks skip the calls when each panel is already in the
     * wanted state.
     */
    public void setProgress(int progress) {
        if (mClLoading.getVisibility() == VISIBLE) {
            mClLoading.setVisibility(GONE);
        }
        if (mClProgress.getVisibility() != VISIBLE) {
            mClProgress.setVisibility(VISIBLE);
        }
        // The label is built from the argument itself, not read back from the bar. For example, 42
        // gives "42%".
        mPbProgress.setProgress(progress);
        mTvProgressPercent.setText(progress + "%");
    }

    /**
     * 点击Dialog外部的回调
     */
    public void setOnTouchOutsideCloseListener(OnClickListener listener) {
        // A tap on the backdrop outside both panels calls this listener.
        mClRoot.setOnClickListener(listener);
        // Empty listeners make both panels clickable, so taps inside either panel are absorbed
        // instead of reaching the backdrop.
        mClProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks inside the dialog so they don't reach the root
            }
        });
        mClLoading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks inside the dialog so they don't reach the root
            }
        });
    }

    public static class Builder {
        Context context;
        NGProgressDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new NGProgressDialog(context);
        }

        public Builder contentText(String contentText) {
            if (!TextUtils.isEmpty(contentText)) {
                dialog.mTvProgressContent.setVisibility(View.VISIBLE);
                dialog.mTvLoadingContent.setVisibility(View.VISIBLE);
                dialog.mTvProgressContent.setText(contentText);
                dialog.mTvLoadingContent.setText(contentText);
            }
            return this;
        }

        public Builder contentText(@StringRes int resId) throws Resources.NotFoundException {
            return contentText(context.getResources().getString(resId));
        }

        /**
         * Wires the same routing as setOnTouchOutsideCloseListener. Unlike the other dialog
         * builders, neither create method clears it, so the built dialog keeps reacting to outside
         * taps.
         */
        public Builder onTouchOutsideCloseListener(OnClickListener listener) {
            dialog.mClRoot.setOnClickListener(listener);
            dialog.mClProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // consume clicks inside the dialog so they don't reach the root
                }
            });
            dialog.mClLoading.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // consume clicks inside the dialog so they don't reach the root
                }
            });
            return this;
        }

        /**
         * Returns the dialog with the progress panel showing and the loading panel gone.
         */
        public NGProgressDialog createProgressDialog() {
            dialog.mClProgress.setVisibility(VISIBLE);
            dialog.mClLoading.setVisibility(GONE);
            return dialog;
        }

        /**
         * Returns the dialog with the loading panel showing. The first setProgress call swaps it
         * for the progress panel.
         */
        public NGProgressDialog createLoadingDialog() {
            dialog.mClProgress.setVisibility(GONE);
            dialog.mClLoading.setVisibility(VISIBLE);
            return dialog;
        }
    }
}
