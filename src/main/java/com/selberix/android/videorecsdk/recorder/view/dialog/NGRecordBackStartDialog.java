/*
 * Record dialog using the start-back layout; it adds nothing to the base class, so close, confirm
 * and the back key each report EMPTY.
 */
package com.selberix.android.videorecsdk.recorder.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selberix.android.videorecsdk.recorder.R;

public class NGRecordBackStartDialog extends NGRecordBaseDialog {
    public NGRecordBackStartDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_start_record_back;
    }
}
