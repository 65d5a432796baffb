/*
 * Hosts a sticker menu page created elsewhere in the panel_sticker layout. Each time the view is
 * built, the page is moved from any old parent into the fl_sticker_container frame. A handled back
 * press detaches the page, and hiding the panel calls the page's onDestroy.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brivovia.editor.page.menu.NGPasterMenuPage;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;

public class StickerPanel extends Panel {

    private NGPasterMenuPage mPasterMenuView;

    public StickerPanel(Context context, NGPasterMenuPage mPasterMenuView) {
        super(context);
        this.mPasterMenuView = mPasterMenuView;
    }

    @Override
    public PanelType getType() {
        return PanelType.STICKER;
    }

    @Override
    public View initView() {
        View root = this.inflate(R.layout.panel_sticker);
        FrameLayout container = (FrameLayout) root.findViewById(R.id.fl_sticker_container);
        if (mPasterMenuView != null) {
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the page leaves its old parent first.
            if (mPasterMenuView.getParent() != null) {
                ((ViewGroup) mPasterMenuView.getParent()).removeView(mPasterMenuView);
            }
            container.removeAllViews();
            container.addView(mPasterMenuView);
        }
        return root;
    }


    @Override
    public boolean onBackPressed() {
        boolean handled = super.onBackPressed();
        if (handled && mPasterMenuView != null) {
            ViewGroup parent = ((ViewGroup) mPasterMenuView.getParent());
            if (parent != null) {
                parent.removeView(mPasterMenuView);
            }
        }
        return handled;
    }

    @Override
    public void onHide() {
        super.onHide();
        // This runs on every hide, after the base hide handling, whether or not the page is still
        // attached.
        if (mPasterMenuView != null) {
            mPasterMenuView.onDestroy();
        }
    }
}
