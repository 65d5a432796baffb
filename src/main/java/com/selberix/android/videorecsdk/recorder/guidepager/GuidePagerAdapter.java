/*
 * Supplies the guide pages for GuidePager: one ImageView per entry of a fixed drawable array,
 * created when the pager asks for a position and removed when the pager discards it. The view
 * itself serves as the page key, so isViewFromObject is an identity check. The class also holds a
 * private routine that builds a settings-permission ConfirmDialog for the facade's activity and
 * sizes its window.
 */
package com.selberix.android.videorecsdk.recorder.guidepager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.floating.romcompat.RomCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.widget.ConfirmDialog;
import com.selberix.android.videorecsdk.support.v4.view.PagerAdapter;

public class GuidePagerAdapter extends PagerAdapter {
    private static final String TAG = GuidePagerAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * Page order and count come from this array, and GuidePager's indicator ids must stay the same
     * length.
     */
    private static final int[] GUIDE_INDICT_IMAGE_SRC = new int[] {
        R.drawable.recorder_guide_pager_0,
        R.drawable.recorder_guide_pager_1,
        R.drawable.recorder_guide_pager_2
    };
    private static final int OPEN_PERMISSION_INDEX = 0;

    public GuidePagerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Three pages, so the positions passed to instantiateItem run from 0 to 2.
        return GUIDE_INDICT_IMAGE_SRC.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches the key returned by instantiateItem, which is the ImageView itself.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setImageResource(GUIDE_INDICT_IMAGE_SRC[position]);
        // The view is attached to the container here because the pager only keeps the returned
        // key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View keys are removed; any other object is ignored.
        if (object instanceof View) {
            container.removeView((View)object);
        }
    }

    /**
     * Builds a titled confirm dialog whose confirm action opens the settings screen through
     * RomCompat with the "open_setting" key; cancel does nothing.
     */
    private void jumpToSetting(String tips) {
        // Null or empty tips mean there is nothing to ask for, so no dialog is built.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        // Returns early when the facade activity is finishing, or, on API 17 and above, when it is
        // destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ScreenRecorderFacade.getInstance().getActivity().isDestroyed() || ScreenRecorderFacade.getInstance().getActivity().isFinishing()) {
            return;
        }
        Activity activity = ScreenRecorderFacade.getInstance().getActivity();
        ConfirmDialog permissionDialog = new ConfirmDialog.Builder(activity)
                .titleText("需要获取权限")
                .contentText(tips)
                .setConfirmText("去开启")
                .setCancelText("暂不开启")
                .setDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        RomCompat.get().startRomActivity(
                            ScreenRecorderFacade.getInstance().getActivity(),
                            "open_setting",
                            null,
                            new RomCompat.StartRomActivityCallback() {
                                @Override
                                public void onStartActivity() {
                                }

                                @Override
                                public void onStartActivityFail() {
                                    // A failed launch is only logged together with the tip text;
                                    // the user gets no feedback.
                                    Log.w(TAG, "onStartActivityFail: " + tips);
                                }

                                @Override
                                public void onFinishActivity(Bundle data) {
                                }
                            });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).create();
        Window dialogWindow = permissionDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            final Context context = CommonConst.sModuleContext;
            // The width is 72.2% of the screen width from ViewUtils, truncated, so 1080 px gives
            // 779 px.
            layoutParams.width = (int)(ViewUtils.getScreenPropertiesForHome(context).x * 0.722);
            // The height follows the dialog content.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Assigning flags replaces all existing window flags with this one instead of adding
            // it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            dialogWindow.setAttributes(layoutParams);
            // A transparent background, so only the dialog's own layout is drawn.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
