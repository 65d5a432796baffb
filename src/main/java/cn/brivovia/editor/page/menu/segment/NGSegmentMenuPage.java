/*
 * Builds a horizontal strip of segment editing actions and turns taps on them into calls on a
 * MenuClickListener. Every constructor runs init, which inflates the layout, wires the back view
 * to the optional close listener, and sets up the RecyclerView with a left inset before the first
 * item. It then fills an NGSegmentMenuAdapter from loadMenus. The adapter passes a tap up as the
 * entry's label string, and a switch on that string picks the callback, so the labels in loadMenus
 * must match the switch cases. The listeners can be set at any time after construction because
 * they are read only when an event arrives.
 */
package cn.brivovia.editor.page.menu.segment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brivovia.editor.page.menu.NGBaseMenuPage;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;

import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NGSegmentMenuPage extends RelativeLayout implements NGBaseMenuPage, DockerManager.DockStoryCallBack {

    private RecyclerView mSegmentOpMenu;
    private MenuClickListener mMenuClickListener;
    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;

    /**
     * This is optional: the back view forwards its click here only when it has been set.
     */
    private View.OnClickListener mOnCloseListener;
    private View mViewBack;
    NGSegmentMenuAdapter ngSegmentMenuAdapter;

    @Override
    public void setBackListener(NGBaseMenuPageBackListener backListener) {
        this.ngBaseMenuPageBackListener = backListener;
    }

    public void setOnCloseListener(OnClickListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    public NGSegmentMenuPage(Context context) {
        super(context);
        init();
    }

    public NGSegmentMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGSegmentMenuPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGSegmentMenuPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing attachToRoot as true puts the inflated views under this RelativeLayout, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_segment_portrait, this, true);

        mSegmentOpMenu = findViewById(R.id.segment_menus);
        mViewBack = findViewById(R.id.view_back);
        mViewBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClick(v);
                }
            }
        });

        mSegmentOpMenu.setLayoutManager(new com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Only the item at layout position 0 gets a left offset, 60 dp converted to pixels for the
        // device, so the strip starts indented. All other items keep the default offsets.
        mSegmentOpMenu.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = DeviceUtils.dip2px(getContext(), 60);
                }
            }
        });

        ngSegmentMenuAdapter = new NGSegmentMenuAdapter(getContext(), loadMenus());
        mSegmentOpMenu.setAdapter(ngSegmentMenuAdapter);
        ngSegmentMenuAdapter.setOnItemClickListener(new OnSegmentItemClickListener() {
            @Override
            public void onItemClick(String menuName) {
                // A tap is dropped when no MenuClickListener is set or when
                // FastDoubleClickUtil.INSTANCE.checkFastDoubleClick() returns true.
                if (mMenuClickListener == null || FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()){
                    return;
                }
                // The callback is chosen by the label text passed up from the adapter. If a label
                // in loadMenus is renamed without changing its case here, the tap falls through to
                // the default case.
                switch (menuName) {
                    case "分割":
                        mMenuClickListener.onSplit();
                        break;
                    case "删除":
                        mMenuClickListener.onDel();
                        break;
                    case "增加":
                        mMenuClickListener.onAdd();
                        break;
                    case "排序":
                        mMenuClickListener.onSort();
                        break;
                    case "滤镜":
                        mMenuClickListener.onVideoFilter();
                        break;
                    case "调节":
                        mMenuClickListener.onAdjust();
                        break;
                    case "特效":
                        mMenuClickListener.onVideoEffect();
                        break;
                    case "封面":
                        mMenuClickListener.onVideoCover();
                        break;
                    case "比例":
                        mMenuClickListener.onCanvasRatio();
                        break;
                    case "背景":
                        mMenuClickListener.onCanvasBackground();
                        break;
                    case "定格":
                        mMenuClickListener.onSplitStop();
                        break;
                    case "截取":
                        mMenuClickListener.onIntercept();
                        break;
                    // The tail label and any label without its own case both end in onTail.
                    case "片尾":
                    default:
                        mMenuClickListener.onTail();
                        break;
                }
            }
        });
    }

    /**
     * Builds the entries in display order. Each entry gets its label, a mipmap icon id, and a
     * selector drawable resolved right away from this view's context.
     */
    public List<SegmentMenusEntity> loadMenus() {
        List<SegmentMenusEntity> list = new ArrayList<>();
        addSegment(list, "分割", R.mipmap.ng_ic_cut_normal, R.drawable.ng_selector_bg_cut);
        addSegment(list, "截取", R.mipmap.ng_ic_intercept_normal, R.drawable.ng_selector_bg_intercept);
        addSegment(list, "排序", R.mipmap.ng_ic_sort_normal, R.drawable.ng_selector_bg_sort);
        addSegment(list, "定格", R.mipmap.ng_ic_freeze_normal, R.drawable.ng_selector_bg_freeze);
        addSegment(list, "删除", R.mipmap.ng_ic_delete_normal, R.drawable.ng_selector_bg_clip_delete);
        addSegment(list, "滤镜", R.mipmap.ng_ic_filter_normal, R.drawable.ng_selector_bg_filter);
        addSegment(list, "片尾", R.mipmap.ng_ic_end_normal, R.drawable.ng_selector_bg_end);
        return list;
    }

    /**
     * The id passed as drawable is only stored as menuIcon. The id namegb is resolved now into the
     * Drawable that the adapter prefers when it binds the row.
     */
    private void addSegment(List<SegmentMenusEntity> list, String name, int drawable, int namegb) {
        SegmentMenusEntity entity = new SegmentMenusEntity();
        entity.menuIcon = drawable;
        entity.drawable = ContextCompat.getDrawable(getContext(), namegb);
        entity.menuName = name;
        list.add(entity);
    }

    @Override
    public boolean onBackPressed() {
        if (ngBaseMenuPageBackListener != null) {
            ngBaseMenuPageBackListener.onDestroy();
        }
        return true;
    }

    @Override
    public boolean onPushIn() {
        return false;
    }

    /**
     * This is an inner, non-static class, so each entry holds a reference to its page. Its fields
     * are package-private and NGSegmentMenuAdapter reads them directly.
     */
    public class SegmentMenusEntity {
        int menuIcon;
        Drawable drawable;
        String menuName;
    }

    public void setListener(MenuClickListener listener) {
        mMenuClickListener = listener;
    }

    /**
     * Links the adapter to this page: the adapter calls it with the tapped entry's label.
     */
    public interface OnSegmentItemClickListener{
        void onItemClick(String bt);
    }

    public interface MenuClickListener {
        void onSplit();
        void onAdd();
        void onSort();
        void onDel();
        void onAdjust();
        void onVideoFilter();
        void onVideoEffect();
        void onVideoCover();
        void onCanvasRatio();
        void onCanvasBackground();
        void onSplitStop();
        void onIntercept();
        void onTail();
    }
}
