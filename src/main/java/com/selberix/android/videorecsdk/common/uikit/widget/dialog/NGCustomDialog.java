/*
 * Builds a dialog view from ng_custom_dialog. It holds an optional top image, a title, scrollable
 * content, up and down buttons, an optional third button and a separate close control. The view's
 * setters and the nested Builder write to the same public fields, so they can be mixed. Closing is
 * only routed, not performed. setOnCloseListener binds the backdrop and the close frame to one
 * listener while the dialog body absorbs its own taps. disableCanceledOnTouchOutside, which
 * Builder.create always calls, removes the backdrop binding again.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;

public class NGCustomDialog extends FrameLayout {
    /**
     * Public so the Builder and callers can reach the inflated views. Each one is filled by init,
     * which every constructor calls.
     */
    public ImageView mIvImage;
    public TextView mTvTitle;
    public TextView mTvContent;
    public TextView mBtnUp;
    public TextView mBtnDown;
    public View mClRoot;
    public View mClDialog;
    /**
     * Close control. Only setOnCloseListener and the Builder's onCloseListener give it a listener,
     * and disableCanceledOnTouchOutside leaves that listener in place.
     */
    public View mFlClose;
    public TextView mBtnThird;

    /**
     * Context from the constructor, used to resolve string ids and to work out the content height
     * cap in showImageOnTop.
     */
    private Context mContext;

    public NGCustomDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NGCustomDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NGCustomDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGCustomDialog(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * Inflates into this FrameLayout with attachToRoot true, so each findViewById below searches
     * only this view's own children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_custom_dialog, this, true);
        mIvImage = findViewById(R.id.iv_dialog_image);
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvContent = findViewById(R.id.tv_dialog_content);
        mBtnUp = findViewById(R.id.btn_dialog_up);
        mBtnDown = findViewById(R.id.btn_dialog_down);
        mBtnThird = findViewById(R.id.btn_dialog_third);
        mClRoot = findViewById(R.id.cl_root);
        mClDialog = findViewById(R.id.cl_dialog);
        mFlClose = findViewById(R.id.fl_dialog_close);
        // Makes the content scroll when its text is taller than the view. This is what keeps long
        // text reachable once showImageOnTop limits the content height.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Only non-empty text shows and fills the content. Null or "" leaves the earlier text and
     * visibility untouched, so content is never hidden here.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }
    }

    public void setBtnUpText(String btnUpText) {
        mBtnUp.setText(btnUpText);
    }

    public void setBtnDownText(String btnDownText) {
        mBtnDown.setText(btnDownText);
    }

    /**
     * Looks up the string through the stored context and delegates to the String overload. An
     * unknown id throws Resources.NotFoundException with no view changed.
     */
    public void setTitle(@StringRes int resId) throws Resources.NotFoundException {
        setTitle(mContext.getResources().getString(resId));
    }

    public void setContent(@StringRes int resId) throws Resources.NotFoundException {
        setContent(mContext.getResources().getString(resId));
    }

    public void setBtnUpText(@StringRes int resId) throws Resources.NotFoundException {
        setBtnUpText(mContext.getResources().getString(resId));
    }

    public void setBtnDownText(@StringRes int resId) throws Resources.NotFoundException {
        setBtnDownText(mContext.getResources().getString(resId));
    }

    /**
     * 点击上侧按钮的回调
     *
     * @param listener
     */
    public void setBtnUpListener(OnClickListener listener) {
        mBtnUp.setOnClickListener(listener);
    }

    /**
     * 点击下侧按钮的回调
     *
     * @param listener
     */
    public void setBtnDownListener(OnClickListener listener) {
        mBtnDown.setOnClickListener(listener);
    }

    /**
     * True shows the button. False uses GONE, so it also gives up its layout space.
     */
    public void setBtnUpVisibility(boolean visibility) {
        mBtnUp.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setBtnDownVisibility(boolean visibility) {
        mBtnDown.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * 在顶部显示图片
     */
    public void showImageOnTop(@DrawableRes int resId) throws Resources.NotFoundException {
        // The image takes vertical room, so the content's maximum height is set to
        // ViewUtils.dpToPxInt(mContext, 136). Longer text then scrolls within that limit through
        // the movement method set in init.
        mIvImage.setVisibility(View.VISIBLE);
        mIvImage.setImageResource(resId);
        mTvContent.setMaxHeight(ViewUtils.dpToPxInt(mContext, 136));
    }

    /**
     * Shows the third button, sets its label and wires its listener in one call. Nothing here
     * hides it again, so it stays visible on this view.
     */
    public void showThirdBtnInCenter(String text, OnClickListener listener) {
        mBtnThird.setVisibility(View.VISIBLE);
        mBtnThird.setText(text);
        mBtnThird.setOnClickListener(listener);
    }

    /**
     * Resolves the label id, then delegates. An unknown id throws before the button is shown.
     */
    public void showThirdBtnInCenter(@StringRes int resId, OnClickListener listener) throws Resources.NotFoundException {
        showThirdBtnInCenter(mContext.getResources().getString(resId), listener);
    }

    public void setOnCloseListener(OnClickListener listener) {
        // A tap on the backdrop goes to the same listener as the close frame.
        mClRoot.setOnClickListener(listener);
        // The empty listener makes the dialog body clickable, so taps on its blank areas are
        // absorbed instead of reaching the backdrop.
        mClDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks inside the dialog so they don't reach the root
            }
        });
        mFlClose.setOnClickListener(listener);
    }

    /**
     * 设置在Dialog外不可取消
     */
    public void disableCanceledOnTouchOutside() {
        // Clears the backdrop and body bindings. The close frame and all buttons keep their
        // listeners.
        mClRoot.setOnClickListener(null);
        mClDialog.setOnClickListener(null);
    }

    /**
     * Creates the dialog view up front and edits it in place. Each method returns this, and create
     * returns that same view.
     */
    public static class Builder {
        Context context;
        NGCustomDialog dialog;

        public Builder(@NonNull Context context) {
            this.context = context;
            dialog = new NGCustomDialog(context);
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

        public Builder btnUpText(String btnUpText) {
            dialog.mBtnUp.setText(btnUpText);
            return this;
        }

        public Builder btnDownText(String btnDownText) {
            dialog.mBtnDown.setText(btnDownText);
            return this;
        }

        public Builder titleText(@StringRes int resId) throws Resources.NotFoundException {
            return titleText(context.getResources().getString(resId));
        }

        public Builder contentText(@StringRes int resId) throws Resources.NotFoundException {
            return contentText(context.getResources().getString(resId));
        }

        public Builder btnUpText(@StringRes int resId) throws Resources.NotFoundException {
            return btnUpText(context.getResources().getString(resId));
        }

        public Builder btnDownText(@StringRes int resId) throws Resources.NotFoundException {
            return btnDownText(context.getResources().getString(resId));
        }

        /**
         * 点击上侧按钮的回调
         *
         * @param listener
         */
        public Builder btnUpListener(OnClickListener listener) {
            dialog.mBtnUp.setOnClickListener(listener);
            return this;
        }

        /**
         * 点击下侧按钮的回调
         *
         * @param listener
         */
        public Builder btnDownListener(OnClickListener listener) {
            dialog.mBtnDown.setOnClickListener(listener);
            return this;
        }

        public Builder btnUpVisibility(boolean visibility) {
            dialog.mBtnUp.setVisibility(visibility ? VISIBLE : GONE);
            return this;
        }

        public Builder btnDownVisibility(boolean visibility) {
            dialog.mBtnDown.setVisibility(visibility ? VISIBLE : GONE);
            return this;
        }

        /**
         * 在顶部显示图片
         */
        public Builder showImageOnTop(@DrawableRes int resId) throws Resources.NotFoundException {
            // Same as showImageOnTop, but it works out the 136 height limit with the Builder's
            // context.
            dialog.mIvImage.setVisibility(View.VISIBLE);
            dialog.mIvImage.setImageResource(resId);
            dialog.mTvContent.setMaxHeight(ViewUtils.dpToPxInt(context, 136));
            return this;
        }

        public Builder showThirdBtnInCenter(String text, OnClickListener listener) {
            dialog.mBtnThird.setVisibility(View.VISIBLE);
            dialog.mBtnThird.setText(text);
            dialog.mBtnThird.setOnClickListener(listener);
            return this;
        }

        public Builder showThirdBtnInCenter(@StringRes int resId, OnClickListener listener) throws Resources.NotFoundException {
            return showThirdBtnInCenter(context.getResources().getString(resId), listener);
        }

        /**
         * Wires the backdrop, body and close frame like setOnCloseListener. Because create clears
         * the backdrop and body bindings, a built dialog calls this listener only from the close
         * frame.
         */
        public Builder onCloseListener(OnClickListener listener) {
            dialog.mClRoot.setOnClickListener(listener);
            dialog.mClDialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // consume clicks inside the dialog so they don't reach the root
                }
            });
            dialog.mFlClose.setOnClickListener(listener);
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
         * Always disables backdrop closing before returning. Call setOnCloseListener on the result
         * to turn it back on.
         */
        public NGCustomDialog create() {
            disableCanceledOnTouchOutside();
            return dialog;
        }

    }
}
