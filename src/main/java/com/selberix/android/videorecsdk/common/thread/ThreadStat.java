/*
 * Forwards thread and task timing figures to one registered IThreadStat and drops them while none
 * is registered. All methods synchronize on the class, so registration and reporting never
 * interleave. Each report runs the listener's method while holding that lock.
 */
package com.selberix.android.videorecsdk.common.thread;

public class ThreadStat {

    private static IThreadStat sThreadStat = null;

    public ThreadStat() {
    }

    /**
     * Only the first non-null listener is kept; later calls return false until unregisterStat
     * clears the slot.
     */
    public static synchronized boolean registerStat(IThreadStat threadStat) {
        if (threadStat == null || sThreadStat != null) {
            return false;
        }
        sThreadStat = threadStat;
        return true;
    }

    public static synchronized void unregisterStat() {
        sThreadStat = null;
    }

    /**
     * Passes an empty string as the mode argument; the async-task methods below do the same, while
     * statRunnable forwards the caller's runMode.
     */
    public static synchronized void statCallable(String tag, long interval) {
        if (sThreadStat != null) {
            sThreadStat.statCallable("", tag, interval);
        }
    }

    public static synchronized void statRunnable(String runMode, String tag, long interval) {
        if (sThreadStat != null) {
            sThreadStat.statRunnable(runMode, tag, interval);
        }
    }

    public static synchronized void statAsyncTaskBackground(String execType, long interval) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskBackground("", execType, interval);
        }
    }

    public static synchronized void statAsyncTaskPreExecute(String taskType, long interval) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskPreExecute("", taskType, interval);
        }
    }

    public static synchronized void statAsyncTaskPostExecute(String taskType, long interval) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskPostExecute("", taskType, interval);
        }
    }

    /**
     * The interval here is an int, matching IThreadStat.statAsyncTaskRejected.
     */
    public static synchronized void statAsyncTaskRejected(String taskType, int interval) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskRejected("", taskType, interval);
        }
    }

    /**
     * Receiver of the statistics; its methods run inside the class lock, on whichever thread
     * reported.
     */
    public interface IThreadStat {

        void statRunnable(String runMode, String tag, long interval);

        void statCallable(String runMode, String tag, long interval);

        void statAsyncTaskBackground(String execMode, String execType, long interval);

        void statAsyncTaskPreExecute(String execMode, String taskType, long interval);

        void statAsyncTaskPostExecute(String execMode, String taskType, long interval);

        void statAsyncTaskRejected(String execMode, String taskType, int interval);

    }
}
