/*
 * Static hook that forwards string and byte encryption and decryption to whichever
 * ISecurityWSCoder has been assigned to iSecurityWSCoder. The wrappers take the data first and the
 * key second, then call the coder with the key first. Each wrapper returns null until a coder is
 * set.
 */
package com.selberix.android.videorecsdk.network.core.security;

public class MasoSecurityGuard {
    /**
     * Must be assigned before any call here gives a result; while it is null, every method returns
     * null instead of throwing.
     */
    public static ISecurityWSCoder iSecurityWSCoder;

    public static byte[] staticEncryptBytesEx(byte[] bytes, String sekey) {
        byte[] result = null;
        if (iSecurityWSCoder != null)
            result = iSecurityWSCoder.staticEncryptBytesEx(sekey, bytes);
        return result;
    }

    public static String staticEncryptStringEx(String data,String sekey) {
        String result = null;
        if (iSecurityWSCoder != null)
            result = iSecurityWSCoder.staticEncryptStringEx(sekey,data);
        return result;
    }

    public static String staticDecryptStringEx(String data,String sekey) {
        String result = null;
        if (iSecurityWSCoder != null)
            result = iSecurityWSCoder.staticDecryptStringEx(sekey,data);
        return result;
    }

    public static byte[] staticDecryptBytesEx(byte[] bytes, String sekey) {
        byte[] result = null;
        if (iSecurityWSCoder != null)
            result = iSecurityWSCoder.staticDecryptBytesEx(sekey, bytes);
        return result;
    }
}
