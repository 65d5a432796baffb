/*
 * Keeps a stack of bottom bars in levels, storing each level's Docker in a map keyed by level
 * index. next pushes a Docker one level up, previous pops back unless the current Docker consumes
 * the back press itself, and update replaces the Docker at the current level. Each of these
 * rebuilds the Docker's bar, fades it in over the old child and reports (level, docker) to the
 * listener. The level starts at -1, so the first next gives level 0, which has no back button and
 * makes onBackPressed return false.
 */
package com.selberix.android.videorecsdk.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.PathInterpolatorCompat;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多层级的底部容器
 */
public class MultiStoreyDocker extends FrameLayout {

    /**
     * 动画
     */
    private Animator mAnimator;

    /**
     * 当前显示的层级，从0开始计数
     */
    private int mCurrLevel = -1;

    /**
     * 层级缓存
     */
    private final Map<Integer, Docker> mDockerMap = new LinkedHashMap<>();

    /**
     * Called with the new level and its Docker after next, update and a previous that changed
     * level; its String result is ignored.
     */
    private Function2<? super Integer, ? super Docker, String> mListener;

    public MultiStoreyDocker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiStoreyDocker(Context context) {
        this(context, null, 0);
    }

    public MultiStoreyDocker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获得当前层级
     */
    public final Docker getCurrDocker() {
        return mDockerMap.get(mCurrLevel);
    }

    /**
     * 获得当前的层级标记
     */
    public final int getLevel() {
        return mCurrLevel;
    }

    /**
     * 进入下一个层级
     */
    public final void next(Docker docker) {
        // The level is raised before the bar is built, so addDocker sees the new level and adds a
        // back button from level 1 on.
        ++mCurrLevel;
        mDockerMap.put(mCurrLevel, docker);
        // The inner call builds the bar for the Docker; the outer one attaches it and fades out
        // the bar shown before.
        addDocker(addDocker(docker));
        Function2<? super Integer, ? super Docker, String> listener = mListener;
        if (listener != null) {
            listener.invoke(mCurrLevel, docker);
        }
    }

    /**
     * 处理返回键
     *
     * @return true表示处理了返回逻辑；false表示底部面板的逻辑也没有处理
     */
    public final boolean onBackPressed() {
        // At level 0 or below, including -1 before any next, there is nothing to go back to, so
        // the host handles the key.
        if (mCurrLevel <= 0) {
            return false;
        }
        // Returns true even when the current Docker consumed the key inside previous and the level
        // did not change.
        previous();
        return true;
    }

    /**
     * 返回上一个层级
     */
    public final void previous() {
        if (mCurrLevel > 0) {

            Docker dock = mDockerMap.get(mCurrLevel);
            if (dock != null && dock.onBackPressed()) {
                // 当前子面板自行处理了按键逻辑
                return;
            }

            // Only the top entry is dropped; lower levels keep their Docker, so going from level 2
            // to 1 rebuilds the stored level 1 Docker with the level 1 back icon.
            mDockerMap.remove(mCurrLevel);
            --mCurrLevel;
            Docker tar = mDockerMap.get(mCurrLevel);
            // If no Docker is stored for the lower level, for example after setLevel moved the
            // index, nothing is redrawn or reported.
            if (tar != null) {
                addDocker(addDocker(tar));
                Function2<? super Integer, ? super Docker, String> listener = mListener;
                if (listener != null) {
                    listener.invoke(mCurrLevel, tar);
                }
            }
        }
    }

    /**
     * 设置当前的层级标记
     */
    public final void setLevel(int level) {
        // Changes only the index: the map and the shown bar stay as they are, so the following
        // next, previous or update acts relative to this value.
        this.mCurrLevel = level;
    }

    /**
     * 层级改变监听
     */
    public final void setOnStateChangeListener(Function2<? super Integer, ? super Docker, String> listener) {
        this.mListener = listener;
    }

    /**
     * 更新
     */
    public final void update(Docker docker) {
        // Overwrites the entry at the current level without moving the level, so the rebuilt back
        // button matches the current depth.
        mDockerMap.put(mCurrLevel, docker);
        addDocker(addDocker(docker));
        Function2<? super Integer, ? super Docker, String> listener = mListener;
        if (listener != null) {
            listener.invoke(mCurrLevel, docker);
        }
    }

