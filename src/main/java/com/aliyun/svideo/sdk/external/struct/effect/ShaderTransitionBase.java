/*
 * Only public mutable fields, no behavior; callers fill and read them directly.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

public class ShaderTransitionBase {
    public String effectUrl; //特效包的zip包路径.zip
    public String path; //特效包解压后的文件路径
    public String name;//转场名字
    public int mType;
    public long effectDuration;//动画结束的时长
}
