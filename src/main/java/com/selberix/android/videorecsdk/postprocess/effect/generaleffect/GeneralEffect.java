/*
 * Top-level container for a parsed effect package: a version, a list of Processor entries and a
 * list of Effect entries, each read from its JSON key. It also holds a rootPath that carries no
 * annotation. Effect and Processor both hold FUniform lists, and each FUniform has its own
 * processor field.
 */
package com.selberix.android.videorecsdk.postprocess.effect.generaleffect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class GeneralEffect {

    @SerializedName("version")
    private String mVersion;

    @SerializedName("processors")
    private List<Processor> mProcessors;

    @SerializedName("effect")
    private List<Effect> mEffect;

    private String rootPath;

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public List<Effect> getEffect() {
        return mEffect;
    }

    public void setEffect(List<Effect> effect) {
        mEffect = effect;
    }

    public List<Processor> getProcessors() {
        return mProcessors;
    }

    public void setProcessors(List<Processor> processors) {
        mProcessors = processors;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

}
