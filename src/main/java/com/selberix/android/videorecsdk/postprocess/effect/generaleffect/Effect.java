/*
 * Describes one shader effect: a name, vertex and fragment shader sources, a separate uniform list
 * for each stage, named input effects and a viewport. Fields marked with the Gson @SerializedName
 * annotation take the given JSON key, while inputEffect and autoChangeViewport carry no
 * annotation. The shape mirrors Processor, and both classes hold FUniform lists.
 */
package com.selberix.android.videorecsdk.postprocess.effect.generaleffect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class Effect {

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

    /**
     * This is a list of boxed Floats whose length is not checked here. A caller that reads fixed
     * positions must check the size first.
     */
    @SerializedName("viewport")
    private List<Float> viewPort;

    /**
     * Starts at 0, and a parsed value replaces it only when the key is present, because Gson keeps
     * field initialisers when it builds the object through a no-args constructor.
     */
    private int autoChangeViewport = 0;

    public List<Float> getViewPort() {
        return viewPort;
    }

    public void setViewPort(List<Float> viewPort) {
        this.viewPort = viewPort;
    }

    public int getAutoChangeViewport() {
        return autoChangeViewport;
    }

    public void setAutoChangeViewport(int autoChangeViewport) {
        this.autoChangeViewport = autoChangeViewport;
    }

    public List<String> getInputEffect() {
        return inputEffect;
    }

    public void setInputEffect(List<String> inputEffect) {
        this.inputEffect = inputEffect;
    }

    /**
     * Returns the live list, so any change a caller makes to it changes this effect.
     */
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


}
