/*
 * Describes one video effect: asset paths, timing within the video, name and index, type and id, a
 * builtin flag, and shader source strings. getJSONObject and parseObject convert between an
 * instance and a JSONObject using matching keys for ten fields. The two shader strings are not
 * part of that form, so an object read back by parseObject has them null.
 */
package com.selberix.android.videorecsdk.common.director.render;

import android.util.Log;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@TypeKeepRef
public class VideoEffect implements Serializable {

    // 特效素材路径
    private String path;
    // 特效视频素材路径
    private String videoFile;
    // 特效起始时间
    private long startTime;
    // 特效显示时间段
    private long duration;
    // 特效合并持续时间
    private long effectDuration;
    // 特效元素索引
    private String effectIndex;
    // 特效元素名称
    private String effectName;

    /**
     * Written under the "isBuiltin" key and read back with optBoolean, so an absent key gives
     * false.
     */
    private boolean isBuiltin;
    // 特效类型
    private int type;
    // 特效编号
    private int id;
    // 顶点着色器
    private String vertexShader;

    /**
     * Fragment shader source paired with vertexShader; it is reachable only through its getter and
     * setter.
     */
    private String fragmentShader;

    public String getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(String effectIndex) {
        this.effectIndex = effectIndex;
    }

    /**
     * Kept apart from duration; no method here computes one from the other, and both round-trip
     * through JSON.
     */
    public long getEffectDuration() {
        return effectDuration;
    }

    public void setEffectDuration(long effectDuration) {
        this.effectDuration = effectDuration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public boolean isBuiltin() {
        return isBuiltin;
    }

    public void setBuiltin(boolean builtin) {
        isBuiltin = builtin;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * startTime, duration and effectDuration use whatever time unit callers supply; this class
     * does no conversion.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public void setVertexShader(String vertexShader) {
        this.vertexShader = vertexShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    public void setFragmentShader(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /**
     * Puts ten fields into a new JSONObject; on JSONException it logs under the "Draft" tag and
     * returns null instead of a partly filled object.
     */
    public JSONObject getJSONObject(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("effectIndex", effectIndex);
            jsonObject.put("effectName", effectName);
            jsonObject.put("isBuiltin", isBuiltin);
            jsonObject.put("duration", duration);
            jsonObject.put("effectDuration", effectDuration);
            jsonObject.put("startTime", startTime);
            jsonObject.put("path", path);
            jsonObject.put("videoFile", videoFile);
            jsonObject.put("type", type);
            jsonObject.put("id", id);
        }
        catch (JSONException e){
            Log.e("Draft", "Error on toJSON, failed to create tag");
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Creates a fresh effect from a JSONObject without throwing for missing keys: absent strings
     * become an empty string, absent numbers 0 and absent booleans false. The shader fields are
     * not read and stay null.
     */
    public static VideoEffect parseObject(JSONObject dataObject){
        VideoEffect effectObject = new VideoEffect();

        effectObject.isBuiltin = dataObject.optBoolean("isBuiltin");
        effectObject.effectIndex = dataObject.optString("effectIndex");
        effectObject.effectName = dataObject.optString("effectName");
        effectObject.duration = dataObject.optLong("duration");
        effectObject.effectDuration = dataObject.optLong("effectDuration");
        effectObject.startTime = dataObject.optLong("startTime");
        effectObject.path = dataObject.optString("path");
        effectObject.videoFile = dataObject.optString("videoFile");
        effectObject.id = dataObject.optInt("id");
        effectObject.type = dataObject.optInt("type");
        return effectObject;
    }
}
