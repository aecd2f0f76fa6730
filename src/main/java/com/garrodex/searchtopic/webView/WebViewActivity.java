package com.garrodex.searchtopic.webView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrodex.searchtopic.R;

/**
 * In-app browser: a title bar with back and the title, over a WebView that loads the url and
 * keeps following links inside itself.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * flag is added to the launch intent's flags (0 for none).
     */
    public static void loadUrl(Context context, String url, String title, int flag) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();
        findViewById(R.id.iv_fanhui).setOnClickListener(v -> finish());
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
