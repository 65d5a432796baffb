/*
 * Hosts a canvas menu page created elsewhere inside the panel_canvas layout. initView moves the
 * page into the fl_cavas_container frame. The cancel button calls the page's onDestroy, and the
 * bottom bar calls its onSave. After a back press that the base class reports as handled, the page
 * is detached again, so the same instance can be added the next time the view is built.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brivovia.editor.page.menu.canvas.NGCanvasMenuPage;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.ui.PanelBottomBar;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;

public class CanvasPanel extends Panel {

    /**
     * The page is passed in through the constructor and reparented into this panel's container on
     * every initView. If it is null, the container is left as inflated.
     */
    private NGCanvasMenuPage mCanvasChooserView;

    private PanelBottomBar mBarOpLayout;

    private View mBtnCancel;

    public CanvasPanel(Context context, NGCanvasMenuPage mCanvasChooserView) {
        super(context);
        this.mCanvasChooserView = mCanvasChooserView;
    }

    @Override
    public PanelType getType() {
        return PanelType.CANVAS;
    }

    @Override
    public View initView() {
        View root = this.inflate(R.layout.panel_canvas);
        mBtnCancel = root.findViewById(R.id.btn_cancel);
        mBarOpLayout = (PanelBottomBar) root.findViewById(R.id.bar_op_layout);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCanvasChooserView.onDestroy();
            }
        });

        mBarOpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCanvasChooserView.onSave();
            }
        });
        FrameLayout container = (FrameLayout) root.findViewById(R.id.fl_cavas_container);
        if (mCanvasChooserView != null) {
            // removeAllViews only clears this container. addView throws IllegalStateException if
            // the page still has another parent, so it is detached from any old parent first.
            container.removeAllViews();
            ViewGroup oldParent = (ViewGroup) mCanvasChooserView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mCanvasChooserView);
            }
            container.addView(mCanvasChooserView);
        }
        return root;
    }

    @Override
    public boolean onBackPressed() {
        // The page is detached only when the base class reports the back press as handled;
        // otherwise it stays in the container.
        boolean handled = super.onBackPressed();
        if (handled && mCanvasChooserView != null) {
            ViewGroup parent = ((ViewGroup) mCanvasChooserView.getParent());
            if (parent != null) {
                parent.removeView(mCanvasChooserView);
            }
        }
        return handled;
    }

    /**
     * Hiding adds nothing to the base behaviour, so unlike a handled back press it leaves the page
     * attached.
     */
    @Override
    public void onHide() {
        super.onHide();
    }
}
