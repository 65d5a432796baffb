/*
 * Groups a template's effect list, resource list, version string and root path. Each field is read
 * and written only through its accessor pair and stays null until set.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.List;

@TypeKeepRef
public class EffectTemplate {

    private List<EffectsItem> effects;

    private List<ResourcesItem> resources;

    private String version;

    /**
     * Not part of toString below, so a logged template does not show its root path.
     */
    private String rootPath;

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setEffects(List<EffectsItem> effects) {
        this.effects = effects;
    }

    public List<EffectsItem> getEffects() {
        return effects;
    }

    public void setResources(List<ResourcesItem> resources) {
        this.resources = resources;
    }

    public List<ResourcesItem> getResources() {
        return resources;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' own toString, so an EffectsItem inside effects
        // expands to its eid, path, clips and type.
        return
                "EffectTemplate{" +
                        "effects = '" + effects + '\'' +
                        ",resources = '" + resources + '\'' +
                        ",version = '" + version + '\'' +
                        "}";
    }
}
