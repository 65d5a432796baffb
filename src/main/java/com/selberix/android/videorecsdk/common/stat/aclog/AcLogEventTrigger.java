/*
 * Turns events and log records into committed log entries built with AcLogBuilder. tryAcLogEvent
 * looks up the action names for an event, asks the AcLoggable for one AcLogInfo per action, and
 * sends each through trigger(action, info). That method copies the info's non-empty fields and
 * params onto a builder and commits it. fetchAcLogInfos makes the same lookup but returns the
 * records instead of logging them.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.aclog.pojo.AcLogInfo;
import com.selberix.android.videorecsdk.common.stat.aclog.pojo.AcLoggable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通过事件模型触发实现更容易提供接口封装.
 */
public class AcLogEventTrigger {

    /**
     * 触发事件埋点.<br/>
     * 可使用 {@link AcLogBuilder} 来单独触发一个事件埋点.
     *
     * @param event    事件模型
     * @param loggable object that holds ac log info
     */
    public static void tryAcLogEvent(AcLogEvent event, AcLoggable loggable) {
        if (event == null || loggable == null) {
            return;
        }

        // An event with no entry in the table logs nothing.
        List<String> actions = AcLogEventActionMap.getActionList(event);
        if (actions == null) {
            return;
        }

        for (String action : actions) {
            // A null info for an action is allowed here; trigger drops it.
            AcLogInfo logInfo = loggable.getAcLogInfo(action);
            trigger(action, logInfo);
        }
    }

    /**
     * 触发一个埋点
     *
     * @param acLogInfo 日志对象
     */
    public static void trigger(AcLogInfo acLogInfo) {
        if (acLogInfo != null) {
            trigger(acLogInfo.action, acLogInfo);
        }
    }

    /**
     * 触发一个埋点.
     */
    public static void trigger(String action, AcLogInfo info) {
        if (TextUtils.isEmpty(action) || info == null) {
            return;
        }

        AcLogBuilder builder = AcLog.newAcLogBuilder(action);
        // pathAnalyse only toggles addLt; no value from the info is passed for it.
        if (info.pathAnalyse) {
            builder.addLt();
        }

        if (!TextUtils.isEmpty(info.ct)) {
            builder.addCt(info.ct);
        }
        if (!TextUtils.isEmpty(info.type)) {
            builder.addType(info.type);
        }
        if (!TextUtils.isEmpty(info.item)) {
            builder.addItem(info.item);
        }
        // Either part alone is enough; addFrom receives both, and one of them may be empty.
        if (!TextUtils.isEmpty(info.page) || !TextUtils.isEmpty(info.column)) {
            builder.addFrom(info.page, info.column);
        }

        Map<String, String> param = info.param;
        if (param != null) {
            // Empty keys and null values are skipped one at a time, so one bad entry does not stop
            // the rest; an empty-string value is still added.
            for (String key : param.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String value = param.get(key);
                if (value == null) {
                    continue;
                }

                builder.add(key, value);
            }
        }

        builder.commit();
    }


    /**
     * 触发获取某个事件的监控对象.
     *
     * @param event    事件模型
     * @param loggable object that holds ac log info
     * @return ac log info list
     */
    public static ArrayList<AcLogInfo> fetchAcLogInfos(AcLogEvent event, AcLoggable loggable) {
        ArrayList<AcLogInfo> list;

        // The result is never null: missing input or an unmapped event gives an empty list.
        if (event == null || loggable == null) {
            list = new ArrayList<>(1);
        } else {
            List<String> actions = AcLogEventActionMap.getActionList(event);
            if (actions != null) {
                list = new ArrayList<>(actions.size());
                for (String action : actions) {
                    AcLogInfo logInfo = loggable.getAcLogInfo(action);
                    if (logInfo != null) {
                        list.add(logInfo);
                        // Passes the action that fetched this record to setAction; actions whose
                        // record is null are left out of the list.
                        logInfo.setAction(action);
                    }
                }
            } else {
                list = new ArrayList<>(1);
            }
        }

        return list;
    }

}
