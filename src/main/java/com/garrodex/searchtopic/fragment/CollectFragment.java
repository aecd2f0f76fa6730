/*
 * Shows stored topic entries in a vertical list and lets the user delete all of them. initView
 * builds a new adapter, fills it from the CollectSQLiteOpenHelper rows queried with "student", and
 * hides a looping loading animation once a row with a title arrives. It runs when the view is
 * created and again each time the fragment is unhidden, so the list is rebuilt from the database
 * rather than patched. The delete button asks for confirmation, then drops the table, empties the
 * adapter and restarts the animation through load_gif.
 */
package com.garrodex.searchtopic.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.SQL.CollectSQLiteOpenHelper;
import com.garrodex.searchtopic.adapters.TopicListViewAdapter2;

import java.util.List;

public class CollectFragment extends Fragment implements
        View.OnClickListener,
        OnItemClickListener {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Inflated layout; initView and load_gif look up every view through it, so it must be assigned
     * before either runs.
     */
    private View root;
    private TopicListViewAdapter2 topicListViewAdapter2;
    private ImageView iv_delete;
    private LottieAnimationView lottieAnimationView;

    public CollectFragment() {

    }

    /**
     * The strings go into the arguments Bundle, so they are kept when the fragment manager
     * re-creates the fragment.
     */
    public static CollectFragment newInstance(String param1, String param2) {
        CollectFragment fragment = new CollectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-arg constructor was used directly, which leaves both
        // fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again: initView replaces the adapter and
        // re-reads the database, so entries saved while it was hidden now show up.
        if (!hidden) {
            initView();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_collect, container, false);//加载xml
        initView();
        return root;
    }

    private void initView() {
        // The animation starts before the rows are read, so the loop below can stop it when a
        // titled row appears; with no rows it keeps playing.
        load_gif();
        // 标题栏沉浸的修改颜色
        ImmersionBar.with(this)
                .titleBar(root.findViewById(R.id.titlebar))//标题栏沉浸
                .statusBarDarkFont(true)// 状态栏字体是深色，不写默认为亮色
                .init();
        iv_delete = root.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        // A new adapter on every call, so repeated initView runs do not append second copies of
        // rows already shown.
        topicListViewAdapter2 = new TopicListViewAdapter2(getContext());
        // 设置 item 监听
        topicListViewAdapter2.setOnItemClickListener( this);
        RecyclerView recyclerView = root.findViewById(R.id.collect_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // 支持滑动
                return true;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(topicListViewAdapter2);

        // 获取收藏的数据

        CollectSQLiteOpenHelper collectSQLiteOpenHelper = new CollectSQLiteOpenHelper(getContext());
        // Each returned row is copied field by field into a ListData and appended; an empty result
        // leaves the adapter empty.
        List<CollectSQLiteOpenHelper.Item> number = collectSQLiteOpenHelper.queryFromByNumber("student");
       for (CollectSQLiteOpenHelper.Item item : number) {
           TopicListViewAdapter2.ListData listData = new TopicListViewAdapter2.ListData();
            listData.setAnswer(item.Answer);
            listData.setTitle(item.Title);
            listData.setSerial(item.Serial);
            topicListViewAdapter2.addData(listData);
            // The first row with a non-null title stops and hides the animation, and rows with a
            // null title are listed but do not hide it. Example: titles null then "A" keep it
            // playing for the first row and hide it at the second.
            if (listData.getTitle() != null) {
                lottieAnimationView.pauseAnimation();
                lottieAnimationView.setVisibility(View.GONE);
            }
        }

    }

    private void load_gif() {
        lottieAnimationView = root.findViewById(R.id.new_animatio_view);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.loop(true);
        // Clearing earlier listeners stops the repeated calls (view creation, each unhide, each
        // delete) from stacking one listener per call.
        lottieAnimationView.removeAllAnimatorListeners();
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
    public void onClick(View v) {
        if (v == iv_delete) {
            // Uses the adapter's count rather than the database: an empty list only shows a toast
            // and never opens the dialog.
            if (topicListViewAdapter2.getItemCount()==0) {
                Toast.makeText(getContext(), "您还没有收藏题目呢~", Toast.LENGTH_SHORT).show();
                return;
            }
            new XPopup.Builder(getContext())
                    .isDestroyOnDismiss(true)
                    .asConfirm("温馨提示", "您确定删除全部收藏记录吗?",
                            "取消", "确定",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The table is dropped first and the adapter cleared next,
                                    // then load_gif makes the animation visible again because the
                                    // list is now empty.
                                    CollectSQLiteOpenHelper collectSQLiteOpenHelper = new CollectSQLiteOpenHelper(getContext());
                                    collectSQLiteOpenHelper.doDeleteTable();
                                    topicListViewAdapter2.clear();
                                    load_gif();
                                    Toast.makeText(getContext(), "已清除收藏", Toast.LENGTH_SHORT).show();
                                }
                            }, null, false)
                    .show();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

}
