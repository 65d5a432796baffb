/*
 * Shows the confirm layout as a view inside a floating window, so no Activity is needed.
 * showGlobalDialog creates the window with a callback, passes the four texts in a Bundle and
 * starts it. The view turns clicks into Btn values, and the callback removes the window and then
 * calls the listener. Each text setter stores its value and rebinds all four texts, so texts not
 * yet set stay hidden.
 */
package com.selberix.android.videorecsdk.recorder.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;

/**
 * 悬浮窗里的确认框（不依赖 Activity），确认/取消以 Btn.GLOBAL_DIALOG_CONFIRM / GLOBAL_DIALOG_CANCEL 回调
 */
public class WindowConfirmDialog extends FrameLayout implements IBtnListenableView {
    private String mTitle;
    private String mContent;
    private String mConfirm;
    private String mCancel;
    private ValueCallback<Btn> mCallback;

    public WindowConfirmDialog(Context context) {
        super(context);
        // attachToRoot true makes this FrameLayout the parent of the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.recorder_confirm_dialog, this, true);
        // This view handles both clicks; onClick tells them apart by id.
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
    }

    /**
     * 以全局悬浮窗显示确认框，点击任一按钮后移除窗口再回调
     */
    public static void showGlobalDialog(final Context context, String title, String content, String confirm,
                                        String cancel, final ConfirmDialog.OnDialogClickListener listener) {
        FixedFloatingWindow window = new FixedFloatingWindow(context, new ValueCallback<Btn>() {
            @Override
            public void onReceiveValue(Btn value) {
                // Any other Btn value from this window is ignored, and the window stays open.
                if (value != Btn.GLOBAL_DIALOG_CONFIRM && value != Btn.GLOBAL_DIALOG_CANCEL) {
                    return;
                }
                // Finds the window again by its type instead of using the instance created here.
                FloatingWindowManager.getInstance(context).removeWindow(FixedFloatingWindow.find(context,
                        FixedFloatingWindow.FixedViewType.WINDOW_GLOBAL_DIALOG));
                // The window is removed even when there is no listener.
                if (listener == null) {
                    return;
                }
                if (value == Btn.GLOBAL_DIALOG_CONFIRM) {
                    listener.onConfirm();
                } else {
                    listener.onCancel();
                }
            }
        }, FixedFloatingWindow.FixedViewType.WINDOW_GLOBAL_DIALOG);
        // The texts reach the window by key in this Bundle.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("confirm", confirm);
        bundle.putString("cancel", cancel);
        FloatingWindowManager.getInstance(context).startWindow(window, bundle);
    }

    public void setTitle(String title) {
        mTitle = title;
        // Rebinding all four texts each time hides the views whose text is still unset.
        bind();
    }

    public void setContent(String content) {
        mContent = content;
        bind();
    }

    public void setConfirmContent(String confirm) {
        mConfirm = confirm;
        bind();
    }

    public void setCancelContent(String cancel) {
        mCancel = cancel;
        bind();
    }

    private void bind() {
        ConfirmDialog.bindTexts(this, mTitle, mContent, mConfirm, mCancel);
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a callback is set are dropped.
        if (mCallback == null) {
            return;
        }
        // Any id other than confirm is reported as cancel.
        mCallback.onReceiveValue(v.getId() == R.id.tv_dialog_confirm ? Btn.GLOBAL_DIALOG_CONFIRM : Btn.GLOBAL_DIALOG_CANCEL);
    }
}
