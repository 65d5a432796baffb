/*
 * Per-module logger over android.util.Log whose threshold comes from a shared, synchronized map of
 * module-name keys to level names, filled by either loadConfig overload. createNGLog resolves a
 * module by exact match, then by longest prefix, and returns one of seven shared instances, each
 * holding a fixed numeric threshold. A message prints when its level is at least that threshold.
 * The logger is chosen when it is created, so configuration must be loaded before createNGLog for
 * it to affect that logger. Tags name the calling class, method and line, read from the current
 * thread's stack.
 */
package com.selberix.android.videorecsdk.common.stat.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * NGSDK日志类
 */
public class NGLog {

    private static final String TAG = "NGLog";
    private static final int LOG_LEVEL_TRACE = 1 << 0;
    private static final int LOG_LEVEL_DEBUG = 1 << 1;
    private static final int LOG_LEVEL_INFO = 1 << 2;
    private static final int LOG_LEVEL_WARN = 1 << 3;
    private static final int LOG_LEVEL_ERROR = 1 << 4;
    private static final int LOG_LEVEL_FATAL = 1 << 5;
    /**
     * Unlike the other levels these are not bit values: ALL is 0, so every level passes the >=
     * test in canPrint, and NO is 255, above every real level, so nothing passes.
     */
    private static final int LOG_LEVEL_ALL = 0;
    private static final int LOG_LEVEL_NO = 0xFF;
    private static final String TAG_TRACE_LOG = "TRACE";
    private static final String TAG_ERROR_LOG = "ERROR";
    private static final String TAG_WARN_LOG = "WARN";
    private static final String TAG_INFO_LOG = "INFO";
    private static final String TAG_DEBUG_LOG = "DEBUG";
    private static final String TAG_FATAL_LOG = "FATAL";
    private static final String TAG_NO_LOG = "NO_LOG";
    /**
     * Maps a module name or prefix to a level name such as DEBUG; every read and write locks the
     * map itself, and entries are only added or overwritten, never removed.
     */
    private static final Map<String, String> sMapModule2LogLevel = new HashMap<String, String>();
    private int mLogLevel;

    /**
     * 由log level动态转换为对应的TAG串
     */
    private static String LogLevel2Str(int logLevel) {
        // Returns the empty string for any value that is not one of the constants; ALL maps to
        // TRACE because both thresholds let every level through.
        String result = "";

        if (logLevel == LOG_LEVEL_ALL) {
            result = TAG_TRACE_LOG;
        } else if (logLevel == LOG_LEVEL_TRACE) {
            result = TAG_TRACE_LOG;
        } else if (logLevel == LOG_LEVEL_DEBUG) {
            result = TAG_DEBUG_LOG;
        } else if (logLevel == LOG_LEVEL_INFO) {
            result = TAG_INFO_LOG;
        } else if (logLevel == LOG_LEVEL_WARN) {
            result = TAG_WARN_LOG;
        } else if (logLevel == LOG_LEVEL_ERROR) {
            result = TAG_ERROR_LOG;
        } else if (logLevel == LOG_LEVEL_FATAL) {
            result = TAG_FATAL_LOG;
        } else if (logLevel == LOG_LEVEL_NO) {
            result = TAG_NO_LOG;
        }

        return result;
    }

    /**
     * 由tag动态转换为对应的log level
     */
    private static int StrLogLevel(String logLevelTag) {
        // Returns -1 for an unknown or null tag; matching is case-sensitive.
        int result = -1;

        if (TAG_TRACE_LOG.equals(logLevelTag)) {
            result = LOG_LEVEL_TRACE;
        } else if (TAG_DEBUG_LOG.equals(logLevelTag)) {
            result = LOG_LEVEL_DEBUG;
        } else if (TAG_INFO_LOG.equals(logLevelTag)) {
            result = LOG_LEVEL_INFO;
        } else if (TAG_WARN_LOG.equals(logLevelTag)) {
            result = LOG_LEVEL_WARN;
        } else if (TAG_ERROR_LOG.equals(logLevelTag)) {
            result = LOG_LEVEL_ERROR;
        } else if (TAG_FATAL_LOG.equals(logLevelTag)) {
            result = LOG_LEVEL_FATAL;
        } else if (TAG_NO_LOG.equals(logLevelTag)) {
            result = LOG_LEVEL_NO;
        }

        return result;
    }

