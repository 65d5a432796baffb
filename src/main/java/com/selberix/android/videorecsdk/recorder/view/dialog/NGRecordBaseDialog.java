/*
 * Base for the record dialogs: a frame that inflates the layout its subclass names, wires the
 * optional close and confirm buttons to a shared Btn callback, and handles the back key.
 * Subclasses supply getLayoutRes and may override initView or replace the button listeners after
 * construction. The cover and uncover hooks do nothing here.
 */
package com.selberix.android.videorecsdk.recorder.view.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.screenrecorder.IFixedMainView;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBackPressableView;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;

public abstract class NGRecordBaseDialog extends FrameLayout implements IBtnListenableView ,IFixedMainView,IBackPressableView {
    public Context mContext;
    public ValueCallback<Btn> mCallback;

    public NGRecordBaseDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // getLayoutRes and initView run from this constructor, so subclass overrides execute
        // before the subclass's own field initializers and constructor body. A layout id of 0
        // skips both calls, leaving the two button fields null.
        if (getLayoutRes() != 0) {
            LayoutInflater.from(mContext).inflate(getLayoutRes(), this, true);
            initView();
        }
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public void initView(){
        // Either id may be absent from a layout; findViewById then returns null and that button
        // gets no listener.
        mBtnClose = findViewById(R.id.btn_dialog_close);
        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        if (mBtnClose != null) {
            // Close and confirm both send EMPTY by default. Subclasses change this through the
            // setters below, because a view keeps only one click listener.
            mBtnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mCallback) {
                        mCallback.onReceiveValue(Btn.EMPTY);
                    }
                }
            });
        }
        if (mBtnConfirm != null) {
            mBtnConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mCallback) {
                        mCallback.onReceiveValue(Btn.EMPTY);
                    }
                }
            });
        }
    }

    public View mBtnClose;

    public View mBtnConfirm;

    public void setOnCancelClickListener(final OnClickListener onCancelClickListener) {
        if (mBtnClose != null) {
            // Replaces the default listener; this is a no-op when the layout has no close button.
            mBtnClose.setOnClickListener(onCancelClickListener);
        }
    }

    public void setOnConfirmClickListener(final OnClickListener onConfirmClickListener) {
        if (mBtnConfirm != null) {
            mBtnConfirm.setOnClickListener(onConfirmClickListener);
        }
    }

    @Override
    public void onPopupWindowCovered() {

    }

    @Override
    public void onPopupWindowUncovered() {

    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back key by returning true after reporting EMPTY, so a callback must be set
        // first.
        mCallback.onReceiveValue(Btn.EMPTY);
        return true;
    }
}
