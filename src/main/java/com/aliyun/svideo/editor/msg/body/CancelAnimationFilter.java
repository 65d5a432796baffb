package com.aliyun.svideo.editor.msg.body;

/**
 * 取消动画过滤器
 */
public class CancelAnimationFilter {
}
