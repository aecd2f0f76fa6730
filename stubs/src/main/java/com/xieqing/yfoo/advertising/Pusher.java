/*
 * Stand-in for com.xieqing.yfoo.advertising.Pusher (an ad library no registry serves; ads are not
 * rebuilt): keeps the values it is given and shows nothing.
 */
package com.xieqing.yfoo.advertising;

import android.app.Activity;

public class Pusher {
    private static final Pusher INSTANCE = new Pusher();
    private String host;
    private long appId;
    private Activity activity;

    public static Pusher getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void init(long appId, Activity activity) {
        this.appId = appId;
        this.activity = activity;
    }

    /** Ads are not rebuilt: there is nothing to fetch. */
    public void takeAdverts() {
    }
}
