// Stand-in for the Alibaba NUI speech SDK: a wake-word result (JSON with a "word" field).
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;
}
