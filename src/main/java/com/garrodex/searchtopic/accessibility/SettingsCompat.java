/*
 * Opens the system screen where the user grants this app the draw-over-other-apps permission that
 * its overlay windows need.
 */
package com.garrodex.searchtopic.accessibility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsCompat {

    /**
     * 打开本应用的悬浮窗权限设置
     */
    public static void manageDrawOverlays(Context context) {
        // The package: URI opens the screen directly on this app's entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
