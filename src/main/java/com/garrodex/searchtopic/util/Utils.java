package com.garrodex.searchtopic.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

/**
 * Clipboard, random numbers, QQ links, sharing and version helpers used across the screens.
 */
public class Utils {

    public static void putTextIntoClip(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getNum(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    //QQ聊天
    public static void openQQ(Activity activity, String qq) {
        openQQLink(activity, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    //加QQ群
    public static void openQQqun(Activity activity, String key) {
        openQQLink(activity, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
    }

    private static void openQQLink(Activity activity, String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装手机QQ或版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system share chooser titled activityTitle; an empty imgPath shares text only.
     */
    public static void shareMsg(Activity activity, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(imgPath) ? "text/plain" : "image/*");
        if (!TextUtils.isEmpty(imgPath)) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        activity.startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * versionCode of the installed package pkg, or 0 when it is not installed.
     */
    public static int getAppVersionsCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * "true" (any case) and "1" are true; anything else, null included, is false.
     */
    public static boolean String2Boolean(String string) {
        return Boolean.parseBoolean(string) || "1".equals(string);
    }
}
