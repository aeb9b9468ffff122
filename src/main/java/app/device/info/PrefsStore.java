/*
 * Long-valued key-value store in a private SharedPreferences file named after this class, opened
 * through ReportConfigHolder.getAppContext(). Each call reopens the preferences, and putLong
 * writes asynchronously through apply().
 */
package app.device.info;

import android.content.Context;
import android.content.SharedPreferences;

import event.report.base.ReportConfigHolder;

/**
 * 上报SDK的本地键值存储，保存在应用的SharedPreferences中
 */
public class PrefsStore {

    public static SharedPreferences getPrefs() {
        return ReportConfigHolder.getAppContext()
                .getSharedPreferences(PrefsStore.class.getName(), Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }
}
