/*
 * Record dialog using the stop-back layout, with one extra setter that names the confirm button as
 * its back action.
 */
package com.selberix.android.videorecsdk.recorder.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.selberix.android.videorecsdk.recorder.R;

public class NGRecordBackStopDialog extends NGRecordBaseDialog {
    public NGRecordBackStopDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_stop_record_back;
    }

    public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
        // Replaces the confirm button's default EMPTY listener; it has no effect if the layout
        // lacks that button.
        setOnConfirmClickListener(onBackClickListener);
    }
}
