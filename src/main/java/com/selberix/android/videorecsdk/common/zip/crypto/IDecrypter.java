/*
 * A decryption contract for zip data that works on a whole buffer or a slice, and fails with
 * ZipException.
 */
package com.selberix.android.videorecsdk.common.zip.crypto;

import com.selberix.android.videorecsdk.common.zip.exception.ZipException;

public interface IDecrypter {
	
	public int decryptData(byte[] buff) throws ZipException;

	public int decryptData(byte[] buff, int start, int len) throws ZipException;
}
