/*
 * Shows a single image as a dialog view. init inflates ng_image_dialog into this FrameLayout and
 * caches the backdrop root, the image view and a close view. The image comes either from a
 * drawable id or from a URL handed to ImageLoaderImpl. The nested Builder attaches close and
 * image-tap listeners to the same public fields. Builder.create clears the backdrop listener, so
 * on a built dialog the close listener fires only from the close view.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;

public class NGImageDialog extends FrameLayout {
    public View mClRoot;
    public ImageView mIvImage;
    public View mViewClose;

    /**
     * Constructor context, passed to the image loader when showing a URL.
     */
    private Context mContext;

    public NGImageDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NGImageDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NGImageDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGImageDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_image_dialog, this, true);
        mClRoot = findViewById(R.id.cl_root);
        mIvImage = findViewById(R.id.iv_dialog_image);
        mViewClose = findViewById(R.id.iv_dialog_close);
    }

    /**
     * Exposes the image view so callers can load into it or style it themselves.
     */
    public ImageView getImageView() {
        return mIvImage;
    }

    public void showImage(@DrawableRes int resId) throws Resources.NotFoundException {
        mIvImage.setImageResource(resId);
    }

    /**
     * Each call makes a new ImageLoaderImpl, passes this view's context and the URL, and targets
     * mIvImage through into.
     */
    public void showImage(String url){
        ImageLoaderImpl loader = new ImageLoaderImpl();
        loader.loadImage(mContext,url).into(mIvImage);
    }

    public static class Builder {
        Context context;
        NGImageDialog dialog;

        public Builder(@NonNull Context context) {
            this.context = context;
            dialog = new NGImageDialog(context);
        }

        public Builder setImage(@DrawableRes int resId) throws Resources.NotFoundException {
            dialog.mIvImage.setImageResource(resId);
            return this;
        }

        /**
         * Same URL path as showImage, but it uses the Builder's context.
         */
        public Builder setImage(String url){
            ImageLoaderImpl loader = new ImageLoaderImpl();
            loader.loadImage(context,url).into(dialog.mIvImage);
            return this;
        }

        /**
         * 点击关闭按钮的回调
         *
         * @param listener
         */
        public Builder onCloseListener(OnClickListener listener) {
            // The backdrop and close view share the listener. create later clears the backdrop
            // binding, which leaves the close view as the listener's only trigger.
            dialog.mClRoot.setOnClickListener(listener);
            dialog.mViewClose.setOnClickListener(listener);
            return this;
        }

        /**
         * 点击图片响应的回调
         *
         * @param listener
         */
        public Builder onImageClickListener(OnClickListener listener) {
            // Gives the image its own tap handler, separate from the close listener.
            dialog.mIvImage.setOnClickListener(listener);
            return this;
        }

        /**
         * 设置在Dialog外不可取消
         */
        public Builder disableCanceledOnTouchOutside() {
            // Clears only the backdrop listener. The close view and image listeners stay attached.
            dialog.mClRoot.setOnClickListener(null);
            return this;
        }

        public NGImageDialog create() {
            disableCanceledOnTouchOutside();
            return dialog;
        }
    }
}
