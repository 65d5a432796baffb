/*
 * Inflates a toolbar layout into itself and wires its back image and complete text button to one
 * click handler, which forwards to a single ToolBarClickListener. Every constructor calls init, so
 * the child view fields are set before any setter can run. The setters only change those inflated
 * children, and setTitle returns the toolbar so calls can be chained. Complete clicks must pass a
 * fast double click check before they reach the listener; back clicks are forwarded at once.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;

public class NGToolBar extends RelativeLayout implements View.OnClickListener {

    private ImageView mBtnBack;
    private TextView mBtnComplete;
    private TextView mTvTitle;
    /**
     * Null until setListener is called; while it is null, onClick drops every click.
     */
    private ToolBarClickListener mClickListener;
    private View mRootView;

    public NGToolBar(Context context) {
        super(context);
        init();
    }

    public NGToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Colors the inflated root_layout child rather than this RelativeLayout, so it depends on init
     * having found that child.
     */
    public void setRootBackgroundColor(int color){
        mRootView.setBackgroundColor(color);
    }

    public NGToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this toolbar, so
        // the findViewById calls below search inside it; the casts assume the layout's view types.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_toolbar, this, true);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnComplete = (TextView) findViewById(R.id.btn_complete);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRootView = findViewById(R.id.root_layout);
        mBtnBack.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);
    }

    public NGToolBar setTitle(String text) {
        mTvTitle.setText(text);
        return this;
    }

    /**
     * Hides the title as well as both buttons; showButton restores all three.
     */
    public void hideButton() {
        mTvTitle.setVisibility(GONE);
        mBtnBack.setVisibility(GONE);
        mBtnComplete.setVisibility(GONE);
    }

    /**
     * Only showButton makes this button visible again.
     */
    public void hideCompletedButton() {
        mBtnComplete.setVisibility(GONE);
    }

    public void showButton() {
        mTvTitle.setVisibility(VISIBLE);
        mBtnBack.setVisibility(VISIBLE);
        mBtnComplete.setVisibility(VISIBLE);
    }


    public void setCompletedButtonCaption(String buttonCaption) {
        mBtnComplete.setText(buttonCaption);
    }

    public void setBackDrawable(Drawable drawable) {
        mBtnBack.setImageDrawable(drawable);
    }

    public void enableComplete() {
        mBtnComplete.setEnabled(true);
    }

    public void disableComplete() {
        mBtnComplete.setEnabled(false);
    }

    /**
     * Returns the live button, so changes made through it bypass this class's setters.
     */
    public TextView getCompleteButton(){
        return mBtnComplete;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            if (v == mBtnBack) {
                mClickListener.onBackCLick();
            } else {
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    mClickListener.onCompleteClick();
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setListener(ToolBarClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Does the same as enableComplete or disableComplete, chosen by the flag.
     */
    public void setCompleteEnable(boolean flag) {
        mBtnComplete.setEnabled(flag);
    }

    public interface ToolBarClickListener {
        void onBackCLick();

        void onCompleteClick();
    }
}
