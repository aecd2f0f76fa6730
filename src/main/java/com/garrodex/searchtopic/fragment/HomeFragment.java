/*
 * Home screen: binds click handlers, loads a one-line sentence into tv_context, hosts three tab
 * pages in a ViewPager2 and plays a looping Lottie animation. initView, called from createView,
 * also starts an asynchronous chain: HostHelper resolves a host that replaces Config.HOST, Pusher
 * is configured, OneHttpUtil is initialized, and its finish callback runs the update check on the
 * UI thread. That check decrypts a remote configuration, copies its "edition" and "api" values
 * into static Config fields, and opens one of two update flows when the installed version code
 * differs from the remote one.
 */
package com.garrodex.searchtopic.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.immersionbar.ImmersionBar;
import com.one.yfoo.host.HostHelper;
import com.xieqing.yfoo.advertising.Pusher;
import com.garrodex.appupdate.UpDateActivity;
import com.garrodex.searchtopic.APP.App;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.BottomNavigationBar2;
import com.garrodex.searchtopic.CommonFragment;
import com.garrodex.searchtopic.JsonUtil.Json;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.activity.BaseActivity;
import com.garrodex.searchtopic.activity.SearchTopicActivity;
import com.garrodex.searchtopic.activity.UpdateActivity;
import com.garrodex.searchtopic.adapters.TabAdapter;
import com.garrodex.searchtopic.adapters.ViewPage2Adapter;
import com.garrodex.searchtopic.fragment.home.game;
import com.garrodex.searchtopic.fragment.home.prose;
import com.garrodex.searchtopic.fragment.home.sentence;
import com.garrodex.searchtopic.okhttp.OkHttpUtil;
import com.garrodex.searchtopic.util.Utils;
import com.garrodex.searchtopic.yyHttp.OneHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends CommonFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // 广告平台应用 ID，需替换为实际值
    private static final long ADVERT_APP_ID = 0L;

    private String mParam1;
    private String mParam2;
    /**
     * Inflated layout set in createView; every lookup in initView and load_gif goes through it.
     */
    private View root;
    private LinearLayout ll_vidicon;
    private LinearLayout ll_search;
    private LinearLayout ll_fast_search;
    private LinearLayout ll_home01;
    private LinearLayout ll_home02;
    private LinearLayout ll_home03;
    private LinearLayout ll_home04;
    private LinearLayout ll_home05;
    private LinearLayout ll_home06;
    private BottomNavigationBar2 bottomBar;
    private TextView tv_more;
    private ImageView iv_soTopic;
    private ImageView iv_copy;
    private ImageView iv_refresh;
    private TextView tv_context;


    List<Fragment> fragments;
    private TabAdapter mAdapter;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private final List<View> viewList = new ArrayList<>();
    private static final String TAG = "HomeFragment";
    private int viewPageIndex = 0;

    public HomeFragment() {

    }
    private LottieAnimationView lottieAnimationView;
    /**
     * Packs both strings into the arguments Bundle that onCreate reads back.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments (no-arg constructor used directly) leave both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    private void initView() {
        // 标题栏沉浸的修改颜色
        ImmersionBar.with(this)
                .titleBar(root.findViewById(R.id.titlebar))//标题栏沉浸
                .statusBarDarkFont(true)// 状态栏字体是深色，不写默认为亮色
                .init();
        ll_vidicon = root.findViewById(R.id.ll_vidicon);
        ll_vidicon.setOnClickListener(this);
        ll_search = root.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        ll_fast_search = root.findViewById(R.id.ll_fast_search);
        ll_fast_search.setOnClickListener(this);
        tv_more = root.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        iv_soTopic = root.findViewById(R.id.iv_soTopic);
        iv_soTopic.setOnClickListener(this);
        ll_home01 = root.findViewById(R.id.ll_home01);
        ll_home01.setOnClickListener(this);
        ll_home02 = root.findViewById(R.id.ll_home02);
        ll_home02.setOnClickListener(this);
        ll_home03 = root.findViewById(R.id.ll_home03);
        ll_home03.setOnClickListener(this);
        ll_home04 = root.findViewById(R.id.ll_home04);
        ll_home04.setOnClickListener(this);
        ll_home05 = root.findViewById(R.id.ll_home05);
        ll_home05.setOnClickListener(this);
        ll_home06 = root.findViewById(R.id.ll_home06);
        ll_home06.setOnClickListener(this);
        tv_context = root.findViewById(R.id.tv_context);
        iv_copy = root.findViewById(R.id.iv_copy);
        iv_copy.setOnClickListener(this);
        iv_refresh = root.findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        // initSentence runs before initHost, so the first sentence request uses whatever
        // Config.一句话_url holds at that moment, not the value the remote configuration may assign
        // later.
        initSentence();

        ViewPage2Adapter adapter = new ViewPage2Adapter(requireActivity());
        adapter.add(new sentence());
        adapter.add(new prose());
        adapter.add(new game());
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager.setAdapter(adapter);
        // Labels are picked by position and must follow the adapter.add order above: 0 is "一句话"
        // for sentence, 1 is "散文" for prose, 2 is "小游戏" for game; a fourth page would index past
        // the three-element array.
        new TabLayoutMediator(tabLayout, viewPager, (tab, i) -> tab.setText(new String[]{"一句话", "散文", "小游戏"}[i])).attach();
    // Starts the host, Pusher, OneHttpUtil and update chain; the view setup here does not wait for
    // any of it.
    initHost();
/*
     loading
     */
        load_gif();
    }

        /**
         * Fetches a sentence and writes its "hitokoto" field into tv_context, and iv_refresh runs
         * it again. An empty response returns early and leaves the current text as it was.
         */
        private void initSentence() {
            OkHttpUtil okHttpUtil = new OkHttpUtil();
            okHttpUtil.get(Config.一句话_url, new OkHttpUtil.CallBack() {
                @Override
                public void onCallBack(String result, int code) {
                    if (result.isEmpty()) {
                        return;
                    }
                    // Json.newJSONObject returns a plain Object handle that is passed back into
                    // Json.getString to read one key.
                    Object json = Json.newJSONObject(result);
                    String hitokoto = Json.getString(json, "hitokoto");
                    tv_context.setText(hitokoto);
                }
            });
        }

    /**
     * View-creation hook from CommonFragment; root is assigned before initView because every
     * lookup in initView uses it.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);//加载xml布局
        initView();
        return root;
    }

    @Override
    public void afterViewCreated() {
        super.afterViewCreated();
    }




    /**
     * Finds the animation view again, makes it visible and starts it looping; nothing in this
     * class pauses or hides it.
     */
    private void load_gif() {
        //获取动画视图
        lottieAnimationView = root.findViewById(R.id.new_animatio_view);
        //设为可见
        lottieAnimationView.setVisibility(View.VISIBLE);
        //循环播放
        lottieAnimationView.loop(true);
        //监听器
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
      lottieAnimationView.playAnimation();


    }

    /**
     * Hook through which an outside object sees every click in this fragment; set with set接口回调1.
     */
    public interface 接口回调 {
        void 按钮被单击(View view);
    }
    // 声明接口
    接口回调 接口回调1;

    @Override
    public void onClick(View v) {
        // 接口回调 判断接口是否为空
        if (接口回调1 != null) {
            接口回调1.按钮被单击(v);
        }
        // The outside callback, if set, sees each click before the routing below. ll_search and
        // ll_fast_search both open SearchTopicActivity, iv_soTopic starts picture selection, and
        // iv_copy and iv_refresh act on the sentence. The other registered views (ll_vidicon,
        // tv_more, ll_home01 to ll_home06) are handled only by that callback.
        if (v == ll_search){
            //点击跳转界面
            startActivity(new Intent(getActivity(), SearchTopicActivity.class));
        }else if (v == ll_fast_search){
            //点击跳转界面
            startActivity(new Intent(getActivity(), SearchTopicActivity.class));
        }else if (v ==iv_soTopic) {
            BaseActivity.selectPicture(getContext());
        }else if (v == iv_copy){
            //复制文本
            Utils.putTextIntoClip(getContext(), tv_context.getText().toString());
            // Copies what tv_context shows now: the last sentence loaded, or the view's starting
            // text if none has arrived.
            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
        }else if (v == iv_refresh){
            initSentence();
        }
    }
    // 设置接口回调1
    public void set接口回调1(接口回调 接口回调) {
        接口回调1 = 接口回调;
    }

    /**
     * Resolution starts from the current Config.HOST. Only the success path continues the chain; a
     * failure is just logged and the update check never runs.
     */
    private void initHost() {
        HostHelper.start(getContext(), Config.HOST, new HostHelper.TestCall() {
            @Override
            public void succeed(String host) {
                Log.d(TAG, "succeed host: " + host);
                // Stored in the shared static Config, so later reads of Config.HOST get the
                // resolved value.
                Config.HOST = host;
                // 初始化广告推送
                Pusher.getInstance().setHost("http://adverts.example");
                Pusher.getInstance().init(ADVERT_APP_ID, getActivity());

                // 获取广告
                Pusher.getInstance().takeAdverts();

                // Called last, so OneHttpUtil is set up only after the Pusher calls above have
                // run.
                initOneHttp();
            }

            @Override
            public void fialed(String error) {
                Log.d(TAG, "fialed" + error);
            }
        });

    }

    /* 初始化 OneHttpUtil*/
    private void initOneHttp() {
        // The finish callback is registered before init, whose thread calls it. Its UI work hops to the main thread; once
        // the fragment has detached there is no activity and the update check is skipped.
        OneHttpUtil.setInitFinish(new OneHttpUtil.InitFinish() {
            @Override
            public void onInitFinish() {
                Activity activity = getActivity();
                if (activity == null) return;
                // 再更新UI应该主线程操作呀
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initUpDate();
                        Log.d(TAG, "服务器链接 " + Config.MainUrl);
                    }
                });
            }
        });
        OneHttpUtil.init(getActivity());
    }

   //远程更新
    public void initUpDate() {
        // In this class it is called only from the init-finish callback, after OneHttpUtil.init
        // has reported completion.
        Log.d(TAG, "initUpDate: " + Config.MainUrl);
        OneHttpUtil updateHttp = new OneHttpUtil();
        updateHttp.get(Config.MainUrl, new OneHttpUtil.CallBack() {
            @Override
            public void onCallBack(String result, int code, HashMap<String, String> headers) {
                // The same OneHttpUtil instance decrypts the body; an empty plaintext returns
                // before any Config field is touched.
                String nativeEncrypt = updateHttp.decrypt(result);
                if (nativeEncrypt.isEmpty()) {
                    return;
                }
                Log.d(TAG, "initUpDate nativeEncrypt: " + nativeEncrypt);
                try {
                    // A non-numeric "code" makes Integer.parseInt throw NumberFormatException,
                    // which reaches the catch and shows one toast; Config fields assigned before
                    // that point keep their new values.
                    Object json = Json.newJSONObject(nativeEncrypt);
                    Object edition = Json.getObj(json, "edition");
                    /**
                     * 获取AII 配置
                     */
                    Config.shareContent = Json.getString(edition, "link");
                    Config.latest_version = Integer.parseInt(Json.getString(edition, "code"));
                    Config.refresh_address = Json.getString(edition, "link");
                    Config.Update_the_title = Json.getString(edition, "title");
                    Config.update_contene = Json.getString(edition, "content");
                    Config.version_number = Json.getString(edition, "name");
                    Config.Update_the_type = Json.getString(edition, "type");
                    Config.Jump_type = Json.getString(edition, "skiptpye");
                    Config.isCoerceUpdate = Json.getString(edition, "isCoerceUpdate");
                    Config.notice = Json.getString(edition, "notice");
                    Config.isShowNotice = Json.getString(edition, "isShowNotice");
                    Config.isOpenUpUrl = Json.getString(edition, "isOpenUpUrl");
                    Config.qqQunkey = Json.getString(edition, "qqkey");
                    Config.lanZouDirUlr = Json.getString(edition, "lanZouDirUlr");
                    Config.updateUrl = Json.getString(edition, "updateUrl");
                    Config.qq = Json.getString(edition, "QQ");

                    // Endpoint addresses from the "api" object; this includes 一句话_url, so later
                    // iv_refresh taps fetch sentences from the remotely supplied address.
                    Object yfoo_Links= Json.getObj(json, "api");
                    // 获取主要配置
                    Config.soTopic = Json.getString(yfoo_Links, "搜题_url");
                    Config.Up1Url = Json.getString(yfoo_Links, "UP云搜1_url");
                    Config.Up2Url = Json.getString(yfoo_Links, "UP云搜2_url");
                    Config.scripUrl = Json.getString(yfoo_Links, "小纸条_url");
                    Config.猫狸云盘Url= Json.getString(yfoo_Links, "猫狸云盘_url");
                    Config.易搜Url = Json.getString(yfoo_Links, "易搜_url");
                    Config.找资源Url = Json.getString(yfoo_Links, "找资源_url");
                    Config.盘搜搜Url = Json.getString(yfoo_Links, "盘搜搜_url");
                    Config.小贝子Url = Json.getString(yfoo_Links, "小贝子_url");
                    Config.兄弟盘Url = Json.getString(yfoo_Links, "兄弟盘_url");
                    Config.一句话_url = Json.getString(yfoo_Links, "一句话_url");
                    Config.小游戏_url = Json.getString(yfoo_Links, "小游戏_url");
                    Config.散文_url = Json.getString(yfoo_Links, "散文_url");
                  // The test is inequality, not ordering: installed 12 against remote 13 starts an
                  // update, and so does installed 14 against remote 13; only an exact match skips
                  // it.
                  int version = Utils.getAppVersionsCode(App.getContext(), App.getContext().getPackageName());
                    if (version != Config.latest_version) {
                        // Type "1" opens UpdateActivity and type "0" passes the details to
                        // UpDateActivity.upDate; any other type opens nothing.
                        if (Config.Update_the_type.equals("1")){//系统更新
                            Intent intent = new Intent(getContext(), UpdateActivity.class);
                            startActivity(intent);
                        } else if (Config.Update_the_type.equals("0")){//自定义更新
                            UpDateActivity.upDate(getContext(),
                                    Config.refresh_address,
                                    Config.update_contene,
                                    Config.version_number,
                                   Config.lanZouUrl,
                                    Config.lanZouDirUlr,
                          /* 是否强制更新 */       Utils.String2Boolean(Config.isCoerceUpdate),
                          /* 是否打开浏览器 */  Utils.String2Boolean(Config.isOpenUpUrl)
                            );
                        }
                    }
                    Log.d(TAG, "123456" + nativeEncrypt);
                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            "初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
