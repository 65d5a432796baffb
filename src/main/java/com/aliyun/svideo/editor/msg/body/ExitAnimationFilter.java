package com.aliyun.svideo.editor.msg.body;

/**
 * 出场动画过滤器
 */
public class ExitAnimationFilter {
}
