/*
 * Reserves space around RecyclerView items and, when a drawable is set, paints dividers into that
 * space for linear, grid and staggered-grid layouts. The layout kind and orientation are read from
 * the parent's layout manager on first use and cached, so getItemOffsets sizes the gaps and
 * onDrawOver paints into them by the same rules. Flags decide whether a leading divider appears
 * before the first items and a trailing one after the last, and hide counts let the first or last
 * few positions go without one. Span helpers decide whether an item sits in the first or last line
 * or column by summing span sizes, swapping axes for horizontal grids. The drawing pass reads
 * bounds fields that prepareDivider sets before drawAllDivider and drawLastDivider run.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.GridLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A {@link RecyclerView.ItemDecoration} that draws dividers (or leaves spacing) between items
 * of a {@link LinearLayoutManager}, {@link GridLayoutManager} or {@link StaggeredGridLayoutManager}.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Layout kinds stored in mLayoutManagerType; staggered grids also count as TYPE_GRID, and -1
     * there means not yet resolved.
     */
    private static final int TYPE_GRID = 1;
    private static final int TYPE_LINEAR = 2;

    /**
     * When null, only mSpace is reserved as offsets and nothing is drawn; when set, its intrinsic
     * height and width size the gaps and mSpace is ignored.
     */
    private Drawable mDivider;
    private int mSpace = 0;
    /**
     * Leading and trailing flags per axis; the public constructors set the left and top pair
     * together and the right and bottom pair together, and only the five-argument grid constructor
     * can clear one axis alone.
     */
    private boolean mShowFirstLeftDivider = false;
    private boolean mShowFirstTopDivider = false;
    private boolean mShowLastRightDivider = false;
    private boolean mShowLastBottomDivider = false;
    /**
     * Both stay -1 until getOrientation reads the layout manager; once set they are never re-read,
     * so a layout manager swapped in later keeps the old kind and orientation.
     */
    private int mLayoutManagerType = -1;
    private int mOrientation = -1;
    private boolean mShowGridHorizontalDivider = true;
    private boolean mShowGridVerticalDivider = true;
    /**
     * The default of 1 hides only the gap before position 0 and adds none after the last item,
     * since each item draws its divider before itself.
     */
    private int mHideStartDividerCount = 1;
    private int mHideEndDividerCount = 1;

    /**
     * Scratch bounds shared by prepareDivider, drawAllDivider and drawLastDivider; for a vertical
     * list left and right are set once per frame and kept, while top and bottom are rewritten for
     * each child.
     */
    private int left = 0, right = 0, top = 0, bottom = 0, verticalSize = 0, horizontalSize = 0;
    /**
     * Written by both getItemOffsets and prepareDivider, and read by the span helpers the draw
     * passes call.
     */
    private int spanCount = 1;

    /**
     * Spacing only: each gap is space pixels and onDrawOver paints nothing.
     */
    public DividerItemDecoration(int space) {
        mSpace = space;
    }

    public DividerItemDecoration(Context context, int drawableId) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Takes the divider from the platform listDivider attribute resolved against attrs and the
     * context theme; the TypedArray is recycled right after the single read.
     */
    public DividerItemDecoration(Context context, AttributeSet attrs) {
        final TypedArray a = context
                .obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Drawable drawable) {
        mDivider = drawable;
    }

    public DividerItemDecoration(Context context, AttributeSet attrs, boolean showFirstDivider, boolean showLastDivider) {
        this(context, attrs);
        // One flag covers both axes; initHideDivider then maps showing to a hide count of 0 and
        // hiding to 1, keeping the counts in line with the flags.
        mShowFirstLeftDivider = mShowFirstTopDivider = showFirstDivider;
        mShowLastRightDivider = mShowLastBottomDivider = showLastDivider;
        initHideDivider(showFirstDivider ? 0 : 1, showLastDivider ? 0 : 1);
    }

    public DividerItemDecoration(Context context, int drawableId, boolean showFirstDivider, boolean showLastDivider) {
        this(context, drawableId);
        mShowFirstLeftDivider = mShowFirstTopDivider = showFirstDivider;
        mShowLastRightDivider = mShowLastBottomDivider = showLastDivider;
        initHideDivider(showFirstDivider ? 0 : 1, showLastDivider ? 0 : 1);
    }

    public DividerItemDecoration(Drawable drawable, boolean showFirstDivider, boolean showLastDivider) {
        this(drawable);
        mShowFirstLeftDivider = mShowFirstTopDivider = showFirstDivider;
        mShowLastRightDivider = mShowLastBottomDivider = showLastDivider;
        initHideDivider(showFirstDivider ? 0 : 1, showLastDivider ? 0 : 1);
    }

    public DividerItemDecoration(Drawable drawable, boolean showHorizontalGridDivider, boolean showVerticalGridDivider,
                                 boolean showFirstDivider, boolean showLastDivider) {
        this(drawable, showFirstDivider, showLastDivider);
        mShowGridHorizontalDivider = showHorizontalGridDivider;
        mShowGridVerticalDivider = showVerticalGridDivider;
        // Turning off a grid axis also turns off its leading and trailing dividers, so the edge
        // offsets on that axis stay zero.
        if (!mShowGridHorizontalDivider) {
            mShowFirstTopDivider = mShowLastBottomDivider = false;
        }
        if (!mShowGridVerticalDivider) {
            mShowFirstLeftDivider = mShowLastRightDivider = false;
        }
    }

    public DividerItemDecoration(int space, boolean showFirstDivider, boolean showLastDivider) {
        this(space);
        mShowFirstLeftDivider = mShowFirstTopDivider = showFirstDivider;
        mShowLastRightDivider = mShowLastBottomDivider = showLastDivider;
        initHideDivider(showFirstDivider ? 0 : 1, showLastDivider ? 0 : 1);
    }

    public DividerItemDecoration(int space, int hideFirstDividerCount, int hideEndDividerCount) {
        this(space);
        // Any positive count clears the show flags for that end, so the counts alone decide which
        // leading and trailing positions are skipped.
        initHideDivider(hideFirstDividerCount, hideEndDividerCount);
    }

    public DividerItemDecoration(Drawable drawable, int hideFirstDividerCount, int hideEndDividerCount) {
        this(drawable);
        initHideDivider(hideFirstDividerCount, hideEndDividerCount);
    }

    private void initHideDivider(int hideFirstDividerCount, int hideEndDividerCount) {
        mHideStartDividerCount = hideFirstDividerCount;
        mHideEndDividerCount = hideEndDividerCount;
        // A count of 0 leaves the flags as the caller set them, which is false unless a
        // constructor set them first.
        if (mHideStartDividerCount > 0) {
            mShowFirstLeftDivider = mShowFirstTopDivider = false;
        }
        if (mHideEndDividerCount > 0) {
            mShowLastRightDivider = mShowLastBottomDivider = false;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // No offset at all for a detached view, for the leading positions when no first divider is
        // shown, and for the trailing ones when no last divider is shown; with a hide-end count of
        // 2 and 10 items only position 9 passes the last test.
        if ((position == RecyclerView.NO_POSITION)
                || ((position == 0 || position < mHideStartDividerCount) && !mShowFirstLeftDivider && !mShowFirstTopDivider)
                || ((position > state.getItemCount() - mHideEndDividerCount) && !mShowLastRightDivider && !mShowLastBottomDivider)) {
            return;
        }

        // Reads the parent's layout manager on the first call, whichever of this method and
        // onDrawOver runs first.
        if (mLayoutManagerType == -1) {
            getOrientation(parent);
        }

        if (mLayoutManagerType == TYPE_LINEAR) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Each list item reserves its gap on its leading side, where drawAllDivider paints
                // the bar before it; the last item also gets a matching bottom gap when trailing
                // dividers are shown.
                outRect.top = mDivider != null ? mDivider.getIntrinsicHeight() : mSpace;
                if (mShowLastBottomDivider && position == state.getItemCount() - 1) {
                    outRect.bottom = outRect.top;
                }
            } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                outRect.left = mDivider != null ? mDivider.getIntrinsicWidth() : mSpace;
                if (mShowLastRightDivider && position == state.getItemCount() - 1) {
                    outRect.right = outRect.left;
                }
            }
        } else if (mLayoutManagerType == TYPE_GRID) {
            // Grid items reserve a gap above and to the left; the edge checks below zero those on
            // the first line and first column unless leading dividers are shown.
            spanCount = getSpanCount(parent);
            if (mShowGridHorizontalDivider) {
                outRect.top = mDivider != null ? mDivider.getIntrinsicHeight() : mSpace;
            } else {
                outRect.top = 0;
            }
            if (mShowGridVerticalDivider) {
                outRect.left = mDivider != null ? mDivider.getIntrinsicWidth() : mSpace;
            } else {
                outRect.left = 0;
            }
            // if first raw
            if (!mShowFirstTopDivider && isFirstRaw(parent, position, spanCount)) {
                // For a vertical grid of 3 spans with items of size 1, positions 0 to 2 form the
                // first row and lose their top gap here.
                outRect.top = 0;
            }

            // if first column
            if (!mShowFirstLeftDivider && isFirstColumn(parent, position, spanCount)) {
                outRect.left = 0;
            }

            // if last column
            if (mShowLastRightDivider) {
                // Last-column items copy their left gap to the right, matching the right-edge bar
                // drawAllDivider paints.
                if (isLastColumn(parent, position, spanCount)) {
                    outRect.right = outRect.left;
                }
            }

            // if last item
            if (mShowLastBottomDivider) {
                // The final item gets both a bottom and a right gap, which drawLastDivider fills.
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = outRect.top;
                    outRect.right = outRect.left;
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a drawable, the offsets alone give spacing and nothing is painted.
        if (mDivider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }
        if (mLayoutManagerType == -1) {
            getOrientation(parent);
        }
        // prepareDivider must run first because both passes read the cross-axis bounds, bar sizes
        // and spanCount it sets.
        prepareDivider(parent);
        drawAllDivider(c, parent, state);
        drawLastDivider(c, parent, state);
    }

    private void prepareDivider(RecyclerView parent) {
        // Lists span the cross axis over the parent minus its padding; grids compute every edge
        // per child, so only spanCount is needed for them.
        left = right = top = bottom = 0;
        spanCount = 1;
        verticalSize = mDivider.getIntrinsicHeight();
        horizontalSize = mDivider.getIntrinsicWidth();
        if (mLayoutManagerType == TYPE_LINEAR) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
            } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
            }
        } else if (mLayoutManagerType == TYPE_GRID) {
            spanCount = getSpanCount(parent);
        }
    }

    private void drawAllDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // These bounds are adapter positions, not child indices. Each item draws the
        // divider before itself, so skipping the first items hides the leading gaps.
        int index = mShowFirstLeftDivider || mShowFirstTopDivider ? 0 : mHideStartDividerCount;
        // With a hide-end count of 1 every item is drawn, since no item draws a trailing
        // divider. With a count of 3 and 10 items, positions 8 and 9 are skipped.
        int endIndex = state.getItemCount() - Math.max(mHideEndDividerCount - 1, 0);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (adapterPosition < index || adapterPosition >= endIndex) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A list draws one bar per child just before it; in a vertical list it ends at the top
            // edge of the child's margin and is verticalSize tall.
            if (mLayoutManagerType == TYPE_LINEAR) {
                if (mOrientation == LinearLayoutManager.VERTICAL) {
                    top = child.getTop() - params.topMargin - verticalSize;
                    bottom = top + verticalSize;
                    drawDivider(c, left, top, right, bottom);
                } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                    left = child.getLeft() - params.leftMargin - horizontalSize;
                    right = left + horizontalSize;
                    drawDivider(c, left, top, right, bottom);
                }
            } else if (mLayoutManagerType == TYPE_GRID) {
                int childAdapterPosition = parent.getChildAdapterPosition(child);
                if (mShowGridHorizontalDivider) {
                    // The horizontal bar above a grid child starts horizontalSize to its left so
                    // it also covers the corner where the vertical bar meets it.
                    left = child.getLeft() - params.leftMargin - horizontalSize;
                    right = child.getRight() + params.rightMargin;
                    top = child.getTop() - params.topMargin - verticalSize;
                    bottom = top + verticalSize;
                    drawDivider(c, left, top, right, bottom);
                }

                if (mShowGridVerticalDivider) {
                    // The vertical bar on the left spans only the child's own height plus margins,
                    // leaving the corners to the horizontal bars.
                    left = child.getLeft() - params.leftMargin - horizontalSize;
                    right = left + horizontalSize;
                    top = child.getTop() - params.topMargin;
                    bottom = child.getBottom() + params.bottomMargin;
                    drawDivider(c, left, top, right, bottom);
                }
                // Right-edge bar for last-column items other than the final item, which
                // drawLastDivider handles; it reaches up by verticalSize except on the first line
                // without a leading top divider, where no gap was reserved.
                if (mShowLastRightDivider) {
                    if (isLastColumn(parent, childAdapterPosition, spanCount)) {
                        if (childAdapterPosition != state.getItemCount() - 1) {
                            left = child.getRight() + params.rightMargin;
                            right = left + horizontalSize;
                            top = child.getTop() - params.topMargin - (!mShowFirstTopDivider && isFirstRaw(parent, childAdapterPosition, spanCount) ? 0 : verticalSize);
                            bottom = child.getBottom() + params.bottomMargin;
                            drawDivider(c, left, top, right, bottom);
                        }
                    }
                }
                // Bottom bar under each item on the last line, again leaving the final item to
                // drawLastDivider.
                if (mShowLastBottomDivider) {
                    if (isLastRaw(parent, childAdapterPosition, spanCount)) {
                        if (childAdapterPosition != state.getItemCount() - 1) {
                            left = child.getLeft() - params.leftMargin - horizontalSize;
                            right = child.getRight() + params.rightMargin;
                            top = child.getBottom() + params.bottomMargin;
                            bottom = top + verticalSize;
                            drawDivider(c, left, top, right, bottom);
                        }
                    }
                }
            }
        }
    }

    private void drawLastDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // Only the last attached child is checked, and only when it is the final adapter item, so
        // nothing is drawn here until the end of the data is on screen.
        if ((mShowLastRightDivider || mShowLastBottomDivider) && childCount > 0) {
            final View child = parent.getChildAt(childCount - 1);
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            if (childAdapterPosition == state.getItemCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (mLayoutManagerType == TYPE_LINEAR) {
                    if (mOrientation == LinearLayoutManager.VERTICAL) {
                        // For a vertical list left and right still hold the padded width from
                        // prepareDivider, because drawAllDivider rewrote only top and bottom.
                        top = child.getBottom() + params.bottomMargin;
                        bottom = top + verticalSize;
                        drawDivider(c, left, top, right, bottom);
                    } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                        left = child.getRight() + params.rightMargin;
                        right = left + horizontalSize;
                        drawDivider(c, left, top, right, bottom);
                    }
                } else if (mLayoutManagerType == TYPE_GRID) {
                    if (mShowGridHorizontalDivider) {
                        // The bottom bar is widened by horizontalSize on both sides so it also
                        // fills the corners next to the side bars.
                        left = child.getLeft() - params.leftMargin - horizontalSize;
                        right = child.getRight() + params.rightMargin + horizontalSize;
                        top = child.getBottom() + params.bottomMargin;
                        bottom = top + verticalSize;
                        drawDivider(c, left, top, right, bottom);
                    }

                    if (mShowGridVerticalDivider) {
                        // Vertical bar to the right of the final item, reaching up by verticalSize
                        // except on the first line without a leading top divider.
                        left = child.getRight() + params.rightMargin;
                        right = left + horizontalSize;
                        top = child.getTop() - params.topMargin - (!mShowFirstTopDivider && isFirstRaw(parent, childAdapterPosition, spanCount) ? 0 : verticalSize);
                        bottom = child.getBottom() + params.bottomMargin;
                        drawDivider(c, left, top, right, bottom);
                    }
                }
            }
        }
    }

    /**
     * Reuses the one drawable, moving its bounds before each draw.
     */
    private void drawDivider(Canvas c, int left, int top, int right, int bottom) {
        mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
    }

    /**
     * Returns the same value getItemOffsets uses as the top gap of items in a vertical list.
     */
    public int getDividerItemDecorationHeight() {
        return mDivider != null ? mDivider.getIntrinsicHeight() : mSpace;
    }

    /**
     * True when either axis shows leading dividers; they differ only after the grid constructor
     * turns one axis off.
     */
    public boolean isShowFirstDivider() {
        return mShowFirstLeftDivider || mShowFirstTopDivider;
    }

    private void getOrientation(RecyclerView parent) {
        if (mOrientation == -1) {
            // Grid is tested before LinearLayoutManager because in the support library
            // GridLayoutManager extends it, so the reverse order would treat grids as lists.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                mLayoutManagerType = TYPE_GRID;
                mOrientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
            } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                mLayoutManagerType = TYPE_GRID;
                mOrientation = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getOrientation();
            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                mLayoutManagerType = TYPE_LINEAR;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
                mOrientation = linearLayoutManager.getOrientation();
            } else {
                // Any other layout manager, or none, fails on the first offset or draw call.
                throw new IllegalStateException(
                        "DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays 1 for plain lists.
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isFirstColumn(RecyclerView parent, int pos, int spanCount) {
        // The Inner helpers work in span terms: whether an item starts a span line, or lies in the
        // first span line. In a vertical grid spans run across, so a span-line start is a first
        // column; in a horizontal grid the roles swap.
        return mOrientation == LinearLayoutManager.VERTICAL ? isFirstColumnInner(parent, pos, spanCount) : isFirstRawInner(parent, pos, spanCount);
    }

    private boolean isFirstColumnInner(RecyclerView parent, int pos, int spanCount) {
        boolean result = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Staggered grids and other managers yield false here.
        if (layoutManager instanceof GridLayoutManager) {
            result = true;
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            if (pos != 0) {
                int tempSum = 0;
                // With 3 spans and sizes 1, 2, 1, the sum before position 2 is 3, a whole line, so
                // it starts one; before position 1 the sum is 1, so it does not.
                for (int i = 0; i < pos; i++) {
                    int currentSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(i);
                    tempSum += currentSpanSize;
                }
                // an item starts a line only when the spans before it fill whole lines
                if (tempSum % spanCount != 0) {
                    result = false;
                }
            }
        }
        return result;
    }

    private boolean isFirstRaw(RecyclerView parent, int pos, int spanCount) {
        return mOrientation == LinearLayoutManager.VERTICAL ? isFirstRawInner(parent, pos, spanCount) : isFirstColumnInner(parent, pos, spanCount);
    }

    /**
     * Only items with pos < spanCount can pass. For grids, the running span total through pos must
     * not exceed spanCount, and the room left before the item must be at least its own span. A staggered
     * grid accepts any pos below spanCount.
     */
    private boolean isFirstRawInner(RecyclerView parent, int pos, int spanCount) {
        boolean result = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (pos < spanCount) {
                // top
                result = true;
                // 减去左边item可能占据的空位
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int tempSum = 0;
                int currentSpanSize = 0;
                // With 3 spans and sizes 2, 2, position 1 pushes the sum to 4, past 3, so it wraps
                // and fails; with sizes 1, 1, 1, position 2 reaches exactly 3 and passes.
                for (int i = 0; i <= pos; i++) {
                    currentSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(i);
                    tempSum += currentSpanSize;
                    if (tempSum > spanCount) {
                        result = false;
                        break;
                    }
                }
                if (result) {
                    if (spanCount - (tempSum - currentSpanSize) < currentSpanSize) {
                        result = false;
                    }
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (pos < spanCount) {
                // top
                result = true;
            }
        }
        return result;
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount) {
        return mOrientation == LinearLayoutManager.VERTICAL ? isLastColumnInner(parent, pos, spanCount) : isLastRawInner(parent, pos, spanCount);
    }

    private boolean isLastColumnInner(RecyclerView parent, int pos, int spanCount) {
        boolean result = false;
        int currentRowSpanedSize = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Replays line filling from position 0: a line that sums exactly to spanCount ends at
            // that item; an item that overflows starts a new line holding its own span. With 3
            // spans and sizes 1, 2, position 1 fills the line and is last; with sizes 2, 2 it
            // overflows and is not.
            for (int i = 0; i <= pos; i++) {
                int currentSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(i);
                currentRowSpanedSize += currentSpanSize;
                if (currentRowSpanedSize == spanCount) {
                    // full, then reset
                    currentRowSpanedSize = 0;
                    if (i == pos) {
                        result = true;
                    }
                }
                if (currentRowSpanedSize > spanCount) {
                    // over full, then reset to new current
                    currentRowSpanedSize = currentSpanSize;
                    if (currentRowSpanedSize == spanCount) {
                        // full, then reset
                        currentRowSpanedSize = 0;
                        if (i == pos) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount) {
        return mOrientation == LinearLayoutManager.VERTICAL ? isLastRawInner(parent, pos, spanCount) : isLastColumnInner(parent, pos, spanCount);
    }

    private boolean isLastRawInner(RecyclerView parent, int pos, int spanCount) {
        boolean result = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Uses the adapter's count, so an adapter must be set; positions more than spanCount from
        // the end fail at once.
        int itemCount = parent.getAdapter().getItemCount();
        if (layoutManager instanceof GridLayoutManager) {
            if (pos < itemCount - spanCount) {
                return result;
            }
            result = true;
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int tempSum = 0;
            int currentSpanSize = 0;
            // Sums spans backward from the last item; with 9 items of size 1 and 3 spans, position
            // 6 brings the sum to 3 exactly at itself and is true, while position 5 fails the
            // early check.
            for (int i = itemCount - 1; i >= pos; i--) {
                currentSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(i);
                tempSum += currentSpanSize;
                if (tempSum >= spanCount) {
                    return i == pos;
                }
            }
            // Reached only when the sum stayed below spanCount; with 10 items of size 1 and 3
            // spans, position 9 leaves 2 free against its size of 1, so it is true.
            if (spanCount - tempSum < currentSpanSize) {
                result = false;
            }
        }
        return result;
    }

}
