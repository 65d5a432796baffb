/*
 * A ViewPager that decides for each touch gesture whether to take it from its children. That
 * choice depends on a mode set with setIntercept, two enable flags, and an optional set of child
 * view ids whose on-screen areas are never intercepted. Each constructor registers an inner page
 * change listener first; because setOnPageChangeListener keeps only that first listener, later
 * listeners are stored and called from the inner one. The inner listener also updates
 * isSlidingMenuEnable from the selected page when canSlidingMen is set. Exceptions from the base
 * class's touch handling are caught, and the event is then reported as not handled.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.viewpager;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.selberix.android.videorecsdk.common.uikit.widget.compat.NGViewPager;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;

public class CustomViewPager extends NGViewPager {
    public static final int INTERCEPT_DO_NOTHING = 0;
    /**
     * Equals 16, so it differs from both 0 and 1; any value other than these three falls into the
     * default branch.
     */
    public static final int INTERCEPT_NO = 1 << 4;
    public static final int INTERCEPT_YES = 1;
    private boolean innerListenerSet;
    /**
     * Holds one listener at a time; each later setOnPageChangeListener call replaces it.
     */
    private ViewPager.OnPageChangeListener publicListener;
    /**
     * Set back to true on every ACTION_DOWN, so disabling it lasts only until the next gesture
     * starts.
     */
    private boolean mEnabledTouchScroll = true;
    /**
     * Gestures never reset it, and it blocks interception in both the YES and DO_NOTHING modes.
     */
    private boolean mForceDisabledTouchScroll;
    private float mX;
    private float mY;
    private float mXmove;
    private float mYmove;
    /**
     * True while a synthetic down event is still due. It is cleared after one is sent and set
     * again only by setNeedObtain or setForceDisableTouchScroll(true).
     */
    private boolean needObtain = true;
    private boolean canSlidingMen = false;
    private boolean isSlidingMenuEnable = true;
    private boolean mIsInterceptForNative = false;
    private int mIntercept = INTERCEPT_DO_NOTHING;
    /**
     * Keyed and valued by the same id, so adding an id twice keeps a single entry.
     */
    private SparseArray<Integer> mInterceptViewIdArray = new SparseArray<>();

    public CustomViewPager(Context context) {
        super(context);
        setOnPageChangeListener(new ViewPagerChild());
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(new ViewPagerChild());
    }

    public void setIntercept(int intercept) {
        mIntercept = intercept;
    }

    /**
     * The first listener set becomes the internal one; later listeners are forwarded from it.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (!innerListenerSet) {
            super.setOnPageChangeListener(listener);
            innerListenerSet = true;
        } else {
            publicListener = listener;
        }
    }

    public void addInterceptViewId(@IdRes int viewId) {
        mInterceptViewIdArray.put(viewId, viewId);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        try {
            int action = event.getAction();
            if (mIsInterceptForNative) {
                // findViewById searches only this pager's subtree, so ids not found there are
                // skipped.
                for (int i = 0; i < mInterceptViewIdArray.size(); i++) {
                    View nativeSVDraggableScrollView = findViewById(mInterceptViewIdArray.valueAt(i));
                    if (nativeSVDraggableScrollView == null) {
                        continue;
                    }

                    int nativeSVArray[] = new int[2];
                    nativeSVDraggableScrollView.getLocationInWindow(nativeSVArray);
                    final int vpArray[] = new int[2];
                    getLocationInWindow(vpArray);
                    // Gives the child's top in pager coordinates. For example, a child at window y
                    // 300 inside a pager at window y 100 gives 200.
                    float nativeSVTop = nativeSVArray[1] - vpArray[1];

                    Rect greenAreaRect = new Rect();
                    nativeSVDraggableScrollView.getHitRect(greenAreaRect);
                    int height = greenAreaRect.height();
                    // Keeps the hit rect's left and right but swaps in pager-relative top and
                    // bottom with the same height. With height 150 the band is 200 to 350, so a
                    // touch at y 260 within those columns is left to the child.
                    greenAreaRect.top = (int) nativeSVTop;
                    greenAreaRect.bottom = (int) (nativeSVTop + height);
                    if (greenAreaRect.contains((int) event.getX(), (int) event.getY())) {
                        return false;
                    }
                }

            }

            // An excluded touch has already returned above, so its down point is never recorded
            // and mX and mY keep the previous gesture's values.
            if (action == MotionEvent.ACTION_DOWN) {
                mEnabledTouchScroll = true;
                mX = event.getX();
                mY = event.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                mXmove = event.getX();
                mYmove = event.getY();
                // The drag counts as horizontal when its x travel since the down exceeds its y
                // travel. For example, a down at (100,100) and a move to (130,110) give 30 > 10.
                if (Math.abs(mX - mXmove) > Math.abs(mY - mYmove) && !mForceDisabledTouchScroll) {
                    // Replay a down event so the pager can start a horizontal drag
                    if (needObtain == true) {
                        MotionEvent even_down = MotionEvent
                                .obtain(SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_DOWN, mX, mY, 0);
                        // Dispatching to this view makes it see an ACTION_DOWN again, so the down
                        // branch above runs again with the stored point.
                        this.dispatchTouchEvent(even_down);
                        needObtain = false;
                    }
                }
            }

            // INTERCEPT_YES calls super only so the base class can track the gesture, then
            // intercepts whenever scrolling is not force-disabled, ignoring mEnabledTouchScroll.
            // In the default branch, short-circuiting skips super entirely while either flag
            // blocks scrolling.
            switch (mIntercept) {
                case INTERCEPT_YES:
                    super.onInterceptTouchEvent(event);
                    result = !mForceDisabledTouchScroll;
                    break;
                case INTERCEPT_NO:
                    result = false;
                    break;
                case INTERCEPT_DO_NOTHING:
                default:
                    result = mEnabledTouchScroll && !mForceDisabledTouchScroll &&
                            super.onInterceptTouchEvent(event);
                    break;
            }
        } catch (Exception e) {
            // On any exception the children keep the event.
            result = false;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // A thrown exception leaves result false, so the event is reported as unhandled.
            result = super.onTouchEvent(ev);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Ids from addInterceptViewId have no effect until this is set to true.
     */
    public void setInterceptForNative(boolean intercept) {
        mIsInterceptForNative = intercept;
    }

    public void setEnableTouchScrollForViewPager(boolean enableTouchScroll) {
        mEnabledTouchScroll = enableTouchScroll;
    }

    public void setForceDisableTouchScroll(boolean disable) {
        // Turning the force-disable on re-arms the synthetic down for the first horizontal move
        // after it is turned off again; turning it off leaves needObtain as it is.
        mForceDisabledTouchScroll = disable;
        if (mForceDisabledTouchScroll) {
            needObtain = true;
        }
    }

    public boolean getForceDisableTouchScroll() {
        return mForceDisabledTouchScroll;
    }

    public void setNeedObtain(boolean needObtain) {
        this.needObtain = needObtain;
    }

    /**
     * When false, page selection no longer updates isSlidingMenuEnable, which keeps its last value
     * (true at first).
     */
    public void setCanSlidingMen(boolean canSlidingMen) {
        this.canSlidingMen = canSlidingMen;
    }
    public boolean getIsSlidingMenuEnable() { return this.isSlidingMenuEnable; }

    class ViewPagerChild implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (publicListener != null) {
                publicListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 enables the sliding menu and every other page disables it. This is done
            // before forwarding, so publicListener already sees the new value.
            if(canSlidingMen){
                if(position== 0){
                    isSlidingMenuEnable = true;
                }else{
                    isSlidingMenuEnable = false;
                }
            }

            if (publicListener != null) {
                publicListener.onPageSelected(position);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (publicListener != null) {
                publicListener.onPageScrollStateChanged(state);
            }

        }
    }
}
