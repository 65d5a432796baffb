// Stand-in for the Aliyun short-video SDK: told the pasters an editor restored from its project.
package com.aliyun.qupai.editor;

import java.util.List;

public interface OnPasterRestored {
    void onPasterRestored(List<AliyunPasterController> pasters);
}
