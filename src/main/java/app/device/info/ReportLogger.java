/*
 * Logging gate: every write reaches android.util.Log only while the shared volatile enabled flag
 * is true, so setEnabled switches output on or off for all threads at once. The overloads without
 * a tag use TAG, the simple class name, and String.valueOf turns a null message into "null".
 */
package app.device.info;

import android.util.Log;

/**
 * 上报SDK的日志输出，仅在开启时写入android.util.Log
 */
public class ReportLogger {

    public static final String TAG = ReportLogger.class.getSimpleName();

    public static volatile boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        ReportLogger.enabled = enabled;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
