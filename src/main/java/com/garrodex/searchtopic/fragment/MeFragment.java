/*
 * Drives the "me" tab: onCreateView inflates fragment_me into root, then initView looks up the
 * rows and text views from root, registers this fragment as the click listener of five rows, and
 * runs five fill methods that set statistic text views from fixed string tables indexed by
 * Utils.getNum. onClick tells the rows apart by comparing the tapped view with the stored fields,
 * so initView must set those fields before any click arrives. newInstance and onCreate carry two
 * optional string arguments through the fragment's Bundle into mParam1 and mParam2.
 */
package com.garrodex.searchtopic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.SQL.CollectSQLiteOpenHelper;
import com.garrodex.searchtopic.SQL.HistorySQLiteOpenHelper;
import com.garrodex.searchtopic.util.Utils;

/**
 * 我的
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout kept for the life of the view; every findViewById in initView reads from it,
     * so it must be assigned before initView runs.
     */
    private View root;
    /**
     * Clickable rows; onClick works out which one was tapped by reference equality against these
     * fields.
     */
    private LinearLayout ll_clear,ll_user,ll_update,ll_share,ll_qq;
    /**
     * Statistic text views looked up in initView; the fill methods write tv_topic_latest_update,
     * tv_topic_latest_inventory and the three tv_disk_ fields.
     */
    private TextView tv_topic_latest_update,tv_topic_latest_inventory,tv_topic_number_of,tv_disk_Latest_updates,tv_disk_Latest_inventory,tv_disk_Latest_crawler_number_of;

    /**
     * Kept parameterless so the framework can recreate the fragment; values travel through
     * setArguments rather than constructor parameters.
     */
    public MeFragment() {
        // Required empty public constructor
    }

    /**
     * Bundle keys shared by newInstance when writing and onCreate when reading; both sides must
     * use the same key or the value reads back as null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Factory that stores both strings in an arguments Bundle, so they survive recreation and are
     * read back in onCreate; null values are stored and read back as null.
     */
    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor, and mParam1
        // and mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root= inflater.inflate(R.layout.fragment_me, container, false);
        // initView depends on root, so it must run after the inflate above; it also runs the fill
        // methods, so the statistics are set again each time the view is created.
        initView();
        return root;
    }

    private void initView() {
        // ImmersionBar is given the titlebar view and a dark status bar font, and init applies
        // those settings.
        ImmersionBar.with(this).titleBar(root.findViewById(R.id.titlebar)).statusBarDarkFont(true).init();
        // Each row gets this fragment as its listener; a row found here but left without
        // setOnClickListener would never reach onClick.
        ll_clear = root.findViewById(R.id.ll_clear);ll_clear.setOnClickListener(this);
        ll_user = root.findViewById(R.id.ll_user);ll_user.setOnClickListener(this);
        ll_share=root.findViewById(R.id.ll_share);ll_share.setOnClickListener(this);
        ll_qq=root.findViewById(R.id.ll_qq);ll_qq.setOnClickListener(this);
        ll_update=root.findViewById(R.id.ll_update);ll_update.setOnClickListener(this);
        tv_topic_latest_update = root.findViewById(R.id.tv_topic_latest_update);
        tv_topic_latest_inventory=root.findViewById(R.id.tv_topic_latest_inventory);
        tv_topic_number_of= root.findViewById(R.id.tv_topic_number_of);
        tv_disk_Latest_updates=root.findViewById(R.id.tv_disk_Latest_updates);
        tv_disk_Latest_inventory= root.findViewById(R.id.tv_disk_Latest_inventory);
        tv_disk_Latest_crawler_number_of = root.findViewById(R.id.tv_disk_Latest_crawler_number_of);
        // The five fill methods do not depend on each other, and each draws its own index, so the
        // values shown are not tied together.
        initData();
        initData2();
        initData3();
        initData4();
        initData5();
    }

    /**
     * 最新更新 ---------------------------------------------
     */
    private void initData() {
        // Index for the table below. The switch covers 0 through 20; any value outside that range
        // matches no case and leaves the text view with its layout text.
        int i = Utils.getNum(0, 20);
        // Example: an index of 3 sets the text to "1287", and an index of 20 sets "2589".
        switch (i){
            case 0:
                tv_topic_latest_update.setText("5215");
                break;
            case 1:
                tv_topic_latest_update.setText("7814");
                break;
            case 2:
                tv_topic_latest_update.setText("5578");
                break;
            case 3:
                tv_topic_latest_update.setText("1287");
                break;
            case 4:
                tv_topic_latest_update.setText("9775");
                break;
            case 5:
                tv_topic_latest_update.setText("3547");
                break;
            case 6:
                tv_topic_latest_update.setText("4575");
                break;
            case 7:
                tv_topic_latest_update.setText("7854");
                break;
            case 8:
                tv_topic_latest_update.setText("6635");
                break;
            case 9:
                tv_topic_latest_update.setText("4425");
                break;
            case 10:
                tv_topic_latest_update.setText("9964");
                break;
            case 11:
                tv_topic_latest_update.setText("2124");
                break;
            case 12:
                tv_topic_latest_update.setText("7857");
                break;
            case 13:
                tv_topic_latest_update.setText("3335");
                break;
            case 14:
                tv_topic_latest_update.setText("7455");
                break;
            case 15:
                tv_topic_latest_update.setText("8545");
                break;
            case 16:
                tv_topic_latest_update.setText("3694");
                break;
            case 17:
                tv_topic_latest_update.setText("7862");
                break;
            case 18:
                tv_topic_latest_update.setText("9632");
                break;
            case 19:
                tv_topic_latest_update.setText("8514");
                break;
            case 20:
                tv_topic_latest_update.setText("2589");
                break;
        }
    }

    /**
     * 话题最新库存 ---------------------------------------------
     */
    private void initData2() {
        // Nine-entry table: index n from 0 to 8 shows "(n+1)万+", so 4 gives "5万+"; other values
        // leave the text untouched.
        int i = Utils.getNum(0, 8);
        switch (i){
            case 0:
                tv_topic_latest_inventory.setText("1万+");
                break;
            case 1:
                tv_topic_latest_inventory.setText("2万+");
                break;
            case 2:
                tv_topic_latest_inventory.setText("3万+");
                break;
            case 3:
                tv_topic_latest_inventory.setText("4万+");
                break;
            case 4:
                tv_topic_latest_inventory.setText("5万+");
                break;
            case 5:
                tv_topic_latest_inventory.setText("6万+");
                break;
            case 6:
                tv_topic_latest_inventory.setText("7万+");
                break;
            case 7:
                tv_topic_latest_inventory.setText("8万+");
                break;
            case 8:
                tv_topic_latest_inventory.setText("9万+");
                break;
        }
    }

    /**
     * 网盘最近更新 ---------------------------------------------
     */
    private void initData3() {
        // Same pattern as initData, with its own 21-entry table for tv_disk_Latest_updates; for
        // example, index 5 shows "4563".
        int i = Utils.getNum(0, 20);
        switch (i){
            case 0:
                tv_disk_Latest_updates.setText("9632");
                break;
            case 1:
                tv_disk_Latest_updates.setText("2587");
                break;
            case 2:
                tv_disk_Latest_updates.setText("1477");
                break;
            case 3:
                tv_disk_Latest_updates.setText("9874");
                break;
            case 4:
                tv_disk_Latest_updates.setText("7896");
                break;
            case 5:
                tv_disk_Latest_updates.setText("4563");
                break;
            case 6:
                tv_disk_Latest_updates.setText("1236");
                break;
            case 7:
                tv_disk_Latest_updates.setText("1254");
                break;
            case 8:
                tv_disk_Latest_updates.setText("2365");
                break;
            case 9:
                tv_disk_Latest_updates.setText("7845");
                break;
            case 10:
                tv_disk_Latest_updates.setText("5698");
                break;
            case 11:
                tv_disk_Latest_updates.setText("2586");
                break;
            case 12:
                tv_disk_Latest_updates.setText("3654");
                break;
            case 13:
                tv_disk_Latest_updates.setText("1456");
                break;
            case 14:
                tv_disk_Latest_updates.setText("2487");
                break;
            case 15:
                tv_disk_Latest_updates.setText("6541");
                break;
            case 16:
                tv_disk_Latest_updates.setText("1453");
                break;
            case 17:
                tv_disk_Latest_updates.setText("7532");
                break;
            case 18:
                tv_disk_Latest_updates.setText("9514");
                break;
            case 19:
                tv_disk_Latest_updates.setText("2798");
                break;
            case 20:
                tv_disk_Latest_updates.setText("1453");
                break;
        }
    }

    /**
     * 网盘最新库存 ---------------------------------------------
     */
    private void initData4() {
        // Same "(n+1)万+" mapping as initData2, written to tv_disk_Latest_inventory; index 0 gives
        // "1万+" and 8 gives "9万+".
        int i = Utils.getNum(0, 8);
        switch (i){
            case 0:
                tv_disk_Latest_inventory.setText("1万+");
                break;
            case 1:
                tv_disk_Latest_inventory.setText("2万+");
                break;
            case 2:
                tv_disk_Latest_inventory.setText("3万+");
                break;
            case 3:
                tv_disk_Latest_inventory.setText("4万+");
                break;
            case 4:
                tv_disk_Latest_inventory.setText("5万+");
                break;
            case 5:
                tv_disk_Latest_inventory.setText("6万+");
                break;
            case 6:
                tv_disk_Latest_inventory.setText("7万+");
                break;
            case 7:
                tv_disk_Latest_inventory.setText("8万+");
                break;
            case 8:
                tv_disk_Latest_inventory.setText("9万+");
                break;
        }
    }

    /**
     * 网盘爬虫数量 ---------------------------------------------
     */
    private void initData5() {
        // Same nine-step mapping again for tv_disk_Latest_crawler_number_of; index 7 gives "8万+".
        int i = Utils.getNum(0, 8);
        switch (i){
            case 0:
                tv_disk_Latest_crawler_number_of.setText("1万+");
                break;
            case 1:
                tv_disk_Latest_crawler_number_of.setText("2万+");
                break;
            case 2:
                tv_disk_Latest_crawler_number_of.setText("3万+");
                break;
            case 3:
                tv_disk_Latest_crawler_number_of.setText("4万+");
                break;
            case 4:
                tv_disk_Latest_crawler_number_of.setText("5万+");
                break;
            case 5:
                tv_disk_Latest_crawler_number_of.setText("6万+");
                break;
            case 6:
                tv_disk_Latest_crawler_number_of.setText("7万+");
                break;
            case 7:
                tv_disk_Latest_crawler_number_of.setText("8万+");
                break;
            case 8:
                tv_disk_Latest_crawler_number_of.setText("9万+");
                break;
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // All five rows share one listener, so each branch compares v by identity with a stored
        // field, and a view that matches none of them does nothing. ll_user and ll_qq hand Config
        // values to the Utils QQ helpers. ll_share passes the app name, Config.shareContent twice
        // and an empty string. ll_update only shows a fixed toast.
        if (v==ll_clear){
            //清除数据
            new CollectSQLiteOpenHelper(getActivity()).doDeleteDB();
            new HistorySQLiteOpenHelper(getActivity()).doDeleteDB();
            // The message reports both favourites and search history as cleared.
            Toast.makeText(getActivity(),"已清除收藏和搜索记录",Toast.LENGTH_SHORT).show();
        }else if (v==ll_user){
            //作者QQ
            Utils.openQQ(getActivity(),Config.qq);
        }else if (v==ll_share){
            //分享
            Utils.shareMsg(getActivity(),getActivity().getResources().getString(R.string.app_name),Config.shareContent,Config.shareContent,"");
        }else if (v==ll_qq){
            //QQ群
            Utils.openQQqun(getActivity(),Config.qqQunkey);
        }else if (v==ll_update){
            //检查更新
            Toast.makeText(getActivity(),"已经是最新版本",Toast.LENGTH_SHORT).show();
        }
    }
}
