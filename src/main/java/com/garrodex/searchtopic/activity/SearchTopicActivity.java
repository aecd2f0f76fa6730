/*
 * Takes a keyword from the input, hands it to SearchTopicListActivity through the static
 * Config.Keyword, and lists past searches from the history table of HistorySQLiteOpenHelper. The
 * list is rebuilt on every return to the screen and again right after the clear button empties the
 * table. The search button and the keyboard's search action both go through search.
 */
package com.garrodex.searchtopic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.SQL.HistorySQLiteOpenHelper;
import com.garrodex.searchtopic.adapters.TopicHistoryListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜题页：输入关键词后打开 SearchTopicListActivity，下面列出搜索历史（最新的在前）。
 */
public class SearchTopicActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_search;
    private TextView tv_search, tv_clear_history;
    private ImageView iv_fanhui;
    /**
     * Created once in onCreate; loadHistory replaces its whole list on each call.
     */
    private TopicHistoryListViewAdapter topicHistoryListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic);
        //状态栏设置
        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();
        iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(this);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        tv_clear_history = findViewById(R.id.tv_clear_history);
        tv_clear_history.setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        // 输入法的搜索键与搜索按钮相同
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Other editor actions return false so that their default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        topicHistoryListViewAdapter = new TopicHistoryListViewAdapter(this);
        RecyclerView recylerView = findViewById(R.id.history_recycler_view);
        recylerView.setLayoutManager(new LinearLayoutManager(this));
        recylerView.setAdapter(topicHistoryListViewAdapter);
    }

    /**
     * 每次回到本页都重新读取历史，因为搜索是在 SearchTopicListActivity 里写入历史的。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load too.
        loadHistory();
    }

    /*读取搜索历史*/
    private void loadHistory() {
        // A fresh list on each call; an empty table gives an empty list, which clears the view.
        List<TopicHistoryListViewAdapter.ListData> list = new ArrayList<>();
        // queryFromByNumber 已按时间倒序
        for (HistorySQLiteOpenHelper.Item item : new HistorySQLiteOpenHelper(this).queryFromByNumber("history")) {
            TopicHistoryListViewAdapter.ListData listData = new TopicHistoryListViewAdapter.ListData();
            listData.setTitle(item.Title);
            // Converted with String.valueOf, not formatted as a date.
            listData.setTime(String.valueOf(item.Time));
            list.add(listData);
        }
        topicHistoryListViewAdapter.setList(list);
    }

    /*搜索*/
    private void search() {
        // length() counts characters, so input made only of spaces passes this check and is
        // searched as typed.
        if (et_search.length() == 0) {
            Toast.makeText(this, "关键字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Put in the shared static Config.Keyword, which SearchTopicListActivity reads, instead of
        // an Intent extra.
        Config.Keyword = et_search.getText().toString();
        startActivity(new Intent(this, SearchTopicListActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference, so each field must hold the view its listener was set
        // on.
        if (view == iv_fanhui) {
            finish();
        } else if (view == tv_search) {
            search();
        } else if (view == tv_clear_history) {
            //清空搜索历史
            new HistorySQLiteOpenHelper(this).doDeleteTable();
            // Reloaded right away, because onResume does not run after a click on this screen.
            loadHistory();
            Toast.makeText(this, "已清空搜索历史", Toast.LENGTH_SHORT).show();
        }
    }
}
