/*
 * Three mutable static ints: minimum 6, maximum 51, default 23.
 */
package com.aliyun.svideo.sdk.internal;

public class CrfConfig {
    public static int minValue = 6;
    public static int maxValue = 51;
    public static int defaultValue = 23;
}
