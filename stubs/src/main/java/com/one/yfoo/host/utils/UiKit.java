/*
 * Stand-in for com.one.yfoo.host.utils.UiKit (library no registry serves): runs a Runnable on the
 * main thread.
 */
package com.one.yfoo.host.utils;

import android.os.Handler;
import android.os.Looper;

public class UiKit {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
