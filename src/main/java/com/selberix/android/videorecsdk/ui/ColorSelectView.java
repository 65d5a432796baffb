/*
 * RecyclerView that installs a horizontal LinearLayoutManager in every constructor, since the
 * shorter constructors chain to the three-argument one; callers only need to attach an adapter.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class ColorSelectView extends RecyclerView {
    public ColorSelectView(Context context) {
        this(context, null, 0);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Orientation 0 is horizontal, and false keeps items in start-to-end order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 0, false);
        setLayoutManager(layoutManager);
    }
}
