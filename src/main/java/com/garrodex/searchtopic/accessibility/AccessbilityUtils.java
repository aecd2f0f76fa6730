/*
 * Checks whether this app's SearchAccessibilityService is enabled in the system's secure settings,
 * and opens the accessibility settings screen.
 */
package com.garrodex.searchtopic.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AccessbilityUtils {

    /**
     * 本应用的无障碍服务是否已开启
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // The global switch must be 1; a missing setting reads as 0 and returns false.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, SearchAccessibilityService.class);
        // The setting is a colon-separated list of flattened component names; each one is
        // unflattened and compared, so short and full class-name forms both match.
        for (String name : services.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static void toSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK allows calling this with a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
