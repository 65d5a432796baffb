/*
 * Declares a statistics sender that sends collected data at a priority and flushes it; the
 * Priority constants are the values that argument takes.
 */
package com.selberix.android.videorecsdk.common.stat;

/**
 * 数据统计接口
 */
public interface AbstractStat {

    /**
     * 优先级定义
     */
    class Priority {
        public static final int STAT_PRIORITY_ALL = 1;
        public static final int STAT_PRIORITY_HIGHT = 2;
        public static final int STAT_PRIORITY_LOW = 3;
    }

    /**
     * 发送数据统计
     * @param priority 优先级
     */
    void send(int priority);

    /**
     * 清空
     */
    void flush();

}
