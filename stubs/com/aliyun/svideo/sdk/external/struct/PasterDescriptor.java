// Stand-in for the Aliyun short-video SDK: a paster saved in the project configuration.
package com.aliyun.svideo.sdk.external.struct;

public class PasterDescriptor {
    public String uri;
    public String effectFileUrl;
    public int effectId;
    public String effectPath;
}
