/*
 * Shows one selectable topic row: logo, name, description, a combined count line and a checkbox.
 * Binding copies the TopicInfo into the views and wires both the checkbox and the whole row.
 * Either one flips the row's isChecked flag and then notifies the listener the adapter supplied,
 * passing the row and the position it was bound at.
 */
package com.selberix.android.videorecsdk.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.editor.R;

public class TopicItemViewHolder extends TopicBaseViewHolder {

    private ITopicItemListener mTopicItemListener;
    private ImageView mIvLogo;
    private TextView mTvName;
    private TextView mTvCount;
    private TextView mTvDesc;
    private CheckBox mCbSelect;
    private View mRootView;
    private Context mContext;
    private ImageLoaderImpl mImageLoader;

    /**
     * Views are looked up once here and reused for every row this holder is bound to.
     */
    public TopicItemViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.ng_layout_topic_item, null));
        mContext = context;
        mIvLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
        mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        mCbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        mRootView = itemView.findViewById(R.id.root_view);
        mImageLoader = new ImageLoaderImpl();
    }

    public void setTopicItemListener(ITopicItemListener topicItemListener) {
        mTopicItemListener = topicItemListener;
    }

    @Override
    public void onBindViewHolder(final TopicInfo topicInfo, final int position) {
        mImageLoader.loadRoundedImage(mContext, topicInfo.logoUrl)
                .into(mIvLogo);
        mTvName.setText(topicInfo.topicName);
        mTvDesc.setText(topicInfo.topicDesc);

        // The count text is built from two optional parts, and a zero or negative count drops its
        // part. For example, 12 participants and 0 views shows "12人参与"; both counts positive joins
        // the parts with two spaces; neither positive clears the text.
        String contentCount = null;
        if (topicInfo.topicContentCount > 0) {
            contentCount = String.valueOf(topicInfo.topicContentCount) + "人参与";
        }
        String viewCount = null;
        if (topicInfo.topicViewCount > 0) {
            viewCount = String.valueOf(topicInfo.topicViewCount) + "浏览";
        }

        if (!TextUtils.isEmpty(contentCount) && !TextUtils.isEmpty(viewCount)) {
            String text = contentCount + "  " + viewCount;
            mTvCount.setText(text);
        } else if (!TextUtils.isEmpty(contentCount)) {
            mTvCount.setText(contentCount);
        } else if (!TextUtils.isEmpty(viewCount)) {
            mTvCount.setText(viewCount);
        } else {
            mTvCount.setText("");
        }

        // The old listener is removed before setting the state. Otherwise setChecked on a recycled
        // holder would fire the previous row's listener and write into that row.
        mCbSelect.setOnCheckedChangeListener(null);
        mCbSelect.setChecked(topicInfo.isChecked);
        mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight into the shared TopicInfo, so the adapter's getCheckList sees
                // the choice.
                topicInfo.isChecked = isChecked;
                if (mTopicItemListener != null) {
                    mTopicItemListener.onItemCheck(topicInfo, position);
                }
            }
        });

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row click flips the flag first and then syncs the checkbox. When that changes
                // the checkbox state, the checkbox's own listener also runs.
                topicInfo.isChecked = !topicInfo.isChecked;
                mCbSelect.setChecked(topicInfo.isChecked);
                if (mTopicItemListener != null) {
                    mTopicItemListener.onItemCheck(topicInfo, position);
                }
            }
        });
    }
}
