/*
 * Editor panel for the canvas background with two tabs: a horizontal colour list and a four-level
 * blur slider. Choices are pushed to the EditorViewService given in setRootView as soon as they
 * are picked. onSave then asks it to keep the change and onDestroy asks it to reset the
 * background, both after closing the panel through its docker manager. setRootView also reads the
 * draft's saved colour and blur back into the list and slider.
 */
package cn.brivovia.editor.page.menu.canvas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.editor.entity.NGTextColor;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;
import cn.brivovia.editor.page.menu.text.NGTextColorAdapter;

import com.selberix.android.videorecsdk.common.uikit.widget.manager.CenterLayoutManager;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGGearsSeekBar;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.editor.effects.control.BaseChooser;

import java.text.MessageFormat;

public class NGCanvasMenuPage extends BaseChooser implements NGTextColorAdapter.OnColorChooseListener {

    private static final String TAG = NGCanvasMenuPage.class.getName();
    /**
     * Blur radius reached at 100% on the slider; progress percentages are scaled against it, and
     * stored radii are mapped back through fractions of it.
     */
    public static final float MAX_BLUR_RADIUS = 10;

    /**
     * 当前色彩引用
     */
    private NGTextColor mCurrentColor;

    /**
     * 0 for the colour tab, 1 for the blur tab; it starts at 0, so tapping the colour tab first
     * changes nothing.
     */
    private int mCurrentTab;
    /**
     * Last slider progress handled, used to skip repeat callbacks with the same value.
     */
    private int mCurrentProgress;

    private TextView mTvCanvasColor;
    private TextView mTvCanvasBlur;

    private RecyclerView mRvCanvasColor;
    private CenterLayoutManager mManagerColor;
    private NGTextColorAdapter mAdapterColor;

    private TextView mTvBlurPercent;
    private NGGearsSeekBar mSeekBar;
    private View mViewBlur;
    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;
    /**
     * Set by setRootView; until then slider and colour choices only change this view.
     */
    private EditorViewService mRoot;

    public NGCanvasMenuPage(@NonNull Context context) {
        super(context);
    }

