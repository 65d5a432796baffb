/*
 * Bottom panel of secondary editor actions, made of a back control, a hidden delete item and a
 * horizontal row of weighted buttons. The row's last child comes from the layout and stays in
 * place: reset removes everything before it, and addMenuItem inserts new buttons just ahead of it.
 * showSecondaryMenu maps a root menu type to one button whose click, filtered against fast double
 * taps, calls the matching SecondaryMenuListener method. Buttons are looked up by the title stored
 * as their container's tag, so titles act as keys for the text, show, hide and remove methods.
 * Taps on the back view go to the close listener, and the system back key goes to the back
 * listener.
 */
package cn.brivovia.editor.page.menu.segment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.editor.page.menu.NGBaseMenuPage;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;

import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.aliyun.svideo.base.utils.FastClickUtil;

/**
 * Editor编辑页 底部弹出的二级菜单View
 */
public class NGBottomSubPage extends RelativeLayout implements NGBaseMenuPage, View.OnClickListener , DockerManager.DockStoryCallBack{

    private static final String TAG = NGBottomSubPage.class.getName();

    private View.OnClickListener mOnCloseListener;
    private ImageView mIvBack;
    private View mViewDelete;
    private TextView mTvDelete;
    private LinearLayout mMenuContainer;
    /**
     * Root menu type last shown; it stays -1 until showSecondaryMenu or setMenuType sets it.
     */
    private int mMenuType = -1;
    private View mViewBack;
    private SecondaryMenuListener mSecondaryMenuListener;
    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;
    @Override
    public void setBackListener(NGBaseMenuPageBackListener ngBaseMenuPageBackListener) {
        this.ngBaseMenuPageBackListener = ngBaseMenuPageBackListener;
    }

    public NGBottomSubPage(Context context) {
        super(context);
        init();
    }

