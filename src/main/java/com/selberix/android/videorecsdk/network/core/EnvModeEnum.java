/*
 * Names the three gateway environments, each with an int code equal to its declaration order:
 * ONLINE 0, TEST 1, DEV 2.
 */
package com.selberix.android.videorecsdk.network.core;

public enum EnvModeEnum {
    /**
     * 线上环境
     */
    ONLINE(0),
    /**
     * 测试环境
     */
    TEST(1),
    /**
     * 开发环境
     */
    DEV(2);

    public int getEnvMode() {
        return envMode;
    }

    private int envMode;

    EnvModeEnum(int mMode) {
        envMode = mMode;
    }
}
