/*
 * Binds collected questions into item_topic_list_view2 and draws serial, title, joined option
 * lines and the answer the same way as the search list. The delete icon and the collection icon
 * both remove the question from the collection database by title and then drop the item from the
 * adapter; only their toasts differ. The answer button toggles a per-item flag and redraws the
 * list. On every bind, convert sets the answer's visibility from that flag.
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
 * 收藏题目列表的适配器
 *
 */
public class TopicListViewAdapter2 extends BaseQuickAdapter<TopicListViewAdapter2.ListData, BaseViewHolder> implements View.OnClickListener {
    private static final String TAG = "TopicLlistViewAdapter";
    private final Context context;
    private ImageView iv_collection, iv_delete;
    private TextView tv_serial;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_answer;
    private TextView tv_copy_answer;
    private TextView tv_related;
    private TextView tv_button_answer;

    public TopicListViewAdapter2(Context context) {

        super(R.layout.item_topic_list_view2);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, ListData listData) {
        // The position is looked up once per bind, and both removal handlers capture it for the
        // notifyItemChanged call that follows remove.
        int position = getItemPosition(listData);
        LinearLayout llTopicList = holder.getView(R.id.ll_topic_list);
        llTopicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tv_serial = holder.getView(R.id.tv_serial);
        tv_title = holder.getView(R.id.tv_title);
        tv_content = holder.getView(R.id.tv_content);
        tv_answer = holder.getView(R.id.tv_answer);

        iv_delete = holder.getView(R.id.iv_delete);
        // The database row is deleted by title, not by any id, and only then is the in-memory item
        // removed from the adapter.
        iv_delete.setOnClickListener(view -> {
            //取消收藏区
            CollectSQLiteOpenHelper collectSQLiteOpenHelper = new CollectSQLiteOpenHelper(getContext());
            collectSQLiteOpenHelper.doDeleteTableItem(listData.title);
            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            TopicListViewAdapter2.this.remove(listData);
            TopicListViewAdapter2.this.notifyItemChanged(position);
        });

        iv_collection = holder.getView(R.id.iv_collection);
        // Apart from the toast text, this does the same as the delete icon: a database delete by
        // title, then removal from the adapter.
        iv_collection.setOnClickListener(view -> {
            //取消收藏区
            CollectSQLiteOpenHelper collectSQLiteOpenHelper = new CollectSQLiteOpenHelper(getContext());
            collectSQLiteOpenHelper.doDeleteTableItem(listData.title);
            Toast.makeText(getContext(), "取消收藏", Toast.LENGTH_SHORT).show();
            TopicListViewAdapter2.this.remove(listData);
            TopicListViewAdapter2.this.notifyItemChanged(position);
        });

        tv_copy_answer = holder.getView(R.id.tv_copy_answer);
        tv_copy_answer.setOnClickListener(view -> {
            // Copies the answer to the clipboard without any toast.
            Utils.putTextIntoClip(context, listData.getAnswer());

        });

        tv_related = holder.getView(R.id.tv_related);
        tv_related.setOnClickListener(v -> {

        });
        tv_button_answer = holder.getView(R.id.tv_button_answer);
        // Each press flips the flag, so presses alternate between showing and hiding; the redraw
        // then applies the flag in convert.
        tv_button_answer.setOnClickListener(v -> {
            tv_answer.setVisibility(View.VISIBLE);
            listData.答案是否显示 = !listData.答案是否显示;
            TopicListViewAdapter2.this.notifyDataSetChanged();
        });


        // Both branches are needed because row views are recycled and may carry a previous item's
        // visibility.
        if (listData.答案是否显示) {
            tv_answer.setVisibility(View.VISIBLE);
        } else {
            tv_answer.setVisibility(View.GONE);
        }


        tv_serial.setText(listData.getSerial());
        tv_title.setText(listData.getTitle());

        // Each line is followed by a newline, so two lines "A" and "B" become "A\nB\n".
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < listData.list.size(); i++) {
            content.append(listData.list.get(i)).append("\n");
        }
        tv_content.setText(content.toString());

        tv_answer.setText(listData.getAnswer());


    }

    /**
     * Shows a FeedbackPopup with soft-input opening and EditText auto-focus turned off.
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
     * Walks from the last index to 0, so removals never shift indices still to come; exceptions
     * are printed and swallowed.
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

    @Override
    public void onClick(View view) {

    }


    /**
     * Same shape as the search list's item but without qid; removal in this adapter goes by title.
     */
    public static class ListData {
        String answer = "";
        String serial = "";
        String title = "";
        public final List<String> list = new ArrayList<>();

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

        public boolean 是否收藏 = false;
        /**
         * Starts false, so answers begin hidden; the answer button toggles it.
         */
        private boolean 答案是否显示 = false;
    }
}
