/*
 * Lazily created singleton that reports itself disabled and answers its one OCR request with a
 * failure.
 */
package com.garrodex.searchtopic.photograph;

import com.garrodex.searchtopic.callback.Callback;
import com.garrodex.searchtopic.callback.CallbackHelper;

/**
 * 演示数据，当前关闭且没有数据，AiCommonManager 因此直接执行api
 */
public class AiDemoManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AiDemoManager sInstance;

    public static AiDemoManager getInstance() {
        if (sInstance == null) {
            synchronized (AiDemoManager.class) {
                if (sInstance == null) sInstance = new AiDemoManager();
            }
        }
        return sInstance;
    }

    public boolean isEnable() {
        return false;
    }

    //通用文字识别（高精度版）
    public void ocrAccurateBasic(String path, boolean detectDirection, String languageType, Callback<String> callback) {
        // Every argument except callback is ignored; the failure message goes out through
        // CallbackHelper.
        CallbackHelper.failed(callback, "没有演示数据");
    }
}
