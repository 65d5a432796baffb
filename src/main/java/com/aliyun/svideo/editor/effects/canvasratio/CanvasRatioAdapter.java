/*
 * Shows each canvas ratio label as an item in a list and highlights one selected position. The
 * highlight is a visible tag view plus the main color on the text, and other rows get the other
 * color. The adapter is itself the click listener for every row. It finds the tapped row from the
 * holder stored in the item view's tag and builds an EffectInfo of type canvas ratio named after
 * the label. It then moves the selection before passing the item to the listener.
 */
package com.aliyun.svideo.editor.effects.canvasratio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;

public class CanvasRatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;

    private String[] mCanvasRatios;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at 0, so the first label is highlighted before any tap.
     */
    private int mSelectPosition = 0;

    public CanvasRatioAdapter(Context context, String[] canvasRatios) {
        this.mContext = context;
        mCanvasRatios = canvasRatios;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.aliyun_svideo_canvas_ratio_item_view, null);
        return new CanvasRatioViewEffectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CanvasRatioViewEffectHolder effectHolder = (CanvasRatioViewEffectHolder) holder;
        String ratio = mCanvasRatios[position];
        effectHolder.mPosition = position;

        effectHolder.mRatioName.setText(ratio);
        // The holder is stored as the tag so the single shared onClick can tell which row was
        // tapped.
        effectHolder.itemView.setTag(holder);

        if (position == mSelectPosition) {
            effectHolder.mSelectView.setVisibility(View.VISIBLE);
            effectHolder.mRatioName.setTextColor(ContextCompat.getColor(mContext, R.color.aliyun_main_color));
        } else {
            effectHolder.mSelectView.setVisibility(View.GONE);
            effectHolder.mRatioName.setTextColor(ContextCompat.getColor(mContext, R.color.transparent_80p_white));
        }
        effectHolder.itemView.setOnClickListener(this);
    }
    /**
     * Passing the current position does nothing. Any other value redraws every row, clearing the
     * old highlight and drawing the new one. For example, moving from 0 to 3 rebinds both rows.
     */
    public void setSelectPosition(int pos) {
        if (mSelectPosition != pos) {
            mSelectPosition = pos;
            notifyDataSetChanged();
        }
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing at all, not even a selection change.
        if (mOnItemClickListener != null) {
            CanvasRatioViewEffectHolder viewHolder = (CanvasRatioViewEffectHolder) v.getTag();
            // NO_POSITION is returned when the holder is no longer tied to a data position, and
            // such taps are dropped.
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            EffectInfo item = new EffectInfo();
            item.type = UIEditorPage.CANVAS_RATIO;

            String ratio = mCanvasRatios[position];
            item.name = ratio;

            // The selection is updated before the listener runs, so a listener that reads
            // getSelectPosition sees the tapped index. CanvasRatioChooserView relies on this.
            setSelectPosition(position);
            mOnItemClickListener.onItemClick(item, position);
        }
    }
    @Override
    public int getItemCount() {
        // Row count is the label array length, so the labels passed in decide the whole list.
        return mCanvasRatios.length;
    }

    class CanvasRatioViewEffectHolder extends RecyclerView.ViewHolder {
        public int mPosition;
        TextView mRatioName;
        View mSelectView;
        CanvasRatioViewEffectHolder(View itemView) {
            super(itemView);


            mRatioName = itemView.findViewById(R.id.ratio_name);

            mSelectView = itemView.findViewById(R.id.v_select_tag);
        }

    }
}
