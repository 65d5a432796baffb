// Stand-in for the Aliyun short-video SDK: an audio track mixed into the project.
package com.aliyun.svideo.sdk.internal.project;

public class AudioMix {
    public String mPath;
}
