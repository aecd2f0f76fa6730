/*
 * A bottom popup that passes free text on through the clipboard: empty input gets a toast,
 * otherwise the text is copied, a chat is opened through openQQ and the popup closes.
 * getImplLayoutId and openQQ are the hooks a subclass overrides to change the layout and the
 * destination.
 */
package com.garrodex.searchtopic.popup;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.util.Utils;

/**
 * 题目反馈弹窗：发送时复制输入的内容并打开作者 QQ（Config.qq），由用户粘贴发送。
 */
public class FeedbackPopup extends BottomPopupView {

    /**
     * Assigned only in onCreate, so subclasses may touch it only after super.onCreate() has run.
     */
    protected EditText et_comment;

    public FeedbackPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_feedback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_comment = findViewById(R.id.et_comment);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // length() counts the raw characters, so input made only of spaces still passes this
            // check.
            if (et_comment.length() == 0) {
                Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Utils.putTextIntoClip(getContext(), et_comment.getText().toString());
            Toast.makeText(getContext(), "内容已复制，请粘贴发送", Toast.LENGTH_SHORT).show();
            openQQ(ActivityUtils.getActivityByContext(getContext()));
            dismiss();
        });
    }

    /**
     * 反馈发给作者 QQ；SeekHelpPopup 改为打开 QQ 群。
     */
    protected void openQQ(Activity activity) {
        Utils.openQQ(activity, Config.qq);
    }
}
