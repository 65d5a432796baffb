/*
 * Inflates a fixed layout into this LinearLayout and exposes two text views and a close container
 * so that click handlers can be attached. The nested Builder creates the view up front, wires one
 * listener per target, and create returns that same instance. A cancelable flag is stored for
 * callers to read; nothing here changes any view from it.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

public class NGTemplateKocDialog extends LinearLayout {

    public TextView publishTemplateTv;
    public TextView publishVideoTv;
    public FrameLayout closeView;
    /**
     * Only read back through getCancelable. Unlike the flag on NGSimpleDialog, it does not hide or
     * show any child.
     */
    public boolean mCanCancel = false;

    public NGTemplateKocDialog(Context context) {
        super(context);
        init();
    }

    public NGTemplateKocDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGTemplateKocDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGTemplateKocDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Attaching to this view (third argument true) is what lets the following findViewById calls
     * locate the children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_template_koc_dialog, this, true);
        publishTemplateTv = (TextView) findViewById(R.id.publish_template_tv);
        publishVideoTv = (TextView) findViewById(R.id.publish_video_tv);
        closeView = (FrameLayout) findViewById(R.id.close_fl);
    }

    public boolean getCancelable() {
        return mCanCancel;
    }

    public void setCancelable(boolean flag) {
        mCanCancel = flag;
    }


    /**
     * Listeners are set on the views immediately, so calling a setter twice replaces the earlier
     * listener, and create adds no further setup.
     */
    public static class Builder {
        NGTemplateKocDialog dialog;

        public Builder(Context context) {
            dialog = new NGTemplateKocDialog(context);
        }
        public Builder templateListener(OnClickListener listener) {
            dialog.publishTemplateTv.setOnClickListener(listener);
            return this;
        }
        public Builder videoListener(OnClickListener listener) {
            dialog.publishVideoTv.setOnClickListener(listener);
            return this;
        }
        public Builder closeListener(OnClickListener listener) {
            dialog.closeView.setOnClickListener(listener);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }
        public NGTemplateKocDialog create() {
            return dialog;
        }
    }
}
