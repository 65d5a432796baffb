/*
 * Turns a list of course groups into a flat list of rows for a RecyclerView and tracks which
 * course cards are on screen for exposure statistics. addData adds a title row for each group,
 * then either one row holding a nested horizontal list or one row per course. getItemViewType
 * returns the row's style, so onCreateViewHolder and onBindViewHolder pick matching holders.
 * Course cards, whether vertical rows or cells of a nested list, use SingleItemViewHolder, which
 * records visible courses in mExposedItemMap and reports them only while the tab is marked
 * selected. logThisTabItem reports cards already visible when the tab becomes selected, and
 * unSelectedTab stops further reporting.
 */
package cn.brivovia.editor.course;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseGroupDTO;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.image.transformations.RoundedCornersTransformation;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGShadowLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.BizLogItemViewHolder;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NGCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The style codes serve as view types and as the group styleType values compared in addData,
     * so only groups of style 1 or 2 contribute course rows.
     */
    public static final int VIEW_TYPE_HORIZONTAL_LIST = 1;
    public static final int VIEW_TYPE_VERTICAL_SINGLE_ITEM = 2;
    public static final int VIEW_TYPE_TITLE_ONLY = 3;
    private static final String TAG = NGCourseAdapter.class.getName();

    /**
     * Used by nested holders for their layout managers and for dp-to-pixel conversion.
     */
    private Context mContext;
    /**
     * Rows in display order; adapter positions index straight into this list.
     */
    private List<NGCourseDTO> mDataList;
    /**
     * 已曝光的课程素材数据
     */
    private HashMap<Integer, CourseDTO> mExposedItemMap;
    /**
     * 标签是否被选中
     */
    private boolean mTabSelected = false;

    /**
     * Starts with no rows. Neither syncData nor addData notifies the RecyclerView, so the caller
     * has to refresh the view after filling the list.
     */
    public NGCourseAdapter(Context context) {
        this.mDataList = new ArrayList<>();
        this.mExposedItemMap = new HashMap<>();
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than 1 or 2 falls through to the title layout, so an unknown style
        // still gets a holder, but onBindViewHolder has no case for it and binds nothing.
        switch (viewType) {
            case VIEW_TYPE_HORIZONTAL_LIST: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ng_course_item_type_list, parent, false);
                viewHolder = new HorizontalListViewHolder(itemView);
                break;
            }
            case VIEW_TYPE_VERTICAL_SINGLE_ITEM: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ng_course_item_type_single, parent, false);
                viewHolder = new SingleItemViewHolder(itemView);
                break;
            }

            case VIEW_TYPE_TITLE_ONLY:
            default: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ng_course_item_type_title, parent, false);
                viewHolder = new TitleOnlyViewHolder(itemView);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The switch uses the same style value that getItemViewType returned for this position, so
        // the instanceof checks normally pass; they only skip binding if a holder of another class
        // arrives.
        NGCourseDTO dataItem = mDataList.get(position);
        switch (dataItem.getStyleType()) {
            case VIEW_TYPE_HORIZONTAL_LIST: {
                if (holder instanceof HorizontalListViewHolder) {
                    HorizontalListViewHolder horizontalListViewHolder = (HorizontalListViewHolder) holder;
                    horizontalListViewHolder.updateData(dataItem);
                }
                break;
            }
            case VIEW_TYPE_VERTICAL_SINGLE_ITEM: {
                if (holder instanceof SingleItemViewHolder) {
                    SingleItemViewHolder singleItemViewHolder = (SingleItemViewHolder) holder;
                    // Passing style 2 leaves the card at its layout width instead of the
                    // half-screen width used in nested lists.
                    singleItemViewHolder.updateData(dataItem.styleType, dataItem.getCourseDto());
                }
                break;
            }
            case VIEW_TYPE_TITLE_ONLY: {
                if (holder instanceof TitleOnlyViewHolder) {
                    TitleOnlyViewHolder titleOnlyViewHolder = (TitleOnlyViewHolder) holder;
                    // The position is passed so the title row can decide whether to show its
                    // divider.
                    titleOnlyViewHolder.updateData(dataItem, position);
                }
                break;
            }
        }
    }

    /**
     * 统计并记录已 "曝光的课程" 素材
     */
    public void logThisTabItem() {
        // The tab is marked selected first, so cards that become visible from now on are reported
        // directly in onVisibleToUser. The loop then reports cards that became visible while the
        // tab was unselected and were only recorded.
        mTabSelected = true;

        Set<Integer> mExposedItemIds = mExposedItemMap.keySet();
        for (int mExposedItemId : mExposedItemIds) {
            int idKey = mExposedItemId;
            CourseDTO data = mExposedItemMap.get(idKey);
            HashMap<String, String> param = new HashMap<>();
            param.put("material_id", String.valueOf(idKey));
            // material_type is the group id that addData or the nested list adapter wrote into
            // each course as its category id.
            param.put("material_type", String.valueOf(data.getCategoryId()));
            NGEditorStatUtil.addBaseStat("tutorial_item_show", param);
            Log.d(TAG, "ng_course_count " + param.toString());
        }
    }

    public void unSelectedTab() {
        // Cards that become visible afterwards are still recorded in mExposedItemMap but not
        // reported, so a later logThisTabItem reports them.
        this.mTabSelected = false;
    }


    /**
     * 同步数据源,将原有数据列表完全替换
     *
     * @param syncDataList
     */
    public synchronized void syncData(List<CourseGroupDTO> syncDataList) {
        // A null list leaves the current rows untouched, while an empty list clears them all.
        if (syncDataList != null) {
            this.mDataList.clear();
            addData(syncDataList);
        }
    }

    /**
     * 添加数据到原列表
     *
     * @param adapterDataList
     * @return 添加的个数
     */
    public synchronized int addData(List<CourseGroupDTO> adapterDataList) {
        // The count is of rows added, not groups. A style-1 group with three courses adds 2 rows
        // (title plus list), a style-2 group with three courses adds 4 rows, and a group of any
        // other style adds only its title.
        int transDataSize = 0;
        if (adapterDataList == null) {
            return transDataSize;
        }

        for (CourseGroupDTO item : adapterDataList) {
            // 添加标题, 样式为只有label
            NGCourseDTO transDataTitle = new NGCourseDTO();
            transDataTitle.setId(item.id);
            transDataTitle.setName(item.name);
            transDataTitle.setStyleType(VIEW_TYPE_TITLE_ONLY);
            mDataList.add(transDataTitle);
            transDataSize++;

            if (item.styleType == VIEW_TYPE_HORIZONTAL_LIST) {
                // 添加横向列表
                NGCourseDTO transDataList = new NGCourseDTO();
                transDataList.setId(item.id);
                transDataList.setName(item.name);
                transDataList.setStyleType(VIEW_TYPE_HORIZONTAL_LIST);
                transDataList.setCourseList(item.courseList);
                mDataList.add(transDataList);
                transDataSize++;

            } else if (item.styleType == VIEW_TYPE_VERTICAL_SINGLE_ITEM) {
                // 每个课程添加为单独的item
                for (CourseDTO courseDTO : item.courseList) {
                    NGCourseDTO transDataItem = new NGCourseDTO();
                    transDataItem.setId(item.id);
                    transDataItem.setName(item.name);
                    transDataItem.setStyleType(VIEW_TYPE_VERTICAL_SINGLE_ITEM);
                    // Writes the group id into the course object itself. Exposure reporting later
                    // reads this value as material_type.
                    courseDTO.setCategoryId(item.id);
                    transDataItem.setCourseDto(courseDTO);
                    mDataList.add(transDataItem);
                    transDataSize++;
                }
            }
        }
        return transDataSize;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only course cards take part in exposure tracking; title rows and the rows hosting a
        // nested list are ignored here. Cards inside a nested list are forwarded by the nested
        // adapter instead.
        if (holder instanceof SingleItemViewHolder) {
            // 调用该方法对这个item进行"曝光"统计
            ((SingleItemViewHolder) holder).onAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof SingleItemViewHolder) {
            ((SingleItemViewHolder) holder).onDetachedFromWindow();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This returns the style stored by addData (1, 2 or 3), which onCreateViewHolder receives
        // as viewType.
        return mDataList.get(position).getStyleType();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 课程样式-TitleItem
     */
    public class TitleOnlyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private View mViewLine;

        TitleOnlyViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_course_category_name);
            mViewLine = itemView.findViewById(R.id.view_line);
        }

        public void updateData(NGCourseDTO data, int position) {
            mTvTitle.setText(data.getName());
            // Only the row at position 0 shows the divider; every other title hides it.
            mViewLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 课程样式-横向滚动List
     */
    public class HorizontalListViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRvCourseHoriList;

        public HorizontalListViewHolder(View itemView) {
            super(itemView);
            mRvCourseHoriList = (RecyclerView) itemView.findViewById(R.id.rv_course);
        }

        /**
         * Each bind creates a new layout manager and a new nested adapter over this group's course
         * list, so the row starts again from its first card.
         */
        public void updateData(final NGCourseDTO data) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            try {
                if (mRvCourseHoriList.getItemDecorationAt(0) == null) {
                    mRvCourseHoriList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            // Pads the strip by 10dp before the first card and after the last one;
                            // a list with a single card gets both. The size is converted on every
                            // call, for example to 30px at a density of 3.
                            int dp10 = DeviceUtils.dip2px(mContext, 10);
                            if (parent.getChildAdapterPosition(view) == 0) {
                                outRect.left = dp10;
                            }
                            if (parent.getChildAdapterPosition(view) == parent.getLayoutManager().getItemCount() - 1) {
                                outRect.right = dp10;
                            }
                        }
                    });
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, e.toString());
            }
            mRvCourseHoriList.setLayoutManager(layoutManager);

            RecyclerView.Adapter<SingleItemViewHolder> courseHoriListAdapter = new RecyclerView.Adapter<SingleItemViewHolder>() {
                // The course list is captured from the row data when the row is bound.
                List<CourseDTO> mHoriDataList = data.getCourseList();

                @NonNull
                @Override
                public SingleItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.ng_course_item_type_single, parent, false);
                    return new SingleItemViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(@NonNull SingleItemViewHolder holder, int position) {
                    CourseDTO dataItem = mHoriDataList.get(position);
                    // Stamps the group id onto each course as it is bound, so exposure reports
                    // from nested cards carry their group as material_type.
                    dataItem.setCategoryId(data.id);
                    // Passes the row's style (1), so the card is resized to half the screen width.
                    holder.updateData(data.styleType, dataItem);
                }

                @Override
                public int getItemCount() {
                    return mHoriDataList.size();
                }

                @Override
                public void onViewAttachedToWindow(@NonNull SingleItemViewHolder holder) {
                    super.onViewAttachedToWindow(holder);
                    // Forwarding attach and detach lets nested cards take part in the same
                    // exposure tracking as vertical rows.
                    holder.onAttachedToWindow();
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull SingleItemViewHolder holder) {
                    super.onViewDetachedFromWindow(holder);
                    holder.onDetachedFromWindow();
                }
            };
            mRvCourseHoriList.setAdapter(courseHoriListAdapter);
            courseHoriListAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 课程样式-单item
     */
    public class SingleItemViewHolder extends BizLogItemViewHolder {
        private NGShadowLayout mCourseLayout;
        private TextView mTvDesc;
        private ImageView mIvImage;
        /**
         * The screen width is read once, when the holder is created, and reused for every bind.
         */
        private int mScreenWidth;

        /**
         * The course last bound. The click and visibility callbacks read it, so they rely on
         * updateData having run first.
         */
        private CourseDTO mData;

        SingleItemViewHolder(View itemView) {
            super(itemView);
            mCourseLayout = (NGShadowLayout) itemView.findViewById(R.id.layout_course);
            mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mIvImage = (ImageView) itemView.findViewById(R.id.iv_image);
            mScreenWidth = ViewUtils.getScreenPropertiesForHome(itemView.getContext()).x;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click is ignored when it counts as a fast double click or when no listener
                    // is set. The listener field is read at click time, so it can be set after the
                    // holders exist.
                    if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick() && mPreviewItemClickListener != null) {
                        mPreviewItemClickListener.onPreviewItemClick(mData);
                    }
                }
            });
        }

        public void updateData(int type, CourseDTO data) {
            this.mData = data;

            if (type == VIEW_TYPE_HORIZONTAL_LIST) {
                ViewGroup.LayoutParams lpCvCourse = mCourseLayout.getLayoutParams();
                // Two cards fit across the screen with 40dp left over for spacing. On a 1080px
                // screen at density 3 this is (1080 - 120) / 2 = 480px, using integer division.
                lpCvCourse.width = (mScreenWidth - DeviceUtils.dip2px(itemView.getContext(), 40)) / 2;
                mCourseLayout.setLayoutParams(lpCvCourse);
            }

            mTvDesc.setText(data.getName());
            new ImageLoaderImpl()
                    .loadRoundedImage(itemView.getContext(), data.getPreviewPic(), RoundedCornersTransformation.CornerType.TOP)
                    .into(mIvImage);
        }

        @Override
        protected void onVisibleToUser() {
            super.onVisibleToUser();
            // Entries are keyed by course id. If the same id is visible in two places, only the
            // first one is recorded and reported, and whichever goes invisible first removes the
            // entry.
            final int id = mData.getId();
            if (!mExposedItemMap.containsKey(id)) {
                mExposedItemMap.put(id, mData);
                if (mTabSelected) {
                    // 只有在标签被选中时才进行"曝光"统计
                    HashMap<String, String> param = new HashMap<>();
                    param.put("material_id", String.valueOf(id));
                    param.put("material_type", String.valueOf(mData.getCategoryId()));
                    NGEditorStatUtil.addBaseStat("tutorial_item_show", param);
                    Log.d(TAG, "ng_course_count " + param.toString());
                }
            }
        }

        @Override
        protected void onInvisibleToUser() {
            super.onInvisibleToUser();
            // Removing the entry lets this course be recorded and reported again the next time it
            // becomes visible.
            mExposedItemMap.remove(mData.id);
        }
    }


    // ===================== 监听 =====================
    public void setPreviewItemClickListener(OnPreviewItemClickListener mPreviewItemClickListener) {
        this.mPreviewItemClickListener = mPreviewItemClickListener;
    }

    private OnPreviewItemClickListener mPreviewItemClickListener;

    public interface OnPreviewItemClickListener {
        void onPreviewItemClick(CourseDTO course);
    }
}
