/*
 * Describes one shader uniform and carries its runtime binding state. The parsed name, type,
 * processor name and input texture index sit beside a location, a texture id, an owned GL texture,
 * keyframes, raw data and two lookup maps. Both maps are created empty at construction and have no
 * setters, so callers fill them through the getters. The object holds baseGLTexture until
 * deleteBaseGLTexture releases it.
 */
package com.selberix.android.videorecsdk.postprocess.effect.generaleffect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TypeKeepRef
public class FUniform {
    @SerializedName("name")
    private String mName;

    /**
     * This is a boxed Long, so an entry without the type key leaves it null, and unboxing it then
     * throws NullPointerException.
     */
    @SerializedName("type")
    private Long mType;

    private int timeType;

    private Processor processor;

    private float defaultValue;

    /**
     * dataFrames maps a string to an int and dataFramesIndex maps the other way. Neither getter
     * copies its map, so the code that fills them must keep the two consistent.
     */
    private Map<String, Integer> dataFrames = new HashMap<>();

    private Map<Integer, String> dataFramesIndex = new HashMap<>();

    private BaseGLTexture baseGLTexture;

    private int inputTextureId;

    @SerializedName("inputTextureIndex")
    private int inputTextureIndex;

    public BaseGLTexture getBaseGLTexture() {
        return baseGLTexture;
    }

    public void setBaseGLTexture(BaseGLTexture baseGLTexture) {
        this.baseGLTexture = baseGLTexture;
    }

    public int getInputTextureIndex() {
        return inputTextureIndex;
    }

    public void setInputTextureIndex(int inputTextureIndex) {
        this.inputTextureIndex = inputTextureIndex;
    }

    public Processor getProcessor() {
        return processor;
    }

    public void setProcessor(Processor processor) {
        this.processor = processor;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Map<String, Integer> getDataFrames() {
        return dataFrames;
    }

    public Map<Integer, String> getDataFramesIndex() {
        return dataFramesIndex;
    }

    public int getInputTextureId() {
        return inputTextureId;
    }

    public void setInputTextureId(int inputTextureId) {
        this.inputTextureId = inputTextureId;
    }

    @SerializedName("processorName")
    private String mProcessorName;

    public String getProcessorName() {
        return mProcessorName;
    }

    public void setProcessorName(String mProcessorName) {
        this.mProcessorName = mProcessorName;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    /**
     * Initialised to -1, unlike the other int fields here, which start at 0. A caller can test for
     * -1 to see that setLocation was never called.
     */
    private int location = -1;

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    private int inputEffectIndex;

    public int getInputEffectIndex() {
        return inputEffectIndex;
    }

    public void setInputEffectIndex(int inputEffectIndex) {
        this.inputEffectIndex = inputEffectIndex;
    }

    /**
     * This is an untyped list, so the reader must cast each element.
     */
    private List<Object> data;



    private List<Keyframe> keyframes;


    private int refreshInterval;

    public List<Object> getData() {
        return data;
    }

    public List<Keyframe> getKeyframes() {
        return keyframes;
    }

    public void setKeyframes(List<Keyframe> keyframes) {
        this.keyframes = keyframes;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Long getType() {
        return mType;
    }

    public void setType(Long type) {
        mType = type;
    }

    /**
     * Deletes the texture before dropping the reference, then nulls the field. A second call, or a
     * call when no texture was set, therefore does nothing.
     */
    public void deleteBaseGLTexture() {
        if (baseGLTexture != null) {
            baseGLTexture.deleteTexture();
            baseGLTexture = null;
        }
    }
}
