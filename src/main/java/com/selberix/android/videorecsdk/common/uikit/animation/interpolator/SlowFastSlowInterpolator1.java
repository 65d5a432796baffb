/*
 * Supplies a fixed sample table to the shared interpolator: values climb from 0 in tiny steps,
 * rise fastest through the middle and level off into repeated 1.0 entries, so progress starts and
 * ends slowly.
 */
package com.selberix.android.videorecsdk.common.uikit.animation.interpolator;

public class SlowFastSlowInterpolator1 extends BesselInterpolator {
    /**
     * Called from the superclass constructor, before this class's own fields would be set, so it
     * must not rely on instance state; being package-private, it can only be overridden within
     * this package.
     */
    @Override
    float[] getBesselArray() {
        // The duplicated final 1.0 makes the last interpolated segment flat, so output reaches 1
        // one step before the input does.
        return new float[]{0.0f, 4.0E-4f, 8.0E-4f, 0.0012f, 0.0017f, 0.0022f, 0.0028f, 0.0034f, 0.0041f, 0.0048f, 0.0056f, 0.0064f, 0.0072f, 0.0081f, 0.0091f, 0.0101f, 0.0111f, 0.0122f, 0.0133f, 0.0146f, 0.0158f, 0.0171f, 0.0185f, 0.02f, 0.0215f, 0.023f, 0.0246f, 0.0264f, 0.0281f, 0.0299f, 0.0318f, 0.0338f, 0.0358f, 0.0379f, 0.0401f, 0.0424f, 0.0447f, 0.0472f, 0.0497f, 0.0522f, 0.055f, 0.0577f, 0.0606f, 0.0635f, 0.0667f, 0.0698f, 0.073f, 0.0765f, 0.08f, 0.0835f, 0.0872f, 0.091f, 0.095f, 0.0991f, 0.1032f, 0.1076f, 0.1121f, 0.1168f, 0.1215f, 0.1265f, 0.1315f, 0.1367f, 0.1421f, 0.1478f, 0.1535f, 0.1594f, 0.1654f, 0.1718f, 0.1783f, 0.1851f, 0.192f, 0.1991f, 0.2064f, 0.214f, 0.2219f, 0.23f, 0.2383f, 0.2469f, 0.2558f, 0.2649f, 0.2742f, 0.284f, 0.294f, 0.3041f, 0.3148f, 0.3256f, 0.3366f, 0.3481f, 0.3598f, 0.3717f, 0.3839f, 0.3964f, 0.4092f, 0.4221f, 0.4353f, 0.4486f, 0.462f, 0.4756f, 0.4894f, 0.5032f, 0.5169f, 0.5306f, 0.5443f, 0.558f, 0.5715f, 0.5848f, 0.598f, 0.611f, 0.6238f, 0.6364f, 0.6487f, 0.6607f, 0.6724f, 0.6839f, 0.695f, 0.7058f, 0.7163f, 0.7267f, 0.7365f, 0.7462f, 0.7556f, 0.7646f, 0.7734f, 0.7819f, 0.7901f, 0.7981f, 0.8059f, 0.8134f, 0.8206f, 0.8275f, 0.8343f, 0.8408f, 0.8472f, 0.8533f, 0.8593f, 0.8649f, 0.8705f, 0.8758f, 0.881f, 0.8861f, 0.8909f, 0.8955f, 0.9001f, 0.9044f, 0.9087f, 0.9128f, 0.9168f, 0.9205f, 0.9243f, 0.9279f, 0.9313f, 0.9346f, 0.9378f, 0.9409f, 0.9439f, 0.9468f, 0.9495f, 0.9522f, 0.9548f, 0.9573f, 0.9597f, 0.962f, 0.9642f, 0.9663f, 0.9684f, 0.9704f, 0.9722f, 0.9741f, 0.9758f, 0.9774f, 0.9791f, 0.9805f, 0.982f, 0.9834f, 0.9847f, 0.986f, 0.9871f, 0.9883f, 0.9894f, 0.9904f, 0.9913f, 0.9922f, 0.9931f, 0.9938f, 0.9946f, 0.9953f, 0.9959f, 0.9965f, 0.997f, 0.9975f, 0.998f, 0.9984f, 0.9987f, 0.999f, 0.9993f, 0.9995f, 0.9997f, 0.9998f, 0.9999f, 1.0f, 1.0f};
    }
}
