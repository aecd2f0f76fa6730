/*
 * Publishes the running service through the static sInstance, set on connect and cleared on unbind
 * and destroy. Events and interrupts are ignored, because windows are read only on demand.
 */
package com.garrodex.searchtopic.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * 本应用的无障碍服务，只用来读取当前窗口的节点（BoundsLayoutHierarchy）
 */
public class SearchAccessibilityService extends AccessibilityService {

    /**
     * 正在运行的服务，未连接时为 null
     */
    static SearchAccessibilityService sInstance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // From here on BoundsLayoutHierarchy.add can read the active window.
        sInstance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared here as well as in onDestroy, so that callers see null once the system unbinds.
        sInstance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        sInstance = null;
        super.onDestroy();
    }
}
