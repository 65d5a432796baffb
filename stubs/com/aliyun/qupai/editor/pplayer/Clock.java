// Stand-in for the Aliyun short-video SDK: the clock a sticker animation follows.
package com.aliyun.qupai.editor.pplayer;

public interface Clock {
    long getTime();
}
