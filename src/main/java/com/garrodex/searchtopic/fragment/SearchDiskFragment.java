/*
 * Runs one keyword search against nine result sources at once and shows each source's results on
 * its own swipeable page under a tab strip. Every source has its own matching set of state: an
 * adapter, a refresh layout, a 1-based page counter and a fetch method. Each fetch method builds a
 * request, parses the JSON or HTML reply and appends rows to its adapter. reload resets all nine
 * counters and adapters and fires all nine fetches, while pull-to-refresh and load-more redo one
 * source using the shared keyword field. initView must build the adapters and the page list before
 * any fetch runs, and a search can be queued from elsewhere through Config.isHome and
 * Config.diskKeyword.
 */
package com.garrodex.searchtopic.fragment;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.JsonUtil.Json;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.activity.BaseActivity;
import com.garrodex.searchtopic.adapters.DiskLlistViewAdapter;
import com.garrodex.searchtopic.adapters.TabAdapter;
import com.garrodex.searchtopic.okhttp.OkHttpUtil;
import com.garrodex.searchtopic.util.EncodeUtils;
import com.garrodex.searchtopic.util.TextUtil;
import com.garrodex.searchtopic.util.Utils;
import com.garrodex.searchtopic.yyHttp.OneHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the click listener for the search icon, the clear icon, the feedback text and the
 * empty-state image, and onClick tells them apart by comparing view identity.
 */
