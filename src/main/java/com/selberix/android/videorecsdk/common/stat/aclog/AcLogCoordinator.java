package com.selberix.android.videorecsdk.common.stat.aclog;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;

import com.selberix.android.videorecsdk.common.stat.aclog.pojo.AcLogInfo;

import java.util.WeakHashMap;

/**
 * 控制view和真实打点的一个产物的关系，打平逻辑层和视图层
 * <p/>
 * SDK 提供组件内部的打点没有提供对象引用给业务层。而业务层可能会有一些补充打点，这些补充打点可能没有与稳定的存储对象放在一起，又要复用
 * SDK 内置视图中的打点属性，此时就需要一个中间层的桥梁打平这个关系，达到只要有 view，可通过一个 tag 找到应该打点的信息
 * <p/>
 * <p/>
 * 使用此类进行打点管理和使用 setTag 去管理打点的区别会在于使用 setTag 的话去存储打点信息，在进行复合 View 和 View 转换时，如
 * ListView 嵌套，RecyclerView 或者替换 View 的 Adapter 的时候，ItemView 需要重新渲染一遍，这时此类不会被重新 set 一遍。
 */
public final class AcLogCoordinator {

    /**
     * The ancestor walk stops after five parents, so info attached higher up is never found.
     */
    private static final int MAX_QUERY_LOOP_COUNT = 5;
    private static AcLogCoordinator sInstance;

    public static AcLogCoordinator getInstance() {
        if (sInstance == null) {
            synchronized (AcLogCoordinator.class) {
                if (sInstance == null) {
                    sInstance = new AcLogCoordinator();
                }
            }
        }
        return sInstance;
    }

    private AcLogCoordinator() {
    }

    /**
     * Weak keys let views be collected along with their info. WeakHashMap is unsynchronized, so
     * all access must stay on one thread.
     */
    private WeakHashMap<View, AcLogInfo> viewToInfoMap = new WeakHashMap<>();

    /**
     * 对已存在 view 进行监测位置约束
     *
     * @param view      view
     * @param acLogInfo ac log info
     */
    public void attachAcLogOnView(View view, AcLogInfo acLogInfo) {
        // A null view or null info is ignored. Attaching again replaces the previous info.
        if (view != null && acLogInfo != null) {
            viewToInfoMap.put(view, acLogInfo);
        }
    }

    public void attachColumnOnView(View view, String column) {
        // Replaces any info on the view with one holding only the column.
        attachAcLogOnView(view, new AcLogInfo().setColumn(column));
    }

    /**
     * 清除信息
     *
     * @param view view
     */
    public void detachAcLogOnView(View view) {
        if (view != null) {
            viewToInfoMap.remove(view);
        }
    }

    /**
     * 回溯查询当前打点信息<br>
     * 会有以下条件 退出
     * <ol>
     * <li>view 对应的 QueryAcLogInfo 的信息不为空 {@link #queryAcLogInfo(View, boolean)}</li>
     * <li>{@value #MAX_QUERY_LOOP_COUNT} 次限制 进行合并返回最终值</li>
     * <li>view.getParent() 不为 View 且不为空 View class 不匹配</li>
     * <li>view.getParent() 方法 parent 为 null ，一般是已经到达 activty 等根级</li>
     * </ol>
     *
     * @param view view
     * @return 查询对象
     */
    @Nullable
    public AcLogInfo queryAcLogInfo(View view) {
        return queryAcLogInfo(view, false);
    }

    /**
     * 回溯查询当前打点信息<br>
     * 会有以下条件 退出
     * <ol>
     * <li>view 对应的 QueryAcLogInfo 的信息不为空 {@link #queryAcLogInfo(View)}</li>
     * <li>{@value #MAX_QUERY_LOOP_COUNT} 次限制 进行合并返回最终值</li>
     * <li>view.getParent() 不为 View 且不为空 View class 不匹配</li>
     * <li>view.getParent() 方法 parent 为 null ，一般是已经到达 activty 等根级</li>
     * </ol>
     *
     * @param view                 view
     * @param throughQueryWithView 是否穿透查询，如果穿透，最终会根据父级查询的属性进行填充当前属性
     * @return 查询对象
     */
    public AcLogInfo queryAcLogInfo(View view, boolean throughQueryWithView) {
        AcLogInfo info = null;
        if (view != null) {
            info = viewToInfoMap.get(view);
            int loopCount = 0;
            View queryInfoView = view;
            // Because ++loopCount <= 5, at most five parents are visited. In plain mode the loop
            // ends at the first info found. In through mode it keeps going and merges each
            // ancestor's info, nearest first, into the one found first.
            while ((info == null || throughQueryWithView) && (++loopCount <= MAX_QUERY_LOOP_COUNT)) {
                ViewParent viewParent = queryInfoView.getParent();
                if (viewParent instanceof View) {
                    queryInfoView = (View) viewParent;
                    AcLogInfo parentInfo = viewToInfoMap.get(queryInfoView);
                    // merge is called on the object held in the map, not on a copy.
                    if (info != null) {
                        if (parentInfo != null) {
                            info.merge(parentInfo);
                        }
                    } else {
                        info = parentInfo;
                    }
                } else {
                    // The parent is null or not a View, for example at the window root.
                    break;
                }
            }
        }
        return info;
    }

    @Nullable
    public String queryAcLogColumn(View view) {
        String column = null;
        // This is a plain query, so the column comes from the nearest info only. It can be null
        // even when a farther ancestor has one.
        AcLogInfo info = queryAcLogInfo(view);
        if (info != null) {
            column = info.column;
        }
        return column;
    }
}
