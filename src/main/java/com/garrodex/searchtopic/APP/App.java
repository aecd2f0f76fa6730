package com.garrodex.searchtopic.APP;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.garrodex.searchtopic.photograph.AiApiManager;

/**
 * Application: keeps the app context for static callers and sets up the AI clients before any
 * request. Utils.init serves com.blankj's ToastUtils and Utils.getApp (library manifests, whose
 * provider would do it, are not merged).
 */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Utils.init(this);
        AiApiManager.getInstance().init();
    }
}
