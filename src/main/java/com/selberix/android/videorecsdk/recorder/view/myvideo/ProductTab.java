/*
 * Shows a list of published videos inside a framed tab. A caller hands a list to setFeedVideos,
 * which copies it into the inner adapter and refreshes the ListView. Each row's holder fills in
 * counts, title, duration, poster and an audit-dependent status. Taps on a row, its thumbnail or
 * its go-see button go through the single tab-level listener, and taps made before a listener is
 * set are dropped. Each attach to a window reports a page-enter stat with argument 1.
 */
package com.selberix.android.videorecsdk.recorder.view.myvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirel.videorecsdk.spi.dto.user.feed.PublishedVideoDTO;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.utils.TimeUtil;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductTab extends FrameLayout{
    private ListView mProductListView;
    private ItemMyVideoProductAdapter mAdapter;
    private IProductTabClickListener mListener;


    public ProductTab(Context context) {
        super(context);
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.record_product_tab_view, this, true);
        mProductListView = findViewById(R.id.product_listview);
        // ListView shows this empty view whenever the adapter reports zero items, including before
        // setFeedVideos is first called.
        mProductListView.setEmptyView(findViewById(R.id.record_list_empty));
        mAdapter = new ItemMyVideoProductAdapter(context);
        mProductListView.setAdapter(mAdapter);
        ((TextView)findViewById(R.id.list_empty_text)).setText("暂无作品");
    }

    /**
     * Replaces the whole list rather than appending; notifyDataSetChanged must follow setData so
     * the ListView re-reads the count and rebuilds its rows.
     */
    public void setFeedVideos(List<PublishedVideoDTO> value) {
        mAdapter.setData(value);
        mAdapter.notifyDataSetChanged();
    }

    public void setIProductTabClickListener(IProductTabClickListener listener){
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so detaching and reattaching the tab reports the enter event
        // again.
        RecordStatHelper.onEnterMyVideoPage(1);
    }

    /**
     * An inner, non-static class, so its holders can read the outer mListener directly and always
     * see the latest one set.
     */
    public class ItemMyVideoProductAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private final Context mContext;
        /**
         * The adapter's own list: setData clears and refills it, so later structural changes to
         * the caller's list do not reach the adapter.
         */
        private List<PublishedVideoDTO> data = new ArrayList<>();
        public ItemMyVideoProductAdapter(Context context) {
            this.mContext = context;
            this.layoutInflater = LayoutInflater.from(mContext);
        }

        /**
         * The list is cleared before addAll runs, so a null value throws only after the old rows
         * are gone.
         */
        public void setData(List<PublishedVideoDTO> value) {
            data.clear();
            data.addAll(value);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public PublishedVideoDTO getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow row order and change when setData
            // reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the tag, and only a fresh inflate builds one, so
            // the findViewById lookups run once per row view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_my_video_product, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            // Every call rebinds, because a recycled view may still be showing the video from
            // another position.
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }
        private void initializeViews(PublishedVideoDTO video, ViewHolder holder) {
            holder.bind(video);
        }
        protected class ViewHolder implements View.OnClickListener{

            private ImageView itemThumb;
            private TextView videoDetail;
            private TextView videoTitle;
            private TextView upCommentCount;
            private TextView btnGoSeeSee;
            private final View rootView;
            private TextView btnReviewing;
            /**
             * The video bound last; onClick reports this one, so a recycled row reports its
             * current item.
             */
            private PublishedVideoDTO mVideo;

            public ViewHolder(View view) {
                rootView = view;
                itemThumb =  view.findViewById(R.id.item_draft_thumb);
                videoDetail = view.findViewById(R.id.video_detail);
                videoTitle = view.findViewById(R.id.video_title);
                upCommentCount = view.findViewById(R.id.up_comment_count);
                btnGoSeeSee = view.findViewById(R.id.btn_go_see_see);
                btnReviewing = view.findViewById(R.id.btn_reviewing);
            }

            public void bind(PublishedVideoDTO video) {
                itemThumb.setOnClickListener(this);
                btnGoSeeSee.setOnClickListener(this);
                rootView.setOnClickListener(this);
                mVideo = video;
                // Locale.US keeps the digits ASCII whatever the device locale; for example, 12
                // likes and 3 comments give "12赞 3评论".
                String count = String.format(Locale.US, "%d赞 %d评论", video.likeCount, video.commentCount );
                upCommentCount.setText(count);
                videoTitle.setText(video.title);
                // The duration is scaled by 1000 and truncated to long before formatting; for
                // example, 12.5 becomes 12500.
                videoDetail.setText(TimeUtil.totalDurationFormat((long) (video.duration * 1_000.0)));
                new ImageLoaderImpl().loadImage(mContext, video.posterUrl).into(itemThumb);
                // Checked in order: status 1, then status 2 with tid 0, then status 3, then any
                // positive tid. A status-2 video with a positive tid therefore falls to the tid
                // branch and shows the go-see button and counts. Every branch sets the visibility
                // of all three views, which recycled rows need.
                if(video.auditStatus == 1) {
                    btnReviewing.setText("审核中");
                    upCommentCount.setVisibility(View.GONE);
                    btnReviewing.setVisibility(View.VISIBLE);
                    btnGoSeeSee.setVisibility(View.GONE);
                } else if(video.auditStatus == 2 && video.tid == 0) {
                    btnReviewing.setText("审核通过");
                    upCommentCount.setVisibility(View.GONE);
                    btnReviewing.setVisibility(View.VISIBLE);
                    btnGoSeeSee.setVisibility(View.GONE);
                } else if(video.auditStatus == 3) {
                    upCommentCount.setVisibility(View.GONE);
                    btnReviewing.setText("审核不通过");
                    btnReviewing.setVisibility(View.VISIBLE);
                    btnGoSeeSee.setVisibility(View.GONE);
                } else if (video.tid > 0) {
                    btnGoSeeSee.setVisibility(View.VISIBLE);
                    upCommentCount.setVisibility(View.VISIBLE);
                    btnReviewing.setVisibility(View.GONE);
                } else {
                    btnGoSeeSee.setVisibility(View.GONE);
                    btnReviewing.setVisibility(View.GONE);
                    upCommentCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if(mListener != null) {
                    // The thumbnail and the rest of the row both open the preview; only the go-see
                    // button reports a different event.
                    if(v == btnGoSeeSee) {
                        mListener.onGoSeeSeeClick(mVideo);
                    } else if (v== itemThumb) {
                        mListener.onPreviewClick(mVideo);

                    } else if (v == rootView) {
                        mListener.onPreviewClick(mVideo);
                    }
                }
            }
        }
    }

    public interface IProductTabClickListener {

        void onGoSeeSeeClick(PublishedVideoDTO video);

        void onPreviewClick(PublishedVideoDTO video);
    }
}
