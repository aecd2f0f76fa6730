/*
 * Starts an ACTION_VIEW intent for the url from the given context and leaves the choice of app to
 * the system.
 */
package com.garrodex.searchtopic.webView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebTools {

    //用浏览器打开
    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
