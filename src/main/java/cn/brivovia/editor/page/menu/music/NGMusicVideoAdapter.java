/*
 * Supplies exactly three list items: a half-screen-wide head with the wave sound layout, one wave
 * view whose width is set by setUp, and a transparent half-screen footer. Nothing is bound per
 * position, so each width is fixed when its holder is created.
 */
package cn.brivovia.editor.page.menu.music;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.view.NGWaveView;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class NGMusicVideoAdapter extends RecyclerView.Adapter {

    /**
     * View types map one to one onto the three positions: header at 0, thumbnail at 1 and footer
     * at 2.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_THUMBNAIL = 3;

    /**
     * Read from NGVideoEditorView.sScreenWidth when the adapter is constructed, not when items are
     * created.
     */
    private int mScreenWidth = NGVideoEditorView.sScreenWidth;
    private int mContentWidth; // 中间框的宽度


    public NGMusicVideoAdapter(Context context) {
    }

    /**
     * Must be called before the middle item's holder is created. Later calls do not resize an
     * existing holder, because onBindViewHolder sets nothing.
     */
    public void setUp(int width) {
        mContentWidth = width;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_list_wave_sound_item,
                        parent, false);
                holder = new ViewHolder(itemView);
                itemView.getLayoutParams().width = mScreenWidth/2;
                ((ViewHolder) holder).mIvSound = itemView.findViewById(R.id.iv_sound);
                break;
            case VIEW_TYPE_THUMBNAIL:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_list_wave_item,
                        parent, false);
                holder = new ViewHolder(itemView);
                itemView.getLayoutParams().width = mContentWidth; // 动态调整宽度
                ((ViewHolder) holder).mWaveView = (NGWaveView) itemView;
                break;
            case VIEW_TYPE_FOOTER:
                itemView = new View(parent.getContext());
                holder = new ViewHolder(itemView);
                // The footer fills the parent's height and adds half a screen of blank space after
                // the wave.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT));
                itemView.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Any position other than 0 and 2 gets the thumbnail type, and with a count of 3 only position
     * 1 does.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = VIEW_TYPE_HEADER;
        } else if (position == 2) {
            type = VIEW_TYPE_FOOTER;
        } else {
            type = VIEW_TYPE_THUMBNAIL;
        }
        return type;
    }

    /**
     * mIvSound is set only on the header holder and mWaveView only on the thumbnail holder.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvSound;
        public NGWaveView mWaveView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
