// Stand-in for the Aliyun short-video SDK: the view that shows a paster while it is edited.
package com.aliyun.qupai.editor;

public interface AliyunPasterBaseView {
}
