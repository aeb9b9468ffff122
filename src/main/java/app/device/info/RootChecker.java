/*
 * Singleton holder of environment checks. isEmulator compares Build fingerprint, model, hardware
 * and product strings against markers of emulator images and returns true on the first match.
 */
package app.device.info;

import android.content.Context;
import android.os.Build;

/**
 * 运行环境检测
 */
public class RootChecker {

    public static final RootChecker INSTANCE = new RootChecker();

    public static RootChecker getInstance() {
        return INSTANCE;
    }

    /**
     * 是否运行在模拟器上
     */
    public boolean isEmulator(Context context) {
        // All tests are case-sensitive substring or prefix checks, so a PRODUCT such as sdk_phone
        // matches through "sdk".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
