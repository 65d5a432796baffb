package com.selberix.android.videorecsdk.common.uikit.widget.toast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.display.NGGlobals;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A toast provides simple feedback about an operation in a small popup for a specified delay.
 */

/*
        Add toast to queue

        1. Ensure queue is not empty
        2. If first one is not shown, show it
        3. else, add a delayed message
*/

/*
        dismiss a toast and add a msg to show next

        1. ensure this toast is contained in the queue
        2. if true
        3.      remove this toast from queue
        4.      try to remove it from display
        5.      add a msg to show the next toast
*/
public class NGToast {

    /**
     * Both delays are in milliseconds and bound the range setDuration allows.
     */
    private static final int SHORT_DELAY = 1500;
    private static final int LONG_DELAY = 3500; // 3.5 seconds

    private Context mContext;
    private View mToastView;
    private int mDuration;
    private int mXOffset;
    private int mYOffset;
    private int mGravity;
    private int mAnimations;

    private WindowManager.LayoutParams mWindowManagerParams;
    private WindowManager mWindowManager;
    @Nullable
    private OnDismissListener mOnDismissListener;

    // Toast tag for archive and isolation; Default value is an empty String
    private String mToastTag = "";

    private View.OnClickListener mOnClickListener;

    public Context getContext() {
        return mContext;
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        // The layout params are built fresh on every call, so changes to gravity, offsets,
        // animation or the click listener take effect only if they are made before show().
        // getWindowManagerParams returns null until show has run once.
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Without a click listener the window is not touchable, so touches pass through to
        // whatever lies beneath. A listener set after show() does not change params that were
        // already built.
        if (mOnClickListener == null) {
            mWindowManagerParams.flags =
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            mWindowManagerParams.flags =
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        mWindowManagerParams.windowAnimations = mAnimations;
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowManagerParams.gravity = mGravity;

        mWindowManagerParams.x = mXOffset;
        mWindowManagerParams.y = mYOffset;
        mWindowManagerParams.format = PixelFormat.RGBA_8888;
        // This only queues the toast. NGToastManager decides when it is actually displayed and
        // removed, and it waits behind any toast already in the queue.
        NGToastManager.getInstance().add(this);
    }

    /**
     * Set the text of the toast.
     */
    public void setText(CharSequence text) {
        // Requires a view that contains android.R.id.message. Toasts built from a custom view
        // without that id throw here.
        if (mToastView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) mToastView.findViewById(android.R.id.message);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        // Forces the text view visible, whatever visibility the layout gives it.
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
    }

    /**
     * Set the text of the toast.
     */
    public void setText(@StringRes int resId) {
        setText(mContext.getText(resId));
    }

    /**
     * set the icon of the toast
     */
    public void setIcon(int iconRes) {
        // Requires a view that contains android.R.id.icon, or it throws. The view has to be
        // assigned before this call.
        if (mToastView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        ImageView iv = (ImageView) mToastView.findViewById(android.R.id.icon);
        if (iv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        iv.setVisibility(View.VISIBLE);
        // The resource id is resolved with this toast's context.
        Drawable drawable = DrawableCompat.getDrawable(getContext(), iconRes);
        iv.setImageDrawable(drawable);
    }

    /**
     * Set how long to show the view for.
     */
    public void setDuration(int duration) {
        // Clamps the duration to 1500..3500 ms. The value 1 is checked first, so it means "long"
        // (3500) instead of being raised to 1500. Examples: 1 gives 3500, 5000 gives 3500, 0 or
        // 500 gives 1500, a negative value gives 1500, 2000 stays 2000.
        if (duration == Toast.LENGTH_LONG || duration > LONG_DELAY) {
            mDuration = LONG_DELAY;
        } else {
            if (duration == Toast.LENGTH_SHORT || duration < SHORT_DELAY) {
                mDuration = SHORT_DELAY;
            } else {
                mDuration = duration;
            }
        }
    }

    /**
     * set the view's position
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
    }

    /**
     * This also resets the offsets to 0. That drops the default y offset the constructor set.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        mXOffset = 0;
        mYOffset = 0;
    }

    public int getGravity() {
        return mGravity;
    }

    public int getXOffset() {
        return mXOffset;
    }

    public int getYOffset() {
        return mYOffset;
    }

    /**
     * set a animation this toast
     */
    public void setAnimation(Animations animation) {

        // FADE, and any value not matched below, including null, falls through to Animation_Toast.
        if (animation == Animations.FLYIN) {
            mAnimations = android.R.style.Animation_Translucent;
        } else {
            if (animation == Animations.SCALE) {
                mAnimations = android.R.style.Animation_Dialog;
            } else {
                if (animation == Animations.POPUP) {
                    mAnimations = android.R.style.Animation_InputMethod;
                } else {
                    mAnimations = android.R.style.Animation_Toast;
                }
            }
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /*
            Attach a background drawable to the toast
     */
    public void setBackground(@DrawableRes int backgroundRes) {
        // Does nothing when no view has been set yet.
        if (mToastView != null) {
            mToastView.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * The tag is matched by NGToastManager.removeToastByTags. An empty tag never matches there, so
     * toasts keeping the default "" cannot be removed by tag.
     */
    public void setToastTag(@NonNull String tag) {
        this.mToastTag = tag;
    }

    public String getToastTag() {
        return mToastTag;
    }

    /**
     * Set a Listener to be invoked when this toast is clicked.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Throws a NullPointerException if no view has been set yet. It must be called before
        // show() for the window to accept touches.
        mOnClickListener = listener;
        mToastView.setOnClickListener(mOnClickListener);
    }

    public int getDuration() {
        return mDuration;
    }

    public OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    public void setView(View view) {
        mToastView = view;
    }

    /**
     * Return the view.
     *
     * @see #setView
     */
    public @Nullable
    View getView() {
        return mToastView;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return mWindowManagerParams;
    }

    public boolean isShown() {
        // False when there is no view, so a toast without a view always counts as not shown.
        return mToastView != null && mToastView.isShown();
    }

    public void cancel() {
        // Calls the manager directly on the caller's thread, not through a message. It does
        // nothing once the toast has already left the queue.
        NGToastManager.getInstance().removeToast(this);
    }

    /**
     * Defaults: y offset from the ng_toast_y_offset dimension, bottom-center gravity, SHORT_DELAY,
     * and the FADE animation (Animation_Toast).
     */
    public NGToast(@NonNull Context context) {
        this.mContext = context;
        try {
            mYOffset = context.getResources().getDimensionPixelSize(R.dimen.ng_toast_y_offset);
        } catch (Exception e) {
            mYOffset = ViewUtils.dpToPxInt(context, 64.0F);
            L.e(e.toString());
        }
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mGravity = Gravity.BOTTOM | Gravity.CENTER;
        mDuration = SHORT_DELAY;
        setAnimation(Animations.FADE);
    }

    /**
     * Make a standard Toast that just contains a text view.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     * @param text The text to show.  Can be formatted text.
     * @param duration How long to display the message.
     */

    @NonNull
    private static NGToast makeText(@NonNull Context context, CharSequence text, @Duration int duration) {
        NGToast result = new NGToast(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Uses the bottom-icon layout without setting an icon. The icon keeps whatever visibility
        // the layout gives it, while setText makes the message visible.
        result.mToastView = layoutInflater.inflate(R.layout.ng_toast_icon_bottom, null);
        result.setText(text);
        // Duration 0 becomes SHORT_DELAY through the clamp in setDuration.
        result.setDuration(duration);
        return result;
    }

    /**
     * Make a standard Toast that just contains a text view.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     * @param resId The String text resource
     * @param duration How long to display the message.
     */
    @NonNull
    private static NGToast makeText(@NonNull Context context, @StringRes int resId, @Duration int duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * Make a standard Toast that just contains a text view with the text from a resource.
     *
     * @param context The context to use.  Usually your {@link Application} or {@link Activity} object.
     * @param text The text to show.  Can be formatted text.
     *
     * @see #makeText(Context, CharSequence, int)
     */
    @NonNull
    private static NGToast makeText(@NonNull Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Make a standard Toast that just contains a text view with the text from a resource.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     * @param resId The String text resource
     *
     * @see #makeText(Context, int, int)
     */
    @NonNull
    private static NGToast makeText(@NonNull Context context, @StringRes int resId) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * @param text The text to show.  Can be formatted text.
     * @deprecated use {@link #showText(Context, CharSequence)}
     */
    @Deprecated
    public static void showText(CharSequence text) {
        // Uses the application context taken from NGGlobals instead of a caller-supplied one.
        NGToast.makeText(NGGlobals.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context The context to use.  Usually your {@link android.app.Application}
     *                or {@link android.app.Activity} object.
     * @param text The text to show.  Can be formatted text.
     */
    public static void showText(@NonNull Context context, CharSequence text) {
        NGToast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context The context to use.
     * @param text The text to show.  Can be formatted text.
     * @param duration How long to display the message.
     */
    public static void showText(@NonNull Context context, CharSequence text, @Duration int duration) {
        NGToast.makeText(context, text, duration).show();
    }

    /**
     * @param resId The String text resource
     * @deprecated use {@link #showText(Context, int)}
     */
    @Deprecated
    public static void showText(@StringRes int resId) throws Resources.NotFoundException {
        Context context = NGGlobals.getApplication();
        NGToast.makeText(context, context.getResources().getText(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context The context to use.  Usually your {@link Application} or {@link Activity} object.
     * @param resId The String text resource
     */
    public static void showText(@NonNull Context context, @StringRes int resId) throws Resources.NotFoundException {
        NGToast.makeText(context, context.getResources().getText(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context The context to use.  Usually your {@link Application} or {@link Activity} object.
     * @param resId The String text resource
     * @param duration How long to display the message.
     */
    public static void showText(@NonNull Context context, @StringRes int resId, @Duration int duration)
            throws Resources.NotFoundException {
        NGToast.makeText(context, context.getResources().getText(resId), duration).show();
    }

    /**
     * Make a thin toast with a center icon and a single line of text.
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param text The text to show.  Can be formatted text.
     * @param duration How long to display the message.
     */
    @NonNull
    public static NGToast makeCenterIconAndText(@NonNull Context context, int iconRes, CharSequence text,
                                                @Duration int duration) {
        NGToast result = new NGToast(context);
        // A negative y offset with CENTER gravity lifts the toast 20dp above the vertical center.
        result.setGravity(Gravity.CENTER, 0, -ViewUtils.dpToPxInt(context, 20.0F));

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The view has to be assigned before setIcon and setText, because both throw without it.
        result.mToastView = layoutInflater.inflate(R.layout.ng_toast_icon_center, null);
        result.setIcon(iconRes);
        result.setText(text);
        result.setDuration(duration);
        return result;
    }

    /**
     * Make a thin toast with a center icon and a single line of text.
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param text The text to show.  Can be formatted text.
     * @see #makeCenterIconAndText(Context, int, CharSequence, int)
     */
    @NonNull
    public static NGToast makeCenterIconAndText(@NonNull Context context, int iconRes, CharSequence text) {
        // Passing 0 means SHORT_DELAY after clamping.
        return makeCenterIconAndText(context, iconRes, text, Toast.LENGTH_SHORT);
    }

    /**
     * Make a thin toast with a center icon and a single line of text with text from a resource.
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param resId The String text resource
     * @param duration How long to display the message.
     * @see #makeCenterIconAndText(Context, int, CharSequence, int)
     */
    @NonNull
    public static NGToast makeCenterIconAndText(@NonNull Context context, int iconRes, @StringRes int resId,
                                                @Duration int duration) throws Resources.NotFoundException {
        return makeCenterIconAndText(context, iconRes, context.getResources().getText(resId), duration);
    }

    /**
     * Make a thin toast with a center icon and a single line of text with text from a resource.
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param resId The String text resource
     * @see #makeCenterIconAndText(Context, int, int, int)
     */
    @NonNull
    public static NGToast makeCenterIconAndText(@NonNull Context context, int iconRes, @StringRes int resId)
            throws Resources.NotFoundException {
        return makeCenterIconAndText(context, iconRes, context.getResources().getText(resId));
    }

    /**
     * Show the thin toast with a icon and a single line of text at the center of screen
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param text The text to show.  Can be formatted text.
     * @param duration How long to display the message.
     */
    public static void showCenterIconAndText(@NonNull Context context, int iconRes, CharSequence text,
                                             @Duration int duration) {
        makeCenterIconAndText(context, iconRes, text, duration).show();
    }

    /**
     * @see #showCenterIconAndText(Context, int, CharSequence, int)
     */
    public static void showCenterIconAndText(@NonNull Context context, int iconRes, CharSequence text) {
        makeCenterIconAndText(context, iconRes, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @see #showCenterIconAndText(Context, int, CharSequence, int)
     */
    public static void showCenterIconAndText(@NonNull Context context, int iconRes, @StringRes int resId,
                                             @Duration int duration) throws Resources.NotFoundException {
        makeCenterIconAndText(context, iconRes, resId, duration).show();
    }

    /**
     * @see #showCenterIconAndText(Context, int, int, int)
     */
    public static void showCenterIconAndText(@NonNull Context context, int iconRes, @StringRes int resId)
            throws Resources.NotFoundException {
        makeCenterIconAndText(context, iconRes, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Make a thin toast with a bottom icon and a single line of text.
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param text The text to show.  Can be formatted text.
     * @param duration How long to display the message.
     */
    @NonNull
    public static NGToast makeBottomIconAndText(@NonNull Context context, int iconRes, CharSequence text,
                                                @Duration int duration) {
        NGToast result = new NGToast(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Same order as the center variant: inflate first, then set the icon and the text.
        result.mToastView = layoutInflater.inflate(R.layout.ng_toast_icon_bottom, null);
        result.setIcon(iconRes);
        result.setText(text);
        result.setDuration(duration);
        return result;
    }

    /**
     * Make a thin toast with a icon and a single line of text.
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param text The text to show.  Can be formatted text.
     * @see #makeBottomIconAndText(Context, int, CharSequence, int)
     */
    @NonNull
    public static NGToast makeBottomIconAndText(@NonNull Context context, int iconRes, CharSequence text) {
        // Passing 0 means SHORT_DELAY after clamping.
        return makeBottomIconAndText(context, iconRes, text, Toast.LENGTH_SHORT);
    }

    /**
     * Make a thin toast with a icon and a single line of text with text from a resource.
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param resId The String text resource
     * @param duration How long to display the message.
     * @see #makeBottomIconAndText(Context, int, CharSequence, int)
     */
    @NonNull
    public static NGToast makeBottomIconAndText(@NonNull Context context, int iconRes, @StringRes int resId,
                                                @Duration int duration) throws Resources.NotFoundException {
        return makeBottomIconAndText(context, iconRes, context.getResources().getText(resId), duration);
    }

    /**
     * Make a thin toast with a icon and a single line of text with text from a resource.
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param resId The String text resource
     * @see #makeBottomIconAndText(Context, int, int, int)
     */
    @NonNull
    public static NGToast makeBottomIconAndText(@NonNull Context context, int iconRes, @StringRes int resId)
            throws Resources.NotFoundException {
        return makeBottomIconAndText(context, iconRes, context.getResources().getText(resId));
    }

    /**
     * Show the thin toast with a icon and a single line of text at the bottom of screen
     *
     * @param context The context to use.  Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param iconRes The icon's resource.
     * @param text The text to show.  Can be formatted text.
     * @param duration How long to display the message.
     */
    public static void showBottomIconAndText(@NonNull Context context, int iconRes, CharSequence text,
                                             @Duration int duration) {
        makeBottomIconAndText(context, iconRes, text, duration).show();
    }

    /**
     * @see #showBottomIconAndText(Context, int, CharSequence, int)
     */
    public static void showBottomIconAndText(@NonNull Context context, int iconRes, CharSequence text) {
        makeBottomIconAndText(context, iconRes, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @see #showBottomIconAndText(Context, int, CharSequence, int)
     */
    public static void showBottomIconAndText(@NonNull Context context, int iconRes, @StringRes int resId,
                                             @Duration int duration) throws Resources.NotFoundException {
        makeBottomIconAndText(context, iconRes, resId, duration).show();
    }

    /**
     * @see #showBottomIconAndText(Context, int, int, int)
     */
    public static void showBottomIconAndText(@NonNull Context context, int iconRes, @StringRes int resId)
            throws Resources.NotFoundException {
        makeBottomIconAndText(context, iconRes, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Define the duration of a toast notification
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    /**
     * possible animations for toasts
     */
    public enum Animations {
        FADE,
        FLYIN,
        SCALE,
        POPUP
    }

    /**
     * Interface for toast click events
     */
    public interface OnClickListener {
        void onClick(@Nullable View toastView, Parcelable clickObject);
    }

    /**
     * NGToastManager calls this after the toast is removed from the queue and dismissed, passing
     * its view, which can be null.
     */
    public interface OnDismissListener {
        void onDismiss(@Nullable View toastView);
    }
}