public class SearchDiskFragment extends Fragment implements
        View.OnClickListener
{
    private static final String TAG = "SearchDiskFragment";
    /**
     * Bundle keys written by newInstance and read back by onCreate; both sides must use these same
     * constants or the arguments come back null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TabLayout tabLayout;
    /**
     * Holds one page per source; its adapter is only set in initTabLayout, so the pager has no
     * pages until the first search has started.
     */
    private ViewPager viewPager;

    private String mParam1;
    private String mParam2;
    /**
     * Last submitted search term. It is null until a search runs, and the load-more and refresh
     * listeners read it so that paging repeats the same search.
     */
    private String keyword;

    /**
     * Inflated fragment layout; every findViewById in initView, load_gif and load_gif2 searches
     * under it, so those must run after onCreateView assigns it.
     */
    private View root;

    private EditText et_search;
    /**
     * One refresh layout per source page, assigned in initRecyclerView through initRecyclerView9.
     * The fetch callbacks read them to end a refresh or load-more in progress, and the numeric
     * suffix is the tab position plus one.
     */
    private SmartRefreshLayout refreshLayout1;
    private SmartRefreshLayout refreshLayout2;
    private SmartRefreshLayout refreshLayout3;
    private SmartRefreshLayout refreshLayout4;
    private SmartRefreshLayout refreshLayout5;
    private SmartRefreshLayout refreshLayout6;
    private SmartRefreshLayout refreshLayout7;
    private SmartRefreshLayout refreshLayout8;
    private SmartRefreshLayout refreshLayout9;

    private ImageView iv_search;
    private ImageView iv_remove;
    private TextView tv_feedback;
    /**
     * Hidden by reload at the start of every search; onClick has no branch for it.
     */
    private ImageView iv_null;

    /**
     * The first animation is the loading overlay shown by load_gif; the second is a placeholder
     * whose visibility follows whether the selected page's adapter has rows.
     */
    private LottieAnimationView lottieAnimationView;
    private LottieAnimationView lottieAnimationView2;

    /**
     * One adapter per tab: suffix N pairs with refreshLayoutN, pageN, the Nth fetch method and tab
     * position N-1. The fetch callbacks add rows to these fields directly.
     */
    private DiskLlistViewAdapter diskLlistViewAdapter1;
    private DiskLlistViewAdapter diskLlistViewAdapter2;
    private DiskLlistViewAdapter diskLlistViewAdapter3;
    private DiskLlistViewAdapter diskLlistViewAdapter4;
    private DiskLlistViewAdapter diskLlistViewAdapter5;
    private DiskLlistViewAdapter diskLlistViewAdapter6;
    private DiskLlistViewAdapter diskLlistViewAdapter7;
    private DiskLlistViewAdapter diskLlistViewAdapter8;
    private DiskLlistViewAdapter diskLlistViewAdapter9;

    /**
     * 1-based page numbers, one per source, put into that source's request URL. reload and
     * pull-to-refresh set them back to 1, and load-more adds 1 before fetching; for example, a
     * second load-more on the first tab requests page 3.
     */
    int page1 = 1;
    int page2 = 1;
    int page3 = 1;
    int page4 = 1;
    int page5 = 1;
    int page6 = 1;
    int page7 = 1;
    int page8 = 1;
    int page9 = 1;

    /**
     * The framework recreates fragments through this no-argument constructor, which is why
     * newInstance passes values through the arguments bundle instead of constructor parameters.
     */
    public SearchDiskFragment()
    {
        // Required empty public constructor
    }

    /**
     * Stores both values in the arguments bundle, so they are still available in onCreate after
     * the framework recreates the fragment.
     */
    public static SearchDiskFragment newInstance(String param1, String param2)
    {
        SearchDiskFragment fragment = new SearchDiskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, and then both fields stay
        // null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_search_disk, container,
                false);

        initView();

        return root;
    }

    /**
     * Wires every view, builds the nine source pages in tab order, and starts a queued search if
     * one is pending. It runs from onCreateView, once per inflated view.
     */
    public void initView()
    {

        // Must come first, because reload, called just below when a search is queued, hides this
        // placeholder animation and would otherwise touch a null field.
        load_gif2();

        // Applies the ImmersionBar status bar settings to this fragment, passing the titlebar view
        // and asking for dark status bar text.
        ImmersionBar.with(this)
                .titleBar(root.findViewById(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();

        et_search = root.findViewById(R.id.et_search);
        iv_search = root.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_remove = root.findViewById(R.id.iv_remove);
        iv_remove.setOnClickListener(this);
        tv_feedback = root.findViewById(R.id.tv_feedback);
        tv_feedback.setOnClickListener(this);
        iv_null = root.findViewById(R.id.iv_null);
        iv_null.setOnClickListener(this);

        tabLayout = root.findViewById(R.id.tab_layout);

        viewPager = root.findViewById(R.id.view_pager);

        // Each adapter is created and handed straight to its initRecyclerView method, which
        // inflates one page and appends it to viewList. This call order fixes the tab order:
        // adapter1's page is index 0 and adapter9's page is index 8.
        diskLlistViewAdapter1 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView(diskLlistViewAdapter1);

        diskLlistViewAdapter2 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView2(diskLlistViewAdapter2);

        diskLlistViewAdapter3 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView3(diskLlistViewAdapter3);

        diskLlistViewAdapter4 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView4(diskLlistViewAdapter4);

        diskLlistViewAdapter5 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView5(diskLlistViewAdapter5);

        diskLlistViewAdapter6 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView6(diskLlistViewAdapter6);

        diskLlistViewAdapter7 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView7(diskLlistViewAdapter7);

        diskLlistViewAdapter8 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView8(diskLlistViewAdapter8);

        diskLlistViewAdapter9 = new DiskLlistViewAdapter(
                getContext());

        initRecyclerView9(diskLlistViewAdapter9);

        // Runs a search queued elsewhere in Config as soon as the view exists. reload gets the
        // keyword as its argument, the keyword field is set so later paging reuses it, and
        // clearing the flag stops onHiddenChanged from running the same search again.
        if (Config.isHome)
        {
            reload(Config.diskKeyword);
            et_search.setText(Config.diskKeyword);
            keyword = Config.diskKeyword;

            Config.isHome = false;
        }
        // Hooks up the keyboard search action; this runs after the flag above is cleared.
        EditTextEnter();
    }

    /**
     * Covers the case where the fragment is shown again by a hide/show transaction instead of
     * being re-inflated, so a search queued while it was hidden still runs.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            // Same handoff as in initView: search, fill the box, store the keyword, then clear the
            // flag so the search runs once.
            if (Config.isHome)
            {
                reload(Config.diskKeyword);
                et_search.setText(Config.diskKeyword);
                keyword = Config.diskKeyword;

                Config.isHome = false;
            }

        }
    }

    private void EditTextEnter()
    {
        if (Config.isHome)
        {
            et_search.requestFocus();

            Timer s = new Timer();
            s.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }, 300);
        }

        et_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                    int i1,
                    int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                    int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });
        // Lets the keyboard's search key start the same search as the search icon in onClick.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i,
                    KeyEvent keyEvent)
            {
                // Any other editor action skips the search and reaches the return false below.
                if (i == EditorInfo.IME_ACTION_SEARCH)
                {
                    // 可以回车也可以搜索
                    Log.i("---", "搜索操作执行");
                    // An empty box only shows a toast; returning true marks the action handled, so
                    // nothing further happens.
                    if (et_search.length() == 0)
                    {
                        Toast.makeText(getContext(), "关键字不能为空",
                                Toast.LENGTH_SHORT)
                                .show();
                        return true;
                    }

                    // The field is stored before reload so that later load-more and refresh calls
                    // on any tab search for the same text.
                    keyword = et_search.getText().toString();

                    reload(keyword);

                }
                // The search action also returns false here, so the action is not reported as
                // handled once a search has started.
                return false;
            }
        });

    }

    /**
     * Source pages in tab order; position in this list is the tab index and also the switch case
     * in onPageSelected. initRecyclerView through initRecyclerView9 only append to it.
     */
    private final List<View> viewList = new ArrayList<>();
    /**
     * Replaced with a new TabAdapter on every initTabLayout call.
     */
    private TabAdapter mAdapter;
    /**
     * Position of the page last selected, updated in onPageSelected.
     */
    private int viewPageIndex = 0;

    /**
     * Attaches viewList to the ViewPager through a fresh TabAdapter and rebuilds the tab strip.
     * get_up_Data calls it whenever page1 is 1, which covers every reload and every
     * pull-to-refresh of the first tab, so the pager and tabs are rebuilt each of those times.
     */
    private void initTabLayout()
    {

        mAdapter = new TabAdapter(viewList);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {

                // Records the new position and then shows the placeholder animation only if that
                // page's adapter is empty.
                viewPageIndex = i;

                // Case numbers are viewList positions, and case N checks adapter N+1, matching the
                // order initView builds the pages in. Example: selecting index 2 while the third
                // adapter holds 0 rows makes the placeholder visible; if it holds 5 rows, the
                // placeholder is hidden.
                switch (i)
                {
                    case 0:
                        if (diskLlistViewAdapter1.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 1:
                        if (diskLlistViewAdapter2.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (diskLlistViewAdapter3.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (diskLlistViewAdapter4.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        if (diskLlistViewAdapter5.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        if (diskLlistViewAdapter6.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6:
                        if (diskLlistViewAdapter7.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 7:
                        if (diskLlistViewAdapter8.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 8:
                        if (diskLlistViewAdapter9.getItemCount() != 0)
                        {
                            lottieAnimationView2.setVisibility(View.GONE);
                        }
                        else
                        {
                            lottieAnimationView2.setVisibility(View.VISIBLE);
                        }
                        break;
                }


            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        // Links tab selection and page swipes in both directions, with tabs matched to pages by
        // position.
        tabLayout.setupWithViewPager(viewPager);

        // The indicator and the selected tab text use the same accent colour; unselected text is
        // grey.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF4D86"));
        // 未选中、选中的文字颜色
        tabLayout.setTabTextColors(Color.parseColor("#bdc3c7"),
                Color.parseColor("#FF4D86"));

        // The tabs that setupWithViewPager created from the pager adapter are cleared and replaced
        // by nine fixed labels. These must stay in the same order as the initRecyclerView calls in
        // initView, since a tab and a page are tied only by position.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("UP云搜1"));
        tabLayout.addTab(tabLayout.newTab().setText("UP云搜2"));
        tabLayout.addTab(tabLayout.newTab().setText("小纸条"));
        tabLayout.addTab(tabLayout.newTab().setText("狸猫云盘"));
        tabLayout.addTab(tabLayout.newTab().setText("易搜"));
        tabLayout.addTab(tabLayout.newTab().setText("找资源"));
        tabLayout.addTab(tabLayout.newTab().setText("盘搜搜"));
        tabLayout.addTab(tabLayout.newTab().setText("小贝子"));
        tabLayout.addTab(tabLayout.newTab().setText("兄弟盘"));

    }

    /**
     * Shows the looping loading overlay at the start of each search. hidden_load or a tap on the
     * overlay dismisses it.
     */
    private void load_gif()
    {
        lottieAnimationView = root.findViewById(R.id.new_animatio_view);
        lottieAnimationView.loop(true);
        lottieAnimationView.setVisibility(View.VISIBLE);
        // Tapping the overlay stops and hides it by hand, without waiting for any reply.
        lottieAnimationView.setOnClickListener(view ->
        {
            lottieAnimationView.pauseAnimation();
            lottieAnimationView.setVisibility(View.GONE);

        });

        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        // Starts playback and makes sure the overlay is visible, even if it was hidden by an
        // earlier tap.
        lottieAnimationView.playAnimation();
        lottieAnimationView.setVisibility(View.VISIBLE);
    }

    /**
     * Finds and starts the looping placeholder animation that onPageSelected and reload show or
     * hide.
     */
    private void load_gif2()
    {
        lottieAnimationView2 = root.findViewById(R.id.new_animatio_view2);
        lottieAnimationView2.loop(true);
        lottieAnimationView2.setVisibility(View.VISIBLE);

        lottieAnimationView2.addAnimatorListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {


            }

            @Override
            public void onAnimationEnd(Animator animation)
            {


            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        lottieAnimationView2.playAnimation();
        lottieAnimationView2.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a fresh search of all nine sources: it shows the loading overlay, sets every counter
     * back to page 1, hides the empty-state views, clears all nine adapters, and then issues the
     * nine fetches.
     */
    public void reload(String keyword)
    {
        load_gif();

        // Every source starts from page 1 again, so the first request of a new search never
        // carries a page number left over from the previous keyword.
        page1 = 1;
        page2 = 1;
        page3 = 1;
        page4 = 1;
        page5 = 1;
        page6 = 1;
        page7 = 1;
        page8 = 1;
        page9 = 1;

        iv_null.setVisibility(View.GONE);

        // The placeholder is hidden for now; onPageSelected decides later whether it appears for
        // the selected page.
        lottieAnimationView2.setVisibility(View.GONE);

        // Clearing first keeps rows from the previous keyword from mixing with the new results,
        // since the fetch callbacks only append.
        diskLlistViewAdapter1.clear();
        diskLlistViewAdapter2.clear();
        diskLlistViewAdapter3.clear();
        diskLlistViewAdapter4.clear();
        diskLlistViewAdapter5.clear();
        diskLlistViewAdapter6.clear();
        diskLlistViewAdapter7.clear();
        diskLlistViewAdapter8.clear();
        diskLlistViewAdapter9.clear();

        // The nine fetches are issued in tab order. Each callback writes only to its own adapter
        // and refresh layout, so the order in which replies arrive does not matter.
        get_up_Data(keyword);
        get_up2_Data(keyword);
        get_scrip_Data(keyword);
        get_猫狸云盘_Data(keyword);
        get_易搜_Data(keyword);
        get_找资源_Data(keyword);
        get_盘搜搜_Data(keyword);
        get_小贝子_Data(keyword);
        get_兄弟盘_Data(keyword);
    }

    /**
     * Builds the first source's page: a two-column grid on this adapter, with load-more and
     * pull-to-refresh wired to get_up_Data. initRecyclerView2 and 4 to 9 follow the same pattern
     * for their own source, and initRecyclerView3 differs only in load-more.
     */
    private void initRecyclerView(DiskLlistViewAdapter diskLlistViewAdapter)
    {
        // Inflated with a null parent because the ViewPager's TabAdapter places the page later;
        // this method never attaches it to a parent.
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        // Two columns stacked vertically, with vertical scrolling always reported as allowed.
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter);
        refreshLayout1 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout1.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // The counter is raised before the fetch because get_up_Data reads page1 when it
                // builds the URL; after the first page, page1 goes from 1 to 2 and the request
                // asks for page 2.
                page1 += 1;
                get_up_Data(keyword);

            }
        });

        refreshLayout1.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                // Setting page1 back to 1 also makes get_up_Data call initTabLayout again, so a
                // pull-to-refresh on this tab rebuilds the tab strip.
                page1 = 1;
                // Clears the parameter while get_up_Data adds to the diskLlistViewAdapter1 field;
                // initView passes that field in, so both refer to the same adapter.
                diskLlistViewAdapter.clear();
                get_up_Data(keyword);
            }
        });

        // Appended last, so this page's position in viewList follows the call order in initView.
        viewList.add(loutView);
    }

    /**
     * Second source's page; paging and refresh drive page2 and get_up2_Data, and the rows end up
     * in the diskLlistViewAdapter2 field.
     */
    private void initRecyclerView2(DiskLlistViewAdapter diskLlistViewAdapter2)
    {
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter2);
        refreshLayout2 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout2.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                page2 += 1;
                get_up2_Data(keyword);

            }
        });

        refreshLayout2.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                page2 = 1;
                diskLlistViewAdapter2.clear();
                get_up2_Data(keyword);
            }
        });
        viewList.add(loutView);
    }

    /**
     * Third source's page. Its request carries no page number, so only pull-to-refresh fetches
     * again.
     */
    private void initRecyclerView3(DiskLlistViewAdapter diskLlistViewAdapter)
    {
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter);
        refreshLayout3 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout3.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {

                // There is no next page to request for this source, so load-more only shows a
                // toast and ends the load-more state at once.
                Toast.makeText(getContext(), "没找到更多资源!", Toast.LENGTH_SHORT)
                        .show();
                refreshLayout.finishLoadMore();

            }
        });

        refreshLayout3.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                // page3 is set back to 1 for consistency with the other tabs, though
                // get_scrip_Data builds its request without it.
                page3 = 1;
                diskLlistViewAdapter.clear();
                get_scrip_Data(keyword);
            }
        });
        viewList.add(loutView);
    }

    /**
     * Fourth source's page, driven by page4 and get_猫狸云盘_Data.
     */
    private void initRecyclerView4(DiskLlistViewAdapter diskLlistViewAdapter)
    {
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter);
        refreshLayout4 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout4.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                page4 += 1;
                get_猫狸云盘_Data(keyword);

            }
        });

        refreshLayout4.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                page4 = 1;
                diskLlistViewAdapter.clear();
                get_猫狸云盘_Data(keyword);
            }
        });
        viewList.add(loutView);
    }

    /**
     * Fifth source's page, driven by page5 and get_易搜_Data.
     */
    private void initRecyclerView5(DiskLlistViewAdapter diskLlistViewAdapter)
    {
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter);
        refreshLayout5 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout5.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                page5 += 1;
                get_易搜_Data(keyword);

            }
        });

        refreshLayout5.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                page5 = 1;
                diskLlistViewAdapter.clear();
                get_易搜_Data(keyword);
            }
        });
        viewList.add(loutView);
    }

    /**
     * Sixth source's page, driven by page6 and get_找资源_Data.
     */
    private void initRecyclerView6(DiskLlistViewAdapter diskLlistViewAdapter)
    {
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter);
        refreshLayout6 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout6.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                page6 += 1;
                get_找资源_Data(keyword);

            }
        });

        refreshLayout6.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                page6 = 1;
                diskLlistViewAdapter.clear();
                get_找资源_Data(keyword);
            }
        });
        viewList.add(loutView);
    }

    /**
     * Seventh source's page, driven by page7 and get_盘搜搜_Data.
     */
    private void initRecyclerView7(DiskLlistViewAdapter diskLlistViewAdapter)
    {
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter);
        refreshLayout7 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout7.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                page7 += 1;
                get_盘搜搜_Data(keyword);

            }
        });

        refreshLayout7.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                page7 = 1;
                diskLlistViewAdapter.clear();
                get_盘搜搜_Data(keyword);
            }
        });
        viewList.add(loutView);
    }

    /**
     * Eighth source's page, driven by page8 and get_小贝子_Data.
     */
    private void initRecyclerView8(DiskLlistViewAdapter diskLlistViewAdapter)
    {
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter);
        refreshLayout8 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout8.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                page8 += 1;
                get_小贝子_Data(keyword);

            }
        });

        refreshLayout8.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                page8 = 1;
                diskLlistViewAdapter.clear();
                get_小贝子_Data(keyword);
            }
        });
        viewList.add(loutView);
    }

    /**
     * Ninth source's page, driven by page9 and get_兄弟盘_Data.
     */
    private void initRecyclerView9(DiskLlistViewAdapter diskLlistViewAdapter)
    {
        LinearLayout loutView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_list, null, false);
        RecyclerView r = loutView.findViewById(R.id.recycler_view);
        r.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) // 这里填列数
        {
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        });
        r.setAdapter(diskLlistViewAdapter);
        refreshLayout9 = loutView.findViewById(R.id.refreshLayout);
        refreshLayout9.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                page9 += 1;
                get_兄弟盘_Data(keyword);

            }
        });

        refreshLayout9.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refresh)
            {

                page9 = 1;
                diskLlistViewAdapter.clear();
                get_兄弟盘_Data(keyword);
            }
        });
        viewList.add(loutView);
    }


    /**
     * Stops and hides the loading overlay once a non-null reply body arrives. Only get_up_Data and
     * get_up2_Data call it, so replies from the other seven sources leave the overlay running
     * until one of those two answers or the user taps it.
     */
    private void hidden_load(String body)
    {
        if (body != null)
        {
            lottieAnimationView.pauseAnimation();
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one page of the first source: the reply body is Base64 text that decodes to JSON,
     * and its result.items array is turned into rows for diskLlistViewAdapter1.
     */
    private void get_up_Data(String keyword)
    {
        // The URL template from Config and the placeholder text are handed to TextUtil.filtration
        // twice, once with page1 and once with the keyword URL-encoded as UTF-8, so spaces and
        // non-ASCII characters survive the query string.
        String string = Config.Up1Url;
        string = TextUtil.filtration(string, "{page}", String.valueOf(page1));
        string = TextUtil.filtration(string, "{keyword}",
                OneHttpUtil.URLEncoder(keyword, "utf-8"));
        Log.d(TAG, "url = " + string);

        new OkHttpUtil().get(string, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String body, int Stata)
            {
                // An empty reply adds no rows and skips the rest of the callback.
                if (body.isEmpty()) return;

                hidden_load(body);

                // 响应内容为 Base64 编码的 JSON
                byte[] bytes = EncodeUtils.base64Decode(body);

                // The decoded bytes are turned back into text with TextUtil.byteToString before
                // JSON parsing.
                body = TextUtil.byteToString(bytes);

                // Reads the array under result and then items; the loop bound is re-read from that
                // array with Json.getArrayLength on each pass.
                Object o = Json.getArray(Json.getObj(
                        Json.newJSONObject(body),
                        "result"), "items");

                for (int i = 0; i < Json.getArrayLength(o); i++)
                {

                    Object Obj = Json.getArrayObj(o, i);

                    String title = Json.getString(Obj, "title");
                    String url = Json.getString(Obj, "page_url");
                    Log.d(TAG, "1548852" + url);

                    String time = Json.getString(Obj, "insert_time");

                    // Highlight tags are removed from titles so the list shows plain text.
                    title = TextUtil.filtration(title, "<em>", "");
                    title = TextUtil.filtration(title, "</em>", "");

                    // Items whose title contains either of the two listed words are skipped. A
                    // searchText result other than -1 counts as a hit, so a title containing one
                    // word once is dropped.
                    if (TextUtil.searchText(title, "莆田", 0) != -1
                            || TextUtil.searchText(title, "资源帮", 0) != -1) continue;

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(title);
                    listData.setTime(time);
                    listData.setUrl(url);
                    listData.setSource("来源于：http://www.upyunso.com提供");
                    listData.setSource_button("UP云搜1");
                    // Tags the row with source number 1, the same number as the adapter and the
                    // refresh layout it belongs to.
                    listData.setI(1);

                    diskLlistViewAdapter1.addData(listData);

                }

                // Each indicator is ended only if it is in progress: a pull-to-refresh closes
                // after a 1000 ms delay, and a load-more closes at once. A fetch started by reload
                // finds neither running and changes nothing here.
                if (refreshLayout1.isRefreshing())
                    refreshLayout1.finishRefresh(1000);
                if (refreshLayout1.isLoading())
                    refreshLayout1.finishLoadMore();

            }
        });

        // This check runs right after the request call returns, apart from the callback. With
        // page1 at 1, which means after every reload or pull-to-refresh of this tab, it rebuilds
        // the pager adapter and the tab strip.
        if (page1 == 1)
        {
            initTabLayout();
        }
    }

    /**
     * Same steps as get_up_Data, using the second URL template and page2, tagging rows with source
     * number 2 and filling diskLlistViewAdapter2; unlike get_up_Data, it never calls
     * initTabLayout.
     */
    private void get_up2_Data(String keyword)
    {
        String string = Config.Up2Url;
        string = TextUtil.filtration(string, "{page}", String.valueOf(page2));
        string = TextUtil.filtration(string, "{keyword}",
                OneHttpUtil.URLEncoder(keyword, "utf-8"));

        new OkHttpUtil().get(string, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String body, int Stata)
            {
                if (body.isEmpty()) return;

                hidden_load(body);

                // 响应内容为 Base64 编码的 JSON
                byte[] bytes = EncodeUtils.base64Decode(body);

                body = TextUtil.byteToString(bytes);

                Object o = Json.getArray(Json.getObj(
                        Json.newJSONObject(body),
                        "result"), "items");

                for (int i = 0; i < Json.getArrayLength(o); i++)
                {

                    Object Obj = Json.getArrayObj(o, i);

                    String title = Json.getString(Obj, "title");
                    String url = Json.getString(Obj, "page_url");

                    String time = Json.getString(Obj, "insert_time");

                    title = TextUtil.filtration(title, "<em>", "");
                    title = TextUtil.filtration(title, "</em>", "");

                    if (TextUtil.searchText(title, "莆田", 0) != -1
                            || TextUtil.searchText(title, "资源帮", 0) != -1) continue;

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(title);
                    listData.setTime(time);
                    listData.setUrl(url);
                    listData.setSource("来源于：http://www.upyunso.com提供");
                    listData.setSource_button("UP云搜2");
                    listData.setI(2);

                    diskLlistViewAdapter2.addData(listData);

                }

                if (refreshLayout2.isRefreshing())
                    refreshLayout2.finishRefresh(1000);
                if (refreshLayout2.isLoading())
                    refreshLayout2.finishLoadMore();

            }
        });
    }

    /**
     * Posts a form body with a search action and the UTF-8 encoded keyword. No page number is
     * sent, and the JSON array reply becomes rows for diskLlistViewAdapter3.
     */
    private void get_scrip_Data(String keyword)
    {
        String url = Config.scripUrl;
        Log.d(TAG, "小纸条链接" + url);

        // Only the keyword is encoded; the field names and the action value are sent as they are.
        String postData = "action=search&keyword=" + OneHttpUtil.URLEncoder(keyword,
                "utf-8");

        new OkHttpUtil().post(url, postData, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String json, int state)
            {
                if (json.isEmpty()) return;

                // 返回的是 JSON 数组，包进一个对象里再解析
                json = "{\"lsit\":" + json + "}";

                // The wrapper key written above and the name read here must be identical. For
                // example, a reply of [{"title":"a","key":"k1"}] becomes
                // {"lsit":[{"title":"a","key":"k1"}]}, and the loop then sees one item.
                Object lsit = Json.getArray(Json.newJSONObject(json), "lsit");
                for (int n = 0; n < Json.getArrayLength(lsit); n++)
                {
                    Object FK_ID = Json.getArrayObj(lsit, n);

                    String Title = Json.getString(FK_ID, "title");
                    String key = Json.getString(FK_ID, "key");
                    String des = Json.getString(FK_ID, "des");
                    String cat = Json.getString(FK_ID, "cat");
                    String tok = Json.getString(FK_ID, "tok");

                    // The share link is a fixed prefix followed by the item's key field, so an
                    // item with key k1 links to that prefix plus k1.
                    String shareurl = "https://www.aliyundrive.com/s/" + key;

                    Title = TextUtil.filtration(Title, "<em>", "");
                    Title = TextUtil.filtration(Title, "</em>", "");

                    // The same two-word title filter as the first two sources.
                    if (TextUtil.searchText(Title, "莆田", 0) != -1
                            || TextUtil.searchText(Title, "资源帮", 0) != -1) continue;

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(Title);
                    // The time shown comes from BaseActivity.gettimeText, not from the reply.
                    listData.setTime(BaseActivity.gettimeText(getContext()));
                    listData.setUrl(shareurl);
                    listData.setSource("来源于：https://www.aliyundrive.com提供");
                    listData.setSource_button("小纸条");
                    listData.setI(3);

                    diskLlistViewAdapter3.addData(listData);
                }

                if (refreshLayout3.isRefreshing())
                    refreshLayout3.finishRefresh(1000);
                if (refreshLayout3.isLoading())
                    refreshLayout3.finishLoadMore();

            }
        });

    }

    /**
     * Scrapes an HTML results page: it cuts out the section between two markers, splits it into
     * one block per result, and pulls each block's link and title into rows for
     * diskLlistViewAdapter4.
     */
    private void get_猫狸云盘_Data(String keyword)
    {
        String string = Config.猫狸云盘Url;
        string = TextUtil.filtration(string, "{page}", String.valueOf(page4));
        string = TextUtil.filtration(string, "{keyword}",
                OneHttpUtil.URLEncoder(keyword, "utf-8"));
        Log.d(TAG, "get_猫狸云盘_Data" + string);
        new OkHttpUtil().get(string, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String body, int Stata)
            {
                if (body.isEmpty()) return;
                Log.d(TAG, "body" + body);
                // The markers must match the page text exactly, including the leading space in the
                // first one; if either is missing, getCentreText2 decides what text the block
                // search below receives.
                String text = TextUtil.getCentreText2(body, " </van-dropdown-menu>",
                        "<van-cell-group>");
                // Every piece from a result's opening row tag up to its card end tag becomes one
                // element, and each element becomes one row.
                String[] categorys = TextUtil.getCentreText(text,
                        "<van-row>", "</van-card>");
                for (int i1 = 0; i1 < categorys.length; i1++)
                {
                    String cat = categorys[i1];

                    // text is reused for each block; the section text is no longer needed because
                    // the blocks are already split out.
                    text = cat;

                    // The first link in the block is taken as the result's link.
                    String href = TextUtil.getCentreText2(text, "<a href=\"",
                            "\"");
                    // The title sits inside a div with this exact style attribute, so any change
                    // to that markup on the page leaves the title empty or wrong.
                    String DelTags = " <div style=\"font-size:medium;font-weight: 550;padding-top: 5px;\">";
                    text = TextUtil.getCentreText2(text, DelTags, "</div>");
                    // The inline red style is removed, and then every remaining HTML tag, so only
                    // the title text remains.
                    text = TextUtil.filtration(text, "'color:red;'", "");
                    text = BaseActivity.DelTagsUtil.delHtmlTags(text);

                    // The shown date is the device clock in milliseconds since the epoch, not a
                    // value from the page.
                    String time = "分享日期:" + System.currentTimeMillis();

                    // The scraped link is relative, so the site's base address is put in front of
                    // it.
                    href = "https://www.alipansou.com" + href;

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(text);
                    listData.setTime(time);
                    listData.setUrl(href);
                    listData.setSource("来源于：https://www.alipansou.com/提供");
                    listData.setSource_button("猫狸云盘");
                    listData.setI(4);

                    diskLlistViewAdapter4.addData(listData);

                }

                if (refreshLayout4.isRefreshing())
                    refreshLayout4.finishRefresh(1000);
                if (refreshLayout4.isLoading())
                    refreshLayout4.finishLoadMore();

            }
        });

    }

    /**
     * Reads a JSON reply whose data.list array holds url, gmtCreate and name for each result, and
     * adds one row per item to diskLlistViewAdapter5.
     */
    private void get_易搜_Data(String keyword)
    {
        String string = Config.易搜Url;
        string = TextUtil.filtration(string, "{page}", String.valueOf(page5));
        string = TextUtil.filtration(string, "{keyword}",
                OneHttpUtil.URLEncoder(keyword, "utf-8"));
        Log.d(TAG, "get_易搜_Data" + string);
        new OkHttpUtil().get(string, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String body, int Stata)
            {
                if (body.isEmpty()) return;
                Log.d(TAG, "body" + body);

                Object data = Json.getArray(
                        Json.getObj(Json.newJSONObject(body), "data"), "list");
                for (int i = 0; i < Json.getArrayLength(data); i++)
                {
                    Object item = Json.getArrayObj(data, i);

                    String url = Json.getString(item, "url");
                    String gmtCreate = Json.getString(item, "gmtCreate");
                    String name = Json.getString(item, "name");
                    // Names can carry markup, which is stripped before display.
                    name = BaseActivity.DelTagsUtil.delHtmlTags(name);

                    // Picks the host shown in the source line. It starts with the first host,
                    // becomes empty if the url does not contain that host, and then any later
                    // match overrides it, so the last matching check wins. A url containing none
                    // of the four hosts gives an empty host in the source text.
                    String http = "https://www.aliyundrive.com";
                    if (TextUtil.searchText(url, "https://www.aliyundrive.com", 0)
                            == -1)
                    {
                        http = "";
                    }
                    if (TextUtil.searchText(url, "https://www.panbaidu.com", 0)
                            != -1)
                    {
                        http = "https://www.panbaidu.com";
                    }
                    if (TextUtil.searchText(url, "https://pan.quark.cn", 0)
                            != -1)
                    {
                        http = "https://pan.quark.cn";
                    }
                    if (TextUtil.searchText(url, "https://pan.xunlei.com", 0)
                            != -1)
                    {
                        http = "https://pan.xunlei.com";
                    }

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(name);
                    // The creation time from the reply is shown after a fixed label, unchanged.
                    listData.setTime("分享时间：" + gmtCreate);
                    listData.setUrl(url);
                    listData.setSource("来源于：" + http + "提供");
                    listData.setSource_button("易搜");
                    listData.setI(5);

                    diskLlistViewAdapter5.addData(listData);

                }

                if (refreshLayout5.isRefreshing())
                    refreshLayout5.finishRefresh(1000);
                if (refreshLayout5.isLoading())
                    refreshLayout5.finishLoadMore();

            }
        });
    }

    /**
     * Scrapes an HTML list: it cuts out the list section, splits it into items, and reads each
     * item's link, listing time and heading into rows for diskLlistViewAdapter6.
     */
    private void get_找资源_Data(String keyword)
    {
        String string = Config.找资源Url;
        string = TextUtil.filtration(string, "{page}", String.valueOf(page6));
        string = TextUtil.filtration(string, "{keyword}",
                OneHttpUtil.URLEncoder(keyword, "utf-8"));
        Log.d(TAG, "get_找资源_Data" + string);
        new OkHttpUtil().get(string, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String body, int Stata)
            {
                if (body.isEmpty()) return;
                Log.d(TAG, "body" + body);

                // Only the first list with this class is used; the item search below runs inside
                // it.
                String text = TextUtil.getCentreText2(body,
                        "<ul class=\"newsList\">", "</ul>");

                String[] categorys = TextUtil.getCentreText(text,
                        "<li class=\"clear\">", "</li>");
                for (int i1 = 0; i1 < categorys.length; i1++)
                {
                    String cat = categorys[i1];
                    String text1;
                    text1 = cat;

                    String href = TextUtil.getCentreText2(text1,
                            "<a href=\"",
                            "\"");
                    // The time is whatever text sits between the listing-time label and the end of
                    // its paragraph.
                    String time = TextUtil.getCentreText2(text1,
                            "收录时间：", "</p>");
                    String title = TextUtil.getCentreText2(text1,
                            "<h3>", "</h3>");
                    // The heading passes through TextUtil.getTextLeft before display, and the
                    // result is stored in text, which is no longer needed as the list section.
                    text = TextUtil.getTextLeft(title, 11);

                    // The item link is relative and gets the site address put in front of it.
                    href = "https://zhaoziyuan.la/" + href;

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(text);
                    listData.setTime("分享日期:" + time);
                    listData.setUrl(href);
                    listData.setSource("来源于：https://zhaoziyuan.me/提供");
                    listData.setSource_button("找资源");
                    listData.setI(6);

                    diskLlistViewAdapter6.addData(listData);

                }

                if (refreshLayout6.isRefreshing())
                    refreshLayout6.finishRefresh(1000);
                if (refreshLayout6.isLoading())
                    refreshLayout6.finishLoadMore();

            }
        });
    }

    /**
     * Scrapes an HTML results page, requested with a desktop browser User-Agent header, into rows
     * for diskLlistViewAdapter7.
     */
    private void get_盘搜搜_Data(String keyword)
    {
        String string = Config.盘搜搜Url;
        string = TextUtil.filtration(string, "{page}", String.valueOf(page7));
        string = TextUtil.filtration(string, "{keyword}",
                OneHttpUtil.URLEncoder(keyword, "utf-8"));
        Log.d(TAG, "get_盘搜搜_Data" + string);

        // Header map passed through the get overload that takes headers; only the User-Agent entry
        // is set.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.93 Safari/537.36");

        new OkHttpUtil().get(string, hashMap, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String body, int Stata)
            {
                if (body.isEmpty()) return;
                Log.d(TAG, "get_盘搜搜_Data" + body);

                String text = body;

                // Each result runs from an h2 opening tag to the end of two nested closing divs,
                // and each piece becomes one row.
                String[] categorys = TextUtil.getCentreText(text,
                        "<h2>", "/div></div>");
                for (int i1 = 0; i1 < categorys.length; i1++)
                {
                    String cat = categorys[i1];
                    text = cat;
                    String href = TextUtil.getCentreText2(text,
                            "<a href=\"",
                            "\"");
                    // The share time runs from its label up to the next tag start.
                    String time = TextUtil.getCentreText2(text,
                            "分享时间：",
                            "<");
                    // The title is the text from the block's first closing angle bracket up to the
                    // link's end tag, with tags then stripped, so markup caught in between does
                    // not reach the display.
                    text = TextUtil.getCentreText2(text, ">", "</a>");
                    text = BaseActivity.DelTagsUtil.delHtmlTags(text);

                    // Links in the block are relative, so the site address is put in front of
                    // them.
                    href = "http://www.pansoso.org" + href;

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(text);
                    listData.setTime("分享日期:" + time);
                    listData.setUrl(href);
                    Log.d(TAG, "get_盘搜搜_Data" + "url" + href);
                    listData.setSource("来源于：http://www.pansoso.org提供");
                    listData.setSource_button("盘搜搜");
                    listData.setI(7);

                    diskLlistViewAdapter7.addData(listData);

                }

                if (refreshLayout7.isRefreshing())
                    refreshLayout7.finishRefresh(1000);
                if (refreshLayout7.isLoading())
                    refreshLayout7.finishLoadMore();

            }
        });
    }

    /**
     * Scrapes list items that start with an h2 heading into rows for diskLlistViewAdapter8,
     * sending the same desktop User-Agent header as the previous source.
     */
    private void get_小贝子_Data(String keyword)
    {

        String string = Config.小贝子Url;
        string = TextUtil.filtration(string, "{page}", String.valueOf(page8));
        string = TextUtil.filtration(string, "{keyword}",
                OneHttpUtil.URLEncoder(keyword, "utf-8"));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.93 Safari/537.36");
        Log.d(TAG, "get_盘搜搜_Data" + string);
        new OkHttpUtil().get(string, hashMap, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String body, int Stata)
            {
                if (body.isEmpty()) return;
                Log.d(TAG, "body" + body);

                String[] categorys = TextUtil.getCentreText(body,
                        "<li><h2>", "</li>");

                for (int i1 = 0; i1 < categorys.length; i1++)
                {
                    String s = categorys[i1];

                    String href = TextUtil.getCentreText2(s,
                            "<a href=\"",
                            "\"");
                    // The time is the text between the share-time label and the sharer label; no
                    // colon is included in the start marker, so any punctuation after the label
                    // stays in the value.
                    String time = TextUtil.getCentreText2(s, "分享时间",
                            "分享者");
                    // The title is the text of the link that opens in a new window.
                    String text = TextUtil.getCentreText2(s,
                            "target=\"_blank\">",
                            "</a>");
                    // Keyword highlight spans are removed as two separate pieces, the opening tag
                    // with its red style and the closing tag.
                    text = TextUtil.filtration(text, "<span style='color:red'>",
                            "");
                    text = TextUtil.filtration(text, "</span>", "");

                    // The scraped link is relative and is given the site address in front.
                    href = "http://xiaobeizi.2kongjiang.com" + href;

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(text);
                    listData.setTime("分享日期:" + time);
                    listData.setUrl(href);
                    listData.setSource("来源于：http://www.xiaobeizi.2kongjiang" +
                            ".com提供");
                    listData.setSource_button("小贝子");
                    listData.setI(8);

                    diskLlistViewAdapter8.addData(listData);

                }

                if (refreshLayout8.isRefreshing())
                    refreshLayout8.finishRefresh(1000);
                if (refreshLayout8.isLoading())
                    refreshLayout8.finishLoadMore();

            }
        });
    }

    /**
     * Scrapes the same page markup as get_猫狸云盘_Data, cutting the section between the same markers
     * and splitting it into the same kind of blocks, into rows for diskLlistViewAdapter9.
     */
    private void get_兄弟盘_Data(String keyword)
    {
        String string = Config.兄弟盘Url;
        string = TextUtil.filtration(string, "{page}", String.valueOf(page9));
        string = TextUtil.filtration(string, "{keyword}",
                OneHttpUtil.URLEncoder(keyword, "utf-8"));
        Log.d(TAG, "get_兄弟盘Url_Data" + string);
        new OkHttpUtil().get(string, new OkHttpUtil.CallBack()
        {
            @Override
            public void onCallBack(String body, int Stata)
            {
                // An empty reply is logged and adds no rows.
                if (body.isEmpty())
                {
                    Log.d(TAG, "get_兄弟盘_Data >> 空" + body);
                    return;
                }
                Log.d(TAG, "get_兄弟盘_Data" + body);
                String text = TextUtil.getCentreText2(body, "</van-dropdown-menu>",
                        "<van-cell-group>");

                String[] categorys = TextUtil.getCentreText(text,
                        "<van-row>", "</van-card>");
                for (int i1 = 0; i1 < categorys.length; i1++)
                {
                    String catId = categorys[i1];
                    text = catId;
                    String href = TextUtil.getCentreText2(text,
                            "<a href=\"",
                            "\"");
                    TextUtil.getCentreText2(text, ">", "</a>");
                    // The title is read from the div with the exact style attribute, then the red
                    // style text and all tags are removed, the same way as the fourth source.
                    String name = TextUtil.getCentreText2(text,
                            " <div style=\"font-size:medium;font-weight: 550;padding-top: 5px;\">",
                            "</div>");
                    name = TextUtil.filtration(name, "'color:red;'", "");
                    name = BaseActivity.DelTagsUtil.delHtmlTags(name);

                    // The page gives no date here, so every row shows a fixed unknown-date label.
                    String time = "分享日期:未知";

                    // The relative link gets the site address in front.
                    href = "https://xiongdipan.com" + href;

                    DiskLlistViewAdapter.ListData listData = new DiskLlistViewAdapter.ListData();
                    listData.setTitle(name);
                    listData.setTime(time);
                    listData.setUrl(href);
                    listData.setSource("来源于:https://xiongdipan.com/提供");
                    listData.setSource_button("兄弟盘");
                    listData.setI(9);

                    diskLlistViewAdapter9.addData(listData);

                }

                if (refreshLayout9.isRefreshing())
                    refreshLayout9.finishRefresh(1000);
                if (refreshLayout9.isLoading())
                    refreshLayout9.finishLoadMore();

            }
        });

    }

    /**
     * Dispatches clicks by comparing the view with the stored fields; views without a branch here
     * do nothing on click.
     */
    @Override
    public void onClick(View v)
    {
        if (v == iv_search)
        {
            // Same empty-box guard as the keyboard search action: a toast and no search.
            if (et_search.length() == 0)
            {
                Toast.makeText(getContext(), "关键字不能为空",
                        Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Stored before reload so that paging and refresh on any tab reuse this term.
            keyword = et_search.getText().toString();

            reload(keyword);

        }
        else if (v == tv_feedback)
        {
            // Passes the activity and the Config.qq value to the Utils helper for feedback.
            Utils.openQQ(getActivity(), Config.qq);
        }
        else if (v == iv_remove)
        {
            // Only empties the search box; the results and the keyword field stay as they are
            // until the next search.
            et_search.setText("");
        }
    }

}
