// Stand-in for the Aliyun short-video SDK: a built-in push transition.
package com.aliyun.svideo.sdk.external.struct.effect;

public class TransitionTranslate extends TransitionBase {
    private int direction;

    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
}
