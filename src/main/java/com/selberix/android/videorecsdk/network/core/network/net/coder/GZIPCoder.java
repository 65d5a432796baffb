/*
 * Gzip codec built on the GZIP utility; decode runs only on input that starts with the three-byte
 * tag, and both directions return null on null input or an IOException.
 */
package com.selberix.android.videorecsdk.network.core.network.net.coder;

import com.selberix.android.videorecsdk.network.core.util.GZIP;

import java.io.IOException;

public class GZIPCoder extends Coder {
    @Override
    public byte[] getTag() {
        return new byte[] { (byte) 0x1F, (byte) 0x8B, 0x08 };
    }

    @Override
    public byte[] encode(byte[] bytes) {
        if (bytes != null) {
            try {
                return GZIP.compressToByte(bytes);
            } catch (IOException e) {

            }
        }
        return null;
    }

    @Override
    public byte[] decode(byte[] bytes) {
        // Input lacking the tag prefix yields null without calling the decompressor.
        if (isEncoded(bytes)) {
            try {
                return GZIP.uncompressToByte(bytes);
            } catch (IOException e) {

            }
        }
        return null;
    }
}
