/*
 * Contract for full-screen pages, each named by one of the page type codes below. The host first
 * calls setUp with the page's input Bundle and an IFullScreenAction through which the page later
 * reports onBack or onComplete. It then shows the View from getView, routes the back key to
 * onBackPressed, and calls onDestroy when the page goes away. onBackPressed returns a boolean so
 * the host can tell whether the page handled the key.
 */
package com.selberix.android.videorecsdk.common.uikit.widget;

import android.os.Bundle;
import android.view.View;

/**
 * 导入素材页面基类
 */

public interface IFullScreenView {

    /**
     * The page type codes run from 1 to 15 with no value shared, so a single int can select the
     * page to open.
     */
    public final static int PAGE_TYPE_CHOOSE_MEDIA = 1;//页面1---选择视频/图片

    public final static int PAGE_TYPE_INPUT_TEXT = 2;//页面2---输入文字

    public final static int PAGE_TYPE_CHOOSE_MUSIC = 3;//页面3---选择音乐

    public final static int PAGE_TYPE_CHOOSE_CAPTION = 4;//页面4---选择字幕

    public final static int PAGE_TYPE_CHOOSE_PASTER = 5;//页面5---选择贴纸


    public final static int PAGE_TYPE_CHOOSE_MIX_TEMPLATE = 6;//页面6---选择混剪模板

    public final static int PAGE_TYPE_CROP_VIDEO = 7;//页面---选择模板后的视频进行裁剪

    public final static int PAGE_TYPE_CROP_IMAGE = 8;//页面---选择模板后的裁剪图片

    public final static int PAGE_TYPE_MIX = 9;//页面---混剪

    public final static int PAGE_TYPE_VIDEO_DRAFT = 10;//页面---草稿箱

    public final static int PAGE_TYPE_VIDEO_RECORDER = 11;//页面---录制
    public final static int PAGE_TYPE_CHOOSE_COURSE = 12;//页面---选择课程
    public final static int PAGE_TYPE_TEMPLATE_EDIT = 13;//页面---模板编辑
    public final static int PAGE_TYPE_TEMPLATE_UPLOAD_SUCCESS = 14;//页面---上传成功页面
    public final static int PAGE_TYPE_WEB = 15;//页面---webview
    /**
     * 页面初始化入口
     * @param bundle
     * @param fullScreenAction
     */
    void setUp(Bundle bundle, IFullScreenAction fullScreenAction);

    /**
     * onDestroy也需要在fragment中
     */
    void onDestroy();

    /**
     * android返回键的控制
     * @return
     */
    boolean onBackPressed();

    /**
     * @return 返回当前view
     */
    View getView();

}
