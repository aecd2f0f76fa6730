/*
 * Shared base for activities. selectPicture starts an image picker with a fixed request code, and
 * the onActivityResult here, inherited by the subclass that started it, copies the chosen image
 * into the cache directory. It then runs AiCommonManager.ocrAccurateBasic on the copy. On success
 * the path and recognised text go to CommonWordDetectResultActivity; a failure shows a toast.
 */
package com.garrodex.searchtopic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileIOUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.garrodex.searchtopic.callback.Callback;
import com.garrodex.searchtopic.photograph.AiCommonManager;
import com.garrodex.searchtopic.photograph.CommonWordDetectResultActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共的 Activity：沉浸状态栏、选图拍照搜题、当前时间文本
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult; results with other codes are passed to super and otherwise
     * ignored.
     */
    private static final int REQUEST_CODE_SELECT_PICTURE = 1001;

    public void openImmerseStatus() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * 选择图片，结果回到宿主 Activity 的 onActivityResult
     */
    public static void selectPicture(Context context) {
        // context must be an Activity, and the result is handled below only when that activity is
        // a BaseActivity subclass.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI all stop here.
        if (requestCode != REQUEST_CODE_SELECT_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        //复制到缓存文件，文件名每次不同，免得图片加载用到旧图
        File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        boolean copied;
        try {
            // openInputStream throws FileNotFoundException for an unreadable URI; a failed write
            // is reported by a false return instead.
            copied = FileIOUtils.writeFileFromIS(file, getContentResolver().openInputStream(data.getData()));
        } catch (FileNotFoundException e) {
            copied = false;
        }
        if (!copied) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = file.getAbsolutePath();
        // path is captured by the success callback, so the result screen shows the same copied
        // file that was recognised.
        AiCommonManager.getInstance().ocrAccurateBasic(this, path, new Callback<String>() {
            @Override
            public void succeed(String result) {
                CommonWordDetectResultActivity.start(BaseActivity.this, path, result);
            }

            @Override
            public void failed(String error) {
                Toast.makeText(BaseActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    public static String gettimeText(Context context) {
        // The context argument is not used; the time is formatted in the device's default time
        // zone with a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Makes the util class reachable as BaseActivity.DelTagsUtil and adds no members.
     */
    public static class DelTagsUtil extends com.garrodex.searchtopic.util.DelTagsUtil {
    }
}
