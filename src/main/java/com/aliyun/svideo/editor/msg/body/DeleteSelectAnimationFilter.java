package com.aliyun.svideo.editor.msg.body;

/**
 * 删除选中的贴纸消息
 */
public class DeleteSelectAnimationFilter {
}
