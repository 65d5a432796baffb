/*
 * Shows a list of menu entries in a RecyclerView, each row a label with an icon drawn above the
 * text, and reports taps by the entry's label. The adapter copies the caller's list once when it
 * is built and binds every row from that copy. One adapter instance is the click listener for all
 * rows. Each row's view holder is stored as the item view's tag, so onClick can find the tapped
 * row's current position and look up its label.
 */
package cn.brivovia.editor.page.menu.segment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NGSegmentMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private List<NGSegmentMenuPage.SegmentMenusEntity> mMenuList = new ArrayList<>();
    private NGSegmentMenuPage.OnSegmentItemClickListener mItemClick;

    public NGSegmentMenuAdapter(Context context,List<NGSegmentMenuPage.SegmentMenusEntity> menuList) {
        // The entries are added to the adapter's own list, so adding to or removing from the
        // caller's list later does not change what is shown.
        mMenuList.addAll(menuList);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ng_view_page_segment_menu_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        NGSegmentMenuPage.SegmentMenusEntity entity = mMenuList.get(position);
        // A prepared Drawable is used before the resource id. Compound drawables need explicit
        // bounds, so each one is sized to its minimum width and height before it is placed above
        // the text.
        if (entity.drawable != null) {
            entity.drawable.setBounds(0, 0, entity.drawable.getMinimumWidth(), entity.drawable.getMinimumHeight());
            filterViewHolder.mName.setCompoundDrawables(null, entity.drawable, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(filterViewHolder.itemView.getContext(), entity.menuIcon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            filterViewHolder.mName.setCompoundDrawables(null, drawable, null, null);
        }

        filterViewHolder.mName.setText(entity.menuName);

        // The shared onClick reads this tag to find which row was tapped.
        filterViewHolder.itemView.setTag(holder);
        filterViewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    public void setOnItemClickListener(NGSegmentMenuPage.OnSegmentItemClickListener listener) {
        mItemClick = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener registered, a tap does nothing, and the row is not marked selected
        // either.
        if (mItemClick != null) {
            FilterViewHolder viewHolder = (FilterViewHolder) view.getTag();
            // The position is read at click time rather than at bind time, so the label lookup
            // follows the row's current place in the list.
            int position = viewHolder.getAdapterPosition();
            viewHolder.mName.setSelected(true);
            mItemClick.onItemClick(mMenuList.get(position).menuName);
        }
    }

    private static class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        FilterViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_menu);
        }
    }
}
