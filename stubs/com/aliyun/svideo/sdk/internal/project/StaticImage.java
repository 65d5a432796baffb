// Stand-in for the Aliyun short-video SDK: a still image laid over the project.
package com.aliyun.svideo.sdk.internal.project;

public class StaticImage {
    public String path;
}
