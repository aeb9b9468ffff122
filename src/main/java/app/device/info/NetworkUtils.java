/*
 * Static probes of network, SIM and system state, each reading a system service, Build field, file
 * path or system property on demand and keeping no state. A missing service maps to a neutral
 * result (null, false, NONE or SIM_STATE_UNKNOWN) rather than an exception. hasSimCard and
 * isSimReady both derive from getSimState, and getFirstInstallTime reads the PackageInfo returned
 * by SystemUtils.getPackageInfo.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 网络、SIM卡与系统状态
 */
public class NetworkUtils {

    /**
     * Paths whose mere existence makes isRooted return true.
     */
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public static boolean isRooted() {
        // A build whose tags contain test-keys counts as rooted before any file is checked.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static int getSimState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
    }

    public static boolean hasSimCard(Context context) {
        int state = getSimState(context);
        // Only ABSENT and UNKNOWN count as no card, so a locked SIM (for example PIN_REQUIRED)
        // still counts as present, unlike in isSimReady.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isSimReady(Context context) {
        return getSimState(context) == TelephonyManager.SIM_STATE_READY;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    public static boolean isProxyEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when the system reports any default proxy; a missing ConnectivityManager gives
        // false.
        return cm != null && cm.getDefaultProxy() != null;
    }

    /**
     * 系统属性ro.debuggable是否为1
     */
    public static boolean getSystemProperty() {
        try {
            // SystemProperties is not public API, so it is reached by reflection; a failure at any
            // step (class lookup, method lookup or invoke) returns false.
            Class<?> props = Class.forName("android.os.SystemProperties");
            // The constant is compared first, so a null result from get simply compares unequal.
            return "1".equals(props.getMethod("get", String.class).invoke(null, "ro.debuggable"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * WLAN的IPv4地址，未连接时为null
     */
    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // An address of 0 means no IPv4 address is assigned and is reported as null.
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress();
        // WifiInfo packs the first octet into the lowest byte, so octets are read from low to
        // high: 0x0100A8C0 gives 192.168.0.1. The & 0xff also strips the sign extension that >>
        // leaves when the top octet is 128 or more.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = SystemUtils.getPackageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    /**
     * 当前网络类型，如WIFI、MOBILE，无网络时为NONE
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also gives NONE; otherwise the result is the
        // platform's type name.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
