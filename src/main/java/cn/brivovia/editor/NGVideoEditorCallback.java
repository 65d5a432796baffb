package cn.brivovia.editor;

import android.os.Bundle;
import android.webkit.ValueCallback;

/**
 * 视频编辑回调
 *
 */
public interface NGVideoEditorCallback {
    /**
     * 点击开始编辑后执行(编辑开始)
     *
     * @param requestId 视频生成后需要传回sdk的标志
     */
    public void onEditorStarted(String requestId);

    /**
     * 点击开始编辑后执行(编辑开始)
     *
     * @param requestId 视频生成后需要传回sdk的标志
     * @param mediaType 1：表示是视频，2：表示图集
     */
    public void onEditorStarted(String requestId, int mediaType);

    /**
     * 点击开始编辑后执行(编辑完成)
     *
     * @param requestId  视频生成后需要传回sdk的标志
     * @param m3u8Url    m3u8请求地址
     */
    public void onEditorCompleted(String requestId, String m3u8Url);

    /**
     * 点击开始编辑后执行(编辑失败)
     *
     * @param requestId      视频生成后需要传回sdk的标志
     * @param failMsg        失败描述
     */
    public void onEditorFailed(String requestId, String failMsg);

    /**
     * 进入底部点击创作页时触发
     */
    public void onStartWorks();

    /**
     * 进入拍照或录制页触发
     */
    public void onStartRecord();

    /**
     * 点击+号进入拍摄页触发
     */
    public void onStartVideoMixEditor();

    /**
     *  点击发布按钮时触发(发布开始)
     *
     * @param requestId 视频生成后需要传回sdk的标志
     */
    public void onPublishStarted(String requestId);

    /**
     * 点击发布按钮时触发(发布开始)
     *
     * @param requestId 视频生成后需要传回sdk的标志
     * @param bundle 包含标题、文本、封面信息
     */
    public void onPublishStarted(String requestId, Bundle bundle);

    /**
     * 点击发布按钮时触发(发布开始)
     *
     * @param requestId 视频生成后需要传回sdk的标志
     * @param title 标题信息
     * @param description 文本信息
     */
    public void onPublishStarted(String requestId, String title, String description);

    /**
     * 点击取消编辑后执行，比如从编辑页回到首页执行
     *
     * @param requestId 视频生成后需要传回sdk的标志
     * @param filePath  文件的原路径
     */
    public void onEditorCancel(String requestId, String filePath);

    /**
     * 在sdk开始处理编辑逻辑前，回调给主工程，进行录音权限的申请。
     *
     *  @param permission 权限列表
     *  @param callback   录音权限申请完成回调
     */
    public void onRequestPermission(String[] permission, ValueCallback<Bundle> callback);


    /**
     * 页面完全显示之后父工程可以处理业务层的数据加载
     */
    public void onEditorReady();

    /**
     * 父工程处理错误信息
     *
     * @param errorCode 错误码
     * @param message   详细描述信息
     */
    public void onError(String errorCode, String message);

}
