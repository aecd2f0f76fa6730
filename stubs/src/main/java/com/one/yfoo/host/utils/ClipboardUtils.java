/*
 * Stand-in for com.one.yfoo.host.utils.ClipboardUtils (library no registry serves): puts plain
 * text on the system clipboard.
 */
package com.one.yfoo.host.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
