/*
 * A trimming bar that lays a strip of thumbnails from one video file under a single start-to-end
 * selection overlay. setup must run first: it fits as many whole thumbnails as the screen allows
 * after a 32dp slide padding, installs a fresh NGCutSeekBarAdapter, shrinks the view to that strip
 * and pads the list on the left. setupOverlay then relies on the mDuration stored by setup.
 * release frees the adapter's frame extractor.
 */
package cn.brivovia.editor.view.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlay;

import com.selberix.android.videorecsdk.editor.R;

/**
 * 带视频缩略图的裁剪进度条
 *
 */
public class NGCutSeekBar extends NGOverlayPreviewSeekBar {

    public NGCutSeekBar(Context context) {
        super(context);
    }

    public NGCutSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGCutSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGCutSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Does nothing until setup has installed a NGCutSeekBarAdapter, so calling it early is
     * harmless.
     */
    public void release() {
        if (mAdapter instanceof NGCutSeekBarAdapter) {
            NGCutSeekBarAdapter adapter = (NGCutSeekBarAdapter) mAdapter;
            adapter.release();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public void setup(long duration, int screenWidth, int width, int height, String videoPath) {
        //滑动view中的padding
        int seekPartW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());

        // A repeated setup starts again with no seek listener and zero accumulated scroll.
        mSeekBarListener = null;
        mTotalScroll = 0;

        mImageW = width;
        mImageH = height;

        // Integer division keeps only whole thumbnails, e.g. (1080 - 96) / 120 = 8 when 32dp is
        // 96px. width must not exceed screenWidth minus the padding, or the count is 0 and the
        // adapter's setData divides by zero.
        mThumbnailCount = (screenWidth - seekPartW) / width;
        mScreenWidth = screenWidth;
        mDuration = duration;
        mAdapter = new NGCutSeekBarAdapter();
        mRecyclerView.setAdapter(mAdapter);

        //初始化默认数据
        NGCutSeekBarAdapter adapter = (NGCutSeekBarAdapter) mAdapter;
        adapter.setData(videoPath, mThumbnailCount, mImageW, mImageH, mDuration);
        mAdapter.notifyDataSetChanged();

        // The view narrows to the strip plus padding, e.g. 8 * 120 + 96 = 1056px; the view must
        // already have layout params here.
        getLayoutParams().width = mThumbnailCount * mImageW + seekPartW;
        // Only the left side is padded, by half the slide padding (48px in the example).
        mRecyclerView.setPadding(seekPartW / 2, 0, 0, 0);
    }


    /**
     * Existing overlays are removed first, so only one selection remains, with length endTime -
     * startTime.
     */
    public void setupOverlay(final long startTime, long endTime, SeekBarOverlay.OnSelectedDurationChangeListener durationChangeListener) {
        removeAllOverlay();
        addOverlay(startTime, endTime - startTime, mDuration, 1000, mDuration, -1, true, false, new SeekBarOverlay.SeekBarOverlayView() {
            // The overlay layout is inflated once, without a parent, and head, tail and middle are
            // looked up once when this object is built; there is no music name view.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ng_over_lay, null);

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
        }, durationChangeListener, null);
    }


}
