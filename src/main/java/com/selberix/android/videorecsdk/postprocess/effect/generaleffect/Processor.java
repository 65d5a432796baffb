/*
 * Describes one processor: shader sources and a FUniform list for each stage, as in Effect, plus a
 * texture type, a frame rate, a processor name, a texture count and a list of texture strings.
 * Every field except inputEffect maps to a JSON key through @SerializedName. The class holds no
 * logic, and every getter can return null, because all fields are reference types with no
 * initialiser.
 */
package com.selberix.android.videorecsdk.postprocess.effect.generaleffect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class Processor {

    @SerializedName("name")
    private String mName;

    @SerializedName("vertexShader")
    private String mVertexShader;

    @SerializedName("vUniforms")
    private List<FUniform> mVUniforms;

    @SerializedName("fUniforms")
    private List<FUniform> mFUniforms;

    @SerializedName("fragmentShader")
    private String mFragmentShader;

    private List<String> inputEffect;

    @SerializedName("textureType")
    private String textureType;

    /**
     * This is a boxed Double, so a missing fps key leaves null, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("fps")
    private Double mFps;

    @SerializedName("processorName")
    private String mProcessorName;

    /**
     * The count is stored separately from the textures list, and nothing here keeps the two in
     * step. Code that reads one should not assume the size of the other.
     */
    @SerializedName("textureCount")
    private Long mTextureCount;

    @SerializedName("textures")
    private List<String> mTextures;

    @SerializedName("viewport")
    private List<Float> viewPort;

    public List<FUniform> getFUniforms() {
        return mFUniforms;
    }

    public void setFUniforms(List<FUniform> fUniforms) {
        mFUniforms = fUniforms;
    }

    public String getFragmentShader() {
        return mFragmentShader;
    }

    public void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<FUniform> getVUniforms() {
        return mVUniforms;
    }

    public void setVUniforms(List<FUniform> vUniforms) {
        mVUniforms = vUniforms;
    }

    public String getVertexShader() {
        return mVertexShader;
    }

    public void setVertexShader(String vertexShader) {
        mVertexShader = vertexShader;
    }

    public List<String> getInputEffect() {
        return inputEffect;
    }

    public void setInputEffect(List<String> inputEffect) {
        this.inputEffect = inputEffect;
    }

    public String getTextureType() {
        return textureType;
    }

    public void setTextureType(String textureType) {
        this.textureType = textureType;
    }

    public Double getFps() {
        return mFps;
    }

    public void setFps(Double fps) {
        mFps = fps;
    }

    public String getProcessorName() {
        return mProcessorName;
    }

    public void setProcessorName(String processorName) {
        mProcessorName = processorName;
    }

    public Long getTextureCount() {
        return mTextureCount;
    }

    public void setTextureCount(Long textureCount) {
        mTextureCount = textureCount;
    }

    /**
     * Returns the live list without copying it, so a caller's edits change this processor.
     */
    public List<String> getTextures() {
        return mTextures;
    }

    public void setTextures(List<String> textures) {
        mTextures = textures;
    }


}
