/*
 * Shows the user's draft projects as a list, with an empty-state view when there are none. Each
 * row shows a save-time title, a segment count with total duration, and a rounded thumbnail.
 * setProjects copies the incoming list and swaps it into mProjects on the UI thread, then notifies
 * the inner adapter, which reads mProjects directly. Each row's ViewHolder forwards taps to the
 * listener set through setIDraftTabClickListener. The delete button goes to onDeleteClick, and the
 * edit button, thumbnail group and row itself go to onEditClick. Attaching the view to a window
 * reports a page-enter statistic with argument 0.
 */
package com.selberix.android.videorecsdk.recorder.view.myvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.utils.TimeUtil;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DraftTab extends FrameLayout {
    /**
     * The adapter reads this list through the outer instance, and it is only changed inside the
     * UI-thread runnable in setProjects, so reads and writes stay on one thread.
     */
    private List<DirectorProject> mProjects = new ArrayList<>();

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter. A
     * null list throws from the copy before the old entries are cleared.
     */
    public void setProjects(final List<DirectorProject> projects) {
        final List<DirectorProject> copy = new ArrayList<>(projects);

        // The list change and notifyDataSetChanged must run on the UI thread, so they are posted there.
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The contents are replaced in place rather than the field being reassigned, so
                // the adapter keeps reading the same list object.
                mProjects.clear();
                mProjects.addAll(copy);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private ListView mDraftListView;
    private ItemMyVideoDraftAdapter mAdapter;

    /**
     * Stays null until a listener is set; ViewHolder.onClick checks for null, so taps before then
     * are ignored.
     */
    private IDraftTabClickListener mIDraftTabClickListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, and MyVideoViewPager removes and re-adds this view on each switch
        // to the draft tab, so the statistic can be reported more than once.
        RecordStatHelper.onEnterMyVideoPage(0);
    }

    public DraftTab(Context context) {
        super(context);

        // Attaching the inflated layout to this FrameLayout lets the findViewById calls below find
        // its views.
        LayoutInflater.from(context).inflate(R.layout.record_draft_tab_view, this, true);

        mDraftListView = (ListView) findViewById(R.id.draft_listview);
        TextView tipsView = (TextView) findViewById(R.id.list_empty_text);
        tipsView.setText("暂无草稿");

        mAdapter = new ItemMyVideoDraftAdapter(context);
        mDraftListView.setAdapter(mAdapter);
        // While the adapter count is 0 the ListView hides its rows and shows this empty view
        // instead; mProjects starts empty, so this is what appears until setProjects delivers
        // drafts.
        mDraftListView.setEmptyView(findViewById(R.id.record_list_empty));

    }

    /**
     * Callbacks for row taps; the same DirectorProject bound to the tapped row is passed back.
     */
    public interface IDraftTabClickListener {
        /**
         * 编辑草稿
         */
        void onEditClick(DirectorProject project);

        /**
         * 删除草稿
         */
        void onDeleteClick(DirectorProject project);
    }


    public void setIDraftTabClickListener(IDraftTabClickListener listener) {
        mIDraftTabClickListener = listener;
    }

    /**
     * A non-static inner class, so it reads the outer mProjects and, through its holders, the
     * outer mIDraftTabClickListener.
     */
    public class ItemMyVideoDraftAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public ItemMyVideoDraftAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mProjects.size();
        }

        @Override
        public DirectorProject getItem(int position) {
            return mProjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids do not follow a project when the list is
            // replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view gets a ViewHolder stored as its tag; a recycled convertView already
            // carries one, so the view lookups run once per row view and bind refreshes the
            // content.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_my_video_draft, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void initializeViews(DirectorProject project, ViewHolder holder) {
            holder.bind(project);
        }

        /**
         * Each holder serves one row view and is rebound through bind whenever that view is
         * recycled for another position; it listens to four views and tells them apart by identity
         * in onClick.
         */
        protected class ViewHolder implements View.OnClickListener {
            /**
             * Each holder gets its own formatter, so no instance is shared across threads, since
             * SimpleDateFormat is not thread-safe; it uses the device's default locale.
             */
            private final SimpleDateFormat DATE2TITLE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss 保存");
            private ImageView itemDraftThumb;
            private final View rootView;
            private TextView videoDetail, videoTitle;
            private TextView btnEdit;
            private TextView btnDelete;
            private ViewGroup videoGroup;
            private DirectorProject mProject;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.itemDraftThumb = (ImageView) rootView.findViewById(R.id.item_draft_thumb);
                this.videoDetail = (TextView) rootView.findViewById(R.id.video_detail);
                this.videoTitle = (TextView) rootView.findViewById(R.id.video_title);
                this.btnEdit = (TextView) rootView.findViewById(R.id.go_editor);
                this.btnDelete = (TextView) rootView.findViewById(R.id.btn_delete);
                this.videoGroup = (ViewGroup) rootView.findViewById(R.id.video_image);
                btnDelete.setOnClickListener(this);
                btnEdit.setOnClickListener(this);
                videoGroup.setOnClickListener(this);
                rootView.setOnClickListener(this);
            }

            public void bind(DirectorProject project) {
                this.mProject = project;

                String videoTitleText = DATE2TITLE_FORMAT.format(new Date(project.getLastModified()));
                this.videoTitle.setText(videoTitleText);

                // Locale.US keeps the %d digits in ASCII whatever the device locale; with 3 media
                // the text starts "3段 " followed by TimeUtil's formatting of the total duration.
                String detail = String.format(Locale.US, "%d段 %s", project.mediaCount(), TimeUtil.totalDurationFormat(project.totalDuration()));
                this.videoDetail.setText(detail);

                if (!TextUtils.isEmpty(mProject.getCoverPath()) && new File(mProject.getCoverPath()).exists()) {
                    new ImageLoaderImpl().loadRoundedImage(itemDraftThumb.getContext(), "file://" + mProject.getCoverPath()).into(itemDraftThumb);
                } else {
                    // Captures the project this request was made for, because the holder may be
                    // rebound to another project before the asynchronous thumbnail arrives.
                    final DirectorProject boundProject = mProject;
                    mProject.generateThumbnail(new ValueCallback<Bitmap>() {
                        @Override
                        public void onReceiveValue(final Bitmap value) {
                            // The callback's thread is not assumed, so the image update is posted
                            // to the UI thread.
                            TaskExecutor.runTaskOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the row was recycled and rebound meanwhile, the late
                                    // bitmap is dropped so it cannot overwrite the new project's
                                    // thumbnail.
                                    if (mProject != boundProject) {
                                        return;
                                    }
                                    new ImageLoaderImpl().loadRoundedImage(itemDraftThumb.getContext(), value).into(itemDraftThumb);
                                }
                            });
                        }
                    });
                }


            }

            @Override
            public void onClick(View v) {
                // Three of the four views lead to editing; only the delete button reports a
                // delete, and nothing happens without a listener.
                if (mIDraftTabClickListener != null) {
                    if (v == btnDelete) {
                        mIDraftTabClickListener.onDeleteClick(mProject);
                    } else if (v == btnEdit) {
                        mIDraftTabClickListener.onEditClick(mProject);
                    } else if (v == videoGroup) {
                        mIDraftTabClickListener.onEditClick(mProject);
                    } else if (v == rootView) {
                        mIDraftTabClickListener.onEditClick(mProject);
                    }
                }
            }
        }
    }
}