    public NGBottomSubPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGBottomSubPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGBottomSubPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_bottom_sub_menu, this, true);
        mViewBack = findViewById(R.id.view_back);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mViewDelete = findViewById(R.id.view_delete);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mMenuContainer = (LinearLayout) findViewById(R.id.ll_menu_container);
        // Only the back view is wired to onClick here; menu buttons and the delete item get their
        // own listeners.
        mViewBack.setOnClickListener(this);
    }

    /**
     * 重置菜单状态，移除除最后一项外的所有项、隐藏删除项
     */
    public void reset() {
        mViewDelete.setVisibility(GONE);
        mTvDelete.setOnClickListener(null);
        // Keeps just the last child and assumes the layout put at least one child in the
        // container. Example: with four children, the first three are removed.
        mMenuContainer.removeViews(0, mMenuContainer.getChildCount() - 1);
    }

    public void showSecondaryMenu(int rootMenuType) {
        // The type is stored before reset and is kept even when the type has no button.
        setMenuType(rootMenuType);
        reset();
        String menuTitle = null;
        int menuIcon = 0;
        View.OnClickListener listener = null;
        // Known types are 10 background, 5 effect, 14 music, 16 text, 18 sticker and 17
        // picture-in-picture. Any other type leaves title null and icon 0, so addMenuItem adds
        // nothing and only the fixed last child remains.
        switch (rootMenuType){

            case 10:
                menuTitle = "添加背景";
                menuIcon = R.drawable.ng_selector_bg_background;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button checks that a listener is set and skips a click that
                        // FastDoubleClickUtil reports as a fast repeat.
                        if (mSecondaryMenuListener!=null && !FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()){
                            mSecondaryMenuListener.addCanvas();
                        }
                    }
                };
                break;
            case 5:
                menuTitle = "添加特效";
                menuIcon = R.drawable.ng_selector_bg_effect;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSecondaryMenuListener!=null && !FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()){
                            mSecondaryMenuListener.addEffect();
                        }
                    }
                };
                break;
            case 14:
                menuTitle = "添加音乐";
                menuIcon = R.drawable.ng_selector_bg_music;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSecondaryMenuListener!=null && !FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()){
                            mSecondaryMenuListener.addMusic();
                        }
                    }
                };
                break;
            case 16:
                menuTitle = "添加文字";
                menuIcon = R.drawable.ng_selector_bg_add_text;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSecondaryMenuListener!=null && !FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()){
                            mSecondaryMenuListener.addWord();
                        }
                    }
                };
                break;
            case 18:
                menuTitle = "添加贴纸";
                menuIcon = R.drawable.ng_selector_bg_sticker;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSecondaryMenuListener!=null && !FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()){
                            mSecondaryMenuListener.addPaster();
                        }
                    }
                };
                break;
            case 17:
                menuTitle = "添加画中画";
                menuIcon = R.drawable.ng_selector_bg_pip;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSecondaryMenuListener!=null && !FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()){
                            mSecondaryMenuListener.addPip();
                        }
                    }
                };
                break;
            default:
                break;
        }
        addMenuItem(menuTitle,menuIcon,listener);
    }

    /**
     * 添加一个二级动作菜单按钮
     * @param title 菜单名称
     * @param icon 菜单图标
     * @param listener 点击动作
     */
    public void addMenuItem(String title, @DrawableRes int icon, View.OnClickListener listener) {
        // A button needs both a title and an icon; if either is missing, nothing is added.
        if (title == null || icon == 0) {
            return;
        }

        final int iconMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
        final int iconMarginTop = getContext().getResources().getDimensionPixelSize(R.dimen.dp_11);
        final int minWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_100);
        TextView tvMenuItem = new TextView(getContext());
        tvMenuItem.setText(title);
        tvMenuItem.setOnClickListener(listener);
        final Drawable drawable = ContextCompat.getDrawable(getContext(), icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMenuItem.setCompoundDrawables(null, drawable, null, null);
        tvMenuItem.setCompoundDrawablePadding(iconMargin);
        tvMenuItem.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMenuItem.setPadding(0, iconMarginTop, 0, 0);
        tvMenuItem.setTextColor(0xffffffff);
        tvMenuItem.setTextSize(12);
        tvMenuItem.setMinWidth(minWidth);
        tvMenuItem.setIncludeFontPadding(false);

        final FrameLayout container = new FrameLayout(getContext());
        // The title becomes the tag that getMenuItemText, removeMenuItem, showMenuItem and
        // hideMenuItem match against.
        container.setTag(title);
        final FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        containerLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(tvMenuItem, containerLp);

        final LinearLayout.LayoutParams lp;
        // Zero width with weight 1 splits the row's width equally among the weighted children.
        lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Inserting at count minus one keeps the fixed child last and the buttons in call order.
        // With only the fixed child the index is 0, and after one button has been added it is 1.
        final int addIndex = mMenuContainer.getChildCount() - 1;
        mMenuContainer.addView(container, addIndex, lp);
    }

    /**
     * Returns the label inside the first container whose tag equals the title. It returns null
     * when nothing matches or when that container's first child is not a TextView, and the title
     * must not be null.
     */
    public TextView getMenuItemText(String title) {
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            if (title.equals(mMenuContainer.getChildAt(i).getTag())) {
                FrameLayout container = (FrameLayout) mMenuContainer.getChildAt(i);
                if (container.getChildAt(0) instanceof TextView) {
                    TextView tvMenuItem = (TextView) container.getChildAt(0);
                    return tvMenuItem;
                }
            }
        }
        return null;
    }

    /**
     * 删除一个二级动作菜单按钮
     * @param title 菜单名称
     */
    public void removeMenuItem(String title) {
        // Compares the title with each child's tag in order and removes a container that matches;
        // the title must not be null.
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            if (title.equals(mMenuContainer.getChildAt(i).getTag())) {
                mMenuContainer.removeViewAt(i);
            }
        }
    }

    /**
     * 显示一个二级动作菜单按钮
     * @param title 菜单名称
     */
    public boolean showMenuItem(String title) {
        // Only the first matching button is changed; the result tells whether any button matched.
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            if (title.equals(mMenuContainer.getChildAt(i).getTag())) {
                mMenuContainer.getChildAt(i).setVisibility(VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏一个二级动作菜单按钮
     * @param title 菜单名称
     */
    public boolean hideMenuItem(String title) {
        // GONE drops the button from layout, so the weighted buttons that remain share its width.
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            if (title.equals(mMenuContainer.getChildAt(i).getTag())) {
                mMenuContainer.getChildAt(i).setVisibility(GONE);
                return true;
            }
        }
        return false;
    }

    /**
     * 显示删除按钮
     * @param listener 点击回调，请实现删除动作
     */
    public void showDeleteItem(final View.OnClickListener listener) {
        // A null listener is ignored and leaves the delete item as it was; reset and
        // hideDeleteItem both clear the listener and hide the item.
        if (listener != null) {
            mViewDelete.setVisibility(VISIBLE);
            mTvDelete.setOnClickListener(listener);
        }
    }

    public void hideDeleteItem() {
        mViewDelete.setVisibility(GONE);
        mTvDelete.setOnClickListener(null);
    }

    /**
     * 设置底部弹出菜单为三级菜单，切换返回键图标
     * @param isThirdLevel true - 三级菜单  false - 二级菜单
     */
    public void setThirdLevel(boolean isThirdLevel) {
        // Swaps only the back icon; the back click still goes to the close listener.
        int drawable = isThirdLevel ? R.drawable.ng_selector_bg_menu_back_third : R.drawable.ng_selector_bg_menu_back_second;
        mIvBack.setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
    }

    public int getMenuType() {
        return mMenuType;
    }

    public void setMenuType(int menuType) {
        this.mMenuType = menuType;
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        this.mOnCloseListener = listener;
    }

    public void setSecondaryMenuListener(SecondaryMenuListener mSecondaryMenuListener) {
        this.mSecondaryMenuListener = mSecondaryMenuListener;
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil reports as too quick are dropped before any listener runs.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        if (v == mViewBack && mOnCloseListener != null) {
            mOnCloseListener.onClick(v);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Notifies the back listener if one is set, and returns true in every case.
        if(ngBaseMenuPageBackListener!=null){
            ngBaseMenuPageBackListener.onDestroy();
        }
        return true;
    }

    @Override
    public boolean onPushIn() {
        return false;
    }

    /**
     * Callbacks for the buttons built by showSecondaryMenu, one for each known root type.
     */
    public interface SecondaryMenuListener{
        void addEffect();
        void addCanvas();
        void addMusic();
        void addWord();
        void addPaster();
        void addPip();
    }
}
