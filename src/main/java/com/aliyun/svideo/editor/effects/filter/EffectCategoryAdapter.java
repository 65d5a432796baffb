/*
 * Turns a list of CategoryItem entries into RecyclerView rows showing each category name. The
 * selected row gets a highlight color and fake bold text, and every other row gets a secondary
 * color. Selection is tracked two ways, by position and by category id, and a row counts as
 * selected if either one matches. A click updates both markers, tells the OnPasterChoose listener
 * and then rebinds every row. Each holder keeps its row's id and position so it can log a show
 * statistic, and the event name for that statistic depends on the category type passed to the
 * constructor.
 */
package com.aliyun.svideo.editor.effects.filter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.BizLogItemViewHolder;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.postprocess.downloader.CategoryItem;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EffectCategoryAdapter extends RecyclerView.Adapter<EffectCategoryAdapter.CategoryTitleViewHolder> {

    /**
     * Compared with mCategoryType when a row becomes visible; any other type, including the
     * default 0, logs no show statistic.
     */
    public static int CATEGORY_TYPE_EFFECT = 1000;
    public static int CATEGORY_TYPE_TRANSITION = 1001;

    private Context mContext;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectPosition or a click changes
     * it.
     */
    private int mPosition;
    private String mSelectCategoryId;
    private int mCategoryType = 0;
    /**
     * 选中监听
     */
    private OnPasterChoose mListener;
    /**
     * 要加载的数据
     */
    private List<CategoryItem> mPasterList = new ArrayList<>();

    public EffectCategoryAdapter(Context context, int categoryType) {
        mContext = context;
        mCategoryType = categoryType;
    }

    /**
     * 默认选中
     *
     * @param mSelectCategoryId
     */
    public void setSelectCategoryId(String mSelectCategoryId) {
        this.mSelectCategoryId = mSelectCategoryId;
    }

    /**
     * A null list is ignored and the previous one is kept. The given list is held by reference,
     * and no refresh is triggered here, so the caller must notify the adapter.
     */
    public void setData(List<CategoryItem> data) {
        if (null != data) {
            mPasterList = data;
        }
    }

    public void setSelectPosition(int selectPosition) {
        this.mPosition = selectPosition;
    }


    public void setOnPasterChoose(OnPasterChoose choose) {
        mListener = choose;
    }

    @Override
    public CategoryTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.aliyun_package_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryTitleViewHolder holder, final int position) {
        final CategoryItem item = mPasterList.get(position);
        holder.mCategoryId = item.getId();
        holder.mPosition = position;
        holder.tvCategory.setText(item.getName());
        // Either marker selects a row, so if setSelectPosition and setSelectCategoryId point at
        // different rows, both rows are drawn as selected; a click sets both markers to the same
        // row.
        if (position == mPosition || item.getId().equals(mSelectCategoryId)) {
            holder.tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.ng_home_record_bg));
            holder.tvCategory.getPaint().setFakeBoldText(true);
        } else {
            holder.tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.ng_sub_text));
            holder.tvCategory.getPaint().setFakeBoldText(false);
        }

        // The click handler captures the position from this bind, and it stays current because
        // every click calls notifyDataSetChanged, which rebinds all rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the callback so the listener sees the new state,
                // and the full refresh afterwards clears the old highlight.
                mPosition = position;
                mSelectCategoryId = item.getId();
                if (mListener != null) {
                    mListener.onPasterChoose(item, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(CategoryTitleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            holder.onAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(CategoryTitleViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            holder.onDetachedFromWindow();
        }
    }


    @Override
    public int getItemCount() {
        return mPasterList.size();
    }

    /**
     * ViewHolder持有
     */
    public class CategoryTitleViewHolder extends BizLogItemViewHolder {

        private TextView tvCategory;

        /**
         * Set on every bind, so the visibility statistic reports the row currently shown, not the
         * row the holder was first created for.
         */
        public String mCategoryId;
        public int mPosition;

        CategoryTitleViewHolder(View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
        }

        /**
         * Sends the category id as material_type and the row position as pos. As an inner class it
         * reads the adapter's mCategoryType to choose between the effect event and the transition
         * event.
         */
        @Override
        protected void onVisibleToUser() {
            super.onVisibleToUser();
            HashMap<String, String> map = new HashMap<>();
            map.put("material_type", mCategoryId);
            map.put("pos", String.valueOf(mPosition));
            if (mCategoryType == CATEGORY_TYPE_EFFECT) {
                NGEditorStatUtil.addEditStat("effect_category_show", map);
                Log.d("EffectCategoryAdapter", "effect_category_show" + map.toString());

            } else if(mCategoryType == CATEGORY_TYPE_TRANSITION){

                NGEditorStatUtil.addEditStat("transition_category_show", map);
                Log.d("EffectCategoryAdapter", "transition_category_show" + map.toString());

            }
        }
    }

    public interface OnPasterChoose {
        void onPasterChoose(CategoryItem item, int postion);
    }
}
