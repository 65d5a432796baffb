/*
 * Records two optional flags, face detection and matting, as boxed Booleans so that an absent
 * value stays null. Unboxing a null getter result into a boolean throws NullPointerException.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class Requirement {
    private Boolean faceDetect;

    private Boolean matting;

    public Boolean getFaceDetect() {
        return faceDetect;
    }

    public void setFaceDetect(Boolean faceDetect) {
        this.faceDetect = faceDetect;
    }

    public Boolean getMatting() {
        return matting;
    }

    public void setMatting(Boolean matting) {
        this.matting = matting;
    }

}
