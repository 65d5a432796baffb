/*
 * Static helpers for dp conversion, screen and navigation bar sizes, view visibility and the soft
 * keyboard. Each reads what it needs from the Context or View it is given and keeps no state.
 */
package com.selberix.android.videorecsdk.common.uikit.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * View相关的常用操作
 */
public class ViewUtils {

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density; at density 3, 10dp is 30px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 10dp at
        // density 2.625 is 26.25px, giving 26.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    /**
     * 屏幕的真实尺寸（含导航栏），随当前方向
     */
    public static Point getScreenProperties(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize includes system bar areas that getSize would leave out.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 竖屏页面使用的屏幕尺寸：x取短边，y取长边
     */
    public static Point getScreenPropertiesForHome(Context context) {
        Point point = getScreenProperties(context);
        // A landscape 2400x1080 becomes (1080, 2400), so the result does not depend on the current
        // rotation.
        return new Point(Math.min(point.x, point.y), Math.max(point.x, point.y));
    }

    /**
     * 导航栏高度，没有时为0
     */
    public static int getNavHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such framework dimen exists, which leads to a height of
        // 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        // INVISIBLE keeps the view's layout space, whereas gone gives it up.
        view.setVisibility(View.INVISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than shows, so if the keyboard is already visible this call hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus is requested first because showSoftInput acts on the view that is to receive
        // input.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token names the window whose input method should close, for example
        // view.getWindowToken().
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
