package com.selberix.android.videorecsdk.video.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.multitrack.DockerType;

/**
 * Base of the bottom menus that MultiStoreyDocker stacks. The menu view and the optional
 * decoration above it are built once and then reused each time the docker is shown again.
 */
public abstract class Docker {

    private final Context mContext;

    private View mView;

    private View mDecorateView;

    private boolean mDecorateBuilt;

    public Docker(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract DockerType getType();

    public abstract View initView(ViewGroup container);

    /**
     * Optional view shown above the menu bar; null means none.
     */
    public View initDecorateView(ViewGroup container) {
        return null;
    }

    public final View getView(ViewGroup container) {
        if (mView == null) {
            mView = initView(container);
        }
        return mView;
    }

    public final View getDecorateView(ViewGroup container) {
        if (!mDecorateBuilt) {
            mDecorateView = initDecorateView(container);
            mDecorateBuilt = true;
        }
        return mDecorateView;
    }

    /**
     * Background of the decoration; null keeps the view's own.
     */
    public Integer getDecorateColor() {
        return null;
    }

    public int getBackgroundColor() {
        return Color.parseColor("#1B1B1B");
    }

    /**
     * @return true when the docker handled the back press itself
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Whether an open panel of this type is closed when the docker comes up.
     */
    public boolean shallHidePanel(PanelType panelType) {
        return true;
    }

    public final View inflate(ViewGroup container, int resource) {
        return LayoutInflater.from(mContext).inflate(resource, container, false);
    }
}
