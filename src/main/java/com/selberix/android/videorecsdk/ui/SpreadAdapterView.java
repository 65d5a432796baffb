/*
 * Fills a SpreadView from a SpreadAdapter. setAdapter stores the adapter, drops every existing
 * child and adds one view per item. That work is handed to UIHandler.postOnUiThread with a delay
 * of 0L rather than run in the caller.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.UIHandler;

import java.util.HashMap;

public class SpreadAdapterView extends SpreadView {

    private HashMap itemCache;
    private SpreadAdapter<?> adapter;

    public SpreadAdapterView(Context context) {
        this(context, null);
    }

    public SpreadAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setAdapter(final SpreadAdapter<?> adapter) {
        UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
            @Override
            public final Boolean invoke() {
                SpreadAdapterView.this.adapter = adapter;
                // Removing from the last index down keeps the indices of the children still to be
                // removed valid.
                for (int i = getChildCount() - 1; i >= 0; --i) {
                    removeViewAt(i);
                }
                int count = adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    // Views are added in item order, so item 0 takes the first slot. The adapter
                    // must be non-null when the posted work runs, since getItemCount is called on
                    // it.
                    addView(adapter.getView(SpreadAdapterView.this, i));
                }
                return true;
            }
        });
    }
}
