/*
 * Replaces, through reflection, the executor held in the static THREAD_POOL_EXECUTOR field of
 * android.os.AsyncTask with the global pool from NGThreadPoolFactory. The one static method looks
 * up the class and field by name, lifts the access check and writes the field. A missing class, a
 * missing field or a refused access is only logged.
 */
package com.selberix.android.videorecsdk.common.thread.task;

import android.util.Log;

import com.selberix.android.videorecsdk.common.thread.threadpool.NGThreadPoolFactory;

import java.lang.reflect.Field;

public class AsyncTaskHook {

    public static void hookAsyncThreadPoolExecutor() {
        try {
            Class asyncTaskClass = Class.forName("android.os.AsyncTask");
            Field executorField = asyncTaskClass.getDeclaredField("THREAD_POOL_EXECUTOR");
            executorField.setAccessible(true);
            // The field is static, so the object argument to set is ignored and passing the class
            // object is enough.
            executorField.set(asyncTaskClass, NGThreadPoolFactory.getGlobalThreadPool());
        } catch (ClassNotFoundException e) {
            Log.e("AsyncTaskHook", "ClassNotFoundException: " + e.toString());
        } catch (NoSuchFieldException e) {
            Log.e("AsyncTaskHook", "NoSuchFieldException: " + e.toString());
        } catch (IllegalAccessException e) {
            Log.e("AsyncTaskHook", "IllegalAccessException: " + e.toString());
        }
    }
}
