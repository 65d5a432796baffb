package cn.brivovia.editor.page.menu.filter;

import com.aliyun.svideo.editor.effects.control.EffectInfo;

/**
 * The adapter calls this only when a different item is picked. effectInfo.id equals position.
 */
public interface OnFilterItemClickListener {

    /**
     * 条目点击回调
     * @param effectInfo  点击的滤镜对象
     * @param position 点击的位置
     */
    void onItemClick(EffectInfo effectInfo, int position);
}
