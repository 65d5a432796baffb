/*
 * The main track bar shows thumbnails of the editor's clips, fetched through an
 * AliyunIThumbnailFetcher, with an item decoration that marks per-clip spans. setup wires the
 * listeners, resets scrolling and derives the duration from the player listener. It then replaces
 * any earlier decoration and installs a MainTraceLayoutManager plus a NGPreviewSeekBarAdapter that
 * shares the decoration's span list, and scrolls to the start. scrollToPosition and
 * updateViewByPosition go through the adapter to map between item positions and clip indices, and
 * do nothing before setup. aaddOverlay places an extra overlay built from its own layout.
 */
package cn.brivovia.editor.view.seekbar;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlay;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.MainTraceLayoutManager;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;

public class NGMainTraceBar extends NGOverlayPreviewSeekBar {

    private MainTraceLayoutManager mLayoutManager;
    private PreviewSeekBarItemDecoration mItemDecoration = null;

    public NGMainTraceBar(Context context) {
        super(context);
    }

    public NGMainTraceBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGMainTraceBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGMainTraceBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 图片形式的 主轨道
     */
    public void setup(AliyunIThumbnailFetcher fetcher, AliyunIEditor editor,
                      int screenWidth,
                      int imageWidth,
                      int imageHeight,
                      int thumbnailCount, int trackType, NGPreviewSeekBar.OnBarSeekListener seekListener,
                      NGPreviewSeekBar.PlayerListener playerListener,
                      NGPreviewSeekBarAdapter.ClickCallback clickCallback, EditorViewService editorViewService) {
        mThumbnailFetcher = fetcher;

        mSeekBarListener = seekListener;
        mPlayerListener = playerListener;

        mTotalScroll = 0;
        mCurrScroll = 0;

        mImageW = imageWidth;
        mImageH = imageHeight;

        mThumbnailCount = thumbnailCount;
        mScreenWidth = screenWidth;

        // playerListener must be non-null. Its duration is divided by 1000, e.g. 12,000,000
        // becomes 12,000.
        mDuration = mPlayerListener.getDuration() / 1000;

        // The previous decoration is removed so repeated setup calls do not stack decorations.
        if (mItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }


        //添加新的item装饰效果
        mItemDecoration = new PreviewSeekBarItemDecoration(getContext(), editor, mDuration / thumbnailCount, thumbnailCount, trackType);
        // The decoration above gets mDuration / thumbnailCount per thumbnail, e.g. 12000 / 8 =
        // 1500. A zero thumbnailCount throws there.
        mRecyclerView.addItemDecoration(mItemDecoration);

        mLayoutManager = new MainTraceLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives both the decoration and its span list, so the two work from the
        // same span data; the duration is narrowed to int.
        mAdapter = new NGPreviewSeekBarAdapter(getContext(), thumbnailCount, (int) mDuration, fetcher, mScreenWidth, mImageW, mImageH, trackType, mItemDecoration.getmSpanItemList(), editorViewService, mItemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        NGPreviewSeekBarAdapter adapter = (NGPreviewSeekBarAdapter) mAdapter;
        adapter.setClickCallback(clickCallback);

        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        // Each setup leaves the first item flush with the start of the list.
        layoutManager.scrollToPositionWithOffset(0, 0);

    }

    /**
     * 平滑滚动到该位置所在片段的第一项
     *
     * @param position
     */
    public void scrollToPosition(int position) {
        // The position is first turned into the first item of its clip, so scrolling always lands
        // on a clip's start.
        if (mLayoutManager != null && mRecyclerView != null && mAdapter != null) {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), ((NGPreviewSeekBarAdapter) mAdapter).getClipFirstIndexByPostion(position));
        }
    }

    /**
     * 刷新片段对应的item
     *
     * @param clipIndex
     */
    public void updateViewByPosition(int clipIndex) {
        if (mAdapter != null) {
            // The clip index is mapped to an item position, and only that item is redrawn.
            int position = ((NGPreviewSeekBarAdapter) mAdapter).getPositionByClipIndex(clipIndex);
            mAdapter.notifyItemChanged(position);
        }
    }


    /**
     * Returns the new overlay so the caller can keep it. Unlike the cut bar, existing overlays are
     * not removed.
     */
    public SeekBarOverlay aaddOverlay(long startTime, long duration, SeekBarOverlay.OnSelectedDurationChangeListener durationChangeListener, SeekBarOverlay.OnSelectListener onSelectListener) {
        // The layout is inflated fresh on each call, and the anonymous view below captures it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ng_over_lay_ext_main_trace, null);

        Log.d("iper", "start: " + startTime + ", duration: " + duration);

        return addOverlay(startTime, duration, duration, 500, 0, duration, duration, 5, false, true, new SeekBarOverlay.SeekBarOverlayView() {
            View headView = rootView.findViewById(R.id.head_view);
            View tailView = rootView.findViewById(R.id.tail_view);
            View middleView = rootView.findViewById(R.id.middle_view);


            @Override
            public ViewGroup getContainer() {
                return (ViewGroup) rootView;
            }

            @Override
            public View getHeadView() {
                return headView;
            }

            @Override
            public View getTailView() {
                return tailView;
            }

            @Override
            public View getMiddleView() {
                return middleView;
            }

            @Override
            public TextView getMusicNameView() {
                return null;
            }
        }, durationChangeListener, onSelectListener, null, 0, R.color.ng_transparent_00);

    }


}
