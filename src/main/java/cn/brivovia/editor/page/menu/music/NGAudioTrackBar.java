/*
 * Turns the inherited overlay preview seek bar into an audio track strip whose items come from an
 * NGAudioTrackAdapter. setup must run first. It reads the duration and thumbnail count from the
 * EditorViewService, builds the adapter and adds two touch hooks to the inherited RecyclerView.
 * One hook claims every gesture so the list is not dragged by the finger. The other turns short
 * taps into onItemClick. refreshBar later re-reads the service and refreshes the adapter data.
 */
package cn.brivovia.editor.page.menu.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class NGAudioTrackBar extends NGOverlayPreviewSeekBar {

    /**
     * Kept from setup so refreshBar can re-read the duration and thumbnail count; it is null until
     * setup runs.
     */
    EditorViewService editorViewService;
    private NGAudioTrackAdapter.OnItemClickListener mItemClickListener;


    public NGAudioTrackBar(Context context) {
        super(context);
    }

    public NGAudioTrackBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGAudioTrackBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGAudioTrackBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setup(EditorViewService editorViewService, NGOverlayPreviewSeekBar mNGOverlayPreviewSeekBar) {
        // Clears the inherited seek listener. The inherited fields below are filled from the
        // service before setData reads mDuration.
        mSeekBarListener = null;
        this.editorViewService = editorViewService;

        mDuration = editorViewService.getDuration();
        mImageW = TrackConfig.INSTANCE.getThumbWidth();
        mThumbnailCount = editorViewService.getThumbnailCount();
        mScreenWidth = NGVideoEditorView.sScreenWidth;

        // The adapter gets the other seek bar passed in, not this one, together with the service;
        // setData then sizes it from the total duration and the screen width.
        mAdapter = new NGAudioTrackAdapter(mNGOverlayPreviewSeekBar, editorViewService);
        ((NGAudioTrackAdapter) mAdapter).setData(mDuration, NGVideoEditorView.sScreenWidth);
        mRecyclerView.setAdapter(mAdapter);

        // 这里处理点击事件
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            // Press and latest positions of the current gesture, kept across calls because each
            // MotionEvent arrives on its own.
            float x1 = 0, x2 = 0;
            float y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();

                        // Resetting the end point on press means a tap with no MOVE compares the
                        // press with itself, not with where the previous gesture ended.
                        x2 = event.getX();
                        y2 = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //判定为点击事件
                        if (Math.abs(x1 - x2) < 50 && Math.abs(y1 - y2) < 50) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onItemClick();
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView's normal dispatch, so this
                // listener only watches.
                return false;
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {



            // Claiming every event sends it to the empty onTouchEvent below, so the RecyclerView's
            // own drag scrolling does not act on it.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // 拦截所有触摸事件
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

        });
    }

    /**
     * Needs setup first, since it uses the service and casts the adapter created there. After
     * refreshing the data it passes currentDuration to the inherited checkDurationAndScroll.
     */
    public void refreshBar(long currentDuration) {
        mDuration = editorViewService.getDuration();
        L.d("AudioTrackView:mDuration=" + editorViewService.getDuration());
        mThumbnailCount = editorViewService.getThumbnailCount();

        ((NGAudioTrackAdapter) mAdapter).setData(mDuration, NGVideoEditorView.sScreenWidth);
        notifyDataSetChanged();
        checkDurationAndScroll(currentDuration);
    }

    public void setTrackType(int trackType) {
        ((NGAudioTrackAdapter) mAdapter).setTrackType(trackType);
    }

    public void setOnItemClickListener(NGAudioTrackAdapter.OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
