/*
 * Feeds template entries to a RecyclerView as cards showing author, name, a tag badge and a cover
 * image sized to half of the screen width less 40 dp. Incoming TemplateDTO lists are wrapped in
 * EffectBody objects and appended without duplicates, or replace the whole list through syncData.
 * Each view holder adds its position to a shared exposure list when it becomes visible and removes
 * it when hidden; a stat is sent at once if the tab is selected, and logThisTabItem reports every
 * collected position when the tab becomes selected. Card taps go to an optional listener with the
 * local flag, position and template id.
 */
package cn.brivovia.editor.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.image.transformations.RoundedCornersTransformation;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.BizLogItemViewHolder;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.svideo.editor.effectmanager.EffectBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NGTemplateAdapter extends RecyclerView.Adapter<NGTemplateAdapter.ImvViewHolder> {
    private static final String TAG = NGTemplateAdapter.class.getName();
    // item type
    private static final int VIEW_TYPE_NO = 0;// 占位
    private static final int VIEW_TYPE_LOCAL = 1;// 本地
    private static final int VIEW_TYPE_REMOTE = 2;// 远程
    private static final int VIEW_TYPE_DOWNLOADING = 3;// 下载中

    /**
     * Wrapped templates in display order; indexes here are the positions reported in stats and
     * clicks.
     */
    private List<EffectBody<TemplateDTO>> mDataList = new ArrayList<>();
    private Context mContext;
    private OnPreviewItemClickListener mPreviewItemClickListener;
    private int mCategoryId;
    /**
     * While true, a card that becomes visible reports its exposure immediately.
     */
    private boolean mTabSelected = false;
    /**
     * Positions of cards now visible, each stored once as a Long.
     */
    private List<Long> mExposedItemList = new ArrayList<>();

    public NGTemplateAdapter(Context context, int categoryId) {
        this.mContext = context;
        mCategoryId = categoryId;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public EffectBody<TemplateDTO> getDataItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return VIEW_TYPE_NO;
        }

        EffectBody<TemplateDTO> data = mDataList.get(position);
        // Local takes precedence over loading; a non-local entry counts as downloading only while
        // isLoading is true, otherwise as remote.
        if (data.isLocal()) {
            return VIEW_TYPE_LOCAL;
        } else {
            if (data.isLoading()) {
                return VIEW_TYPE_DOWNLOADING;
            }
        }

        return VIEW_TYPE_REMOTE;
    }

    /**
     * Sends one stat per position currently held in mExposedItemList. Stored positions that no
     * longer index mDataList are skipped.
     */
    public void logThisTabItem() {
        // Set first so cards that become visible afterwards report on their own.
        mTabSelected = true;
        // 报告曝光过的
        for (long position : mExposedItemList) {
            // Positions are held as long and narrowed to int for indexing.
            int i = (int) position;
            if (i < 0 || i >= mDataList.size()) {
                continue;
            }
            TemplateDTO data = getDataItem(i).getData();
            HashMap<String, String> param = new HashMap<>();
            param.put("pg_col", "detail");
            param.put("templeteid", String.valueOf(data.getId()));
            param.put("pos", String.valueOf(i));
            param.put("material_type", String.valueOf(mCategoryId));
            NGEditorStatUtil.addTempStat("templete_item_show", param);
            Log.d(TAG, "ng_template_count " + param.toString());
        }
    }

    /**
     * Visible cards still record their positions after this, but send no stats until
     * logThisTabItem runs again.
     */
    public void unSelectedTab() {
        mTabSelected = false;
    }

    @Override
    public ImvViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_template_item_view, parent, false);
        return new ImvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImvViewHolder holder, int position) {
        // All three real types bind identically, so the switch only skips VIEW_TYPE_NO, which does
        // not arise for positions inside the list.
        int viewType = getItemViewType(position);
        EffectBody<TemplateDTO> dataItem = mDataList.get(position);
        switch (viewType) {
            case VIEW_TYPE_LOCAL:
                holder.updateData(position, dataItem);
                break;
            case VIEW_TYPE_REMOTE:
                holder.updateData(position, dataItem);
                break;
            case VIEW_TYPE_DOWNLOADING:
                holder.updateData(position, dataItem);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * A null argument leaves current data untouched; both syncData and addData lock the adapter,
     * so a clear and refill cannot interleave with another append.
     */
    public synchronized void syncData(List<TemplateDTO> syncDataList) {
        if (syncDataList != null) {
            mDataList.clear();
            addData(syncDataList);
        }
    }

    public synchronized void addData(List<TemplateDTO> syncDataList) {
        if (syncDataList != null) {
            for (TemplateDTO item : syncDataList) {
                // Each template is wrapped as non-local, and duplicate detection depends on how
                // EffectBody defines equals.
                EffectBody<TemplateDTO> dtoEffectBody = new EffectBody<>(item, false);
                if (!mDataList.contains(dtoEffectBody))
                    mDataList.add(dtoEffectBody);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(ImvViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null)
            holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(ImvViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null)
            holder.onDetachedFromWindow();
    }

    public void setPreviewItemClickListener(OnPreviewItemClickListener previewItemClickListener) {
        mPreviewItemClickListener = previewItemClickListener;
    }

    /**
     * Holds one card's views and the entry last bound to it; the screen width is read once here
     * for sizing the cover.
     */
    public class ImvViewHolder extends BizLogItemViewHolder {
        private TextView mTvName;
        private TextView mTvDesc;
        private ImageView mIvImage;
        private ImageView mIvAvatar;
        private TextView mTvTag;
        private int mScreenWidth;
        private EffectBody<TemplateDTO> mData;
        /**
         * Position from the last bind, used for stats and for the click callback.
         */
        private long mPosition;

        public ImvViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvDesc = itemView.findViewById(R.id.tv_desc);
            mIvImage = itemView.findViewById(R.id.iv_image);
            mIvAvatar = itemView.findViewById(R.id.iv_avatar);
            mTvTag = itemView.findViewById(R.id.tv_tag);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped, and with no listener set a tap does nothing.
                    if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick())
                        if (mPreviewItemClickListener != null) {
                            mPreviewItemClickListener.onPreviewItemClick(mData.isLocal(), (int) mPosition, mData.getData().getId());
                        }
                }
            });
            mScreenWidth = ViewUtils.getScreenPropertiesForHome(mContext).x;
        }

        public void updateData(int position, EffectBody<TemplateDTO> data) {
            mData = data;
            mPosition = position;
            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            TemplateDTO paster = data.getData();
            // Without a user the name is blanked and the avatar cleared so a recycled card shows
            // no previous author.
            if (paster.getUser() != null) {
                mTvName.setText(paster.getUser().getNickName());
                imageLoader.loadCircleImage(mContext, paster.getUser().getAvatarUrl()).into(mIvAvatar);
            } else {
                mTvName.setText("");
                imageLoader.clear(mContext, mIvAvatar);
            }

            mTvDesc.setText(paster.getName());

            // 更新tag底标
            if (paster.getTipsType() == 1) {
                // Tips types 1, 2 and 3 pick the hot, new and event badges; any other value hides
                // the badge.
                mTvTag.setVisibility(View.VISIBLE);
                mTvTag.setBackgroundResource(R.drawable.ng_mv_hot_tag);
                mTvTag.setText("热门");
            } else if (paster.getTipsType() == 2) {
                mTvTag.setVisibility(View.VISIBLE);
                mTvTag.setBackgroundResource(R.drawable.ng_mv_new_tag);
                mTvTag.setText("上新");
            } else if (paster.getTipsType() == 3) {
                mTvTag.setVisibility(View.VISIBLE);
                mTvTag.setBackgroundResource(R.drawable.ng_mv_activity);
                mTvTag.setText("活动");
            } else {
                mTvTag.setVisibility(View.GONE);
            }

            // Width over height: a 300 by 400 template gives 0.75, and on a 1080 px screen where
            // 40 dp is 120 px the cover becomes 480 px wide and 640 px tall; a zero width with
            // nonzero height gives 0 and leaves the layout params as they were.
            float scale = ((float) paster.getWidth()) / paster.getHeight();
            if (scale != 0.0f) {
                ViewGroup.LayoutParams layoutParams = mIvImage.getLayoutParams();
                layoutParams.width = (mScreenWidth - DeviceUtils.dip2px(mContext, 40.0f)) / 2;
                layoutParams.height = (int) (layoutParams.width / scale);
                mIvImage.setLayoutParams(layoutParams);
            }
            if ((position & 1) == 1 || TextUtils.isEmpty(paster.getGifCover())) {// 偶数位置且有gif封面时取gif封面
                imageLoader.loadRoundedImage(mContext, paster.getPreviewPic(), RoundedCornersTransformation.CornerType.TOP)
                        .into(mIvImage);
            } else {
                imageLoader.loadRoundedImage(mContext, paster.getGifCover(), RoundedCornersTransformation.CornerType.TOP)
                        .error(paster.getPreviewPic()).into(mIvImage);
            }
        }

        @Override
        protected void onVisibleToUser() {
            // The position is stored even when the tab is not selected so logThisTabItem can
            // report it later, and the contains check keeps one entry per position.
            super.onVisibleToUser();

            // 存储曝光过的
            if (! mExposedItemList.contains(mPosition)) {
                mExposedItemList.add(mPosition);
            }


            // 如果当前tab选中，就立即报告曝光
            if (mTabSelected) {
                // Each call while the tab is selected sends one stat, so a card scrolled out and
                // back in is reported again.
                TemplateDTO data = mData.getData();
                HashMap<String, String> param = new HashMap<>();
                param.put("pg_col", "detail");
                param.put("templeteid", String.valueOf(data.getId()));
                param.put("pos", String.valueOf(mPosition));
                param.put("material_type", String.valueOf(mCategoryId));
                NGEditorStatUtil.addTempStat("templete_item_show", param);
                Log.d(TAG, "ng_template_count " + param.toString());
            }
        }

        @Override
        protected void onInvisibleToUser() {
            // mPosition is a long, so it boxes to Long and remove deletes that value rather than
            // the element at that index.
            super.onInvisibleToUser();
            // 移除不再可见的位置
            mExposedItemList.remove(mPosition);
        }
    }

    /**
     * 模板预览点击
     */
    public interface OnPreviewItemClickListener {
        /**
         * Receives the entry's local flag, its list position and the template id.
         */
        void onPreviewItemClick(boolean isLocal, int position, int id);
    }
}
