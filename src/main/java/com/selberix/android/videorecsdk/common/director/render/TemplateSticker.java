/*
 * Describes one timed sticker on a template video: its source, start and length, sticker id, and
 * placement by scale, translation and rotation. getKey builds a lookup key from source and timing
 * only. getJSONObject writes nine fields to a JSONObject, and parseObject reads the same key names
 * back into a new instance, so the two must keep identical key spellings for a round trip to hold.
 */
package com.selberix.android.videorecsdk.common.director.render;

import android.util.Log;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@TypeKeepRef
public class TemplateSticker implements Serializable {

    // 贴纸起始时间
    private long startTime;
    // 贴纸持续时间
    private long duration;
    // 贴纸模板 Id
    private int stickerId;
    // 贴纸 X 轴缩放
    private float scaleX;
    // 贴纸 Y 轴缩放
    private float scaleY;
    // 贴纸 X 轴平移
    private float translateX;
    // 贴纸 Y 轴平移
    private float translateY;
    // 贴纸信息
    private String effectUrl;
    // 贴纸旋转角度
    private float rotation = 0;
    // 唯一码
    public String getKey() {
        // Joins effectUrl, startTime and duration with underscores, e.g. "s.png", 1000, 500 gives
        // "s.png_1000_500". Stickers that differ only in position, scale, rotation or stickerId
        // share a key, and a null effectUrl appears as the text "null".
        return getEffectUrl() + "_" + String.valueOf(getStartTime()) + "_" + String.valueOf(getDuration());
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Writes all nine fields under the keys parseObject reads, with floats widened to double. If
     * any put throws JSONException, for example on a NaN value, the error is logged and null is
     * returned, so callers must check for null.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = null;
        try{
            jsonObject = new JSONObject();
            jsonObject.put("stickerId", stickerId);
            jsonObject.put("translateX", translateX);
            jsonObject.put("translateY", translateY);
            jsonObject.put("scaleX", scaleX);
            jsonObject.put("scaleY", scaleY);
            jsonObject.put("rotation", rotation);
            jsonObject.put("effectUrl", effectUrl);
            jsonObject.put("startTime", startTime);
            jsonObject.put("duration", duration);

        } catch (JSONException e){
            Log.e("Draft", "Error on toJSON, failed to create tag");
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Builds a new sticker from the keys written by getJSONObject. Missing keys fall back to
     * org.json defaults: 0 for stickerId, startTime and duration, NaN for the float fields (so
     * rotation becomes NaN rather than the field's 0 default), and an empty string for effectUrl.
     */
    public static TemplateSticker parseObject(JSONObject dataObject){
        TemplateSticker stickerObject = new TemplateSticker();
        stickerObject.stickerId = dataObject.optInt("stickerId");
        stickerObject.translateX = (float)dataObject.optDouble("translateX");
        stickerObject.translateY = (float)dataObject.optDouble("translateY");
        stickerObject.scaleX = (float)dataObject.optDouble("scaleX");
        stickerObject.scaleY = (float)dataObject.optDouble("scaleY");
        stickerObject.rotation = (float)dataObject.optDouble("rotation");
        stickerObject.effectUrl = dataObject.optString("effectUrl");
        stickerObject.startTime = dataObject.optLong("startTime");
        stickerObject.duration = dataObject.optLong("duration");

        return stickerObject;
    }

}
