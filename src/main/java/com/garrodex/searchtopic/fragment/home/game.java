/*
 * Shows the web page at Config.小游戏_url inside the tab: afterViewCreated finds the WebView, enables
 * JavaScript and loads the address.
 */
package com.garrodex.searchtopic.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.CommonFragment;
import com.garrodex.searchtopic.R;

public class game extends CommonFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the XML root are not applied
        // here.
        return inflater.inflate(R.layout.frag_game,null);
    }

    @Override
    public void afterViewCreated() {
        super.afterViewCreated();
        // The configured game page (HomeFragment.initUpDate), with its links kept inside it.
        WebView webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is off by default in a WebView, so pages that rely on scripts need this flag.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Config.小游戏_url);
    }
}
