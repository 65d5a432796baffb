/*
 * Builds and commits analytics records for publish actions. Every record has the category
 * "publish", the type "projectid", the project id as item, and the edit type and template id
 * fields. The overloads taking a map add each map entry as an extra field.
 */
package com.selberix.android.videorecsdk.publish;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PublishStat {

    /**
     * The template id is written as its decimal string, so tempId 42 becomes "42".
     */
    public static void addStat(String action, String projectId, String editType, int tempId) {

        AcLog.newAcLogBuilder(action)
                .addCt("publish")
                .addType("projectid")
                .addItem(projectId)
                .add("edit_type", editType)
                .add("templeteid", String.valueOf(tempId))
                .commitSync();
    }

    /**
     * Same base fields as the overload above. Map entries are added after them in HashMap
     * iteration order, which has no defined order.
     */
    public static void addStat(String action, String projectId, String editType, int tempId, HashMap<String, String> otherParam) {

        AcLogBuilder builder = AcLog.newAcLogBuilder(action)
                .addCt("publish")
                .addType("projectid")
                .add("edit_type", editType)
                .add("templeteid", String.valueOf(tempId))
                .addItem(projectId);

        // A null or empty map adds nothing, and the record is still committed.
        if(otherParam != null && !otherParam.keySet().isEmpty()) {
            Set<Map.Entry<String, String>> set = otherParam.entrySet();
            for (Map.Entry<String, String> item : set) {
                builder.add(item.getKey(), item.getValue());
            }
        }
        builder.commitSync();
    }

    /**
     * Builds exactly the same record as the map overload of addStat; only the action string passed
     * in tells the two apart.
     */
    public static void addFailedStat(String action, String projectId, String editType, int tempId, HashMap<String, String> otherParam) {
        AcLogBuilder builder = AcLog.newAcLogBuilder(action)
                .addCt("publish")
                .addType("projectid")
                .add("edit_type", editType)
                .add("templeteid", String.valueOf(tempId))
                .addItem(projectId);
        if(otherParam != null && !otherParam.keySet().isEmpty()) {
            Set<Map.Entry<String, String>> set = otherParam.entrySet();
            for (Map.Entry<String, String> item : set) {
                builder.add(item.getKey(), item.getValue());
            }
        }
        builder.commitSync();
    }
}
