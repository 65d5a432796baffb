/*
 * Describes one recorded clip: frame size, bit rate, frame rate, rotation, duration in
 * milliseconds, GOP and the file on disk. getJSONObject and parseObject convert to and from a flat
 * JSON object with the same keys, so a clip survives a round trip through the draft JSON.
 * DirectorProject sums durationMs and file lengths over these objects.
 */
package com.selberix.android.videorecsdk.common.director;

import android.util.Log;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@TypeKeepRef
public class DraftVideoMedia implements Serializable {


    /**
     * Leaves every number at 0 and videoFile null until the setters run; getJSONObject reads
     * videoFile's path.
     */
    public DraftVideoMedia() {

    }

    public DraftVideoMedia(int width, int height,int bitRate, int fps, int rotation, long durationMs, int gop , String videoFile) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.fps = fps;
        this.rotation = rotation;
        this.durationMs = durationMs;
        this.gop = gop;
        // The path string becomes a File, and getJSONObject writes back its absolute form.
        this.videoFile = new File(videoFile);
    }

    private int width;

    private int height;

    private int bitRate;

    private int fps;

    private int rotation;

    private long durationMs;

    private int gop;

    public int getGop() {
        return gop;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    private File videoFile;

    public File getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public JSONObject getJSONObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("width" , width);
            json.put("height" , height);
            json.put("bitRate" , bitRate);
            json.put("durationMs" , durationMs);
            json.put("fps", fps);
            json.put("rotation" , rotation);
            json.put("videoFile" , videoFile.getAbsolutePath());
            json.put("gop", gop);
        } catch (JSONException e) {
            Log.e("Draft", "Error on toJSON, failed to create tag");
            json = null;
        }
        return json;
    }

    /**
     * The opt readers give 0 for missing or non-numeric values instead of throwing. Arguments
     * follow the constructor's order, with fps before rotation, not the key order of
     * getJSONObject.
     */
    public static DraftVideoMedia parseObject(JSONObject json) {
        return new DraftVideoMedia(
          json.optInt("width"),
          json.optInt("height"),
          json.optInt("bitRate"),
          json.optInt("fps"),
          json.optInt("rotation"),
          json.optLong("durationMs"),
          json.optInt("gop"),
          json.optString("videoFile")
        );
    }
}
