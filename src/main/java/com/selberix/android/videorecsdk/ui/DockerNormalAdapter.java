/*
 * Adapter that shows each DockerItem as a fixed 60 by 80 dp tab with its icon above its title. The
 * enabled state is evaluated from the item's callback at bind time, and taps are routed from the
 * holder's stored position back to the item's click action.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.List;

public class DockerNormalAdapter extends RecyclerView.Adapter<DockerNormalItemViewHolder> {

    private final int tabWidth;
    private final int tabHeight;

    private final Context context;
    private final List<DockerItem> dockerItemList;

    public DockerNormalAdapter(Context context, List<DockerItem> dockerItemList) {
        this.context = context;
        this.dockerItemList = dockerItemList;
        // Converted once here, so every tab created by onCreateViewHolder shares the same pixel
        // size.
        this.tabWidth = SizeUtil.INSTANCE.dp2px(60.0F);
        this.tabHeight = SizeUtil.INSTANCE.dp2px(80.0F);
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return this.dockerItemList.size();
    }

    @Override
    public void onBindViewHolder(DockerNormalItemViewHolder itemViewHolder, int position) {
        DockerItem dockerItem = this.dockerItemList.get(position);
        itemViewHolder.getTitle().setDrawableTop(dockerItem.getIcon());
        itemViewHolder.getTitle().setText(this.getContext().getString(dockerItem.getTitle()));
        // A missing callback means enabled. The callback is asked again on every bind, so a change
        // in state shows only after a rebind.
        boolean enabled = dockerItem.isEnabled() == null || dockerItem.isEnabled().invoke();
        itemViewHolder.itemView.setEnabled(enabled);
        itemViewHolder.getTitle().setEnabled(enabled);
        // The holder's click handler reads this stored position, so it must be set on every bind
        // for recycled holders.
        itemViewHolder.setPosition(position);
    }

    @Override
    public DockerNormalItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_docker, parent, false);
        // New plain layout params replace whatever the inflated layout declared, which fixes the
        // tab size.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(tabWidth, tabHeight);
        itemView.setLayoutParams(layoutParams);
        return new DockerNormalItemViewHolder(itemView, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer it) {
                int itemCount = getItemCount();
                // Stale or out-of-range positions are dropped instead of being used to index the
                // list.
                if (it >= 0 && itemCount > it) {
                    dockerItemList.get(it).getOnClickListener().invoke();
                }
                return Unit.INSTANCE;
            }
        });
    }
}
