/*
 * Logs a statistics event for the given action, always tagged with the current editor project id
 * taken from NGVideoEditorView. The two-argument form also appends each entry of the extra map
 * before committing, and the one-argument form commits the project id alone.
 */
package com.selberix.android.videorecsdk.publish;

import cn.brivovia.editor.NGVideoEditorView;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogBuilder;

import java.util.HashMap;
import java.util.Set;

/**
 * 模版编辑相关统计策略
 */
public class TemplateEditStat {

    public static void addStat(String action, HashMap<String,String> otherParam) {
        AcLogBuilder logBuilder = AcLog.newAcLogBuilder(action)
                .addType("projectid").addItem(NGVideoEditorView.sProjectId);
        // A null or empty map adds nothing, so the event then matches the one-argument overload.
        // Map iteration order decides the order of the extra fields.
        if(otherParam!=null && !otherParam.keySet().isEmpty()){
            Set<HashMap.Entry<String, String>> entries = otherParam.entrySet();
            for (HashMap.Entry<String, String> entry : entries) {
                logBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        logBuilder.commit();
    }

    public static void addStat(String action) {
        AcLog.newAcLogBuilder(action).addType("projectid").addItem(NGVideoEditorView.sProjectId).commit();
    }
}
