package com.selberix.android.videorecsdk.common.basalog;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 准备上传的日志的打包接口，例如为日志补充通用字段
 */
public interface BasaReportPacker {

    /**
     * 处理日志打包
     * <p>
     * 此回调代码将被日志提交线程调用，请勿执行其他耗时操作
     *
     * @param context 当前应用上下文 {@link Context}
     * @param builder 待打包的日志 {@link BasaReport.Builder}
     */
    void packOnCommit(@NonNull Context context, @NonNull BasaReport.Builder builder);
}
