package com.aliyun.svideo.sdk.external.struct.effect;

public class CustomTransition extends TransitionBase{

    /**
     * Constructor.
     * @param type transition type
     */
    public CustomTransition(int type) {//自定义转场
        // Only the type is assigned here.
        mType = type;
    }

}
