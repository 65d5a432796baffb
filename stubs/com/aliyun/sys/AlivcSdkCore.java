// Stand-in for the Aliyun short-video SDK: SDK-wide settings.
package com.aliyun.sys;

public class AlivcSdkCore {
    private static AlivcDebugLoggerLevel sLevel = AlivcDebugLoggerLevel.AlivcDLClose;

    public enum AlivcDebugLoggerLevel {
        AlivcDLClose(0), AlivcDLAll(1);
        private final int value;
        AlivcDebugLoggerLevel(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public static AlivcDebugLoggerLevel getDebugLoggerLevel() { return sLevel; }
    public static void setDebugLoggerLevel(AlivcDebugLoggerLevel level) { sLevel = level; }
}
