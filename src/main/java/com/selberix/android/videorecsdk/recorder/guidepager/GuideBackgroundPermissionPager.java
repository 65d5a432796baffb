/*
 * Builds a fixed guide page that tells the user how to turn on a background pop-up permission, and
 * reports a tap on the confirm view to one listener as Btn.CLOSE. The constructor inflates the
 * layout and then uses FlavorParams.getFlavorFrom() to pick both the tip HTML and which tip view
 * is visible. Clicks go through onClick to the callback set by setOnBtnClickListener.
 */
package com.selberix.android.videorecsdk.recorder.guidepager;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;

public class GuideBackgroundPermissionPager extends FrameLayout implements IBtnListenableView {

    /**
     * Receives Btn.CLOSE when the confirm view is tapped; while it is null, clicks are dropped.
     */
    private ValueCallback<Btn> mCallback;

    public GuideBackgroundPermissionPager(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.record_background_permission_guide_pager, this, true);
        findViewById(R.id.iv_confirm).setOnClickListener(this);
        String tipHtml;
        // An empty flavor or "koc" gets the fixed settings path. Any other flavor name is inserted
        // as the last segment of the settings path shown to the user, so flavor "abc" shows abc
        // there.
        if (TextUtils.isEmpty(FlavorParams.getFlavorFrom()) || TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
            tipHtml = "请进入<font color=\"#F96432\">【设置>权限管理>九游】</font>" +
                    "然后开启“<font color=\"#F96432\">后台弹出界面权限</font>”，即可快速返回九游快剪";
        } else {
            tipHtml = "请进入<font color=\"#F96432\">【设置>权限管理>" + FlavorParams.getFlavorFrom() + "】</font>" +
                    "然后开启“<font color=\"#F96432\">后台弹出界面权限</font>”，即可快速返回快剪";
        }
        Spanned des;
        // API 24 and up use the overload of Html.fromHtml that takes flags; older versions only
        // have the one-argument form, and the font colors render in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            des = Html.fromHtml(tipHtml, Html.FROM_HTML_MODE_LEGACY);
        } else {
            des = Html.fromHtml(tipHtml);
        }
        TextView desView = findViewById(R.id.iv_des);
        desView.setText(des);
        // Only the "biubiu" flavor swaps the default tip view for its own. Each branch sets both
        // views, so exactly one of them is visible.
        if (TextUtils.equals("biubiu", FlavorParams.getFlavorFrom())) {
            findViewById(R.id.default_tip_view).setVisibility(View.GONE);
            findViewById(R.id.biubiu_tip_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.default_tip_view).setVisibility(View.VISIBLE);
            findViewById(R.id.biubiu_tip_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            if (v.getId() == R.id.iv_confirm) {
                mCallback.onReceiveValue(Btn.CLOSE);
            }
        }
    }
}
