/*
 * Keeps FeedbackPopup's send flow but swaps in its own layout, a pre-filled input and a group link
 * as the destination.
 */
package com.garrodex.searchtopic.popup;

import android.app.Activity;
import android.content.Context;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.util.Utils;

/**
 * 求助弹窗：输入框预填 setComment 给的内容（搜题关键词），发送时复制内容并打开 QQ 群（Config.qqQunkey）。
 */
public class SeekHelpPopup extends FeedbackPopup {

    /**
     * Empty by default, so without setComment the input starts blank.
     */
    private String comment = "";

    public SeekHelpPopup(Context context) {
        super(context);
    }

    /**
     * 须在 show 之前调用，弹窗创建时填入输入框。
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_seek_help;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must come after super.onCreate(), which is what assigns et_comment; calling setComment
        // after creation does not refresh the field.
        et_comment.setText(comment);
    }

    @Override
    protected void openQQ(Activity activity) {
        Utils.openQQqun(activity, Config.qqQunkey);
    }
}
