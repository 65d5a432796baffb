// Stand-in for the Aliyun short-video SDK: the view that shows a paster while it is edited; the controller takes the paster's look and place from it.
package com.aliyun.qupai.editor;

public interface AliyunPasterBaseView {
    String getText();
    int getTextColor();
    String getPasterTextFont();
    int getPasterCenterX();
    int getPasterCenterY();
    int getPasterWidth();
    int getPasterHeight();
    float getPasterRotation();
}
