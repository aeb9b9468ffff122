/*
 * Static helpers that read device identity and properties: a random UUID kept in this class's own
 * private SharedPreferences file, the default locale's language, the SIM country and telephony
 * device id from TelephonyManager, and Build fields. Only getPersistentId keeps state, and that
 * state is the single preferences entry.
 */
package app.device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备标识与设备属性
 */
public class DeviceIds {

    /**
     * Preferences key for the UUID; the preferences file itself is named after this class's fully
     * qualified name.
     */
    public static final String KEY_PERSISTENT_ID = "persistent_id";

    /**
     * 首次调用时生成并保存的设备ID，之后始终返回同一个值
     */
    public static synchronized String getPersistentId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DeviceIds.class.getName(), Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PERSISTENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes to disk asynchronously, but the in-memory preferences already return
            // this value to the next caller.
            prefs.edit().putString(KEY_PERSISTENT_ID, id).apply();
        }
        return id;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager gives null instead of throwing.
        return tm == null ? null : tm.getSimCountryIso();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 电话设备ID，没有权限时为null
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