    /**
     * NGLog类的静态工厂类，返回不同级别的日志类实例
     *
     * @param moduleName 模块名称
     * @return NGLog实例
     */
    public static NGLog createNGLog(String moduleName) {
        // A null result, meaning no key matched, leaves the NO_LOG instance, so modules with no
        // configuration print nothing.
        String logLevelTag = getLogLevelOnStrictMode(moduleName);
        NGLog instance = NO_LOG.instance;

        if (!TextUtils.isEmpty(logLevelTag)) {
            // Uppercasing lets config values like debug or Warn match; any other text, including
            // ALL, falls through to NO_LOG.
            logLevelTag = logLevelTag.toUpperCase();

            if (logLevelTag.equals(TAG_TRACE_LOG)) {
                instance = TRACE_LOG.instance;
            } else if (logLevelTag.equals(TAG_DEBUG_LOG)) {
                instance = DEBUG_LOG.instance;
            } else if (logLevelTag.equals(TAG_INFO_LOG)) {
                instance = INFO_LOG.instance;
            } else if (logLevelTag.equals(TAG_WARN_LOG)) {
                instance = WARN_LOG.instance;
            } else if (logLevelTag.equals(TAG_ERROR_LOG)) {
                instance = ERROR_LOG.instance;
            } else if (logLevelTag.equals(TAG_FATAL_LOG)) {
                instance = FATAL_LOG.instance;
            } else {
                instance = NO_LOG.instance;
            }
        }

        return instance;
    }

    /**
     * 对于指定的模块是否为DEBUG模式
     */
    public static boolean isDebug(String moduleName) {
        String logLevelTag = getLogLevelOnStrictMode(moduleName);

        // Compares the raw configured value without uppercasing, so a value of debug makes this
        // false even though createNGLog would return a DEBUG logger for it.
        return TAG_DEBUG_LOG.equals(logLevelTag) || TAG_TRACE_LOG.equals(logLevelTag);
    }

    /**
     * 根据指定的模块名称，返回相应的日志级别（取第一个前缀匹配）
     */
    private static String getLogLevel(String moduleName) {
        synchronized (sMapModule2LogLevel) {
            // Returns the first prefix match in HashMap iteration order, which is not defined, so
            // with overlapping keys the result may be either one; getLogLevelOnStrictMode avoids
            // this by picking the longest key.
            String logLevel = sMapModule2LogLevel.get(moduleName);

            if (TextUtils.isEmpty(logLevel)) {
                for (Map.Entry<String, String> entry : sMapModule2LogLevel.entrySet()) {
                    String filterKey = entry.getKey();

                    if (moduleName.startsWith(filterKey)) {
                        logLevel = entry.getValue();
                        break;
                    }
                }
            }

            return logLevel;
        }
    }


    /**
     * 根据指定的模块名称，返回相应的日志级别（精准匹配：最长精确匹配）
     */
    private static String getLogLevelOnStrictMode(String moduleName) {
        String logLevel, longestMatchedKey;

        longestMatchedKey = "";

        synchronized (sMapModule2LogLevel) {
            // An exact key wins outright; otherwise the longest key that prefixes the name is
            // used. Example: keys video=WARN and video.player=DEBUG give DEBUG for video.player.ui
            // and WARN for video.cache, and a name matching no key returns null.
            logLevel = sMapModule2LogLevel.get(moduleName);

            if (TextUtils.isEmpty(logLevel)) {
                for (Map.Entry<String, String> entry : sMapModule2LogLevel.entrySet()) {
                    String filterKey = entry.getKey();

                    if (moduleName.startsWith(filterKey) && filterKey.length() > longestMatchedKey.length()) {
                        logLevel = entry.getValue();
                        longestMatchedKey = filterKey;
                    }
                }
            }

            return logLevel;
        }
    }

