package com.aliyun.svideo.editor.msg.body;

/**
 * The animation filters being edited are kept.
 */
public class ConfirmAnimationFilter {
}
