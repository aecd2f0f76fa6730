/*
 * Tests AccessibleActivity's floating-icon switch and the overlay that searches a tapped
 * accessibility node, under Robolectric. The appOp helper sets app-op 24 for this app and routes
 * the manager's device check through the shadow, so the activity sees the chosen mode. The windows
 * helper lists views that were added through the shadow window manager. The touch helper replays a
 * down, move and up gesture, and toggle taps the switch and idles. reset clears the two static
 * fields before each test, because statics would otherwise carry a window or service into the next
 * test.
 */
package com.garrodex.searchtopic.accessibility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.activity.AccessibleActivity;
import com.garrodex.searchtopic.activity.SearchTopicListActivity;
import com.scwang.smart.refresh.header.material.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Both fields are static and outlive a single test.
        AccessibleActivity.floatWindow = null;
        SearchAccessibilityService.sInstance = null;
    }

    /**
     * setMode alone does not reach the internal service. The proxy therefore answers
     * checkOperationForDevice from the shadow's checkOpNoThrow, using the op, uid and package
     * arguments, and forwards every other call to the real service.
     */
    private void appOp(int mode) throws Exception {
        AppOpsManager m = app.getSystemService(AppOpsManager.class);
        // The uid comes from Binder.getCallingUid, the same process the checked code runs in.
        shadowOf(m).setMode(24, Binder.getCallingUid(), app.getPackageName(), mode);
        Class<?> c = Class.forName("com.android.internal.app.IAppOpsService");
        Object real = ReflectionHelpers.getField(m, "mService");
        ReflectionHelpers.setField(m, "mService", Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, md, a) ->
                md.getName().equals("checkOperationForDevice") ? shadowOf(m).checkOpNoThrow((int) a[0], (int) a[1], (String) a[2]) : md.invoke(real, a)));
    }

    private AccessibleActivity open() {
        return Robolectric.buildActivity(AccessibleActivity.class).setup().get();
    }

    /**
     * Two seconds of looper time lets delayed posts from the window code run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Only views of class c are kept, so the icon and the overlay can be counted apart.
     */
    private List<View> windows(Class<?> c) {
        List<View> l = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (c.isInstance(v)) l.add(v);
        }
        return l;
    }

    /**
     * All three events share one timestamp. Equal start and end points make a tap; different
     * points make a drag by (x2 - x, y2 - y).
     */
    private static void touch(View v, float x, float y, float x2, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void toggle(AccessibleActivity a) {
        touch(a.findViewById(R.id.switch_button), 5, 5, 5, 5);
        idle();
    }

    // the switch shows, drags and closes the floating icon, and reopening restores it.
    @Test
    public void switchShowsAndClosesFloatingIcon() throws Exception {
        appOp(AppOpsManager.MODE_ALLOWED);
        AccessibleActivity a = open();
        TextView title = a.findViewById(R.id.tv_title);
        toggle(a);
        List<View> icons = windows(CircleImageView.class);
        assertEquals(1, icons.size());
        View icon = icons.get(0);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) icon.getLayoutParams();
        // The icon is 40 density-independent pixels wide, converted with the display density and
        // rounded.
        assertEquals(Math.round(40 * app.getResources().getDisplayMetrics().density), p.width);
        assertEquals("关闭", title.getText().toString());
        // Dragging from (10,10) to (110,60) shifts the window by (100,50), which matches the
        // asserted position because the icon starts at the origin.
        touch(icon, 10, 10, 110, 60);
        assertEquals(100, p.x);
        assertEquals(50, p.y);
        // A drag must not count as a tap, so nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A freshly opened activity shows the switch as checked, so the on state outlives the
        // activity.
        assertTrue(((com.suke.widget.SwitchButton) open().findViewById(R.id.switch_button)).isChecked());
        toggle(a);
        assertTrue(windows(CircleImageView.class).isEmpty());
        // Closing hides the icon but keeps floatWindow non-null; its view is removed from the
        // window manager and set to GONE.
        assertTrue(AccessibleActivity.floatWindow.isHide());
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals("打开", title.getText().toString());
        assertFalse(((com.suke.widget.SwitchButton) open().findViewById(R.id.switch_button)).isChecked());
    }

    // Without permission: toast, overlay settings, switch back off.
    @Test
    public void switchWithoutPermissionOpensOverlaySettings() throws Exception {
        appOp(AppOpsManager.MODE_IGNORED);
        AccessibleActivity a = open();
        toggle(a);
        // The toast text is read from its view's message TextView.
        assertEquals("请先开启悬浮窗权限", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, i.getAction());
        // The settings intent targets this app's own package.
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        assertFalse(((com.suke.widget.SwitchButton) a.findViewById(R.id.switch_button)).isChecked());
        assertEquals("打开", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(windows(CircleImageView.class).isEmpty());
    }

    // tapping the icon opens accessibility settings, or the overlay that searches a tapped node.
    @Test
    public void iconTapOpensSettingsOrSearchOverlay() throws Exception {
        appOp(AppOpsManager.MODE_ALLOWED);
        AccessibleActivity a = open();
        toggle(a);
        View icon = windows(CircleImageView.class).get(0);
        touch(icon, 5, 5, 5, 5);
        // Accessibility is not yet enabled, so a tap on the icon opens the accessibility settings
        // instead of the overlay.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The service counts as on only when accessibility is enabled and our component is listed.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, SearchAccessibilityService.class).flattenToString());
        // Connecting the service is what lets the icon reach the active window's root.
        SearchAccessibilityService service = Robolectric.setupService(SearchAccessibilityService.class);
        service.onServiceConnected();
        // The root has a single child, whose text and screen bounds the overlay uses.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(), node = AccessibilityNodeInfo.obtain();
        node.setText("旧题");
        node.setBoundsInScreen(new Rect(10, 10, 200, 60));
        shadowOf(root).addChild(node);
        ((ShadowAccessibilityService) Shadow.extract(service)).setRootInActiveWindow(root);
        // Two taps, with the text changed in between, still leave exactly one overlay, and that
        // overlay carries the text read at the latest tap.
        touch(icon, 5, 5, 5, 5);
        node.setText("光合作用");
        touch(icon, 5, 5, 5, 5);
        // BoundsView is a nested class, so it is loaded by its binary name.
        Class<?> bv = Class.forName(BoundsLayoutHierarchy.class.getName() + "$BoundsView");
        assertEquals(1, windows(bv).size());
        Config.Keyword = "";
        // The point (50,30) lies inside the node's bounds (10,10)-(200,60). The tap therefore
        // stores the node text as the keyword, starts the list screen and removes the overlay.
        touch(windows(bv).get(0), 50, 30, 50, 30);
        assertEquals("光合作用", Config.Keyword);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchTopicListActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(windows(bv).isEmpty());
        touch(icon, 5, 5, 5, 5);
        // The point (300,300) lies outside every node, so the overlay closes and nothing starts.
        touch(windows(bv).get(0), 300, 300, 300, 300);
        assertTrue(windows(bv).isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Branches: an errored app-op reads as not granted; the service must be ours and accessibility on.
    @Test
    public void permissionAndServiceChecks() throws Exception {
        appOp(AppOpsManager.MODE_ERRORED);
        // An errored mode reads as not granted.
        assertFalse(AccessibleActivity.getAppOps(app));
        String ours = new ComponentName(app, SearchAccessibilityService.class).flattenToString();
        // Our service is listed after another one, separated by a colon, but the accessibility
        // flag is not yet 1, so the check still fails.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Svc:" + ours);
        assertFalse(AccessbilityUtils.isAccessibilitySettingsOn(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(AccessbilityUtils.isAccessibilitySettingsOn(app));
        // A component with the same class name under a different package does not match ours.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Svc:com.x/com.garrodex.searchtopic.accessibility.SearchAccessibilityService");
        assertFalse(AccessbilityUtils.isAccessibilitySettingsOn(app));
    }
}
