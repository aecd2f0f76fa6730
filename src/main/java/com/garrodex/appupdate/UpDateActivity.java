/*
 * Shows an update prompt and then installs or opens the new version. The static upDate packs its
 * arguments into Intent extras, and onCreate and the 更新 click handler read them back under the
 * same keys. The click either hands the link to WebTools.openLink or downloads it with
 * OkHttpUtil.getFile, whose callback is install. install writes the bytes to update.apk in the
 * files directory and starts a package-install view on it through a FileProvider URI. isForce is
 * read once in onCreate and is then used by both the cancel button and onKeyDown.
 */
package com.garrodex.appupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.okhttp.OkHttpUtil;
import com.garrodex.searchtopic.webView.WebTools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Update screen: shows the new version and its notes. 更新 opens the link in the browser, or
 * downloads it into the app's files and starts the installer on it. A forced update has no
 * 取消 and ignores back.
 */
public class UpDateActivity extends AppCompatActivity {

    /**
     * Set from the isForce extra in onCreate, before any key event can reach onKeyDown.
     */
    private boolean isForce;

    public static void upDate(Context context, String link, String content, String versionName, String lanZouUrl,
                              String lanZouDirUrl, boolean isForce, boolean isOpenBrowser) {
        // An empty link falls back to lanZouUrl, then to lanZouDirUrl.
        if (TextUtils.isEmpty(link)) link = TextUtils.isEmpty(lanZouUrl) ? lanZouDirUrl : lanZouUrl;
        // Example: link empty, lanZouUrl empty and lanZouDirUrl "d" gives link "d". The two lanZou
        // values are used only for this fallback and are not passed on as extras.
        Intent intent = new Intent(context, UpDateActivity.class);
        // These extra keys must match the ones read in onCreate and in the update click; renaming
        // one side alone loses the value.
        intent.putExtra("link", link);
        intent.putExtra("content", content);
        intent.putExtra("versionName", versionName);
        intent.putExtra("isForce", isForce);
        intent.putExtra("isOpenBrowser", isOpenBrowser);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_date);
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, so a launch without upDate is never forced.
        isForce = intent.getBooleanExtra("isForce", false);
        ((TextView) findViewById(R.id.tv_version)).setText("发现新版本 " + intent.getStringExtra("versionName"));
        ((TextView) findViewById(R.id.tv_content)).setText(intent.getStringExtra("content"));
        View btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        btn_cancel.setOnClickListener(v -> finish());
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            // The link is read from the Intent at click time, not cached in a field.
            if (intent.getBooleanExtra("isOpenBrowser", false)) {
                WebTools.openLink(this, intent.getStringExtra("link"));
            } else {
                Toast.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
                // install receives the body bytes and the HTTP status code.
                new OkHttpUtil().getFile(intent.getStringExtra("link"), this::install);
            }
        });
    }

    private void install(byte[] data, int code) {
        // A null body or any status other than 200, for example a 404, counts as a failure, and
        // nothing is written.
        if (data == null || code != 200) {
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same fixed name each time, so a later download overwrites the earlier file.
        File file = new File(getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile needs a provider declared with authority <package>.fileprovider that
            // covers the files directory; otherwise it throws and the catch below shows 安装失败.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            // Read permission lets the installer open the content URI; NEW_TASK starts it in its
            // own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Reached by any exception from the write, the FileProvider lookup or startActivity.
            Toast.makeText(this, "安装失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back on a forced update; other keys, and back on a normal
        // update, get the default handling.
        if (isForce && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