    /**
     * Without a decorate view the bar itself is returned; with one, a vertical wrap-content column
     * holds the decorate view on top and the bar below it.
     */
    private final View addDocker(Docker docker) {
        LinearLayout layout = new LinearLayout(getContext());
        View ornament = docker.getDecorateView(layout);
        if (ornament == null) {
            addDocker(layout, docker);
        } else {
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            {
                // The decorate view may still sit in a bar built earlier, so it is detached from
                // that parent first, since addView throws for a view that already has a parent.
                ViewParent parent = ornament.getParent();
                if (!(parent instanceof ViewGroup)) {
                    parent = null;
                }
                ViewGroup group = (ViewGroup) parent;
                if (group != null) {
                    group.removeView(ornament);
                }
                layout.addView(ornament);
            }
            // The optional color tints only the decorate view, while the bar below gets the
            // Docker's background color.
            Integer color = docker.getDecorateColor();
            if (color != null) {
                ornament.setBackgroundColor(color);
            }
            {
                LinearLayout menu = new LinearLayout(layout.getContext());
                addDocker(menu, docker);
                layout.addView(menu);
            }
        }
        return layout;
    }

    private final void addDocker(LinearLayout layout, Docker docker) {
        layout.setBackgroundColor(docker.getBackgroundColor());
        // Every bar is a fixed 80dp tall horizontal row.
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeUtil.INSTANCE.dp2px(80f)));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // 之前有层级，显示返回按钮
        if (mCurrLevel > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtil.INSTANCE.dp2px(30f), SizeUtil.INSTANCE.dp2px(50f));
            params.setMargins(SizeUtil.INSTANCE.dp2px(15f), SizeUtil.INSTANCE.dp2px(11f), SizeUtil.INSTANCE.dp2px(15f), 0);

            Context context = layout.getContext();
            AlphaButton backButton = new AlphaButton(context, null);
            backButton.setBackgroundResource(R.drawable.ng_bg_radius_5_solid_main_black);
            // Level 1 gets the second-level back icon and every deeper level the third-level one;
            // the content description follows the same split.
            backButton.setImageDrawable(
                    mCurrLevel == 1 ? ContextCompat.getDrawable(context, R.drawable.ng_selector_bg_menu_back_second)
                            : ContextCompat.getDrawable(context, R.drawable.ng_selector_bg_menu_back_third));
            backButton.setPadding(SizeUtil.INSTANCE.dp2px(5f), SizeUtil.INSTANCE.dp2px(10f), SizeUtil.INSTANCE.dp2px(5f), SizeUtil.INSTANCE.dp2px(10f));
            // Tapping back goes through previous, so the current Docker still gets its chance to
            // consume it.
            backButton.setOnClickListener(view -> previous());
            backButton.setContentDescription(mCurrLevel == 1 ? "back_to_level1" : "back_to_level2");
            layout.addView(backButton, params);
        }


        View view = docker.getView(layout);
        {
            ViewParent parent = view.getParent();
            if (!(parent instanceof ViewGroup)) {
                parent = null;
            }
            ViewGroup group = (ViewGroup) parent;
            if (group != null) {
                // Clearing the old parent removes every child there, not just this view, so the
                // Docker's view can be moved into the new bar.
                group.removeAllViews();
            }
            layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

    }

    private final void addDocker(View view) {
        Animator animator = this.mAnimator;
        if (animator != null) {
            // Cancelling fires onAnimationCancel, which removes the bar still fading out, so child
            // 0 below is the bar shown now.
            animator.cancel();
        }
        // Copies the width and height set on the built layout and pins it to the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getLayoutParams());
        params.gravity = Gravity.BOTTOM;
        addView(view, params);

        // The new view was just appended, so child 0 is the previous bar; in an empty container
        // child 0 is the new view itself and it appears without a fade.
        View oldView = this.getChildCount() > 0 ? this.getChildAt(0) : null;
        if (oldView != null && !Intrinsics.areEqual(oldView, view)) {
            final View hiddenView = oldView;

            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(hiddenView, View.ALPHA, 1f, 0f);
            hideAnim.setDuration(100);
            hideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing the old bar and clearing its children frees the Docker views inside
                    // it for a later build.
                    removeView(hiddenView);
                    View hiddenViewX = hiddenView;
                    if (!(hiddenViewX instanceof ViewGroup)) {
                        hiddenViewX = null;
                    }
                    ViewGroup viewGroup = (ViewGroup) hiddenViewX;
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled fade ends the same way, so no old bar is left behind.
                    onAnimationEnd(animation);
                }
            });
            hideAnim.setInterpolator(PathInterpolatorCompat.getEaseOut());
            ObjectAnimator showAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
            showAnim.setDuration(200);
            showAnim.setInterpolator(PathInterpolatorCompat.getEaseIn());
            AnimatorSet animatorSet = new AnimatorSet();
            // The old bar fades out over 100ms while the new one fades in over 200ms, both
            // starting together.
            animatorSet.playTogether(hideAnim, showAnim);
            animatorSet.start();
            this.mAnimator = animatorSet;
        }

    }

}
