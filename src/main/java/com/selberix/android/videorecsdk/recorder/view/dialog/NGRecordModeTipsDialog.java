/*
 * Tip dialog that tells the user which recording mode is active, with the title picked from a
 * stored preference. Its close button reports BACK_TO_MENU and its confirm button reports CLOSE,
 * replacing the base class's EMPTY defaults.
 */
package com.selberix.android.videorecsdk.recorder.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;

/**
 * 模式提示 -- 当前的 录屏界面模式
 */
public class NGRecordModeTipsDialog extends NGRecordBaseDialog {

    public NGRecordModeTipsDialog(@NonNull Context context) {
        super(context);
        // Set after super, so the buttons already exist; when no callback is set, a tap does
        // nothing.
        setOnCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onReceiveValue(Btn.BACK_TO_MENU);
                }
            }
        });
        setOnConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onReceiveValue(Btn.CLOSE);
                }
            }
        });
        // The layout is inflated by now, so the title view can be looked up here.
        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        // The default is -1 when unset; only TYPE_LOOKBACK and TYPE_RECORD change the title, and any
        // other value keeps the layout's own text.
        int mode = Prefs.get(context, "video_rec_sdk_94f6e5b388ef8986dc378540641195b0", -1);
        if (mode == ScreenRecorderFloatingWindow.TYPE_LOOKBACK) {
            title.setText("已进入回录模式");
        } else if (mode == ScreenRecorderFloatingWindow.TYPE_RECORD) {
            title.setText("已进入自由录制模式");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_tips_record_back;
    }
}
