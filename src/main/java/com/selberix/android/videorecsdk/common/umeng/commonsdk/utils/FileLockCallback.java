/*
 * Callback interface that FileLockUtil runs while it holds an exclusive lock on a file.
 */
package com.selberix.android.videorecsdk.common.umeng.commonsdk.utils;

import java.io.File;

public interface FileLockCallback {
   boolean onFileLock(File file, int value);

   boolean onFileLock(String fileName);

   boolean onFileLock(String fileName, Object value);
}
