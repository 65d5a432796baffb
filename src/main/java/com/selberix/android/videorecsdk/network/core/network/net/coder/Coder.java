/*
 * Base for byte-array codecs: subclasses supply encode, decode and a tag, and isEncoded checks
 * input against that tag so decode can reject foreign data.
 */
package com.selberix.android.videorecsdk.network.core.network.net.coder;

public abstract class Coder {
    public static enum CryptType {
        NONE, M9V5, M9V12, WSG
    }

    public static enum CompressType {
        NONE, GZIP
    }

    public abstract byte[] getTag();

    public abstract byte[] encode(byte[] bytes);

    public abstract byte[] decode(byte[] bytes);

    public boolean isEncoded(byte[] bytes) {
        if (bytes == null)
            return false;
        byte[] tag = getTag();
        if (tag == null)
            return false;
        final int nSize = tag.length;
        if (bytes.length < nSize)
            return false;

        // Compares only the first tag.length bytes, so longer input that starts with the right
        // prefix counts as encoded.
        for (int i = 0; i < nSize; i++)
            if (bytes[i] != tag[i])
                return false;
        return true;
    }
}
