/*
 * A keyed function contract: init takes the key bytes P, and doFinal transforms the message M.
 */
package com.selberix.android.videorecsdk.common.zip.crypto.PBKDF2;

interface PRF {

    void init(byte[] P);

    byte[] doFinal(byte[] M);

    int getHLen();
}
