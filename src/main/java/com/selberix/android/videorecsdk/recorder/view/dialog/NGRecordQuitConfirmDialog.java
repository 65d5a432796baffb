/*
 * Confirmation shown when the user ends recording, offering cancel and quit. Each button reports
 * to the Btn callback when one is set, and otherwise to the optional RecordQuitListener, never
 * both.
 */
package com.selberix.android.videorecsdk.recorder.view.dialog;

import android.content.Context;
import android.view.View;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.screenrecorder.IFixedMainView;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;

/**
 * 主动结束弹窗
 */

public class NGRecordQuitConfirmDialog extends NGRecordBaseDialog implements IBtnListenableView ,IFixedMainView {

    /**
     * Fallback receiver, used only while the inherited Btn callback is null.
     */
    private RecordQuitListener mListener;

    public NGRecordQuitConfirmDialog(Context context) {
        super(context);
        setOnCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Btn callback wins: cancel sends EMPTY, and onCancel runs only when no
                // callback is set. With neither set, the tap does nothing.
                if (null != mCallback) {
                    mCallback.onReceiveValue(Btn.EMPTY);
                } else {
                    if (null != mListener) {
                        mListener.onCancel();
                    }
                }
            }
        });
        setOnConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quit sends QUITE, or calls onQuit when there is no Btn callback.
                if (null != mCallback) {
                    mCallback.onReceiveValue(Btn.QUITE);
                } else {
                    if (null != mListener) {
                        mListener.onQuit();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_quit_record_confirm;
    }

    public void setOnQuitListener(final RecordQuitListener listener) {
        mListener = listener;
    }

    public interface RecordQuitListener {
        void onCancel();

        void onQuit();
    }
}
