// Stand-in for the Aliyun short-video SDK: a block of a sticker animation.
package com.aliyun.qupai.editor.pplayer;

public class AnimationBlock {
}
