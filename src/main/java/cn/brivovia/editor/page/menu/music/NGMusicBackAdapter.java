/*
 * Lays out background music items as a horizontal strip with a head item and a tail spacer, each
 * half the screen wide, around one item per BackMusicItem. Middle items are either dark spacer
 * blocks or wave views. Their widths come from the seek bar's duration2Distance applied to each
 * item's realDuration. setData supplies the list and the screen width, and an empty list yields no
 * items at all.
 */
package cn.brivovia.editor.page.menu.music;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivovia.editor.view.NGWaveView;
import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;

import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NGMusicBackAdapter extends RecyclerView.Adapter<NGMusicBackAdapter.ViewHolder> {

    /**
     * Item i of this list sits at adapter position i + 1, after the head.
     */
    private List<NGMusicMenuPage.BackMusicItem> mDataList = new ArrayList<>();

    private int mScreenWidth; // 横向充满
    private int mContentWidth; // 中间框的宽度
    /**
     * Seek bar used only to turn durations into pixel widths.
     */
    private NGOverlayPreviewSeekBar mSeekBar;


    public NGMusicBackAdapter(NGOverlayPreviewSeekBar seekBar) {
        mSeekBar = seekBar;
    }

    public void setData(List<NGMusicMenuPage.BackMusicItem> dataList, int screenWidth) {
        // A null or empty list is ignored, which keeps the previous list and width. setData does
        // not notify the adapter itself.
        if (dataList != null && !dataList.isEmpty()) {
            mDataList = dataList;
            mScreenWidth = screenWidth;
        }
    }


    @Override
    public NGMusicBackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NGMusicBackAdapter.ViewHolder holder = null;
        // The first and last positions use their position as view type. Middle positions get
        // position + 1000, negated for a spacer, so each has its own type and a holder is reused
        // only at the same position and for the same kind of item.
        if (viewType == 0) { // 第一个位置固定展示一张图
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_list_wave_sound_item,
                    parent, false);
            holder = new NGMusicBackAdapter.ViewHolder(itemView);
            // The head width is set only here, so a later change of screen width does not reach an
            // existing head item.
            itemView.getLayoutParams().width = mScreenWidth / 2;
            holder.mIvSound = itemView.findViewById(R.id.iv_sound);

        } else if (viewType == getItemCount() - 1) { // 最后一个位置
            View itemView = new View(parent.getContext());
            holder = new NGMusicBackAdapter.ViewHolder(itemView);
            // 加一段空白
            itemView.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 2,
                    ViewUtils.dpToPxInt(parent.getContext(), 32)));
            itemView.setBackgroundColor(Color.TRANSPARENT);

        } else { // 中间的空白段或音频波形
            // Undoes the sign and the +1000 offset and skips the head item. For example, position 3
            // has type 1003, which maps to index 2, matching position - 1 in onBindViewHolder.
            final int realIndex = Math.abs(viewType) - 1 - 1000;
            final NGMusicMenuPage.BackMusicItem musicItem = mDataList.get(realIndex);
            // Spacer items are plain 32 dp views filled with a dark color. Music items use the
            // wave layout, whose root must be an NGWaveView for the cast below.
            if (musicItem.isSpace) {
                View itemView = new View(parent.getContext());
                holder = new NGMusicBackAdapter.ViewHolder(itemView);
                // 加一段空白
                itemView.setLayoutParams(new ViewGroup.LayoutParams(mSeekBar.duration2Distance(musicItem.realDuration),
                        ViewUtils.dpToPxInt(parent.getContext(), 32)));
                itemView.setBackgroundColor(Color.parseColor("#38383C"));

            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_list_wave_item,
                        parent, false);
                holder = new NGMusicBackAdapter.ViewHolder(itemView);
                itemView.getLayoutParams().width = mSeekBar.duration2Distance(musicItem.realDuration);
                holder.mWaveView = (NGWaveView) itemView;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(NGMusicBackAdapter.ViewHolder holder, int position) {
        // Widths are set again on every bind, so a changed realDuration takes effect after
        // notifyDataSetChanged even for a reused holder. Head and tail keep the widths they got at
        // creation.
        if (position != 0 && position != getItemCount() - 1) {
            int realIndex = position - 1;
            final NGMusicMenuPage.BackMusicItem musicItem = mDataList.get(realIndex);
            holder.itemView.getLayoutParams().width = mSeekBar.duration2Distance(musicItem.realDuration);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0 || position == getItemCount() - 1) {
            type = position;
        } else {
            // For example, a spacer at position 2 gets -1002, and a music item there gets 1002.
            type = mDataList.get(position - 1).isSpace ? -(position + 1000) : position + 1000;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Three items give five positions: 0 is the head, 1 to 3 are the items and 4 is the tail.
        return mDataList.size() == 0 ? 0 : mDataList.size() + 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set only for the head item and for wave items respectively, and null on other holders.
         */
        public ImageView mIvSound;
        public NGWaveView mWaveView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
