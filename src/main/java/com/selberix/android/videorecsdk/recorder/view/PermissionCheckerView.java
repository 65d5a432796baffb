/*
 * Shows the permission-check tips panel and reports its close and open-permission buttons to the
 * caller as Btn.CLOSE and Btn.OPEN_PERMISSION. When the flavor from FlavorParams is non-empty and
 * not "koc", the layout's title text is replaced.
 */
package com.selberix.android.videorecsdk.recorder.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.recorder.R;

public class PermissionCheckerView extends FrameLayout implements IBtnListenableView {

    private ValueCallback<Btn> mCallback;

    public PermissionCheckerView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recorder_permission_check_tips, this, true);
        // This view handles both buttons in onClick.
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_open_permission).setOnClickListener(this);

        // An empty flavor or "koc" keeps the title from the layout.
        if (!TextUtils.isEmpty(FlavorParams.getFlavorFrom()) && !TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
            TextView titleTv = findViewById(R.id.title_tv);
            titleTv.setText("欢迎使用快剪");
        }
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        this.mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Taps made before setOnBtnClickListener is called are ignored.
        if (mCallback != null) {
            if (v.getId() == R.id.iv_close) {
                mCallback.onReceiveValue(Btn.CLOSE);
            } else if (v.getId() == R.id.btn_open_permission) {
                mCallback.onReceiveValue(Btn.OPEN_PERMISSION);
            }
        }
    }
}
