/*
 * A horizontal strip of clip thumbnails that the user can reorder by dragging when sorting is
 * enabled. init inflates the layout, prepares two spacing decorations and attaches an
 * ItemTouchHelper whose callback reads mCanSort. setup must run before use: it stores the list and
 * listener, reuses one adapter and picks a spacing by type. Each drag step swaps entries in the
 * caller's list, and onSwap is delivered later through mHandler using the shared mFromIndex and
 * mToIndex.
 */
package cn.brivovia.editor.view.seekbar;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.brivovia.editor.entity.NGVideoClipInfo;

import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.support.v7.widget.helper.ItemTouchHelper;
import com.aliyun.svideo.editor.effects.control.SpaceItemDecoration;

import java.util.Collections;
import java.util.List;

public class NGOpSeekBar extends LinearLayout {

    /**
     * The Handler is bound to the looper of the thread that builds the view. It consumes only the
     * swap message and passes any others on.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_WHAT_CALL_BACK_SWIPE:
                    if (mListener != null) {
                        // Only the pair from the last onMove within 500 ms arrives. A drag 1→2→3→4
                        // in quick steps reports onSwap(3, 4), not where it began.
                        mListener.onSwap(mFromIndex, mToIndex);
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    });

    private static final int MSG_WHAT_CALL_BACK_SWIPE = 10;

    private OpSeekBarChangeListener mListener;
    private ItemTouchHelper mItemTouchHelper;
    private boolean mCanSort;
    private boolean mNeedAdd;
    private List<NGVideoClipInfo> mVideoList;
    private NGOpSeekBarAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SpaceItemDecoration smallSpace;
    private SpaceItemDecoration largeSpace;

    public NGOpSeekBar(Context context) {
        super(context);
        init();
    }

    public NGOpSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGOpSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGOpSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_op_seek_bar, this, true);
        mRecyclerView = findViewById(R.id.recycler_view);
        smallSpace = new SpaceItemDecoration(ViewUtils.dpToPxInt(getContext(), 2));
        largeSpace = new SpaceItemDecoration(ViewUtils.dpToPxInt(getContext(), 10));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only left and right drags are allowed, with no swipe flags, so onSwiped never
                // fires. With sorting off, 0 disables dragging entirely.
                if (mCanSort) {
                    return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }
                return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Adjacent swaps carry the item along while the others shift by one. Moving 1 to 3
                // in [A,B,C,D] gives [A,C,B,D], then [A,C,D,B].
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mVideoList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mVideoList, i, i - 1);
                    }
                }
                // mVideoList is the caller's own list, stored without copying, so the caller sees
                // the new order. The adapter is told after the list already matches.
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                mFromIndex = fromPosition;
                mToIndex = toPosition;
                // 延迟回调，拖动连续移动时只通知最后一次
                mHandler.removeMessages(MSG_WHAT_CALL_BACK_SWIPE);
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_CALL_BACK_SWIPE, 500);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    int mFromIndex;
    int mToIndex;

    public void setup(boolean canSort, boolean needAdd,
                      EditorViewService viewService,
                      List<NGVideoClipInfo> videoList, final OpSeekBarChangeListener listener,
                      int type) {
        mListener = listener;
        mVideoList = videoList;
        mCanSort = canSort;
        int thumbnailSizeW = TrackConfig.INSTANCE.getThumbWidth();
        int thumbnailSizeH = TrackConfig.INSTANCE.getThumbHeight();
        // The adapter is created once and refilled by later setup calls.
        if (mAdapter == null) {
            mAdapter = new NGOpSeekBarAdapter();
        }

        mAdapter.setData(viewService, thumbnailSizeW, thumbnailSizeH, videoList, needAdd, listener, type);
        // Both spacings are removed before one is added, so exactly one applies: 2dp for type 2 or
        // 6, 10dp otherwise.
        mRecyclerView.removeItemDecoration(smallSpace);
        mRecyclerView.removeItemDecoration(largeSpace);
        if (type == 2 || type == 6) {
            mRecyclerView.addItemDecoration(smallSpace);
        } else {
            mRecyclerView.addItemDecoration(largeSpace);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Has no effect before setup has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The listener is also handed to the adapter. onSwap is never called directly, only after the
     * 500 ms delay in mHandler.
     */
    public interface OpSeekBarChangeListener {
        void onVideoClick(NGVideoClipInfo videoBean);

        void onAddClick(int index);

        void onSwap(int fromIndex, int toIndex);
    }
}
