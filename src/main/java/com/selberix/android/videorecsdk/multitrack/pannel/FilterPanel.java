/*
 * Hosts a filter chooser view created elsewhere inside the panel_filter layout. initView detaches
 * the chooser from any previous parent and adds it to the fl_filter_container frame. The cancel
 * button forwards to the chooser's own onBackPressed, and the bottom bar forwards to its onSave.
 * After a back press that the base class reports as handled, the chooser is removed from its
 * parent, so it can be attached again when the view is rebuilt.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.ui.PanelBottomBar;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.svideo.editor.effects.filter.FilterChooseView;

public class FilterPanel extends Panel {

    /**
     * The chooser is passed in through the constructor and outlives each built view. If it is
     * null, the container stays empty.
     */
    private FilterChooseView mFilterChooseView;

    private PanelBottomBar mBarOpLayout;

    private View mBtnCancel;

    public FilterPanel(Context context, FilterChooseView mFilterChooseView) {
        super(context);
        this.mFilterChooseView = mFilterChooseView;
    }

    @Override
    public PanelType getType() {
        return PanelType.FILTER;
    }

    @Override
    public View initView() {
        View root = this.inflate(R.layout.panel_filter);
        mBtnCancel = root.findViewById(R.id.btn_cancel);
        mBarOpLayout = (PanelBottomBar) root.findViewById(R.id.bar_op_layout);
        // Cancel goes to the chooser's back handling, not to this panel's onBackPressed, so the
        // chooser is not detached by this click.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterChooseView.onBackPressed();
            }
        });

        mBarOpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterChooseView.onSave();
            }
        });
        FrameLayout container = (FrameLayout) root.findViewById(R.id.fl_filter_container);
        if (mFilterChooseView != null) {
            // addView throws IllegalStateException if the view still has another parent.
            // removeAllViews only clears this container, so any old parent is detached here too.
            ViewGroup oldParent = (ViewGroup) mFilterChooseView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mFilterChooseView);
            }
            container.removeAllViews();
            container.addView(mFilterChooseView);
        }
        return root;
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = super.onBackPressed();
        if (handled && mFilterChooseView != null) {
            ViewGroup parent = ((ViewGroup) mFilterChooseView.getParent());
            if (parent != null) {
                parent.removeView(mFilterChooseView);
            }
        }
        return handled;
    }

    /**
     * Hiding keeps the chooser attached; only a handled back press detaches it.
     */
    @Override
    public void onHide() {
        super.onHide();
    }
}
