/*
 * Shows an update or notice screen. onCreate sets the layout, turns on the immersive status bar
 * from BaseActivity, runs initView and then initDeta. initView must come first, because the
 * initDeta callback writes to keyword, content and updateListViewAdapter. initDeta fetches
 * Config.updateUrl and adds one row for each element of the response's "data" array. The back key
 * is consumed, so it cannot close this screen.
 */
package com.garrodex.searchtopic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.JsonUtil.Json;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.adapters.UpdateListViewAdapter;
import com.garrodex.searchtopic.okhttp.OkHttpUtil;

public class UpdateActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private UpdateListViewAdapter updateListViewAdapter;
    private TextView keyword, content;
    private LinearLayout ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        super.openImmerseStatus();
        initView();
        initDeta();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for BACK swallows the key and skips super, so the activity does not
        // finish. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initDeta() {
        new OkHttpUtil().get(Config.updateUrl, new OkHttpUtil.CallBack() {
            @Override
            public void onCallBack(String json, int code) {

                // The body is parsed as a JSON object, and its "data" array holds one entry per
                // row.
                Object jsonObject = Json.newJSONObject(json);
                Object dataArray = Json.getArray(jsonObject, "data");
                for (int i = 0; i < Json.getArrayLength(dataArray); i++) {
                    Object dataObj = Json.getArrayObj(dataArray, i);
                    String name_string = Json.getString(dataObj, "name");
                    String isGoToUrl = Json.getString(dataObj, "isGoToUrl");
                    String url = Json.getString(dataObj, "url");
                    String image = Json.getString(dataObj, "image");
                    String code_string = Json.getString(dataObj, "code");
                    String info = Json.getString(dataObj, "info");
                    String revert = Json.getString(dataObj, "revert");

                    // Only image, info, url and name go into the row. Of the other fields read
                    // above, only revert is used, for the keyword text.
                    UpdateListViewAdapter.ListData list = new UpdateListViewAdapter.ListData();

                    list.setImage(image);
                    list.setSubtitle(info);
                    list.setUrl(url);
                    list.setTitle(name_string);
                    // The text is set again on every iteration, so the last entry's "revert" is
                    // what remains shown. An empty array leaves the text from the layout.
                    keyword.setText(revert);
                    updateListViewAdapter.addData(list);
                }
                // Filled from Config.update_contene after the loop, whatever the response
                // contained.
                content.setText(Config.update_contene);
            }
        });

    }

    private void initView() {
        keyword = findViewById(R.id.keyword);
        content = findViewById(R.id.content);
        ll = findViewById(R.id.linearLayout);
        updateListViewAdapter = new UpdateListViewAdapter(this);
        updateListViewAdapter.setOnItemClickListener(this);
        initRecyclerView(updateListViewAdapter, R.id.recyclerView);
    }


    /**
     * The int parameter is a view id. The adapter is attached to a vertical LinearLayoutManager
     * that always allows vertical scrolling.
     */
    private void initRecyclerView(UpdateListViewAdapter updateListViewAdapter, int recyclerView) {
        //滑动告示牌
        RecyclerView recylerView = findViewById(recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置 recyclerview 布局方式为竖直方向
        recylerView.setLayoutManager(linearLayoutManager);
        recylerView.setAdapter(updateListViewAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

    }
}
