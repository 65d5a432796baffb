/*
 * A tabbed media picker: a tab bar over a pager whose pages are three-column grids of media, fed
 * by two NGMediaStorage objects. setSortMode picks the pages (video plus record, photo only, or
 * all three), installs a pager adapter that builds each grid on request, and registers update
 * listeners on both storages. The video storage feeds both the video grid and the record grid; the
 * photo storage feeds the photo grid, and every update also pushes totals into the
 * NGGalleryDirChooser. setMediaStorages and setGalleryDirChooser must run before setSortMode,
 * because initMediaStorage and its listeners dereference them without null checks.
 */
package com.aliyun.svideo.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.RecyclerViewEmptyGroup;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.util.Prefs;
import com.aliyun.video.sdk.R;

import java.util.List;

public class NGGalleryChooseView extends FrameLayout {
    /**
     * Pager positions in the default three-page mode. Video-only mode keeps positions 0 and 1, but
     * in photo-only mode the single photo page sits at position 0, the same value as
     * GALLERY_PAGE_VIDEO.
     */
    public static final int GALLERY_PAGE_VIDEO = 0;
    public static final int GALLERY_PAGE_RECORD = 1;
    public static final int GALLERY_PAGE_PHOTO = 2;

    private static final String TAG = NGGalleryChooseView.class.getName();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Each adapter stays null until the pager first requests its page, so every listener and
     * setter checks it for null before use.
     */
    private NGGalleryAdapter mVideoAdapter;
    private NGGalleryAdapter mRecordAdapter;
    private NGGalleryAdapter mPhotoAdapter;
    private NGMediaStorage mVideoStorage;
    private NGMediaStorage mPhotoStorage;
    private MediaDir mVideoDir;
    private NGGalleryDirChooser mGalleryDirChooser;
    /**
     * -1 means unset; initRecyclerView hands the value to newly built adapters only when it is
     * greater than 0.
     */
    private long mTemplateTime = -1;
    private int mDefaultPage;

    private NGGalleryAdapter.OnPreviewClickListener mOnPreviewClickListener;
    private onPageScrollListener mOnPageScrollListener;
    private RecyclerView mVideoRecyclerView;
    private RecyclerView mRecordRecyclerView;
    private RecyclerView mPhotoRecyclerView;

    public NGGalleryChooseView(@NonNull Context context) {
        super(context);
        init();
    }

