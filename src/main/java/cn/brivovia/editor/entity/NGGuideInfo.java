package cn.brivovia.editor.entity;

import java.util.List;

/**
 * One guide popup from the guide config's "data" array (read with Gson). Times are epoch ms; a
 * lower resPriority wins; afterAction names what a click opens, with ext as its argument.
 */
public class NGGuideInfo {
    private int id;
    private long startTime;
    private long endTime;
    private List<Integer> gameIds;
    private String appId;
    private int resPriority;
    private String resUrl;
    private String afterAction;
    private String ext;

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Integer> getGameIds() {
        return gameIds;
    }

    public String getAppId() {
        return appId;
    }

    public int getResPriority() {
        return resPriority;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getAfterAction() {
        return afterAction;
    }

    public String getExt() {
        return ext;
    }
}
