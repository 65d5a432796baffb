/*
 * Shows dialog views over this layout's content inside a full-size overlay container that is
 * created on first use, and caches findViewById lookups. The public show and hide calls route to
 * addDialogToContainer and removeDialogFromContainer. Those methods add or remove the view, pick
 * either the shared layout transition or none, and fade the overlay background when the container
 * goes from empty or to empty. They also keep a view tag on the container that points at the
 * topmost dialog. isDialogShowingOnTop and getTopShowingDialog read that tag, so every path that
 * changes the container's children also resets it. The loading dialog is built once and reused
 * across showLoading calls.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;

import java.util.HashMap;

/**
 * Subclasses inherit the overlay handling. The container is added after the children this layout
 * already has, so when it is created it draws above them.
 */
public abstract class NGBaseLayout extends NGFrameLayout implements IDialog {

    private static final String TAG = NGBaseLayout.class.getName();

    /**
     * Maps view ids, boxed as Integer keys, to findViewById results. It is created on the first
     * lookup.
     */
    private HashMap viewCache;

    public NGBaseLayout(Context context) {
        super(context);
        // Runs after the super constructor so getContext is available for the dp conversion used
        // by the transition.
        init();
    }

    public NGBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NGBaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        initDialogContainerTransition();
    }

    // ----------------------- Dialog START -----------------------

    private static final int DIALOG_TRANSITION_DURATION = 200;

    /**
     * Stays null until the first dialog is shown. Every dialog added by this class becomes a child
     * of this container.
     */
    public FrameLayout mDialogContainer;
    public NGProgressDialog mLoadingDialog;
    /**
     * Built once per instance in the constructor and shared by every animated add and remove.
     */
    public LayoutTransition mDialogTransition;

    /**
     * 初始化蒙层 Layout 的事务过程（动画效果）
     */
    private void initDialogContainerTransition() {
        // The 60 dp offset makes an appearing dialog slide up from 60 dp below its rest position,
        // and makes a disappearing one slide down by the same amount.
        final float yTranslation = ViewUtils.dpToPx(getContext(), 60);
        AnimatorSet appearingAnimatorSet = new AnimatorSet();
        // The animators have no target because LayoutTransition sets the animated child as the
        // target when it runs them.
        appearingAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(null, "ScaleX", 1.0f, 1f),
                ObjectAnimator.ofFloat(null, "ScaleY", 1.0f, 1f),
                ObjectAnimator.ofFloat(null, "Alpha", 0f, 1.0f),
                ObjectAnimator.ofFloat(null, "translationY", yTranslation, 0f));

        AnimatorSet disappearingAnimatorSet = new AnimatorSet();
        disappearingAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(null, "ScaleX", 1.0f, 1f),
                ObjectAnimator.ofFloat(null, "ScaleY", 1.0f, 1f),
                ObjectAnimator.ofFloat(null, "Alpha", 1.0f, 0f),
                ObjectAnimator.ofFloat(null, "translationY", 0f, yTranslation));

        mDialogTransition = new LayoutTransition();
        mDialogTransition.setAnimator(LayoutTransition.APPEARING, appearingAnimatorSet);
        mDialogTransition.setDuration(LayoutTransition.APPEARING, DIALOG_TRANSITION_DURATION);
        // A zero start delay makes an appearing dialog animate at once instead of after the
        // default appearing delay.
        mDialogTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        mDialogTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnimatorSet);
        mDialogTransition.setDuration(LayoutTransition.DISAPPEARING, DIALOG_TRANSITION_DURATION);
        mDialogTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                // The container is hidden only when a disappearing animation finishes and no child
                // remains. The animated removal path leaves visibility to this listener, so the
                // fade-out is not cut short.
                if (transitionType == LayoutTransition.DISAPPEARING && mDialogContainer != null) {
                    if (mDialogContainer.getChildCount() == 0) {
                        mDialogContainer.setVisibility(GONE);
                    }
                    Log.i(TAG, "onContainerEndTransition");
                }
            }
        });
    }

    private synchronized void initDialogContainer() {
        // Creates the container only once. The match-parent parameters make it cover this whole
        // layout.
        if (mDialogContainer == null) {
            mDialogContainer = new FrameLayout(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(mDialogContainer, params);
            Log.i(TAG, "addContainerToRoot");
        }
    }

    private void startContainerAnimation(@ColorRes final int startColor, @ColorRes final int endColor) {
        // Animates only while the container has no children. That is before the first dialog is
        // added when opening, or after the last one is removed when closing. Without
        // ArgbEvaluator, ofInt would interpolate the packed colour as a plain integer. With it,
        // each channel blends separately over 200 ms, and each frame is written to the container
        // background.
        boolean isContainerEmpty = mDialogContainer.getChildCount() == 0;
        if (isContainerEmpty) {
            int start = ContextCompat.getColor(getContext(), startColor);
            int end = ContextCompat.getColor(getContext(), endColor);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    if (mDialogContainer != null) {
                        mDialogContainer.setBackgroundColor(currentValue);
                    }
                }
            });
            valueAnimator.setDuration(DIALOG_TRANSITION_DURATION);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.start();
            // The log label comes from the start colour: fading from transparent means opening.
            Log.i(TAG, "startContainerAnimation: " + (startColor == R.color.transparent ? "open" : "close"));
        }
    }

    /**
     * 实际添加 Dialog 至蒙层中的方法
     *
     * @param withTransition 是否需要事务动画
     * @param dialog         dialog View 实例
     */
    private void addDialogToContainer(boolean withTransition, View dialog) {
        // Returns without doing anything when the dialog is already the top dialog and shown, so
        // repeated show calls neither re-add it nor restart the fade. Null dialogs are ignored.
        if (!isDialogShowingOnTop(dialog) && dialog != null) {
            initDialogContainer();
            if (withTransition) {
                // The background fades in from transparent only if the container was empty.
                // Otherwise it already has the dialog colour and stays that way.
                startContainerAnimation(R.color.transparent, R.color.ng_bg_dialog_container);
                mDialogContainer.setLayoutTransition(mDialogTransition);
            } else {
                // With no transition, the add takes effect instantly and the background jumps
                // straight to the dialog colour.
                mDialogContainer.setLayoutTransition(null);
                mDialogContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ng_bg_dialog_container));
            }
            mDialogContainer.setVisibility(VISIBLE);
            // A dialog that is already a child but not on top is moved to the last child position.
            // That makes it draw above the other dialogs before it is tagged as the top.
            if (dialog.getParent() == mDialogContainer) {
                mDialogContainer.bringChildToFront(dialog);
            } else {
                mDialogContainer.addView(dialog);
            }
            // The tag always holds the top dialog. isDialogShowingOnTop and
            // getTopShowingDialog read it.
            mDialogContainer.setTag(R.id.base_layout_dialog_tag, dialog);
            Log.i(TAG, "addDialogToContainer, Tag: " + mDialogContainer.getTag(R.id.base_layout_dialog_tag));
        }
    }

    /**
     * 实际将指定 Dialog 从遮罩中移除的方法
     *
     * @param withTransition 是否需要事务动画
     * @param dialog         dialog View 实例
     */
    private void removeDialogFromContainer(boolean withTransition, View dialog) {
        // Does nothing for a null dialog or before any dialog has created the container.
        if (dialog != null && mDialogContainer != null) {
            if (withTransition) {
                mDialogContainer.setLayoutTransition(mDialogTransition);
            } else {
                mDialogContainer.setLayoutTransition(null);
            }
            mDialogContainer.setOnClickListener(null);
            mDialogContainer.removeView(dialog);
            // When the last dialog leaves, the animated path fades the background to transparent
            // and the transition listener later hides the container, while the plain path hides it
            // at once. Otherwise the last child, which is the one drawn on top, becomes the new
            // tag. For example, with children A, B, C, removing C tags B, and removing B from A,
            // B, C tags C.
            if (mDialogContainer.getChildCount() == 0) {
                if (withTransition) {
                    startContainerAnimation(R.color.ng_bg_dialog_container, R.color.transparent);
                } else {
                    mDialogContainer.setVisibility(GONE);
                }
                mDialogContainer.setTag(R.id.base_layout_dialog_tag, null);
            } else {
                mDialogContainer.setTag(R.id.base_layout_dialog_tag,
                        mDialogContainer.getChildAt(mDialogContainer.getChildCount() - 1));
            }
            Log.i(TAG, "removeDialogFromContainer, Tag: " + mDialogContainer.getTag(R.id.base_layout_dialog_tag));
        }
    }

    @Override
    public void showLoading() {
        showLoading("");
    }

    @Override
    public void showLoading(String text) {
        // The first call builds the dialog with the given text. Later calls only change the text
        // of that same instance. showLoading() passes an empty string.
        if (mLoadingDialog == null) {
            mLoadingDialog = new NGProgressDialog.Builder(getContext())
                    .contentText(text)
                    .createLoadingDialog();
        } else {
            mLoadingDialog.setContent(text);
        }
        // Always shown without animation. If it is already the top dialog and shown, the call
        // changes nothing beyond the text.
        addDialogToContainer(false, mLoadingDialog);
    }

    @Override
    public void hideLoading() {
        // Matches the non-animated removal but targets only the loading dialog. The visibility and
        // tag are recomputed even when no loading dialog was ever created.
        if (mDialogContainer != null) {
            mDialogContainer.setLayoutTransition(null);
            mDialogContainer.setOnClickListener(null);
            if (mLoadingDialog != null) {
                mDialogContainer.removeView(mLoadingDialog);
            }
            if (mDialogContainer.getChildCount() == 0) {
                mDialogContainer.setVisibility(GONE);
                mDialogContainer.setTag(R.id.base_layout_dialog_tag, null);
            } else {
                mDialogContainer.setTag(R.id.base_layout_dialog_tag,
                        mDialogContainer.getChildAt(mDialogContainer.getChildCount() - 1));
            }
        }
    }

    @Override
    public void showDialog(View dialog) {
        addDialogToContainer(true, dialog);
    }

    @Override
    public void hideDialog(View dialog) {
        removeDialogFromContainer(true, dialog);
    }

    @Override
    public void showDialogWithoutAnimation(View dialog) {
        addDialogToContainer(false, dialog);
    }

    @Override
    public void hideDialogWithoutAnimation(View dialog) {
        removeDialogFromContainer(false, dialog);
    }

    @Override
    public boolean isDialogShowingOnTop(View dialog) {
        // Returns true only when the dialog is the tagged top dialog and isShown holds. isShown
        // requires the view and all its ancestors to be visible and attached.
        if (dialog != null && mDialogContainer != null) {
            boolean result = false;
            if (mDialogContainer.getTag(R.id.base_layout_dialog_tag) != null) {
                View currentDialog = (View) mDialogContainer.getTag(R.id.base_layout_dialog_tag);
                result = dialog == currentDialog;
            }
            Log.i(TAG, "isDialogShowingOnTop : " + (result && dialog.isShown()) +
                    "\n           dialog: " + dialog.toString() +
                    "\n currentTopDialog: " + mDialogContainer.getTag(R.id.base_layout_dialog_tag));
            return result && dialog.isShown();
        } else {
            return false;
        }
    }

    @Override
    public View getTopShowingDialog() {
        // Returns the tagged top dialog without checking that it is visible. It is null when there
        // is no container or no dialog.
        View currentTopShowingDialog = null;
        if (mDialogContainer != null && mDialogContainer.getTag(R.id.base_layout_dialog_tag) != null) {
            Log.i(TAG, "getShowingDialog, Tag: " + mDialogContainer.getTag(R.id.base_layout_dialog_tag));
            currentTopShowingDialog = (View) mDialogContainer.getTag(R.id.base_layout_dialog_tag);
        }
        return currentTopShowingDialog;
    }
    // ----------------------- Dialog END ---------------------------------

    // ----------------------- findViewById 性能优化 START -----------------------

    /**
     * 清除 findCachedViewById 所缓存的 view map
     */
    public void clearFindViewByIdCache() {
        // Call this after views are replaced. Otherwise cached entries keep returning views that
        // are no longer in the hierarchy.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Finds a view by its id and caches it for later lookups.
     *
     * @return The view if found or null otherwise.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A null from the map counts as a miss. Ids with no matching view are therefore stored as
        // null and searched again on every call.
        if (view == null) {
            view = super.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    // ----------------------- findViewById 性能优化 END -----------------------
}
