/*
 * Sets the spacing around RecyclerView items: every item gets horizontal padding on both sides and
 * vertical padding below, and items after position 3 also get vertical padding above. onDraw
 * paints nothing, so only the gaps show.
 */
package cn.brivovia.editor.view;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

/**
 * 分割线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * 竖直方向
     */
    private int mVerticalSize;

    /**
     * 水平方向
     */
    private int mHorizontalSize;

    /**
     * 设置间距
     *
     * @param sizeH ：水平方向间距
     * @param sizeV ：竖直方向间距
     */
    public DividerGridItemDecoration(int sizeH, int sizeV) {
        mVerticalSize = sizeV;
        mHorizontalSize = sizeH;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Positions 0 to 3 get no top gap. With sizes h and v, position 3 gets (h, 0, h, v) and
        // position 4 gets (h, v, h, v).
        if (itemPosition <= 3) {
            outRect.set(mHorizontalSize, 0, mHorizontalSize, mVerticalSize);
        } else {
            outRect.set(mHorizontalSize, mVerticalSize, mHorizontalSize, mVerticalSize);
        }
    }


}