    public NGGalleryChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGGalleryChooseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here. Because this frame is passed as the root, the layout is
     * attached as its child, so both lookups find views inside it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_gallery_choose_layout, this);
        mTabLayout = findViewById(R.id.tb_gallery);
        mViewPager = findViewById(R.id.vp_gallery);
    }

    /**
     * Only positions 1 through tabCount-1 are applied; 0 or an out-of-range page leaves the pager
     * where it is. Tabs are added in setSortMode, so the count reflects the pages only after that
     * call.
     */
    public void setDefaultPage(int page) {
        if (mViewPager != null && mTabLayout != null){
            if ( page > 0 && page < mTabLayout.getTabCount()) {
                mViewPager.setCurrentItem(page);
            }
        }

    }

    public  void setSortMode(int sortMode) {

        String[] titles;
        int[] icons;
        switch (sortMode) {
            // 仅视频
            case NGMediaStorage.SORT_MODE_VIDEO:
                titles = new String[]{"视频", "录屏"};
                icons = new int[]{R.drawable.ng_icon_video_colour, R.drawable.ng_icon_video_screan};
                break;
            // 仅图片
            case NGMediaStorage.SORT_MODE_PHOTO:
                titles = new String[]{"图片"};
                icons = new int[]{R.drawable.ng_icon_photo_colour};
                break;
            default:
                titles = new String[]{"视频", "录屏", "图片"};
                icons = new int[]{R.drawable.ng_icon_video_colour, R.drawable.ng_icon_video_screan, R.drawable.ng_icon_photo_colour};
                // With three pages, a limit of 2 keeps both neighbours of any selected page
                // attached.
                mViewPager.setOffscreenPageLimit(2);
                break;
        }
        // Maps positions to grids. In photo-only mode position 0 is the photo grid; otherwise 0 is
        // video, 1 is record and anything else is photo, so default mode position 2 gives the
        // photo grid. Each call builds a new grid and adapter and overwrites the matching field.
        mViewPager.setAdapter(new ViewPagerAdapter(titles.length, titles, new ViewPagerAdapter.GetPageListener() {
            @Override
            public View getPage(int position) {
                if (sortMode == NGMediaStorage.SORT_MODE_PHOTO && position == 0) {
                    return getPhotoRecyclerView();
                } else if (position == 0) {
                    return getVideoRecyclerView();
                } else if (position == 1) {
                    return getRecordRecyclerView();
                } else {
                    return getPhotoRecyclerView();
                }
            }
        }));
        // If an update arrives before a page is built, that grid is skipped, but the chooser
        // counts still refresh. Once the adapter exists it starts empty, so the next update loads
        // the full list through the count == 0 branch.
        initMediaStorage();
        // Photo-only mode has a single title, so the tab bar is hidden instead of filled.
        if (titles.length <= 1) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setupWithViewPager(mViewPager);
            // setupWithViewPager links the bar to the pager, and clearing its tabs lets the loop
            // replace them with custom icon-and-text views. Only the tab at index 0 is added as
            // selected.
            mTabLayout.removeAllTabs();
            for (int i = 0; i < titles.length; i++) {
                TabLayout.Tab tab =mTabLayout.newTab();
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_media_choose_tab, null);
                TextView textView = view.findViewById(R.id.tab_text_view);
                textView.setText(titles[i]);
                ImageView imageView = view.findViewById(R.id.tab_icon_left);
                imageView.setImageResource(icons[i]);
                tab.setCustomView(view);
                mTabLayout.addTab(tab,i==0);
            }
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (mOnPageScrollListener != null) {
                        mOnPageScrollListener.onPageScroll(position);
                    }
                    // This compares the raw position, so it matches the record page in video-only
                    // and default modes. The listener is never added in photo-only mode.
                    if (position == GALLERY_PAGE_RECORD) {
                        // Reads a stored flag that defaults to false and writes it back as false,
                        // so the flag is cleared on the first visit to this page.
                        boolean needShowRedDot = Prefs.get(getContext(), "video_rec_sdk_08D1E41629E245CE12C10B9AC634B033", false);
                        if (needShowRedDot) {
                            Prefs.put(getContext(), "video_rec_sdk_08D1E41629E245CE12C10B9AC634B033", false);
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private RecyclerViewEmptyGroup getVideoRecyclerView() {
        mVideoAdapter = new NGGalleryAdapter(getContext());
        RecyclerViewEmptyGroup video = new RecyclerViewEmptyGroup(getContext());
        mVideoRecyclerView = video.getRecyclerView();
        initRecyclerView(mVideoRecyclerView, mVideoAdapter, mVideoStorage);
        return video;

    }

    /**
     * The record grid also uses the video storage; its rows are the media of one directory that
     * the video update listener looks up by name.
     */
    private RecyclerViewEmptyGroup getRecordRecyclerView() {
        mRecordAdapter = new NGGalleryAdapter(getContext());
        RecyclerViewEmptyGroup record = new RecyclerViewEmptyGroup(getContext());
        mRecordRecyclerView = record.getRecyclerView();
        initRecyclerView(mRecordRecyclerView, mRecordAdapter, mVideoStorage);
        return record;
    }


    private RecyclerViewEmptyGroup getPhotoRecyclerView() {

        mPhotoAdapter = new NGGalleryAdapter(getContext());

        RecyclerViewEmptyGroup photo = new RecyclerViewEmptyGroup(getContext());

        mPhotoRecyclerView = photo.getRecyclerView();

        initRecyclerView(mPhotoRecyclerView, mPhotoAdapter, mPhotoStorage);
        return photo;
    }


    /**
     * Sets up a grid: no item animator, so inserts appear without animation; three vertical
     * columns; 10dp padding on left and right. The template time is applied only if it has been
     * set to a positive value.
     */
    private void initRecyclerView(RecyclerView recyclerView, final NGGalleryAdapter adapter, final NGMediaStorage storage) {
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 3,
                RecyclerView.VERTICAL, false));
        int dp10 = DeviceUtils.dip2px(getContext(), 10);
        recyclerView.setPadding(dp10, 0, dp10, 0);
        if (mTemplateTime > 0) {
            adapter.setTemplateTime(mTemplateTime);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NGGalleryAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(NGGalleryAdapter adapter, int adapterPosition, MediaInfoEx mediaInfo, ImageView imageView) {

                // Bounds-checks the position and passes the adapter's own item to the storage, not
                // the mediaInfo argument. It returns true on every path.
                if (adapter.getItemCount() > adapterPosition) {
                    MediaInfoEx data = adapter.getItem(adapterPosition);
                    if (null != data) {
                        storage.setCurrentDisplayMediaData(data, imageView);
                    }
                }
                return true;
            }

            @Override
            public void onError(String msg) {
                NGToast.showText(getContext(), msg);
            }
        });
        // The listener is read at this moment, so setOnPreviewClickListener must come before the
        // pages are built to reach these adapters.
        adapter.setOnPreviewClickListener(mOnPreviewClickListener);
    }

    private void initMediaStorage() {

        mVideoStorage.setOnMediaDataUpdateListener(new NGMediaStorage.OnMediaDataUpdate() {
            @Override
            public void onDataUpdate(List<MediaInfoEx> mediaData) {
                // Runs on every update, whether or not the video grid exists yet.
                mGalleryDirChooser.setAllVideoCount(mVideoStorage.getMedias().size());

                if (mVideoAdapter != null) {
                    int countVideo = mVideoAdapter.getItemCount();
                    // An empty adapter receives the whole stored list. Otherwise mediaData is
                    // treated as a newly appended batch, and only an insert is announced, with no
                    // setData. For example, 20 rows plus a batch of 5 gives
                    // notifyItemRangeInserted(20, 5).
                    if (countVideo == 0) {


                        List<MediaInfoEx> dataList = mVideoStorage.getMedias();
                        if (dataList != null && !dataList.isEmpty()) {
                            mVideoAdapter.setData(dataList);
                            mVideoAdapter.notifyDataSetChanged();
                        }

                    } else {
                        int size = mediaData.size();
                        if (size > 0) {
                            mVideoAdapter.notifyItemRangeInserted(countVideo, size);
                        }

                        // Selects the first item of the batch when the batch has exactly 5 items,
                        // or when the storage holds fewer than 5 in total. For example, a total of
                        // 3 items always triggers the selection.
                        if (size == 5 || mVideoStorage.getMedias().size() < 5) {
                            selectedFirstVideoOnAll(mediaData);
                        }
                    }

                }

                if (mRecordAdapter != null) {
                    // The record rows are the video storage's media in the directory with this
                    // fixed name. Nothing happens if that directory is absent or empty.
                    MediaDir dir = mVideoStorage.findDirByName("RecVideoSdk");
                    if (dir != null) {
                        List<MediaInfoEx> dataList = mVideoStorage.findMediaByDir(dir);
                        if (dataList != null && !dataList.isEmpty()) {
                            int countRecord = mRecordAdapter.getItemCount();
                            if (countRecord == 0) {
                                mRecordAdapter.setData(dataList);
                                mRecordAdapter.notifyDataSetChanged();
                                Log.d(TAG, "mRecordAdapter.size  = 0  data size " + dataList.size());
                            } else {
                                int size = dataList.size();
                                // Only growth is applied. For example, with 8 rows and 11 in the
                                // directory, the full list is set and 3 rows are announced as
                                // inserted at 8; an equal or smaller list changes nothing.
                                int insertRecord = size - countRecord;
                                Log.d(TAG, "mRecordAdapter.size " + countRecord + " data size " + size);
                                if (insertRecord > 0) {
                                    mRecordAdapter.setData(dataList);
                                    mRecordAdapter.notifyItemRangeInserted(countRecord, insertRecord);
                                }
                            }
                        }
                    }
                }


            }
        });

        // Same flow as the video listener for the photo grid, with no record handling.
        mPhotoStorage.setOnMediaDataUpdateListener(new NGMediaStorage.OnMediaDataUpdate() {
            @Override
            public void onDataUpdate(List<MediaInfoEx> mediaData) {

                mGalleryDirChooser.setAllPhotoCount(mPhotoStorage.getMedias().size());
                if (mPhotoAdapter != null) {
                    int countVideo = mPhotoAdapter.getItemCount();
                    if (countVideo == 0) {


                        List<MediaInfoEx> dataList = mPhotoStorage.getMedias();
                        if (dataList != null && !dataList.isEmpty()) {
                            mPhotoAdapter.setData(dataList);
                            mPhotoAdapter.notifyDataSetChanged();
                        }

                    } else {
                        int size = mediaData.size();
                        if (size > 0) {
                            mPhotoAdapter.notifyItemRangeInserted(countVideo, size);
                        }

                        if (size == 5 || mPhotoStorage.getMedias().size() < 5) {
                            selectedFirstPhotoOnAll(mediaData);
                        }
                    }

                }
            }
        });
    }

    public void setOnPageScrollListener(onPageScrollListener onPageScrollListener) {
        this.mOnPageScrollListener = onPageScrollListener;
    }

    /**
     * Stores the value and pushes it to every adapter that already exists. Adapters built later
     * get it from initRecyclerView only if it is positive.
     */
    public void updateTemplateState(long templateTime) {
        mTemplateTime = templateTime;
        if (mVideoAdapter != null) {
            mVideoAdapter.updateTemplateState(templateTime);
        }
        if (mPhotoAdapter != null) {
            mPhotoAdapter.updateTemplateState(templateTime);
        }
        if (mRecordAdapter != null) {
            mRecordAdapter.updateTemplateState(templateTime);
        }

    }

    /**
     * Only stores the value, so it reaches adapters built after this call and none that already
     * exist.
     */
    public void setTemplateTime(long templateTime) {
        this.mTemplateTime = templateTime;
    }

    /**
     * dir must be non-null, and id -1 selects the whole video list; any other id filters by
     * directory. The first item becomes active and the grid scrolls to the top. Does nothing until
     * the video page has been built; the recycler view field is set together with the adapter.
     */
    public void changeVideoDir(MediaDir dir) {
        if (dir.id == -1) {
            if (mVideoAdapter != null) {
                mVideoAdapter.setData(mVideoStorage.getMedias());
                selectedFirstVideoOnAll(mVideoStorage.getMedias());
                mVideoRecyclerView.smoothScrollToPosition(0);
            }
        } else {
            if (mVideoAdapter != null) {
                mVideoAdapter.setData(mVideoStorage.findMediaByDir(dir));
                selectedFirstVideoOnAll(mVideoStorage.findMediaByDir(dir));
                mVideoRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Photo counterpart of changeVideoDir, with the same -1 rule for the whole list.
     */
    public void changePhotoDir(MediaDir dir) {
        if (dir.id == -1) {
            if (mPhotoAdapter != null) {
                mPhotoAdapter.setData(mPhotoStorage.getMedias());
                selectedFirstPhotoOnAll(mPhotoStorage.getMedias());
                mPhotoRecyclerView.smoothScrollToPosition(0);
            }
        } else {
            if (mPhotoAdapter != null) {
                mPhotoAdapter.setData(mPhotoStorage.findMediaByDir(dir));
                selectedFirstPhotoOnAll(mPhotoStorage.findMediaByDir(dir));
                mPhotoRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Marks the first element of list as the active item. A null or empty list, or a video page
     * not yet built, leaves the selection unchanged.
     */
    private void selectedFirstVideoOnAll(List<MediaInfoEx> list) {
        if (mVideoAdapter == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }

        MediaInfoEx firstItem = list.get(0);
        mVideoAdapter.setActiveDataItem(firstItem);
    }

    private void selectedFirstPhotoOnAll(List<MediaInfoEx> list) {
        if (mPhotoAdapter == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }

        MediaInfoEx firstItem = list.get(0);
        mPhotoAdapter.setActiveDataItem(firstItem);
    }

    /**
     * Both values are dereferenced by setSortMode through initMediaStorage, so they must be set
     * before it.
     */
    public void setMediaStorages(NGMediaStorage videoStorage, NGMediaStorage photoStorage) {
        this.mVideoStorage = videoStorage;
        this.mPhotoStorage = photoStorage;
    }

    public void setGalleryDirChooser(NGGalleryDirChooser galleryDirChooser) {
        this.mGalleryDirChooser = galleryDirChooser;
    }

    public void setOnPreviewClickListener(NGGalleryAdapter.OnPreviewClickListener onPreviewClickListener) {
        this.mOnPreviewClickListener = onPreviewClickListener;
    }

    /**
     * Receives the pager position after each page selection. This view ignores the boolean result.
     */
    public interface onPageScrollListener {
        /**
         * 页面切换监听
         *
         * @param position 切换之后的是页面位置
         */
        boolean onPageScroll(int position);
    }
}
