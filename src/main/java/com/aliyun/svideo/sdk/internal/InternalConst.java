/*
 * Holds the same three mutable static values as CrfConfig: 6, 51, 23.
 */
package com.aliyun.svideo.sdk.internal;

public class InternalConst {
    public static int minValue = 6;
    public static int maxValue = 51;
    public static int defaultValue = 23;
}
