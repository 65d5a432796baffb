// Stand-in for the Alibaba NUI speech SDK: a recognition result.
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;
}
