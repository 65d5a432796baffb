/*
 * Keeps a stack of views for each container: a static list of groups, each pairing a ViewGroup
 * with the views pushed into it, oldest first. The singleton's current container, set through
 * setContainer, picks the group that addView, removeView, goBack and getViewArrayList work on, and
 * addView creates that group the first time it is needed. goBack pops the top view unless that
 * view handles the back press itself, then resumes the view beneath it. clear drops the current
 * container's group and switches to the container of the most recently added group that remains.
 */
package com.selberix.android.videorecsdk.common.viewstack;

import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护View的堆栈
 */

public class ViewStackManager {
    /**
     * Static, so groups outlive any single caller. addView looks a group up before creating one,
     * so a container has at most one group.
     */
    private static List<ViewStackGroup> sViewStackGroupList = new ArrayList<>();

    private static ViewStackManager sInstance;
    private ViewGroup mContainer;

    private ViewStackManager() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ViewStackManager getInstance() {
        if (sInstance == null) {
            sInstance = new ViewStackManager();
        }
        return sInstance;
    }

    /**
     * Until a container is set, addView and removeView do nothing, goBack returns false and
     * getViewArrayList returns null.
     */
    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    /**
     * Matches by reference identity, not equals, and returns null when the container has no group
     * yet.
     */
    private ViewStackGroup findViewListStackGroup(ViewGroup container) {
        ViewStackGroup viewListStackGroup = null;

        for (ViewStackGroup viewStackGroup : sViewStackGroupList) {
            if (viewStackGroup.container == container) {
                viewListStackGroup = viewStackGroup;
                break;
            }
        }
        return viewListStackGroup;
    }

    /**
     * 保存要显示的View,并将其添加到container中
     *
     * @param view 要显示的view
     */
    public void addView(View view) {
        // The view is recorded on the stack before it is attached. Making it clickable lets it
        // take touches so they do not fall through to views lower in the stack.
        if (mContainer != null) {
            ViewStackGroup viewStackGroup = findViewListStackGroup(mContainer);
            if (viewStackGroup == null) {
                viewStackGroup = new ViewStackGroup(mContainer);
                sViewStackGroupList.add(viewStackGroup);
            }
            viewStackGroup.viewArrayList.add(view);
            mContainer.addView(view);
            view.setClickable(true);
        }
    }

    /**
     * Views are taken out of both the stack list and the container. If the view is not on the
     * list, it is still detached and destroyed.
     */
    public void removeView(View view) {
        if (mContainer != null) {
            ViewStackGroup viewStackGroup = findViewListStackGroup(mContainer);
            if (viewStackGroup != null) {
                viewStackGroup.viewArrayList.remove(view);
                mContainer.removeView(view);

                // At most one onDestroy runs: a view that implements both interfaces gets only the
                // NGActivityLifeCallBack call.
                if (view instanceof NGActivityLifeCallBack) {
                    ((NGActivityLifeCallBack) view).onDestroy();
                } else if (view instanceof IFullScreenView) {
                    ((IFullScreenView) view).onDestroy();
                }
            }
        }
    }

    /**
     * 点击page的back键时返回到前一个view
     */
    public boolean goBack() {
        if (mContainer != null) {
            ViewStackGroup viewStackGroup = findViewListStackGroup(mContainer);
            // Needs at least two views, so the bottom view is never popped. With a single view the
            // method returns false and the caller handles back itself.
            if (viewStackGroup != null && viewStackGroup.viewArrayList.size() > 1) {
                View curView = viewStackGroup.viewArrayList.get(viewStackGroup.viewArrayList.size() - 1);
                View lastView = viewStackGroup.viewArrayList.get(viewStackGroup.viewArrayList.size() - 2);
                // If the top view consumes the press, nothing is removed, but true is still
                // returned.
                if (curView instanceof IFullScreenView) {
                    if (((IFullScreenView) curView).onBackPressed()) {
                        return true;
                    }
                }
                // Example: stack [A, B, C] loses C (which gets onDestroy), B gets onResume, and
                // the stack is left as [A, B].
                removeView(curView);
                if (lastView instanceof NGActivityLifeCallBack) {
                    ((NGActivityLifeCallBack) lastView).onResume();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 清空历史堆栈
     */
    public void clear() {
        // Only the group's bookkeeping is dropped; its views stay attached and get no onDestroy.
        // Example: groups [G1 on c1, G2 on c2] with current c2 leave [G1], and the current
        // container becomes c1.
        if (sViewStackGroupList != null) {
            for (ViewStackGroup vsg : sViewStackGroupList) {
                if (vsg.container == mContainer) {
                    sViewStackGroupList.remove(vsg);
                    if (sViewStackGroupList.size() > 0) {
                        mContainer = sViewStackGroupList.get(sViewStackGroupList.size() - 1).container;
                    } else {
                        mContainer = null;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the group's own list rather than a copy, so changes to it change the stack. Returns
     * null when the stack holds fewer than two views.
     */
    public ArrayList<View> getViewArrayList() {
        if (mContainer != null) {
            ViewStackGroup viewStackGroup = findViewListStackGroup(mContainer);
            if (viewStackGroup != null && viewStackGroup.viewArrayList.size() > 1) {
                return viewStackGroup.viewArrayList;
            }
        }
        return null;
    }

    /**
     * One container and the views stacked in it, oldest at index 0.
     */
    class ViewStackGroup {
        public ArrayList<View> viewArrayList = new ArrayList<>();
        public ViewGroup container;

        public ViewStackGroup(ViewGroup container) {
            this.container = container;
        }
    }

}
