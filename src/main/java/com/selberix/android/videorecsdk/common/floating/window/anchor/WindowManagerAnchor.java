/*
 * Hosts a window container as its own WindowManager window. The constructor chooses params once:
 * in a host app holding the uflo or floating permission it builds global overlay params, otherwise
 * app overlay params whose type comes from FloatingWindowManager. Views are added through
 * WindowManagerCompat in a host app holding either permission and through FloatingWindowManager's
 * WindowManager otherwise, while removal always uses the latter; failures are logged and
 * swallowed. initParams must be called before an anchor is built, since the static UI visibility
 * is copied into the params at construction.
 */
package com.selberix.android.videorecsdk.common.floating.window.anchor;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.floating.libarary.uflo.windowmanager.WindowManagerCompat;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.log.L;

public class WindowManagerAnchor implements Anchor<WindowManager.LayoutParams> {
    private static final String TAG = WindowManagerAnchor.class.getSimpleName();
    protected final WindowManager.LayoutParams mParams;
    private final WindowManager mWindowManager;

    public WindowManagerAnchor(Context context) {
        mWindowManager = FloatingWindowManager.getInstance(context).getWindowManager();
        mParams = new WindowManager.LayoutParams();

        // Outside the host app the permissions are not consulted, and app overlay params are
        // always used.
        if (AppUtil.isFromHostApp()) {
            if (AppUtil.hasUfloPermission(context) || AppUtil.hasFloatingPermission(context)) {
                updateGlobalOverlayParams();
            } else {
                updateAppOverlayParams(context);
            }

            if (AppUtil.hasUfloPermission(context)) {
                // Every construction in the host app that finds the uflo permission reports it
                // through this call.
                onRecordrecrecUfloUse();
            }
        } else {
            updateAppOverlayParams(context);
        }


    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return mParams;
    }


    private static int sSystemUIVisibility;
    private static boolean sIsFullScreen;

    /**
     * The values are static and copied into an anchor's params only by its constructor, so anchors
     * built before this call keep the older visibility.
     */
    public static void initParams(int systemUIVisibility, boolean isFullScreen) {
        WindowManagerAnchor.sSystemUIVisibility = systemUIVisibility;
        WindowManagerAnchor.sIsFullScreen = isFullScreen;
    }

    @Override
    public void add(View content) {
        // Removing first avoids adding a view the WindowManager already holds, which addView would
        // reject.
        removeFromParent(content);
        try {
            if (AppUtil.isFromHostApp()) {
                // In a host app without either permission the view is added with the app overlay
                // params prepared by the constructor.
                if (AppUtil.hasUfloPermission(content.getContext()) || AppUtil.hasFloatingPermission(content.getContext())) {
                    WindowManagerCompat.addView(content, mParams);
                } else {
                    mWindowManager.addView(content, mParams);
                }
            } else {
                mWindowManager.addView(content, mParams);
            }
        } catch (Throwable e) {
            Log.d(TAG, "e: " + e.toString());
            L.e(e);
        }
    }

    @Override
    public void remove(View content) {
        removeFromParent(content);
    }

    private void removeFromParent(View view) {
        try {
            ViewParent parent = view.getParent();
            // A view added through a WindowManager has a non-null parent, so a view that was never
            // added skips removeView, which throws for a view it does not hold.
            if (parent != null) {
                mWindowManager.removeView(view);
            }
        } catch (Throwable e) {
            Log.d(TAG, "e: " + e.toString());
            L.e(e);
        }
    }

    private void updateGlobalOverlayParams() {
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // Apps targeting Android 8.0 or later cannot use TYPE_SYSTEM_ALERT for overlays and must
        // use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 之后用
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mParams.systemUiVisibility = sSystemUIVisibility;
        // This assignment sets the final flags: the window never takes key focus, lets touches
        // outside it reach windows below, may extend past the screen, hides the status bar and is
        // told about outside touches.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                // 窗口外的触摸事件交给下层处理
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                // 允许窗口超出屏幕范围
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                // 点击屏幕之外事件
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // WindowManagerCompat is set up here because add routes host-app views holding either
        // permission through it.
        WindowManagerCompat.init();
        WindowManagerCompat.setMode(0);
    }

    private void updateAppOverlayParams(Context context) {
        mParams.type = FloatingWindowManager.getInstance(context).getWindowManagerType();
        mParams.format = PixelFormat.RGBA_8888;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                // 窗口外的触摸事件交给下层处理
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                // 允许窗口超出屏幕范围
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        mParams.systemUiVisibility = sSystemUIVisibility;
        // With bottom-left gravity, params.x and params.y are offsets from the left and bottom
        // edges unless a window such as WordWindow resets the gravity.
        mParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // This plain assignment sets the final flags, the same set the global overlay params end
        // with.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                // 窗口外的触摸事件交给下层处理
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                // 允许窗口超出屏幕范围
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                // 点击屏幕之外事件
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    }

    public static void onRecordrecrecUfloUse() {
        AcLog.newAcLogBuilder("rec_uflo_use").commit();
    }
}
