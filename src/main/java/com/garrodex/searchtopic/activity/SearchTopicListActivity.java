/*
 * Shows the question-bank results for the keyword in Config.Keyword. onCreate wires the status
 * bar, the back and seek-help clicks and a vertical RecyclerView backed by TopicListViewAdapter,
 * then calls get_topic_Data. get_topic_Data saves the keyword to history, starts the Lottie
 * loading animation through load_gif and sends a GET request. Its callback hides the animation and
 * turns each element of the response's "qlist" array into one adapter row. load_gif has to run
 * before the callback, because the callback uses lottieAnimationView, which is only assigned
 * inside load_gif. The seek-help button opens a SeekHelpPopup prefilled with the same keyword.
 */
package com.garrodex.searchtopic.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.JsonUtil.Json;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.SQL.HistorySQLiteOpenHelper;
import com.garrodex.searchtopic.adapters.TopicListViewAdapter;
import com.garrodex.searchtopic.okhttp.OkHttpUtil;
import com.garrodex.searchtopic.popup.SeekHelpPopup;
import com.garrodex.searchtopic.util.TextUtil;
import com.garrodex.searchtopic.yyHttp.OneHttpUtil;

public class SearchTopicListActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Stays null until load_gif runs; the request callback dereferences it, so load_gif is called
     * before the request is sent.
     */
    private LottieAnimationView lottieAnimationView;
    private final static String TAG = "SearchTopicListActivity";
    private ImageView iv_fanhui;
    private TopicListViewAdapter topicListViewAdapter;
    private TextView tv_seek_help;
    LoadingPopupView loadingPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic_list);
        //状态栏设置
        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();
        iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(this);
        topicListViewAdapter = new TopicListViewAdapter(this);
        topicListViewAdapter.setOnItemClickListener(this);
        tv_seek_help = findViewById(R.id.tv_seek_help);
        tv_seek_help.setOnClickListener(this);
        RecyclerView recylerView = findViewById(R.id.topic_recycler_view);
        // The anonymous subclass only forces canScrollVertically to return true, so the list can
        // always scroll vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置 recyclerview 布局方式为竖直方向
        recylerView.setLayoutManager(linearLayoutManager);
        recylerView.setAdapter(topicListViewAdapter);
        // Runs after the adapter is attached, so the rows that the callback adds appear in the
        // list directly.
        get_topic_Data();
    }


    /*获取题库数据*/
    private void get_topic_Data() {
        // The keyword is URL-encoded as UTF-8 and put in place of the "{keyword}" placeholder in
        // Config.soTopic.
        String url = TextUtil.filtration(Config.soTopic, "{keyword}", OneHttpUtil.URLEncoder(Config.Keyword, "utf-8"));
        HistorySQLiteOpenHelper historySQLiteOpenHelper = new HistorySQLiteOpenHelper(this);
        // The keyword is written to the history table before the request is sent, so it is
        // recorded even when the search later returns nothing.
        historySQLiteOpenHelper.insertData(Config.Keyword);
        Log.d(TAG, "url = " + url);
        // Shows and starts the looping animation and assigns lottieAnimationView, which both
        // branches of the callback then stop and hide.
        load_gif();
        new OkHttpUtil().get(url, new OkHttpUtil.CallBack() {
            @Override
            public void onCallBack(String json, int code) {
                // An empty body shows a "nothing found" toast, stops and hides the animation, and
                // returns before any parsing, so the list stays empty.
                if (json.isEmpty()) {
                    Toast.makeText(SearchTopicListActivity.this, "没有搜到您想要搜索的题呢，请重新搜索~", Toast.LENGTH_SHORT).show();
                    lottieAnimationView.pauseAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                    return;
                }
                // For any non-empty body the animation is stopped and hidden before the rows are
                // built.
                if (json != null) {
                    lottieAnimationView.pauseAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                }

                // Each element of the "qlist" array is one question, with fields "qid",
                // "question", "options" and "answer".
                Object jsonObject = Json.getArray(Json.newJSONObject(json), "qlist");
                // The counter starts at 1 and is post-incremented in the label, so the first three
                // questions are labelled 题目1, 题目2 and 题目3, whatever their qid is.
                int Serial = 1;
                for (int i = 0; i < Json.getArrayLength(jsonObject); i++) {
                    TopicListViewAdapter.ListData listData = new TopicListViewAdapter.ListData();
                    Object qlist_obj = Json.getArrayObj(jsonObject, i);

                    String Qid = Json.getString(qlist_obj, "qid");
                    String Question = Json.getString(qlist_obj, "question");
                    String Serial_sting = "题目" + (Serial++);

                    Object optionsArray = Json.getArray(qlist_obj, "options");
                    // Options are appended to listData.list in the order the array gives them.
                    for (int j = 0; j < Json.getArrayLength(optionsArray); j++) {
                        String options_item = Json.getArrayString(optionsArray, j);
                        listData.list.add(options_item);
                    }

                    Object answerArray = Json.getArray(qlist_obj, "answer");
                    // setAnswer is called once for each element of the "answer" array, in array
                    // order.
                    for (int j = 0; j < Json.getArrayLength(answerArray); j++) {
                        String anser_item = Json.getArrayString(answerArray, j);
                        listData.setAnswer(anser_item);
                    }

                    listData.setTitle(Question);
                    listData.setSerial(Serial_sting);
                    listData.setQid(Qid);
                    // Each question is added as soon as it is built, so rows arrive one at a time
                    // in response order.
                    topicListViewAdapter.addData(listData);
                }
            }
        });


    }

    /**
     * Looks up the animation view, makes it visible, sets it to loop and starts it. Each call also
     * adds one more listener, and all of that listener's callbacks are empty.
     */
    private void load_gif() {
        lottieAnimationView = findViewById(R.id.new_animatio_view);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.loop(true);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieAnimationView.playAnimation();
    }



    @Override
    public void onClick(View view) {

        // The two checks compare view identity and are independent, so a click matches at most one
        // of the two fields.
        if (view == iv_fanhui) {
            finish();
        }

        if (view == tv_seek_help) {
            // The popup is given the current keyword. The builder raises it above the soft
            // keyboard but neither opens the keyboard nor focuses the text field on its own.
            SeekHelpPopup seekHelpPopup = new SeekHelpPopup(this);
            seekHelpPopup.setComment(Config.Keyword);
            //使含有评论功能的弹窗在输入法上方（一定要写在show方法前）
            new XPopup.Builder(this)
                    .moveUpToKeyboard(true)
                    .autoOpenSoftInput(false)
                    .autoFocusEditText(false)
                    .asCustom(seekHelpPopup)
                    .show();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

    }
}
