package com.selberix.android.videorecsdk.network.core.base.model.page;

import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;
import com.selberix.android.videorecsdk.network.core.retrofit.Response;

/**
 * Description: 分页请求过程中处理的逻辑
 */
public interface IPageInfo {
    /**
     * 初始化一个分页, 只刷新当前一页
     *
     * @param ngRequest ng请求
     * @return 操作结果
     */
    boolean init(NGRequest ngRequest);

    /**
     * 刷新(本次刷新采用的分页起始标识从之前请求过的第一页开始)
     *
     * @param ngRequest ng请求
     * @return 操作结果
     */
    boolean refresh(NGRequest ngRequest);

    /**
     * 下一页
     *
     * @param ngRequest ng请求
     * @return 操作结果
     */
    boolean nextPage(NGRequest ngRequest);

    /**
     * 上一页
     *
     * @param ngRequest ng请求
     * @return 操作结果
     */
    boolean prePage(NGRequest ngRequest);

    /**
     * 是否还有下一页
     *
     * @return 当前是否还有下一页数据
     */
    boolean hasNext();

    /**
     * 根据请求结果更新分页
     *
     * @param response 请求结果
     * @return 操作结果
     */
    boolean update(Response response);
}
