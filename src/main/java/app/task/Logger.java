/*
 * Provides logging entry points that all lead into logInternal or logWithTagAndError, whose bodies
 * are empty, so every call currently produces no output.
 */
package app.task;

import event.report.StringDecoder;

/**
 * 简单的日志工具类，各输出方法当前为空实现。
 */
public class Logger {
    
    // 日志标签
    public static final String TAG = StringDecoder.decrypt("RlcO");

    public static void log(String message) {
        logInternal(null, message, null);
    }

    public static void logWithTag(String tag, String message) {
        logInternal(tag, message, null);
    }

    public static void logWithTagAndError(String tag, String message, Throwable throwable) {
    }

    public static void logError(Throwable throwable) {
        logWithTagAndError(null, null, throwable);
    }

    public static void logInternal(String tag, String message, Throwable throwable) {
    }
}
