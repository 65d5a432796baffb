/*
 * Declares a hook that enciphers raw log bytes, given an app context.
 */
package com.selberix.android.videorecsdk.common.basalog;

import android.content.Context;

/**
 * BasaLog通用的日志加密机制接口
 */
public interface BasaLogEncryptor {

    byte[] encipher(Context context, byte[] plainText);
}
