/*
 * Builds a dialog with no title bar from a shared confirm layout. It fills the title, content and
 * button texts and hides any view whose text is empty. Each button dismisses the dialog before
 * telling the optional listener. bindTexts has package access so the window-based confirm view can
 * reuse the same binding.
 */
package com.selberix.android.videorecsdk.recorder.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selberix.android.videorecsdk.recorder.R;

/**
 * 标题 + 内容 + 确认/取消的确认框；任一按钮点击后关闭并回调
 */
public class ConfirmDialog extends Dialog {

    /**
     * Private, so dialogs can be made only through Builder.
     */
    private ConfirmDialog(Activity activity) {
        super(activity);
    }

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * The setters only store values; nothing is applied until create, and each create builds a new
     * dialog.
     */
    public static class Builder {
        private final Activity mActivity;
        private String mTitle;
        private String mContent;
        private String mConfirmText;
        private String mCancelText;
        private OnDialogClickListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder titleText(String title) {
            mTitle = title;
            return this;
        }

        public Builder contentText(String content) {
            mContent = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            mConfirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public Builder setDialogClickListener(OnDialogClickListener listener) {
            mListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(mActivity);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.recorder_confirm_dialog);
            // android.R.id.content is the frame that holds the inflated layout, so the four text
            // views are found under it.
            bindTexts(dialog.findViewById(android.R.id.content), mTitle, mContent, mConfirmText, mCancelText);
            dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so it is already closing when the listener
                    // runs.
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onConfirm();
                    }
                }
            });
            dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            });
            return dialog;
        }
    }

    /**
     * 空文本隐藏对应的控件
     */
    static void bindTexts(View root, String title, String content, String confirm, String cancel) {
        // texts and ids are matched by position; reordering one array without the other puts texts
        // on the wrong views.
        String[] texts = {title, content, confirm, cancel};
        int[] ids = {R.id.tv_dialog_title, R.id.tv_dialog_content, R.id.tv_dialog_confirm, R.id.tv_dialog_cancel};
        for (int i = 0; i < ids.length; i++) {
            // Each id must exist in the layout under root, or view is null.
            TextView view = root.findViewById(ids[i]);
            view.setText(texts[i]);
            // null or an empty string hides the view, e.g. a null cancel text leaves only the
            // confirm button.
            view.setVisibility(TextUtils.isEmpty(texts[i]) ? View.GONE : View.VISIBLE);
        }
    }
}
