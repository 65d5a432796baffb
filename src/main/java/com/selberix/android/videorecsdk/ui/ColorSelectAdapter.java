/*
 * RecyclerView adapter over a list of ColorItem entries that renders three kinds of cell, chosen
 * by color value: swatches, a style cell for color 0, and dividers for INVALID_COLOR. When
 * showFirstItem is false, the first two list entries are hidden by shifting every position by two.
 * Swatches form runs between dividers, and the outer ends of each run get rounded corners. Taps on
 * swatch and style cells go through one shared listener, which looks up the item and calls its
 * callback.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.util.ShapeDrawableUtil;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.List;

public class ColorSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int colorViewType;
    private final float cornerRadius;
    private final int defaultColor;
    private final int dividerViewType;
    private final int styleViewType;

    private final Context context;
    /**
     * Adapter positions map onto this list through adjustPosition; with the first items hidden,
     * the list needs at least two entries, since getItemCount subtracts two.
     */
    private final List<ColorItem> colorItems;

    private final OnColorItemSelectedListener itemSelectedListener;

    private boolean showFirstItem;

    public ColorSelectAdapter(Context context, List<ColorItem> colorItems, boolean showFirstItem) {

        this.context = context;
        this.colorItems = colorItems;
        this.showFirstItem = showFirstItem;
        this.colorViewType = 0;
        this.cornerRadius = (float) SizeUtil.INSTANCE.dp2px(2.0F);
        this.defaultColor = Color.parseColor("#212121");
        this.dividerViewType = 1;
        this.styleViewType = 2;

        // This listener is shared by all swatch and style holders. Negative positions and divider
        // entries are ignored; otherwise the item's own callback receives its color.
        this.itemSelectedListener = new OnColorItemSelectedListener() {
            @Override
            public void onColorItemSelected(int position) {
                if (position >= 0) {
                    ColorItem colorItem = getItem(position);
                    if (colorItem.getColor() != INVALID_COLOR) {
                        colorItem.getOnColorSelectedListener().invoke(getItem(position).getColor());
                    }
                }
            }
        };
    }

    private final int adjustPosition(int position) {
        // Example: with the first items hidden, adapter position 0 reads list index 2.
        return showFirstItem ? position : position + 2;
    }

    private final void applyGradientBackground(TextView textView, int contentColor, float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
        textView.setBackground(ShapeDrawableUtil.INSTANCE.getGradientDrawable(contentColor, leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius));
    }

    private final boolean isNextItemDivider(int position) {
        int pos = position + 1;
        // This is true at the last position: with 5 items, position 4 gives pos 5, which equals
        // the count.
        return pos == getItemCount() || (pos < getItemCount() ?
                getItemViewType(pos) == dividerViewType : true);
    }

    private final boolean isPrevItemDivider(int position) {
        // Position 0 counts as following a divider, so the start of the list also opens a run.
        return position == 0 || getItemViewType(position - 1) == dividerViewType;
    }

    public final Context getContext() {
        return context;
    }

    public final ColorItem getItem(int position) {
        return colorItems.get(adjustPosition(position));
    }

    @Override
    public int getItemCount() {
        return showFirstItem ? colorItems.size() : (colorItems.size() - 2);
    }

    @Override
    public int getItemViewType(int position) {
        if (this.getItem(position).getColor() == INVALID_COLOR) {
            return this.dividerViewType;
        } else {
            // Color 0 selects the style cell; any other valid color is a swatch.
            return this.getItem(position).getColor() == 0 ?
                    this.styleViewType : this.colorViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ColorItemViewHolder) {
            ColorItemViewHolder colorHolder = (ColorItemViewHolder) holder;
            // Both the item lookup and the corner checks use the holder's current adapter position
            // rather than the position argument.
            int color = this.getItem(colorHolder.getAdapterPosition()).getColor();
            int adapterPosition = colorHolder.getAdapterPosition();
            TextView colorView;
            // A cell alone between dividers gets the radius on all four corners. The first cell of
            // a run gets it in the first and third corner arguments, and the last cell in the
            // second and fourth. Interior cells get a plain background color.
            if (isPrevItemDivider(adapterPosition)) {
                if (isNextItemDivider(adapterPosition)) {
                    colorView = colorHolder.getColorItem();
                    applyGradientBackground(colorView, color, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
                } else {
                    colorView = colorHolder.getColorItem();
                    applyGradientBackground(colorView, color, cornerRadius, 0.0F, cornerRadius, 0.0F);
                }
            } else if (isNextItemDivider(adapterPosition)) {
                colorView = colorHolder.getColorItem();
                applyGradientBackground(colorView, color, 0.0F, cornerRadius, 0.0F, cornerRadius);
            } else {
                colorHolder.getColorItem().setBackgroundColor(color);
            }
        } else if (holder instanceof StyleViewHolder) {
            StyleViewHolder styleHolder = (StyleViewHolder) holder;
            // Style cells always show the same drawable, whatever the item.
            styleHolder.getImageView().setImageResource(R.drawable.ic_no_frame);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        if (this.colorViewType == viewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            holder = new ColorItemViewHolder(itemView, this.itemSelectedListener);
        } else if (this.styleViewType == viewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_text_style, parent, false);
            holder = new StyleViewHolder(itemView, this.itemSelectedListener);
        } else {
            // Any view type other than swatch or style is built as a divider.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_divider, parent, false);
            holder = new ItemSpaceViewHolder(itemView);
        }

        return holder;
    }

    public final void showFirstItem(boolean showFirst) {
        // Every position shifts by two when this flag changes, so the whole list is rebound.
        this.showFirstItem = showFirst;
        this.notifyDataSetChanged();
    }

    /**
     * Sentinel color value that marks a divider entry in colorItems.
     */
    public static final int INVALID_COLOR = Integer.MIN_VALUE;
}
