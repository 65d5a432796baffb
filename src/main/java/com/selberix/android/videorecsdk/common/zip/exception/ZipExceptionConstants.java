/*
 * Integer error codes, from one to five, for zip failure causes such as a missing file or a wrong
 * password.
 */
package com.selberix.android.videorecsdk.common.zip.exception;

public interface ZipExceptionConstants {

	int inputZipParamIsNull = 1;
	int constuctorFileNotFoundException = 2;
	int randomAccessFileNull = 3;
	int notZipFile = 4;
	int WRONG_PASSWORD = 5;
}
