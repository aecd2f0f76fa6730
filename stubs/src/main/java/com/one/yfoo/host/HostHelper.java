/*
 * Stand-in for com.one.yfoo.host.HostHelper (host-discovery library no registry serves): checks
 * on a background thread that http://host answers with any HTTP status and reports the result on
 * the main thread.
 */
package com.one.yfoo.host;

import android.content.Context;

import com.one.yfoo.host.utils.UiKit;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HostHelper {

    public interface TestCall {
        void succeed(String host);

        void fialed(String error);
    }

    public static void start(Context context, String host, TestCall testCall) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code < 0) {
                    throw new IOException("no HTTP answer from " + host);
                }
                UiKit.post(() -> testCall.succeed(host));
            } catch (Exception e) {
                UiKit.post(() -> testCall.fialed(e.toString()));
            }
        }).start();
    }
}
