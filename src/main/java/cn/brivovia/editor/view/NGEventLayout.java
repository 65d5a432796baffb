/*
 * A RelativeLayout that copies touch input to a second view group. When a target is set and
 * forwarding is on, each down or move event is first passed to the target's dispatchTouchEvent and
 * then handled by this layout's normal dispatch. Up and cancel events are never forwarded, and the
 * result comes only from this layout's own dispatch.
 */
package cn.brivovia.editor.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NGEventLayout extends RelativeLayout {
    ViewGroup mView;
    /**
     * Starts as true, so forwarding begins as soon as a target is set.
     */
    boolean canDispatch = true;
    public NGEventLayout(Context context) {
        super(context);
    }

    public NGEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGEventLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGEventLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Also forward down/move events to the target view
        if (mView != null && canDispatch && (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_DOWN)) {
            // The target's return value is ignored, so the target cannot consume the event or keep
            // this layout from handling it. getAction is compared whole, so extra-finger
            // pointer-down events do not match.
            mView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing null turns forwarding off.
     */
    public void setTargetView(ViewGroup view) {
        mView = view;
    }

    public void setCanDispatch(boolean canDispatch) {
        this.canDispatch = canDispatch;
    }
}
