package com.selberix.android.videorecsdk.common.stat.aclog;

/**
 * AcLogBuilder 支持添加自定义模块.
 */
public interface IAcLogAppender {
    /**
     * 提供自定义扩展接口, 对每条 log 会调用这个接口以获取扩展字段到 log 内.
     *
     * @return 所有扩展字段
     * @see #appenderKeySets()
     * @see #getAppenderValue(String)
     */
    String[] appenderKeySets();

    /**
     * Called with each key from appenderKeySets to get that field's value.
     */
    String getAppenderValue(String key);
}
