/*
 * Only exposes one shared instance; the class defines no other behavior.
 */
package com.selberix.android.videorecsdk.operation.util;

public class FileCopyUtils {

    public static final FileCopyUtils INSTANCE = new FileCopyUtils();
}
