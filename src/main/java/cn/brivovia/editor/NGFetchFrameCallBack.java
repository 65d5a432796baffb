/*
 * Reports a frame-extraction result: the clip and its output path, or the clip that failed.
 */
package cn.brivovia.editor;

import cn.brivovia.editor.entity.NGCurrentClipInfo;

/**
 * 回调抽帧数据
 */
public interface NGFetchFrameCallBack {

    void onCompleted(NGCurrentClipInfo clip,String path);

    void onFailed(NGCurrentClipInfo clipInfo);
}
