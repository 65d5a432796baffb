/*
 * Stores a destination in-and-out time pair as doubles, which read 0.0 until set.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class Ts {

    private double destIn;

    private double destOut;

    public void setDestIn(double destIn) {
        this.destIn = destIn;
    }

    public double getDestIn() {
        return destIn;
    }

    public void setDestOut(double destOut) {
        this.destOut = destOut;
    }

    public double getDestOut() {
        return destOut;
    }

    @Override
    public String toString() {
        // Prints the snake_case labels dest_in and dest_out with each value in single quotes, in
        // the same style as ClipsItem.
        return
                "Ts{" +
                        "dest_in = '" + destIn + '\'' +
                        ",dest_out = '" + destOut + '\'' +
                        "}";
    }
}
