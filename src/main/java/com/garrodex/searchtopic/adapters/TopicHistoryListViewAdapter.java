/*
 * Binds saved search-history entries to rows showing the entry title and a formatted time. In
 * convert, both the delete icon and the delete text remove the entry from HistorySQLiteOpenHelper
 * by its title, show a toast and remove the item from the adapter. The copy button puts the title
 * on the clipboard. The time field holds a millisecond timestamp as a string, and it is parsed and
 * formatted each time a row is bound.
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
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.SQL.CollectSQLiteOpenHelper;
import com.garrodex.searchtopic.SQL.HistorySQLiteOpenHelper;
import com.garrodex.searchtopic.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TopicHistoryListViewAdapter extends BaseQuickAdapter<TopicHistoryListViewAdapter.ListData, BaseViewHolder> implements View.OnClickListener {

    private static final String TAG = "TopicHistoryListViewAdapter";
    private final Context context;
    private TextView tv_title, tv_delete, tv_copy, tv_copy_answer, tv_time;
    private ImageView iv_detele;
    private CollectSQLiteOpenHelper collectSQLiteOpenHelper;

    public TopicHistoryListViewAdapter(Context context) {
        super(R.layout.item_topic_history_list_view);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, ListData listData) {
        // The position is worked out once, at bind time, and the delete handlers below use that
        // captured value.
        int pos = getItemPosition(listData);
        final LinearLayout ll_topic_history_list = helper.getView(R.id.ll_topic_history_list);
        ll_topic_history_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_title = helper.getView(R.id.tv_title);
        tv_delete = helper.getView(R.id.tv_delete);
        iv_detele = helper.getView(R.id.iv_delete);
        tv_copy = helper.getView(R.id.tv_copy);
        tv_time = helper.getView(R.id.tv_time);

        iv_detele.setOnClickListener(view -> {
            // The database row is identified by the entry's title, not by its adapter position.
            new HistorySQLiteOpenHelper(getContext()).doDeleteTableItem(listData.getTitle());
            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            remove(listData);
            notifyItemChanged(pos);
        });

        tv_delete.setOnClickListener(view -> {
            new HistorySQLiteOpenHelper(getContext()).doDeleteTableItem(listData.getTitle());
            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            remove(listData);
            notifyItemChanged(pos);

        });

        // Only the title is copied, through the constructor's context.
        tv_copy.setOnClickListener(view -> {
            //复制
            Utils.putTextIntoClip(context, listData.title);
            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
        });
        // time must be a decimal count of milliseconds since the epoch. For example, "1500" parses
        // to 1500 and is shown in the device's default time zone with the pattern above. An empty
        // or non-numeric string makes the Long constructor throw NumberFormatException.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long long_time = new Long(listData.time);
        String time = sd.format(new Date(long_time));     //时间戳转换成时间
        tv_title.setText(listData.getTitle());
        tv_time.setText(time);
    }

    @Override
    public int getDefItemCount() {
        return super.getDefItemCount();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }


    public void onClick(View v) {

    }

    /*清空适配器*/
    public void clear() {
        // Removes items from the end toward index 0, so the indices still to be removed stay
        // valid. An empty adapter returns early, and any exception is printed and ends the loop.
        try {
            int count = getItemCount();
            if (count == 0) {
                return;
            }
            for (int i = count - 1; i >= 0; i--) {
                remove(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both fields default to "". time has to be set to a numeric string before the row is bound,
     * because convert parses it as a long.
     */
    public static class ListData {
        String time = "";
        String title = "";


        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        @Override
        public String toString() {
            // Only the title's value appears in the output. The "content =" label is followed by
            // nothing but a quote.
            return "ListData{" +
                    "title = " + title + '\'' +
                    "content = " + '\'' +
                    '}';
        }

    }

}
