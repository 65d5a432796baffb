/*
 * Supplies a fixed sample table to the shared interpolator whose steps are largest at the start,
 * about 0.014 per sample, and shrink steadily toward the end, so output moves quickly at first and
 * eases into 1.
 */
package com.selberix.android.videorecsdk.common.uikit.animation.interpolator;

public class SlowFastSlowInterpolator2 extends BesselInterpolator {
    /**
     * Runs inside the superclass constructor, so an override must not depend on fields of the
     * subclass; package-private access limits overriding to this package.
     */
    @Override
    float[] getBesselArray() {
        // The three closing 1.0 values give two flat segments, so the output holds at 1 over the
        // last two steps of input.
        return new float[]{0.0f, 0.0141f, 0.0283f, 0.0426f, 0.0569f, 0.071f, 0.0853f, 0.0995f, 0.1136f, 0.1278f, 0.1417f, 0.1559f, 0.1699f, 0.1837f, 0.1977f, 0.2115f, 0.2251f, 0.2387f, 0.2523f, 0.2657f, 0.2791f, 0.2923f, 0.3055f, 0.3185f, 0.3313f, 0.3441f, 0.3566f, 0.3691f, 0.3814f, 0.3935f, 0.4054f, 0.4173f, 0.429f, 0.4405f, 0.4518f, 0.4629f, 0.4739f, 0.4847f, 0.4955f, 0.5058f, 0.5161f, 0.5263f, 0.5362f, 0.546f, 0.5556f, 0.5651f, 0.5743f, 0.5835f, 0.5924f, 0.6012f, 0.6098f, 0.6183f, 0.6266f, 0.6348f, 0.6427f, 0.6505f, 0.6582f, 0.6657f, 0.6731f, 0.6803f, 0.6874f, 0.6944f, 0.7012f, 0.708f, 0.7145f, 0.7209f, 0.7272f, 0.7334f, 0.7394f, 0.7454f, 0.7512f, 0.7569f, 0.7624f, 0.7679f, 0.7733f, 0.7786f, 0.7837f, 0.7888f, 0.7937f, 0.7985f, 0.8033f, 0.808f, 0.8125f, 0.817f, 0.8214f, 0.8257f, 0.8299f, 0.834f, 0.8381f, 0.842f, 0.846f, 0.8498f, 0.8535f, 0.8571f, 0.8607f, 0.8642f, 0.8677f, 0.871f, 0.8744f, 0.8776f, 0.8808f, 0.8839f, 0.8869f, 0.8899f, 0.8929f, 0.8957f, 0.8985f, 0.9013f, 0.904f, 0.9066f, 0.9092f, 0.9117f, 0.9142f, 0.9166f, 0.919f, 0.9214f, 0.9236f, 0.9259f, 0.9281f, 0.9302f, 0.9323f, 0.9343f, 0.9364f, 0.9383f, 0.9402f, 0.9421f, 0.944f, 0.9458f, 0.9475f, 0.9492f, 0.9509f, 0.9526f, 0.9542f, 0.9557f, 0.9572f, 0.9588f, 0.9602f, 0.9616f, 0.963f, 0.9644f, 0.9658f, 0.967f, 0.9683f, 0.9696f, 0.9708f, 0.9719f, 0.973f, 0.9742f, 0.9752f, 0.9763f, 0.9773f, 0.9783f, 0.9793f, 0.9803f, 0.9812f, 0.9821f, 0.9829f, 0.9838f, 0.9846f, 0.9854f, 0.9861f, 0.9869f, 0.9876f, 0.9883f, 0.989f, 0.9896f, 0.9903f, 0.9909f, 0.9914f, 0.992f, 0.9926f, 0.9931f, 0.9936f, 0.994f, 0.9945f, 0.9949f, 0.9953f, 0.9957f, 0.9961f, 0.9965f, 0.9968f, 0.9971f, 0.9974f, 0.9977f, 0.998f, 0.9983f, 0.9985f, 0.9987f, 0.9989f, 0.9991f, 0.9992f, 0.9994f, 0.9995f, 0.9996f, 0.9997f, 0.9998f, 0.9999f, 0.9999f, 1.0f, 1.0f, 1.0f};
    }
}
