/*
 * Keeps a fixed palette of text colours for a RecyclerView and tracks one selected entry through
 * mLastIndex and each entry's isSelected flag. Selection moves either from code, through
 * setCurrentColor or setDefaultColor, or from a tap on a row. Both paths clear the old entry's
 * flag, set the new one and refresh both rows so the selected swatch is drawn taller. Only a tap
 * reports the choice to the OnColorChooseListener.
 */
package cn.brivovia.editor.page.menu.text;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.entity.NGTextColor;
import cn.brivovia.editor.view.NGCircleColorView;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class NGTextColorAdapter extends RecyclerView.Adapter<NGTextColorAdapter.TextColorViewHolder> {
    private List<NGTextColor> mColorList;
    /**
     * Index of the selected entry. It starts at 0 even though no entry is flagged until a
     * selection is made, so getCurrentColor returns the first colour before then.
     */
    private int mLastIndex;
    private OnColorChooseListener mListener;

    public NGTextColorAdapter() {
        mColorList = new ArrayList<>();
        // Forty hex strings are parsed in order into unselected entries, so index 0 holds the
        // first string and is what getDefaultColor returns.
        String[] colors = {"#FFFFFF", "#DDDDDD", "#9C9C9C", "#595959", "#000000",
                "#FFD3D3", "#FF9393", "#FF4F4F", "#EB1F1F", "#B20808",
                "#FFE5D3", "#FFBA8B", "#FF9349", "#FF6E0A", "#BF4E00",
                "#FFFAD3", "#FFEA8B", "#FFDE30", "#EFBA00", "#C48D00",
                "#D9FFD3", "#ACEC8A", "#5FE848", "#3AD615", "#1BAF00",
                "#D3FFE0", "#8AECC2", "#48E8AB", "#15D69F", "#00A27E",
                "#D3FCFF", "#8DEDF5", "#4CE2FF", "#22C2F7", "#0093BC",
                "#E2D3FF", "#C2A0FF", "#B06FFF", "#973EFF", "#6E08E4"};
        for (int i = 0; i < colors.length; i++) {
            String color = colors[i];
            mColorList.add(new NGTextColor(Color.parseColor(color), false));
        }
    }

    public void setOnColorChooseListener(OnColorChooseListener mListener) {
        this.mListener = mListener;
    }

    public NGTextColor getCurrentColor() {
        if (mColorList != null && mColorList.size() > mLastIndex) {
            return mColorList.get(mLastIndex);
        }
        return null;
    }

    /**
     * Selects the first entry whose colour value equals color and returns its index; entries whose
     * value is 0 are never matched. With no match the selection stays as it was and 0 is returned,
     * the same value as a match on the first entry. No listener callback is made.
     */
    public int setCurrentColor(int color) {
        if (mColorList != null) {
            for (int i = 0; i < mColorList.size(); i++) {
                NGTextColor item = mColorList.get(i);
                if (item.textColor != 0 && item.textColor == color) {
                    if (i != mLastIndex) {
                        if (mLastIndex < mColorList.size()) {
                            mColorList.get(mLastIndex).isSelected = false;
                            notifyItemChanged(mLastIndex);
                        }
                        item.isSelected = true;
                        notifyItemChanged(i);
                    }
                    mLastIndex = i;
                    return i;
                }
            }
        }
        return 0;
    }

    // 设置默认色值
    public void setDefaultColor() {
        if (mColorList != null) {
            if (mLastIndex < mColorList.size()) {
                mColorList.get(mLastIndex).isSelected = false;
                notifyItemChanged(mLastIndex);
            }
            // Unlike setCurrentColor, this runs even when the first entry is already selected,
            // re-flagging and refreshing it.
            mColorList.get(0).isSelected = true;
            notifyItemChanged(0);
            mLastIndex = 0;
        }
    }

    public NGTextColor getDefaultColor() {
        return mColorList.get(0);
    }

    @Override
    public TextColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_select_text_color_item, parent, false);
        TextColorViewHolder recyclerViewHolder = new TextColorViewHolder(itemView);
        recyclerViewHolder.mColorView = (NGCircleColorView) itemView.findViewById(R.id.v_color);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(TextColorViewHolder holder, int position) {
        final NGTextColor ngTextColor = mColorList.get(position);
        holder.mColorView.setColor(ngTextColor.textColor);
        ViewGroup.LayoutParams layoutParams = holder.mColorView.getLayoutParams();
        // Selected swatches get a 55 dp height and others 45 dp, converted to pixels for the
        // current display.
        int width = mColorList.get(position).isSelected ? 55 : 45;
        layoutParams.height = DeviceUtils.dip2px(holder.itemView.getContext(), width);
        holder.mColorView.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires only when the selection moves or the tapped entry is not yet
                // highlighted. Tapping the current colour changes nothing visible.
                if (position != mLastIndex || !ngTextColor.isSelected) {
                    mColorList.get(mLastIndex).isSelected = false;
                    notifyItemChanged(mLastIndex);

                    ngTextColor.isSelected = true;
                    notifyItemChanged(position);

                    if (mListener != null) {
                        mListener.onColorChoose(ngTextColor, position);
                    }
                }
                // Updated after the flag swap, because the swap needs the old index to clear the
                // previous entry.
                mLastIndex = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mColorList.size();
    }

    public interface OnColorChooseListener {
        void onColorChoose(NGTextColor color, int index);
    }

    public static class TextColorViewHolder extends RecyclerView.ViewHolder {
        public NGCircleColorView mColorView;

        public TextColorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
