// Stand-in for the Aliyun short-video SDK: a built-in transition.
package com.aliyun.svideo.sdk.external.struct.effect;

public class TransitionFiveStar extends TransitionBase {
}
