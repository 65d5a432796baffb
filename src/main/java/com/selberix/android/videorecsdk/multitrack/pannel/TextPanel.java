/*
 * Shows a text menu page supplied by the caller inside the sticker panel layout and manages that
 * page's attachment and lifetime. initView moves the page into the layout's container. A back
 * press that the base class consumes detaches the page again, and onHide calls the page's own
 * onDestroy.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brivovia.editor.page.menu.text.NGTextMenuPage;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;

public class TextPanel extends Panel {

    private NGTextMenuPage mTextMenuView;

    public TextPanel(Context context, NGTextMenuPage ngTextMenuPage) {
        super(context);

        mTextMenuView = ngTextMenuPage;
    }

    @Override
    public PanelType getType() {
        return PanelType.TEXT;
    }

    @Override
    public View initView() {
        View view = inflate(R.layout.panel_sticker);
        FrameLayout flStickerContainer = view.findViewById(R.id.fl_sticker_container);
        if (mTextMenuView != null) {
            // An Android view can have only one parent, so the page is removed from wherever it
            // was last attached before it is added here; otherwise addView would throw.
            ViewGroup stickerChooserParent = (ViewGroup) mTextMenuView.getParent();
            if (stickerChooserParent != null) {
                stickerChooserParent.removeView(mTextMenuView);
            }
            // Any children the inflated container already holds are dropped, so the page becomes
            // its only child.
            flStickerContainer.removeAllViews();
            flStickerContainer.addView(mTextMenuView);
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        boolean consume = super.onBackPressed();
        // The page is detached only when the base class handled the back press, which leaves it
        // free to be attached by another host.
        if (consume) {
            if (mTextMenuView != null) {
                ViewGroup stickerChooserParent = (ViewGroup) mTextMenuView.getParent();
                if (stickerChooserParent != null) {
                    stickerChooserParent.removeView(mTextMenuView);
                }
            }
        }
        return consume;
    }

    @Override
    public void onHide() {
        super.onHide();
        if (mTextMenuView != null) {
            mTextMenuView.onDestroy();
        }
    }
}
