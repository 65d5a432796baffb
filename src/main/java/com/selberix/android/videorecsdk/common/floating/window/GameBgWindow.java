/*
 * Full-screen floating window showing the game_bg drawable stretched to fill it; tapping it asks
 * FloatingWindowManager to remove this window and every window registered under WordWindow's class
 * name.
 */
package com.selberix.android.videorecsdk.common.floating.window;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;

public class GameBgWindow extends FloatingWindow {
    public GameBgWindow(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        Point screenProperties = ViewUtils.getScreenProperties(getContext());
        // These are the anchor's shared params, so the size and gravity set here are what the
        // anchor passes to the WindowManager when the window is added.
        WindowManager.LayoutParams params = mAnchor.getLayoutParams();
        // The Point's x becomes the width and y the height, so a screen reported as 1080 by 1920
        // gives a 1080 by 1920 window anchored at the top-left.
        params.width = screenProperties.x - 0;
        params.height = screenProperties.y - 0;
        params.gravity = Gravity.START | Gravity.TOP;

        final ImageView view = new ImageView(getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the window's exact size without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(R.drawable.game_bg);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingWindowManager.getInstance(getContext()).removeWindow(GameBgWindow.this);
                // 将文字标记窗口也移除
                FloatingWindowManager.getInstance(getContext()).removeAllWindow(WordWindow.class.getName());
            }
        });

    }
}
