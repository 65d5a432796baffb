/*
 * Declares a single no-argument callback fired on an introduce click; implementers supply what
 * happens.
 */
package com.aliyun.svideo.editor.effects.control;

public interface OnCoverIntroduceListener {
    void onIntroduceClickListener();
}
