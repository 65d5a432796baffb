/*
 * Holds one clip entry of an effect: two timestamps and a list of integer inputs, with plain
 * getters and setters and a toString for logging.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.List;

@TypeKeepRef
public class ClipsItem {

    private double outTs;

    private double inTs;

    private List<Integer> inputs;

    public void setOutTs(double outTs) {
        this.outTs = outTs;
    }

    public double getOutTs() {
        return outTs;
    }

    public void setInTs(double inTs) {
        this.inTs = inTs;
    }

    public double getInTs() {
        return inTs;
    }

    public void setInputs(List<Integer> inputs) {
        this.inputs = inputs;
    }

    public List<Integer> getInputs() {
        return inputs;
    }

    @Override
    public String toString() {
        // The labels use snake_case (out_ts, in_ts) instead of the field names, and each value is
        // wrapped in single quotes. A null inputs list prints as null.
        return
                "ClipsItem{" +
                        "out_ts = '" + outTs + '\'' +
                        ",in_ts = '" + inTs + '\'' +
                        ",inputs = '" + inputs + '\'' +
                        "}";
    }
}