    public NGCanvasMenuPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGCanvasMenuPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_canvas, this, true);
        mTvCanvasColor = (TextView) findViewById(R.id.tv_canvas_color);
        mTvCanvasBlur = (TextView) findViewById(R.id.tv_canvas_blur);
        mRvCanvasColor = (RecyclerView) findViewById(R.id.list_view_color);
        mViewBlur = findViewById(R.id.view_blur);
        mTvBlurPercent = (TextView) findViewById(R.id.tv_blur);
        mSeekBar = (NGGearsSeekBar) findViewById(R.id.view_seek_bar);

        mManagerColor = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvCanvasColor.setLayoutManager(mManagerColor);
        mRvCanvasColor.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a dp_15 inset before the first item and after the item at position 39,
                // leaving the rest flush.
                int pos = parent.getChildLayoutPosition(view);
                if (pos == 0) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dp_15);
                } else if (pos == 39) {
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dp_15);
                }
            }
        });
        mAdapterColor = new NGTextColorAdapter();
        mAdapterColor.setOnColorChooseListener(this);
        mRvCanvasColor.setAdapter(mAdapterColor);
        // Starts from the adapter's own current colour so onColorChoose can tell a new pick from a
        // repeat.
        mCurrentColor = mAdapterColor.getCurrentColor();

        mTvCanvasColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching only on a tab change avoids restyling and re-toggling visibility when
                // the active tab is tapped again.
                if (mCurrentTab != 0) {
                    mCurrentTab = 0;
                    switchTextColor(true);
                    mRvCanvasColor.setVisibility(View.VISIBLE);
                    mViewBlur.setVisibility(View.GONE);
                }
            }
        });
        mTvCanvasBlur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab != 1) {
                    mCurrentTab = 1;
                    switchTextColor(false);
                    mRvCanvasColor.setVisibility(View.GONE);
                    mViewBlur.setVisibility(View.VISIBLE);
                }
            }
        });
        mSeekBar.setOnGearsSeekBarListener(new NGGearsSeekBar.GearsSeekBarListener() {
            @Override
            public void onSeekBarChange(int progress) {
                if (mCurrentProgress != progress) {
                    mCurrentProgress = progress;
                    mTvBlurPercent.setText(MessageFormat.format("{0}%", progress));
                    if (mRoot != null) {
                        // Progress is a percentage of MAX_BLUR_RADIUS; e.g. 50 gives 10 * 50 / 100
                        // = 5.0. Before setRootView the label updates but no blur is applied.
                        float radius = (float) (MAX_BLUR_RADIUS * progress / 100.0);
                        //临时更改画布模糊度
                        mRoot.setCanvasBackGroundBlur(radius);
                    }
                }
            }
        });
    }

    @Override
    public boolean isPlayerNeedZoom() {
        return false;
    }

    @Override
    public void onColorChoose(NGTextColor color, int position) {
        // Compares by reference, so re-tapping the same colour object neither scrolls nor resends
        // it.
        if (mCurrentColor != color) {
            mCurrentColor = color;
            mManagerColor.smoothScrollToPosition(mRvCanvasColor, new RecyclerView.State(), position);
            if (mRoot!=null){
                mRoot.setCanvasBackGroundColor(color.textColor);
            }
        }
    }

    /**
     * The active tab gets ng_home_record_bg and fake bold, the other ng_sub_text without bold;
     * isTab0 true means the colour tab is active.
     */
    private void switchTextColor(boolean isTab0) {
        int res = isTab0 ? R.color.ng_sub_text : R.color.ng_home_record_bg;
        mTvCanvasBlur.setTextColor(ContextCompat.getColor(getContext(), res));
        TextPaint paint = mTvCanvasBlur.getPaint();
        paint.setFakeBoldText(!isTab0);

        res = isTab0 ? R.color.ng_home_record_bg : R.color.ng_sub_text;
        mTvCanvasColor.setTextColor(ContextCompat.getColor(getContext(), res));
        paint = mTvCanvasColor.getPaint();
        paint.setFakeBoldText(isTab0);
    }

    public void setBackListener(NGBaseMenuPageBackListener ngBaseMenuPageBackListener) {
        this.ngBaseMenuPageBackListener = ngBaseMenuPageBackListener;
    }

    /**
     * Requires a non-null root. A transparent draft colour is treated as none chosen, so the list
     * keeps its default selection; otherwise the adapter selects the matching colour and returns
     * its position for scrolling.
     */
    public void setRootView(EditorViewService root) {
        this.mRoot = root;
        if (mRoot.getVideoProcessEngine().getDraft().getCanvasColor()!=Color.TRANSPARENT){
            int pos = mAdapterColor.setCurrentColor(mRoot.getVideoProcessEngine().getDraft().getCanvasColor());
            mManagerColor.smoothScrollToPosition(mRvCanvasColor, new RecyclerView.State(), pos);
        }
        updateSeekBar();
    }

    public void updateSeekBar() {
        // Without a root or a draft the slider falls back to level 0 and 25%.
        if (mRoot == null
                || mRoot.getVideoProcessEngine().getDraft() == null) {
            mSeekBar.setLevel(0);
            mTvBlurPercent.setText("25%");
            return;
        }
        // A zero blur leaves slider and label as they are.
        if (mRoot.getVideoProcessEngine().getDraft().getCanvasBlur() != 0) {
            float radius = mRoot.getVideoProcessEngine().getDraft().getCanvasBlur();
            // Each level covers the radii nearest its own value, split at 3/8, 5/8 and 7/8 of the
            // maximum (3.75, 6.25, 8.75); e.g. a stored 5.0 lies between 3.75 and 6.25, giving
            // level 1 and 50%. A radius above MAX_BLUR_RADIUS matches no branch.
            if (radius < MAX_BLUR_RADIUS * 3.0 / 8.0) {
                mSeekBar.setLevel(0);
                mTvBlurPercent.setText("25%");
            } else if (radius < MAX_BLUR_RADIUS * 5.0 / 8.0) {
                mSeekBar.setLevel(1);
                mTvBlurPercent.setText("50%");
            } else if (radius < MAX_BLUR_RADIUS * 7.0 / 8.0) {
                mSeekBar.setLevel(2);
                mTvBlurPercent.setText("75%");
            } else if (radius <= MAX_BLUR_RADIUS) {
                mSeekBar.setLevel(3);
                mTvBlurPercent.setText("100%");
            }
        }
    }

    /**
     * Closes the panel through the docker manager, then drops the live changes by resetting the
     * canvas background; always returns true.
     */
    public boolean onDestroy() {
        mRoot.getDockerManager().onBackPressed();
        mRoot.resetCanvasBackground();
        return true;
    }

    /**
     * Same closing step as onDestroy, but then asks the root to save the canvas change instead of
     * resetting it.
     */
    public boolean onSave() {
        mRoot.getDockerManager().onBackPressed();
        mRoot.saveCanvasChange();
        return true;
    }
}
