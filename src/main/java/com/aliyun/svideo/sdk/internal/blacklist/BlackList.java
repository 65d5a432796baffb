package com.aliyun.svideo.sdk.internal.blacklist;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: BlackList Description: 黑名单列表，用于兼容不同硬件之间的兼容性问题
 */
public class BlackList {
    //不支持glFinish()方法的黑名单
    private final static List<String> GL_FINISH_BLACK_LIST = new ArrayList<>();
    //不支持预裁剪的黑名单，因为该功能使用rgb565作为输出
    private final static List<String> RGB565_IMAGE_CROP_BLACK_LIST = new ArrayList<>();

    static {
        // Models are matched by exact, case-sensitive string equality.
        GL_FINISH_BLACK_LIST.add("HUAWEI P6-U06");
        RGB565_IMAGE_CROP_BLACK_LIST.add("M5s");
    }

    /**
     * 当前手机是否在glFinish黑名单中，true表示在，false为不在
     * @param model 手机型号
     * @return true: 在黑名单内，false: 不在黑名单内
     */
    public final static boolean isGlFinishInBlackList(String model) {
        // A null model returns false, since no null entry is ever added.
        return GL_FINISH_BLACK_LIST.contains(model);
    }

    /**
     * 当前手机是否在所定义的rgb565黑名单内，true表示在，false为不在
     * @param model 手机型号
     * @return true: 该手机在rgb565黑名单内，false: 不在黑名单内
     */
    public final static boolean isRgb565ImageInBlackList(String model) {
        return RGB565_IMAGE_CROP_BLACK_LIST.contains(model);
    }
}