    /**
     * 加载配置
     *
     * @param confMap:配置映射集
     * @return boolean
     */
    public static boolean loadConfig(Map<String, String> confMap) {
        boolean result = false;

        // Returns true for any non-empty map, even when every entry is skipped for a blank key or
        // value; a new value overwrites an existing one for the same key, and other entries stay.
        if (null != confMap && !confMap.isEmpty()) {
            String key, value;

            for (Map.Entry<String, String> entry : confMap.entrySet()) {
                key = entry.getKey().trim();
                value = entry.getValue().trim();

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    synchronized (sMapModule2LogLevel) {
                        sMapModule2LogLevel.put(key, value);
                    }
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * 从指定的配置文件路径下加载配置,配置文件格式：每行一条module=level，以#开头的行为注释
     *
     * @param confFilePath:配置文件路径
     * @return boolean：加载是否成功
     */
    public static boolean loadConfig(String confFilePath) {
        // The file is read line by line; trimmed lines starting with # and lines without '=' are
        // skipped. The split is at the first '=', so the line a=b=c stores key a with value b=c.
        boolean result = false;

        if (!TextUtils.isEmpty(confFilePath)) {
            File confFile = new File(confFilePath);

            if (confFile.exists() && confFile.isFile()) {
                BufferedReader br = null;

                try {
                    br = new BufferedReader(new FileReader(confFilePath));
                    String line, key, value;
                    int indexEqual;

                    while (null != (line = br.readLine())) {
                        line = line.trim();

                        if (line.startsWith("#")) {
                            continue;//注释
                        }

                        indexEqual = line.indexOf('=');

                        if (indexEqual != -1) {
                            key = line.substring(0, indexEqual).trim();
                            value = line.substring(indexEqual + 1).trim();

                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                synchronized (sMapModule2LogLevel) {
                                    sMapModule2LogLevel.put(key, value);
                                }
                            }
                        }
                    }

                    // True only once the whole file has been read; on a read error this returns
                    // false, but entries stored from earlier lines stay in the map.
                    result = true;
                } catch (Exception exp) {
                    exp.printStackTrace();
                } finally {
                    // Closing in finally releases the file whether reading finished or threw.
                    if (null != br) {
                        try {
                            br.close();
                        } catch (IOException exp) {
                            exp.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 构造非公有函数
     *
     * @param logLevel: 日志级别
     */
    protected NGLog(int logLevel) {
        // Within this class only the nested holder classes call this, once per level, so the debug
        // line appears once per instance built.
        mLogLevel = logLevel;
        Log.d(TAG, "new NGLOG level=" + logLevel);
    }

    /**
     * 是否可以打印
     *
     * @param logLevel 日志级别
     */
    private boolean canPrint(int logLevel) {
        // Higher numbers are more severe, so a logger prints levels at or above its own. Example:
        // an INFO logger (4) refuses d, since 2 < 4, and prints w, since 8 >= 4.
        return logLevel >= mLogLevel;
    }

    /**
     * debug日志
     */
    public void d(String format, Object... args) {
        boolean canPrint = canPrint(LOG_LEVEL_DEBUG);

        if (canPrint) {
            // Formatting happens only after the check, so a refused message costs no String.format
            // call.
            String msg = formatMessage(format, args);
            Log.d(getTag(), msg);
        }
    }

    /**
     * info日志
     */
    public void i(String format, Object... args) {
        boolean canPrint = canPrint(LOG_LEVEL_INFO);

        if (canPrint) {
            String msg = formatMessage(format, args);
            Log.i(getTag(), msg);
        }
    }

    /**
     * warn日志
     */
    public void w(String format, Object... args) {
        boolean canPrint = canPrint(LOG_LEVEL_WARN);

        if (canPrint) {
            String msg = formatMessage(format, args);
            Log.w(getTag(), msg);
        }
    }

    /**
     * warn日志
     */
    public void w(Throwable e) {
        boolean canPrint = canPrint(LOG_LEVEL_WARN);

        if (canPrint) {
            Log.w(getTag(), "Throwable:", e);
        }
    }

    /**
     * error日志
     */
    public void e(String format, Object... args) {
        boolean canPrint = canPrint(LOG_LEVEL_ERROR);

        if (canPrint) {
            String msg = formatMessage(format, args);
            Log.e(getTag(), msg);
        }
    }

    /**
     * error日志
     */
    public void e(Throwable e) {
        boolean canPrint = canPrint(LOG_LEVEL_ERROR);

        if (canPrint) {
            Log.e(getTag(), "Throwable:", e);
        }
    }

    /**
     * trace日志
     */
    public void v(String format, Object... args) {
        boolean canPrint = canPrint(LOG_LEVEL_TRACE);

        if (canPrint) {
            String msg = formatMessage(format, args);
            Log.v(getTag(), msg);
        }
    }

    /**
     * trace日志
     */
    public void t(String format, Object... args) {
        v(format, args);
    }

    /**
     * fatal日志
     */
    public void f(String format, Object... args) {
        boolean canPrint = canPrint(LOG_LEVEL_FATAL);

        if (canPrint) {
            final String msg = formatMessage(format, args);
            // Fatal messages go out through Log.e at error priority, so in logcat f and e differ
            // only in which threshold they check.
            Log.e(getTag(), msg);
        }
    }

    /**
     * 格式化日志
     */
    private String formatMessage(String format, Object... args) {
        String msg;
        // A null format yields an empty message; with no arguments the text is used as is, so a
        // literal % is not parsed; if String.format throws, as on a bad specifier, the raw format
        // is logged instead.
        if (format == null) {
            msg = "";
        } else {
            if (args != null && args.length > 0) {
                try {
                    msg = String.format(format, args);
                } catch (Exception e) {
                    msg = format;
                    e.printStackTrace();
                }
            } else {
                msg = format;
            }
        }

        return msg;
    }

    /**
     * 对外公开的接口函数，判断是否为DEBUG模式
     *
     * @return boolean:是否为DEBUG模式
     */
    public boolean isDebug() {
        // True for TRACE (1) and DEBUG (2) loggers, the ones whose threshold lets d output
        // through.
        return mLogLevel <= LOG_LEVEL_DEBUG;
    }

    /**
     * 获得当前的日志Tag信息（类名+方法名+行号）
     */
    private String getTag() {
        Thread currentThread = Thread.currentThread();
        StackTraceElement stackTraceElement[] = currentThread.getStackTrace();
        // The fixed index 4 picks a frame by call depth, counting the stack-walking frames, getTag
        // and the logging method below it. The tag then reads as simple class name, method and
        // line, such as Player.start#42, and any extra layer between the caller and getTag shifts
        // which frame is picked.
        StackTraceElement targetElement = stackTraceElement[4];
        String className = targetElement.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1)
                + "." + targetElement.getMethodName() + "#" + targetElement.getLineNumber();

        return tag;
    }

    /**
     * 打印当前栈的方法调用信息
     */
    public void trace(String info) {
        // Gated by the DEBUG threshold but written at verbose priority, under the full class name
        // of frame 4.
        boolean canPrint = canPrint(LOG_LEVEL_DEBUG);

        if (canPrint) {
            // The current thread's stack is looked up in the all-threads snapshot; a null entry
            // means nothing is logged.
            Map<Thread, StackTraceElement[]> traceMap = Thread.getAllStackTraces();
            StackTraceElement[] stackTraceElements = traceMap.get(Thread.currentThread());

            if (null != stackTraceElements) {
                String tag = stackTraceElements[4].getClassName();
                StringBuilder traceBuilder = new StringBuilder();
                traceBuilder.append("#StackTrace of : ").append(info).append('\n');
                int i = 0;

                for (StackTraceElement element : stackTraceElements) {
                    // Frames 0 to 3 are skipped, leaving the stack from frame 4 upward, one
                    // at-line per frame.
                    if (i >= 4) {
                        traceBuilder.append("at ").append(element.toString()).append('\n');
                    }

                    ++i;
                }

                Log.v(tag, traceBuilder.toString());
            }
        }
    }

    /**
     * dump当前栈的方法调用信息
     */
    public String dumpCurrentTrace() {
        // Unlike trace, this runs at any level and returns the text instead of logging it; an
        // empty string comes back if the current thread has no entry.
        Map<Thread, StackTraceElement[]> traceMap = Thread.getAllStackTraces();
        StackTraceElement[] stackTraceElements = traceMap.get(Thread.currentThread());

        String traceStr = "";

        if (null != stackTraceElements) {
            StringBuilder traceBuilder = new StringBuilder();
            int i = 0;

            for (StackTraceElement element : stackTraceElements) {
                if (i >= 4) {
                    traceBuilder.append("at ").append(element.toString()).append('\n');
                }

                ++i;
            }

            traceStr = traceBuilder.toString();
        }

        return traceStr;
    }

    /**
     * 单例模式，测试级别的一个类实例
     */
    private static class TRACE_LOG {
        /**
         * Each holder builds its instance on first access to that holder, and JVM class
         * initialization makes that happen once even across threads.
         */
        static final NGLog instance = new NGLog(LOG_LEVEL_TRACE);
    }

    /**
     * 单例模式，Debug级别的一个类实例
     */
    private static class DEBUG_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_DEBUG);
    }

    /**
     * 单例模式，Info级别的一个类实例
     */
    private static class INFO_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_INFO);
    }

    /**
     * 单例模式，Warn级别的一个类实例
     */
    private static class WARN_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_WARN);
    }

    /**
     * 单例模式，Error级别的一个类实例
     */
    private static class ERROR_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_ERROR);
    }

    /**
     * 单例模式，Fatal级别的一个类实例
     */
    private static class FATAL_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_FATAL);
    }

    /**
     * 单例模式，无效级别的一个类实例
     */
    private static class NO_LOG {
        /**
         * The 255 threshold exceeds every message level, so this instance never prints.
         */
        static final NGLog instance = new NGLog(LOG_LEVEL_NO);
    }
}
