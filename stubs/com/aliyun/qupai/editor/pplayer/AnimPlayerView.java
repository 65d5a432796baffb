// Stand-in for the Aliyun short-video SDK: the view that plays a sticker animation.
package com.aliyun.qupai.editor.pplayer;

public class AnimPlayerView {
    public void setMirror(boolean mirror) {
    }
}
