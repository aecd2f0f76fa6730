/*
 * Shows a screen with one switch that puts a draggable, half-transparent icon over other apps.
 * Turning the switch on checks the overlay permission through a reflective app-ops query. If the
 * permission is granted, it builds a FloatWindow around the icon and adds it. If not, it opens the
 * overlay-permission settings and turns the switch back off. Tapping the floating icon opens the
 * accessibility settings while that service is off, and otherwise adds the BoundsLayoutHierarchy
 * overlay. The window is kept in a static field, so it outlives this activity and its hidden state
 * sets the switch the next time the screen is created.
 */
package com.garrodex.searchtopic.activity;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.header.material.CircleImageView;
import com.suke.widget.SwitchButton;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.accessibility.AccessbilityUtils;
import com.garrodex.searchtopic.accessibility.BoundsLayoutHierarchy;
import com.garrodex.searchtopic.accessibility.FloatWindow;
import com.garrodex.searchtopic.accessibility.RomUtil;
import com.garrodex.searchtopic.accessibility.SettingsCompat;

import java.lang.reflect.Method;

public class AccessibleActivity extends AppCompatActivity {

    private static final String TAG = "AccessibleActivity";
    /**
     * Built in onCreate and passed to the FloatWindow as its content view; the switch listener
     * shows or hides it.
     */
    private CircleImageView mActionViewIcon;
    /**
     * Created on the first icon tap once accessibility is on, then reused by later taps.
     */
    BoundsLayoutHierarchy boundsLayoutHierarchy;

    private SwitchButton switch_button;

    /**
     * Static, so the window survives this activity; onCreate reads isHide() from it to restore the
     * switch, and each showFloatView call replaces it.
     */
    public static FloatWindow floatWindow;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessible);

        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();

        TextView tv_title = findViewById(R.id.tv_title);

        ImageView iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(view -> {
            finish();
        });

        // Made 40dp square in code, the same size as the window parameters in showFloatView, so
        // the view fills its overlay window.
        mActionViewIcon = new CircleImageView(this, Color.WHITE);
        mActionViewIcon.setImageResource(R.drawable.ic_accessible);
        mActionViewIcon.setAlpha(0.5f);
        mActionViewIcon.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(40), SizeUtils.dp2px(40)));

        switch_button = findViewById(R.id.switch_button);
        // Runs only when a window exists from an earlier visit; otherwise the switch keeps its
        // layout default.
        if (floatWindow != null){
            switch_button.setChecked(!floatWindow.isHide());
            Log.d(TAG, "A55148"+floatWindow.isHide());
        }
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (switch_button.isChecked()){
                    if (open(AccessibleActivity.this)){
                        mActionViewIcon.setVisibility(View.VISIBLE);
                        tv_title.setText("关闭");
                    }else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Without the permission, the switch is turned back off half a second
                        // later, while the settings screen is opening.
                        handler.postDelayed(() -> switch_button.setChecked(false), 500);

                    }
                }else {
                    // Null when the switch is set back before any window was shown.
                    if (floatWindow != null) {
                        floatWindow.close();
                        floatWindow.hide();
                    }
                    mActionViewIcon.setVisibility(View.GONE);
                    tv_title.setText("打开");
                }
            }
        });


    }


    /**
     * The window is not focusable, so key input stays with whatever app lies beneath it.
     * FLAG_LAYOUT_NO_LIMITS lets the dragged icon move partly past the screen edges.
     */
    void showFloatView() {
        floatWindow = new FloatWindow
                .FloatWindowBuilder(AccessibleActivity.this)
                .with(mActionViewIcon)
                .param(new WindowManager.LayoutParams(SizeUtils.dp2px(40), SizeUtils.dp2px(40),
                        FloatWindow.getFloatWindowType(),WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSPARENT))
                .move(true)
                .withClick(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        showBoundsLayoutHierarchy();
                    }
                })
                .build();
        floatWindow.add();
    }

    /**
     * Each tap checks the service first, so tapping while accessibility is off only leads to
     * settings, and a later tap adds the overlay.
     */
    private void showBoundsLayoutHierarchy() {
        if (!AccessbilityUtils.isAccessibilitySettingsOn(this)) {
            AccessbilityUtils.toSetting(this);
        } else {
            if (boundsLayoutHierarchy == null) {
                boundsLayoutHierarchy = new BoundsLayoutHierarchy(this);
            }
            boundsLayoutHierarchy.add();
        }
    }

    /**
     * 检查悬浮窗权限，已授权时显示悬浮窗
     */
    public boolean open(Context context) {

        // The query uses the application context. When it fails, false goes back to the switch
        // listener, which then undoes the switch.
        if (!getAppOps(Utils.getApp())) {
            ToastUtils.showShort("请先开启悬浮窗权限");
            openAps(Utils.getApp());
            return false;
        } else {
            showFloatView();
        }

        return true;
    }

    public void openAps(Context context) {
        try {
            // On MIUI with API 23 or higher, the overlay intent is started directly. If it throws,
            // the catch below falls back to SettingsCompat.
            if (RomUtil.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gotoMiui10(context);
            } else {
                // This catches its own ActivityNotFoundException and returns false, and then
                // SettingsCompat is tried as below.
                if (!goToAppDetailSettings(context, context.getPackageName())) {
                    SettingsCompat.manageDrawOverlays(context);
                }
            }
        } catch (Exception e) {
            SettingsCompat.manageDrawOverlays(context);
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because open passes the application context here, and that
     * context cannot start an activity without a task.
     */
    public void gotoMiui10(Context context) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false only for ActivityNotFoundException; any other exception goes up to the catch
     * in openAps.
     */
    public static boolean goToAppDetailSettings(Context context, String pkgName) {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("package:" + pkgName);
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Calls checkOp(int, int, String) through reflection. Returns false when the service is
     * missing, the method lookup fails or anything throws, and true only for MODE_ALLOWED.
     */
    public static boolean getAppOps(Context context) {
        boolean result = false;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return result;
            }
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = object.getClass().getMethod("checkOp", parameterTypes);
            if (method == null) {
                return result;
            }
            // The named op code is passed as checkOp's first argument.
            final int OP_SYSTEM_ALERT_WINDOW = 24;
            Object[] arguments = new Object[3];
            arguments[0] = OP_SYSTEM_ALERT_WINDOW;
            // Outside an incoming binder call, getCallingUid returns this process's own uid, so
            // the check is made for this app.
            arguments[1] = Binder.getCallingUid();
            arguments[2] = context.getPackageName();
            int mode = (Integer) method.invoke(object, arguments);
            result = mode == AppOpsManager.MODE_ALLOWED;
            return result;
        } catch (Exception ex) {
        }
        return result;
    }


}
