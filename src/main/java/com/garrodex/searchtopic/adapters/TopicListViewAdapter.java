/*
 * Binds question rows into the item_topic_list_view layout: serial, title, the lines of
 * ListData.list joined one per line, and the answer. On each bind, convert attaches click handlers
 * that change the row's ListData flags and then call notifyDataSetChanged. The next convert pass
 * then redraws the collection icon and the answer visibility from those flags, not from the views.
 * The collection icon also inserts into or deletes from the collection database through
 * CollectSQLiteOpenHelper, and both feedback views open the same popup.
 */
package com.garrodex.searchtopic.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.SQL.CollectSQLiteOpenHelper;
import com.garrodex.searchtopic.popup.FeedbackPopup;
import com.garrodex.searchtopic.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目列表的适配器
 *
 */
public class TopicListViewAdapter extends BaseQuickAdapter<TopicListViewAdapter.ListData, BaseViewHolder> implements View.OnClickListener {
    private static final String TAG = "TopicLlistViewAdapter";
    private final Context context;
    /**
     * These view fields hold the views of whichever row convert bound last, and each bind
     * overwrites them.
     */
    private ImageView iv_feedback;
    private TextView tv_feedback;


    private ImageView iv_collection;
    private TextView tv_serial;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_answer;

    private TextView tv_copy_answer;
    private TextView tv_related;
    private TextView tv_button_answer;

    private CollectSQLiteOpenHelper collectSQLiteOpenHelper;
    public TopicListViewAdapter(Context context) {

        super(R.layout.item_topic_list_view);
        this.context = context;
    }


    /**
     * BaseQuickAdapter calls convert for every row it binds, including rebinds after
     * notifyDataSetChanged, so the listeners are set again each pass and capture that pass's
     * listData.
     */
    @Override
    protected void convert(BaseViewHolder holder, ListData listData) {
        LinearLayout llTopicList=holder.getView(R.id.ll_topic_list);
        llTopicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tv_serial = holder.getView(R.id.tv_serial);
        tv_title = holder.getView(R.id.tv_title);
        tv_content = holder.getView(R.id.tv_content);
        tv_answer = holder.getView(R.id.tv_answer);

        iv_collection = holder.getView(R.id.iv_collection);
        // The flag flips and the whole list is redrawn before the database is touched; a false
        // flag then deletes the row by qid, and a true flag inserts it.
        iv_collection.setOnClickListener(view -> {

            //刷新收藏UI
            listData.是否收藏 = !listData.是否收藏;
            TopicListViewAdapter.this.notifyDataSetChanged();

            //插入收藏区
            collectSQLiteOpenHelper = new CollectSQLiteOpenHelper(getContext());
            // Turning the flag off takes the question out of the collection again, by its qid.
            if (!listData.是否收藏) {
                collectSQLiteOpenHelper.deleteFromDbByNumber(listData.getQid());
                return;
            }
            // The insert stores serial, answer, title and qid; the toast is shown only on this
            // path, not after a delete.
            collectSQLiteOpenHelper.insertData(
                    listData.getSerial(),
                    listData.getAnswer(),
                    listData.getTitle(),
                    listData.getQid()
            );

            Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
        });

        //如果收藏状态为true，则刷新ui
        if (listData.是否收藏) {
            iv_collection.setImageResource(R.drawable.list_topic_collect01);
        } else {
            iv_collection.setImageResource(R.drawable.list_topic_collect);
        }

        iv_feedback = holder.getView(R.id.iv_feedback);
        iv_feedback.setOnClickListener(v -> {
            feedbackPopup();
        });
        tv_feedback = holder.findView(R.id.tv_feedback);
        tv_feedback.setOnClickListener(v -> {
            feedbackPopup();
        });

        tv_copy_answer = holder.getView(R.id.tv_copy_answer);
        tv_copy_answer.setOnClickListener(view -> {
            // The toast repeats the copied answer in full after the prefix.
            Utils.putTextIntoClip(context, listData.getAnswer());
            Toast.makeText(context, "已复制答案:" + listData.getAnswer(), Toast.LENGTH_SHORT).show();
        });

        tv_related = holder.getView(R.id.tv_related);
        tv_related.setOnClickListener(v -> {

        });
        tv_button_answer = holder.getView(R.id.tv_button_answer);
        // This only ever sets the flag to true, so once shown the answer stays visible for this
        // item across rebinds.
        tv_button_answer.setOnClickListener(v -> {
            tv_answer.setVisibility(View.VISIBLE);
            listData.答案是否显示 = true;
            TopicListViewAdapter.this.notifyDataSetChanged();
        });


        // Visibility is set in both directions on every bind because row views are recycled;
        // without the else branch, a reused row could keep another item's visible answer.
        if (listData.答案是否显示) {
            tv_answer.setVisibility(View.VISIBLE);
        } else {
            tv_answer.setVisibility(View.GONE);
        }


        tv_serial.setText(listData.getSerial());
        tv_title.setText(listData.getTitle());

        // Each line gets a newline after it, so ["A. x", "B. y"] gives "A. x\nB. y\n" with a
        // trailing break, and an empty list gives empty text.
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < listData.list.size(); i++) {
            content.append(listData.list.get(i)).append("\n");
        }
        tv_content.setText(content.toString());

        tv_answer.setText(listData.getAnswer());


    }

    /**
     * Shows a new FeedbackPopup through XPopup. The soft keyboard is not opened and the EditText
     * does not take focus on its own, but the popup still moves above the keyboard.
     */
    private void feedbackPopup() {
        FeedbackPopup popup = new FeedbackPopup(getContext());
        new XPopup.Builder(getContext())
                .moveUpToKeyboard(true) //是否移动到软键盘上面，默认为true
                .autoOpenSoftInput(false)
                .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点，默认是true
                .asCustom(popup)
                .show();
    }

    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);


    }

    /**
     * Removes from the last index down to 0, so no removal shifts an index still to be visited;
     * with 3 items it removes 2, 1, then 0. Any exception is printed and ends the loop.
     */
    public void clear() {
        try {
            int size = getItemCount();
            if (size != 0) {
                size--;
                for (int i = size; i >= 0; i--) {
                    remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The list is final, so callers fill it with add instead of replacing it; every string starts
     * empty.
     */
    public static class ListData {
        String answer = "";
        String serial = "";
        String title = "";
        public final List<String> list = new ArrayList<>();
        String qid = "";

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        @Override
        public String toString() {
            return "ListData{" +
                    "answer = " + answer + '\'' +
                    "serial = " + serial + '\'' +
                    "title = " + title + '\'' +
                    "content = " + '\'' +
                    '}';
        }

        /**
         * Picks the collection icon and decides whether a click inserts or deletes; it starts
         * false, so a new item shows as not collected.
         */
        public boolean 是否收藏 = false;
        /**
         * It is private, yet convert can write it because the enclosing class can reach a nested
         * class's private members; it starts false, so answers begin hidden.
         */
        private boolean 答案是否显示 = false;
    }

    @Override
    public void onClick(View view) {


    }
}
