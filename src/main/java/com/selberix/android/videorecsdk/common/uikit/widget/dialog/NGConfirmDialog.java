/*
 * Builds a confirm dialog as a plain FrameLayout, not a window. init inflates ng_confirm_dialog
 * into the view and caches the title, content, close and confirm buttons, backdrop root and dialog
 * body as public fields. The view's own setters and the nested Builder write to those same fields,
 * so the two can be mixed on one instance. The view only routes clicks to the listeners it is
 * given; what a close, confirm or backdrop tap does is up to those listeners.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

public class NGConfirmDialog extends FrameLayout {
    /**
     * Public so the Builder and callers can reach the inflated views directly. Every constructor
     * fills them by calling init before it returns.
     */
    public TextView mTvTitle;
    public TextView mTvContent;
    public TextView mBtnClose;
    public TextView mBtnConfirm;
    public View mClRoot;
    public View mClDialog;

    /**
     * Context passed to the constructor, kept so the int overloads can resolve string resource
     * ids.
     */
    private Context mContext;

    public NGConfirmDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NGConfirmDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NGConfirmDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGConfirmDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * the findViewById lookups below search this view's own tree.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_confirm_dialog, this, true);
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvContent = findViewById(R.id.tv_dialog_content);
        mBtnClose = findViewById(R.id.btn_dialog_close);
        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        mClRoot = findViewById(R.id.cl_root);
        mClDialog = findViewById(R.id.cl_dialog);
        // Lets the content text scroll inside its bounds when it is longer than the view can show.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Only a non-empty string shows and fills the content view. Null or "" leaves the old text and
     * visibility as they were, so this never hides content that was set earlier.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }
    }

    public void setBtnCloseText(String btnCloseText) {
        mBtnClose.setText(btnCloseText);
    }

    public void setBtnConfirmText(String btnConfirmText) {
        mBtnConfirm.setText(btnConfirmText);
    }

    /**
     * Resolves the id through the stored context, then delegates to the String overload. An
     * unknown id throws Resources.NotFoundException before any view is changed.
     */
    public void setTitle(@StringRes int resId) throws Resources.NotFoundException {
        setTitle(mContext.getResources().getString(resId));
    }

    public void setContent(@StringRes int resId) throws Resources.NotFoundException {
        setContent(mContext.getResources().getString(resId));
    }

    public void setBtnCloseText(@StringRes int resId) throws Resources.NotFoundException {
        setBtnCloseText(mContext.getResources().getString(resId));
    }

    public void setBtnConfirmText(@StringRes int resId) throws Resources.NotFoundException {
        setBtnConfirmText(mContext.getResources().getString(resId));
    }

    /**
     * 点击关闭按钮的回调
     *
     * @param listener
     */
    public void setBtnCloseListener(OnClickListener listener) {
        // One listener serves both the backdrop and the close button, so a tap outside the dialog
        // acts like pressing close.
        mClRoot.setOnClickListener(listener);
        // The empty listener makes the dialog body clickable, so taps on its blank areas stop
        // there and do not fall through to the backdrop's close listener.
        mClDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks inside the dialog so they don't reach the root
            }
        });
        mBtnClose.setOnClickListener(listener);
    }

    /**
     * 点击确认按钮的回调
     *
     * @param listener
     */
    public void setBtnConfirmListener(OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
    }

    /**
     * True shows the button. False uses GONE, so the button also gives up its layout space.
     */
    public void setBtnCloseVisibility(boolean visibility) {
        mBtnClose.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setBtnConfirmVisibility(boolean visibility) {
        mBtnConfirm.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * 设置在Dialog外不可取消
     */
    public void disableCanceledOnTouchOutside() {
        // Clears the backdrop and body bindings made by setBtnCloseListener. The close button
        // keeps its own listener.
        mClRoot.setOnClickListener(null);
        mClDialog.setOnClickListener(null);
    }

    /**
     * Creates the dialog view in its constructor and edits its fields in place. Every method
     * returns this, and create returns that same instance each time.
     */
    public static class Builder {
        Context context;
        NGConfirmDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new NGConfirmDialog(context);
        }

        public Builder titleText(String titleText) {
            dialog.mTvTitle.setText(titleText);
            return this;
        }

        public Builder contentText(String contentText) {
            if (!TextUtils.isEmpty(contentText)) {
                dialog.mTvContent.setVisibility(View.VISIBLE);
                dialog.mTvContent.setText(contentText);
            }
            return this;
        }

        public Builder btnCloseText(String btnCloseText) {
            dialog.mBtnClose.setText(btnCloseText);
            return this;
        }

        public Builder btnConfirmText(String btnConfirmText) {
            dialog.mBtnConfirm.setText(btnConfirmText);
            return this;
        }

        public Builder titleText(@StringRes int resId) throws Resources.NotFoundException {
            return titleText(context.getResources().getString(resId));
        }

        public Builder contentText(@StringRes int resId) throws Resources.NotFoundException {
            return contentText(context.getResources().getString(resId));
        }

        public Builder btnCloseText(@StringRes int resId) throws Resources.NotFoundException {
            return btnCloseText(context.getResources().getString(resId));
        }

        public Builder btnConfirmText(@StringRes int resId) throws Resources.NotFoundException {
            return btnConfirmText(context.getResources().getString(resId));
        }

        /**
         * 点击关闭按钮的回调
         *
         * @param listener
         */
        public Builder btnCloseListener(OnClickListener listener) {
            // Routes clicks the same way as setBtnCloseListener. However, create later clears the
            // backdrop and body bindings, so on a built dialog only the close button calls this
            // listener.
            dialog.mClRoot.setOnClickListener(listener);
            dialog.mClDialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // consume clicks inside the dialog so they don't reach the root
                }
            });
            dialog.mBtnClose.setOnClickListener(listener);
            return this;
        }

        /**
         * 点击确认按钮的回调
         *
         * @param listener
         */
        public Builder btnConfirmListener(OnClickListener listener) {
            dialog.mBtnConfirm.setOnClickListener(listener);
            return this;
        }

        public Builder btnCloseVisibility(boolean visibility) {
            dialog.mBtnClose.setVisibility(visibility ? VISIBLE : GONE);
            return this;
        }

        public Builder btnConfirmVisibility(boolean visibility) {
            dialog.mBtnConfirm.setVisibility(visibility ? VISIBLE : GONE);
            return this;
        }

        /**
         * 设置在Dialog外不可取消
         */
        public Builder disableCanceledOnTouchOutside() {
            dialog.mClRoot.setOnClickListener(null);
            dialog.mClDialog.setOnClickListener(null);
            return this;
        }

        /**
         * Always turns off backdrop closing before returning, whatever btnCloseListener set. To
         * let a backdrop tap close the result, call setBtnCloseListener on the returned view
         * afterwards.
         */
        public NGConfirmDialog create() {
            disableCanceledOnTouchOutside();
            return dialog;
        }

    }
}
