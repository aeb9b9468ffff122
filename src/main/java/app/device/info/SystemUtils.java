/*
 * Static queries about the running app and system: running services by class name, the default
 * WebView user agent, version code and name, the secure Android ID and this package's PackageInfo.
 * getPackageInfo feeds the version code and name here and NetworkUtils.getFirstInstallTime; it
 * turns any lookup failure into null, which those callers map to 0 or null.
 */
package app.device.info;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.webkit.WebSettings;

import java.util.List;

/**
 * 系统与应用信息
 */
public class SystemUtils {

    /**
     * 指定类名的服务是否正在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry the system will report; on newer platforms that
        // list is limited to the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // Matched by fully qualified class name; entries without a component are skipped.
                if (info.service != null && className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getUserAgent(Context context) {
        try {
            // Any exception while building the default user agent yields null.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
