/*
 * Shows one search result (title, time and URL from the intent extras) and lets the user copy the
 * URL or check it before opening. Each check opens a loading popup and fetches the intent's "url"
 * extra with OkHttpUtil. The callback treats the link as dead when the body has any of three
 * marker texts, the status is 400 or higher, or the status is one of the redirects checked by
 * isRedirection. A live link then gives a confirmation toast in check-only mode, or opens in the
 * in-app WebViewActivity or externally through WebTools.
 */
package com.garrodex.searchtopic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.okhttp.OkHttpUtil;
import com.garrodex.searchtopic.util.TextUtil;
import com.garrodex.searchtopic.util.Utils;
import com.garrodex.searchtopic.webView.WebTools;
import com.garrodex.searchtopic.webView.WebViewActivity;

import java.util.HashMap;

public class DiskSearchParticulars extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title, tv_time, tv_url, tv_url_copy, tv_is_lose_efficacy, tv_interior, tv_external;
    private Intent intent;
    private ImageView iv_fanhui, iv_url_copy, iv_is_lose_efficacy;
    /**
     * Holds the most recent popup; each check makes a new one, and only that one is dismissed by
     * the callback.
     */
    private LoadingPopupView loading;
    /**
     * Holds the last result of isRedirection, and only that method reads it.
     */
    private Boolean redirection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disk_search_particulars);

        initView();
    }

    private void initView() {
        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();

        intent = getIntent();

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("title"));
        tv_time = findViewById(R.id.tv_time);
        tv_time.setText(intent.getStringExtra("time"));
        tv_url = findViewById(R.id.tv_url);
        tv_url.setText(intent.getStringExtra("url"));
        tv_is_lose_efficacy = findViewById(R.id.tv_is_lose_efficacy);
        tv_is_lose_efficacy.setOnClickListener(this);
        tv_url_copy = findViewById(R.id.tv_url_copy);
        tv_url_copy.setOnClickListener(this);
        iv_is_lose_efficacy = findViewById(R.id.iv_is_lose_efficacy);
        iv_is_lose_efficacy.setOnClickListener(this);
        iv_url_copy = findViewById(R.id.iv_url_copy);
        iv_url_copy.setOnClickListener(this);
        tv_interior = findViewById(R.id.tv_interior);
        tv_interior.setOnClickListener(this);
        tv_external = findViewById(R.id.tv_external);
        tv_external.setOnClickListener(this);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The text and icon copy controls both copy what tv_url shows, not the intent extra.
        if (view == tv_url_copy) {
            Utils.putTextIntoClip(this, tv_url.getText().toString());
            Toast.makeText(this, "已复制:" + tv_url.getText().toString(), Toast.LENGTH_SHORT).show();
        } else if (view == iv_url_copy) {
            Utils.putTextIntoClip(this, tv_url.getText().toString());
            Toast.makeText(this, "已复制:" + tv_url.getText().toString(), Toast.LENGTH_SHORT).show();
        } else if (view == tv_interior) {
            isDetect();
            detectionUrl(intent.getStringExtra("url"), true, false);
        } else if (view == tv_external) {
            isDetect();
            detectionUrl(intent.getStringExtra("url"), false, false);
        } else if (view == iv_fanhui) {
            finish();
        } else if (view == tv_is_lose_efficacy) {
            isDetect();
            detectionUrl(intent.getStringExtra("url"), true, true);
        } else if (view == iv_is_lose_efficacy) {
            isDetect();
            detectionUrl(intent.getStringExtra("url"), true, true);
        }
    }

    //等待
    public void isDetect() {
        loading = new XPopup.Builder(this)
                .asLoading("正在检测链接是否失效...");
        loading.show();
    }

    //检测网址是否失效
    public void detectionUrl(String url, Boolean isInternal, Boolean isDetect) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user-agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36");

        //使用okhttp请求
        OkHttpUtil okHttpUtil = new OkHttpUtil();
        okHttpUtil.get(url, map, new OkHttpUtil.CallBack() {
            @Override
            public void onCallBack(String content, int code) {
                // The popup is dismissed before anything else, so even an empty body clears it.
                if (loading != null) {
                    loading.dismiss();
                }
                // Empty content ends the check with no message.
                if (content.isEmpty()) {
                    return;
                } else {
                    // The three marker checks compare with -1, so this branch runs only when none
                    // of the texts appears in the body.
                    if (TextUtil.searchText(content, "链接不存在", 0) == -1 && TextUtil.searchText(content, "百度网盘分享", 0) == -1 && TextUtil.searchText(content, "页面不存在", 0) == -1) {
                        // The redirects 301, 302, 303 and 305 and every error status from 400 up
                        // count as dead here.
                        if (code >= 400 || isRedirection(code)) {
                            Toast.makeText(DiskSearchParticulars.this, "很抱歉,该页面访问不存在,请查找下一个吧!谢谢!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isDetect) {
                                Toast.makeText(DiskSearchParticulars.this, "链接正常,可以访问", Toast.LENGTH_SHORT).show();
                            } else {
                                if (isInternal) {
                                    // Opens the intent's "url" extra again rather than the fetched
                                    // content.
                                    WebViewActivity.loadUrl(DiskSearchParticulars.this, intent.getStringExtra("url"), "反馈", 0);
                                } else {
                                    WebTools.openLink(DiskSearchParticulars.this, intent.getStringExtra("url"));
                                }
                            }
                        }
                    } else {
                        Toast.makeText(DiskSearchParticulars.this, "很抱歉,该页面访问不存在,请查找下一个吧!谢谢!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    //网页状态码
    public Boolean isRedirection(int code) {
        //判断响应码 301 302 303 305
        /*
        301:永久移动
        302:临时移动
        303:查看其他位置
        305:使用代理
        */
        if (code == 301 || code == 302 || code == 303 || code == 305) {
            redirection = true;
        } else {
            redirection = false;
        }
        return redirection;
    }
}
