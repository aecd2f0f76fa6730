/*
 * Detects MIUI by the manufacturer name, or else by reading a system property through reflection,
 * because SystemProperties is hidden from the SDK.
 */
package com.garrodex.searchtopic.accessibility;

import android.os.Build;
import android.text.TextUtils;

public class RomUtil {

    public static boolean isMiui() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        try {
            Object version = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            // A missing or empty property, or any reflection failure, counts as not MIUI.
            return !TextUtils.isEmpty((String) version);
        } catch (Exception e) {
            return false;
        }
    }
}
