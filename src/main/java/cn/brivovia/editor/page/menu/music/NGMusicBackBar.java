/*
 * Sets up the inherited overlay preview seek bar as a background music track whose list comes from
 * NGMusicBackAdapter. setup takes the thumbnail count, items, duration and listeners straight from
 * the caller, then installs the adapter on the inherited RecyclerView. addOverlay places an
 * overlay for one music item. It inflates the overlay's own view, hands its parts to the inherited
 * addOverlay and tags the result with the item so listeners can get the item back.
 */
package cn.brivovia.editor.page.menu.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;
import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlay;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.List;

public class NGMusicBackBar extends NGOverlayPreviewSeekBar {
    EditorViewService mEditorViewService;

    public NGMusicBackBar(Context context) {
        super(context);
    }

    public NGMusicBackBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGMusicBackBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGMusicBackBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setup(int thumbnailCount, List<NGMusicMenuPage.BackMusicItem> dataList, long duration, NGOverlayPreviewSeekBar seekBar, RecyclerView.OnScrollListener scrollListener, RecyclerView.OnItemTouchListener touchListener) {
        // Both inherited listener fields are cleared before the bar's state is replaced.
        mSeekBarListener = null;
        mPlayerListener = null;
        mDuration = duration;
        mImageW = TrackConfig.INSTANCE.getThumbWidth();
        mThumbnailCount = thumbnailCount;
        mScreenWidth = NGVideoEditorView.sScreenWidth;

        // The adapter measures widths with the seek bar passed in, not with this bar.
        mAdapter = new NGMusicBackAdapter(seekBar);
        ((NGMusicBackAdapter) mAdapter).setData(dataList, NGVideoEditorView.sScreenWidth);

        mRecyclerView.setAdapter(mAdapter);

        // Listeners are added rather than replaced, so calling setup again keeps earlier ones
        // attached as well. A null listener means none is added.
        if (scrollListener != null) {
            mRecyclerView.addOnScrollListener(scrollListener);
        }

        if (touchListener != null) {
            mRecyclerView.addOnItemTouchListener(touchListener);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public SeekBarOverlay addOverlay(boolean isOrigin, NGMusicMenuPage.BackMusicItem musicItem, long timeLimit,
                                     long lowLimit, long highLimit,
                                     SeekBarOverlay.OnSelectedDurationChangeListener changeListener,
                                     SeekBarOverlay.OnSelectListener onSelectListener,
                                     SeekBarOverlay.OnMenuListener onMenuListener, int index) {
        // Inflated without a parent; the inherited addOverlay receives it through getContainer
        // below.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ng_over_lay_ext, null);

        // Passes on the item's startInStream, realDuration and duration, the limits given by the
        // caller and this bar's total duration.
        SeekBarOverlay overlay = addOverlay(musicItem.startInStream, musicItem.realDuration,
                musicItem.duration, timeLimit,
                lowLimit, highLimit, mDuration, 3,
                false, true, new SeekBarOverlay.SeekBarOverlayView() {

                    // Looked up once, when the view object is created, from the same inflated
                    // root.
                    View headView = rootView.findViewById(R.id.head_view);

                    View tailView = rootView.findViewById(R.id.tail_view);

                    View middleView = rootView.findViewById(R.id.middle_view);

                    TextView musicNameTv = rootView.findViewById(R.id.music_name_tv);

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
                        // Asking for the name view also makes it visible.
                        musicNameTv.setVisibility(View.VISIBLE);
                        return musicNameTv;
                    }
                }, changeListener, onSelectListener, onMenuListener, index, R.color.ng_transparent_00);
        // The delete button is hidden after the overlay is built, on the same root view the
        // overlay uses.
        if (isOrigin) {
            rootView.findViewById(R.id.btn_overlay_del).setVisibility(View.GONE);
        }
        // Lets listeners get the BackMusicItem back from the overlay they receive.
        overlay.setTag(musicItem);
        return overlay;
    }

    /**
     * Shorthand for an overlay that is not an origin, which keeps its delete button, with a
     * timeLimit of 500.
     */
    public SeekBarOverlay addOverlay(NGMusicMenuPage.BackMusicItem musicItem, long lowLimit,
                                     long highLimit, SeekBarOverlay.OnSelectedDurationChangeListener changeListener,
                                     SeekBarOverlay.OnSelectListener onSelectListener, SeekBarOverlay.OnMenuListener onMenuListener
            , int index) {
        return addOverlay(false, musicItem, 500, lowLimit, highLimit, changeListener, onSelectListener, onMenuListener, index);
    }

}
