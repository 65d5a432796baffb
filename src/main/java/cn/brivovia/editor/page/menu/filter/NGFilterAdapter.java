/*
 * Shows the filter choices as a row of items, each with an icon and a name, and reports a tap on a
 * new item to a listener. Each entry of the list is a filter folder path; an empty entry is shown
 * as the "none" choice with an icon from the plugin assets folder. One selected position is kept,
 * and only the item bound at that position shows its select marker. A tap builds an EffectInfo
 * carrying the tapped path and position, hands it to the listener, then rebinds every item so the
 * marker moves.
 */
package cn.brivovia.editor.page.menu.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.image.ImageLoaderOptions;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NGFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Starts at 0, so the first entry is marked selected until a tap or setSelectedPos changes it.
     */
    private int mSelectedPos = 0;
    private OnFilterItemClickListener mItemClick;
    private FilterViewHolder mSelectedHolder;

    private List<String> mFilterList = new ArrayList<>();

    public NGFilterAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.aliyun_svideo_transition_effect_item_view, parent, false);
        FilterViewHolder filterViewHolder = new FilterViewHolder(view);
        return filterViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder)holder;
        // The path decides the row: empty or null means the "none" entry, anything else is read as
        // a filter folder.
        String filterSourcePath = mFilterList.get(position);
        ImageLoaderImpl loader = new ImageLoaderImpl();
        // Both the disk and memory caches are skipped, so each bind reads the icon file again.
        loader.loaderOptions(new ImageLoaderOptions.Builder().skipDiskCacheCache().skipMemoryCache().build());
        if (TextUtils.isEmpty(filterSourcePath)) {
            String filterName = mContext.getString(R.string.alivc_filter_none);
            loader.loadRoundedImage(mContext,  "file://" + NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "ng_icon_not.png").into(filterViewHolder.mImage);
            filterViewHolder.mName.setText(filterName);
        } else {
            // For a filter, the name label comes from EffectFilter and the icon is "icon.png"
            // inside the folder path it reports.
            EffectFilter effectFilter = new EffectFilter(filterSourcePath);
            String name = effectFilter.getName();
            filterViewHolder.mName.setText(name);
            loader.loadRoundedImage(mContext,"file://" + effectFilter.getPath() +  "/" + "icon.png").into(filterViewHolder.mImage);
        }

        // Every bind sets the marker either way, because recycled holders may still show the state
        // of an earlier position.
        if (mSelectedPos == position) {
            filterViewHolder.selectView.setVisibility(View.VISIBLE);
            mSelectedHolder = (FilterViewHolder)holder;
        } else {
            filterViewHolder.selectView.setVisibility(View.GONE);
        }
        // 设置tag和点击回调
        filterViewHolder.itemView.setTag(holder);
        // The holder is stored as the tag so that the adapter, acting as the one click listener
        // for all items, can find which row was tapped.
        filterViewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    public void setOnItemClickListener(OnFilterItemClickListener itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap changes nothing, not even the selection.
        if (mItemClick != null) {
            FilterViewHolder holder = (FilterViewHolder)v.getTag();
            // The position is read at tap time rather than captured at bind time, so it follows
            // later inserts and removals; it is NO_POSITION while the row is being removed.
            int position = holder.getAdapterPosition();
            // A tap on the item that is already selected is dropped, so the listener never gets
            // the same position twice in a row.
            if (position == RecyclerView.NO_POSITION || mSelectedPos == position) {
                return;
            }
            mSelectedPos = position;
            mSelectedHolder = holder;
            EffectInfo filterInfo = new EffectInfo();
            filterInfo.type = UIEditorPage.FILTER_EFFECT;
            filterInfo.setPath(mFilterList.get(position));
            // The position is also used as the effect id.
            filterInfo.id = position;
            mItemClick.onItemClick(filterInfo, position);
            // A full rebind is used so the old selected row loses its marker and the new one gains
            // it.
            notifyDataSetChanged();
        }
    }

    /**
     * filter的ViewHolder
     */
    private static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mName;
        View downloadView,selectView;
        View downloadViewIcon;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView)itemView.findViewById(R.id.iv_effect_icon);
            mName = (TextView)itemView.findViewById(R.id.tv_effect_name);
            downloadView = itemView.findViewById(R.id.loading);
            downloadViewIcon = itemView.findViewById(R.id.tv_remote_download);
            selectView = itemView.findViewById(R.id.v_select_tag);
            // The download icon of the shared item layout is hidden for every filter row.
            downloadViewIcon.setVisibility(View.GONE);
        }
    }

    /**
     * @param data 数据集合
     */
    public void setDataList(List<String> data) {
        // The list is replaced rather than appended to; the adapter keeps its own copy, so later
        // changes to the caller's list do not show until this is called again.
        mFilterList.clear();
        mFilterList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only stores the position; the markers change at the next bind, so the caller must refresh
     * the list for it to show.
     */
    public void setSelectedPos(int pos) {
        this.mSelectedPos = pos;
    }
}
