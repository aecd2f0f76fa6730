/*
 * Holds the four tab fragments in a fixed array whose index is the bottom-bar position, with
 * currentTab tracking the visible one. showTab is the one switching path, used by bar clicks and
 * by the HomeFragment callback 按钮被单击. Photo search starts BaseActivity.selectPicture, and its
 * result returns to the onActivityResult this class inherits. Shortcut tiles pass a keyword to the
 * resource tab through Config.diskKeyword and Config.isHome before switching to it.
 */
package com.garrodex.searchtopic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.activity.AccessibleActivity;
import com.garrodex.searchtopic.activity.BaseActivity;
import com.garrodex.searchtopic.fragment.CollectFragment;
import com.garrodex.searchtopic.fragment.HomeFragment;
import com.garrodex.searchtopic.fragment.MeFragment;
import com.garrodex.searchtopic.fragment.SearchDiskFragment;

/**
 * Launcher: the four tabs 首页 资料站 收藏 我的 over BottomNavigationBar2, switched by showing and
 * hiding (a tab is added the first time it is shown), so SearchDisk and Collect get
 * onHiddenChanged. The centre icon is photo search. Also handles HomeFragment's shortcut clicks.
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar2.onBottomNavClickListener, HomeFragment.接口回调 {

    /**
     * Created once per activity; only fragments[0] is added in onCreate, and showTab adds the
     * others the first time they are selected.
     */
    private final Fragment[] fragments = {new HomeFragment(), new SearchDiskFragment(), new CollectFragment(), new MeFragment()};
    private BottomNavigationBar2 bottomBar;
    /**
     * Starts at 0 to match fragments[0], the tab onCreate adds.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        super.openImmerseStatus();
        ((HomeFragment) fragments[0]).set接口回调1(this);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragments[0]).commit();
    }

    private void showTab(int position) {
        // Reselecting the visible tab does nothing; without this check the transaction would hide
        // the very fragment it then shows.
        if (position == currentTab) return;
        // Hide and show or add happen in one transaction, so one tab is visible after commit.
        // Example: 0 to 1 the first time hides home and adds fragments[1]; a later 1 to 0 hides
        // fragments[1] and shows home.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(fragments[currentTab]);
        if (fragments[position].isAdded()) {
            transaction.show(fragments[position]);
        } else {
            transaction.add(R.id.fl_container, fragments[position]);
        }
        transaction.commit();
        // commit is asynchronous, so currentTab can change slightly before the fragments do.
        currentTab = position;
        // Keeps the highlighted icon in step when the switch comes from outside the bar, such as
        // tv_more or a tile.
        bottomBar.setCurrentPage(position);
    }

    @Override
    public void onIconClick(int viewId, int position) {
        showTab(position);
    }

    @Override
    public void onCenterIconClick() {
        BaseActivity.selectPicture(this);
    }

    @Override
    public void 按钮被单击(View view) {
        int id = view.getId();
        if (id == R.id.ll_home01) {
            startActivity(new Intent(this, AccessibleActivity.class));
        } else if (id == R.id.ll_vidicon) {
            BaseActivity.selectPicture(this);
        } else if (id == R.id.tv_more) {
            showTab(1);
        } else if (id == R.id.ll_home02 || id == R.id.ll_home03 || id == R.id.ll_home04 || id == R.id.ll_home05 || id == R.id.ll_home06) {
            // The tile's label (its first TextView) is the keyword SearchDiskFragment searches
            // when it is created or shown.
            ViewGroup tile = (ViewGroup) view;
            // Only the first TextView child is used; a tile without one leaves Config.diskKeyword
            // unchanged but still switches tabs.
            for (int i = 0; i < tile.getChildCount(); i++) {
                if (tile.getChildAt(i) instanceof TextView) {
                    Config.diskKeyword = ((TextView) tile.getChildAt(i)).getText().toString();
                    break;
                }
            }
            // Set together with the keyword and before the tab switch.
            Config.isHome = true;
            showTab(1);
        }
    }
}
