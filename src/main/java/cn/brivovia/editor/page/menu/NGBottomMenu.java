/*
 * Builds a horizontal strip of seven labelled, icon-topped tabs and forwards taps on them to a
 * MenuClickListener. Each constructor inflates the layout and fills the container with one
 * TextView per label. Every tab is tagged with its label string, and that tag is the key that
 * templateMode, clickSegment, setSelectSegment and onClick all use to find or dispatch a tab.
 * Callers must set the listener with setListener before taps can reach anything, since onClick
 * drops events while it is null.
 */
package cn.brivovia.editor.page.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;

@Deprecated
public class NGBottomMenu extends FrameLayout implements View.OnClickListener {

    /**
     * Row inside the inflated layout that holds one TextView per segment; init sets it before
     * addSegment runs.
     */
    private LinearLayout mContainer;
    /**
     * Labels double as view tags and as switch keys in onClick, so renaming one must be matched
     * there and in the checks in addSegment and templateMode.
     */
    private String[] segments = new String[]{"剪辑", "音频", "画中画", "贴纸", "文字", "特效", "背景"};
    /**
     * Parallel to segments: the icon at index i belongs to the label at index i, so both arrays
     * must keep the same length and order.
     */
    private int[] drawables = new int[]{
            R.drawable.ng_selector_bg_editing, R.drawable.ng_selector_bg_music, R.drawable.ng_selector_bg_pip
            , R.drawable.ng_selector_bg_sticker, R.drawable.ng_selector_bg_word
            , R.drawable.ng_selector_bg_effect, R.drawable.ng_selector_bg_background};

    private String mCurrentSegment;

    public NGBottomMenu(@NonNull Context context) {
        super(context);
        init();
    }

    public NGBottomMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGBottomMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGBottomMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflation must come before findViewById, and the container must be found before addSegment
     * adds tabs to it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_bottom_menu, this, true);
        mContainer = (LinearLayout) findViewById(R.id.ll_menu);
        addSegment();
    }

    private void addSegment() {
        int dp8 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
        int dp11 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_11);
        int dp60 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_60);
        // Each tab gets an equal share of the screen width, floored at dp60; e.g. a 1080 px wide
        // screen gives 1080 / 7 = 154 px per tab, while any share below dp60 is raised to dp60, so
        // the row can then be wider than the screen.
        int width = ViewUtils.getScreenPropertiesForHome(getContext()).x / segments.length;
        width = width < dp60 ? dp60 : width;

        for (int i = 0; i < segments.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setTag(segments[i]);
            tv.setText(segments[i]);
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawables[i]);
            // Compound drawables need explicit bounds; using the drawable's minimum size keeps the
            // icon unscaled above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, drawable, null, null);
            tv.setCompoundDrawablePadding(dp8);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(0, dp11, 0, 0);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(12);
            //去掉textview字体上边距
            tv.setIncludeFontPadding(false);
            tv.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            mContainer.addView(tv, lp);
            // The sticker tab is hidden and made unclickable only when the app is not started from
            // the host app, a game id is set, and that id is in the hardware black list.
            if ("贴纸".equals(segments[i])
                    && !AppUtil.isFromHostApp() && !TextUtils.isEmpty(CommonConst.sGameId) && CommonConst.HADRWARE_BLACK_LIST.contains(CommonConst.sGameId)) {
                tv.setVisibility(View.GONE);
                tv.setOnClickListener(null);
            }
        }
    }

    /**
     * Keeps just the sticker and text tabs, widening each to half the screen, and hides the other
     * five while clearing their click listeners so they cannot dispatch. A sticker tab already
     * hidden by addSegment stays hidden, since only its width changes here.
     */
    public void templateMode() {
        for (String s : segments) {
            View tv = mContainer.findViewWithTag(s);
            if (tv != null) {
                if ("贴纸".equals(s) || "文字".equals(s)) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    lp.width = ViewUtils.getScreenPropertiesForHome(getContext()).x / 2;
                    tv.setLayoutParams(lp);
                } else {
                    tv.setVisibility(View.GONE);
                    tv.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Simulates a tap so the same onClick dispatch runs; an unknown key does nothing, and a tab
     * whose listener was cleared does not reach onClick.
     */
    public void clickSegment(String key) {
        if (mContainer.findViewWithTag(key) != null) {
            mContainer.findViewWithTag(key).performClick();
        }

    }

    /**
     * Marks only the tab whose tag equals key as selected and every other tab as unselected; key
     * is the label string, not an index.
     */
    public void setSelectSegment(String key) {
        mCurrentSegment = key;
        for (String s : segments) {
            View tv = mContainer.findViewWithTag(s);
            tv.setSelected(key.equals(s));
        }
    }

    public void setListener(MenuClickListener listener) {
        mOnMenuClickListener = listener;
    }

    public MenuClickListener mOnMenuClickListener;


    public interface MenuClickListener {

        void onEditorClick();

        void onMusicClick();

        void onPipClick();

        void onStickerClick();

        void onWordClick();

        void onEffectClick();

        void onCanvasClick();
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener, or on views without a tag, are ignored.
        if (mOnMenuClickListener == null || v.getTag() == null) {
            return;
        }
        String value = (String) v.getTag();
        // Maps each label to its callback, with the background label going to onCanvasClick; any
        // other string falls to default and is dropped.
        switch (value) {
            case "剪辑":
                mOnMenuClickListener.onEditorClick();
                break;
            case "音频":
                mOnMenuClickListener.onMusicClick();
                break;
            case "画中画":
                mOnMenuClickListener.onPipClick();
                break;
            case "贴纸":
                mOnMenuClickListener.onStickerClick();
                break;
            case "文字":
                mOnMenuClickListener.onWordClick();
                break;
            case "特效":
                mOnMenuClickListener.onEffectClick();
                break;
            case "背景":
                mOnMenuClickListener.onCanvasClick();
                break;
            default:
                break;
        }

    }
}
