/*
 * Tests MainActivity's disk search tab, where one keyword fans out to nine source tabs, each with
 * its own adapter, refresh layout and page counter. open builds MainActivity, optionally as a home
 * shortcut, switches to the second tab and keeps the SearchDiskFragment. v, f and ad reach that
 * fragment's views and private fields by reflection, and counts joins the nine adapter sizes.
 * await polls the results while letting the main looper run. DiskDetailsTest reuses these helpers.
 */
package com.garrodex.searchtopic.disk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.MainActivity;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.adapters.DiskLlistViewAdapter;
import com.garrodex.searchtopic.fragment.SearchDiskFragment;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class DiskSearchTest {
    /**
     * Set by open. s stays null until a SearchDiskFragment is found.
     */
    MainActivity a;
    SearchDiskFragment s;

    @BeforeClass
    public static void server() {
        stubserver.Launcher.ensureRunning();
    }

    /**
     * Runs up to 200 rounds of 50 ms looper time plus 50 ms real sleep, about ten seconds, because
     * replies arrive on other threads. A final two-second idle runs whatever the last reply
     * posted, even when the condition held at once. Nothing fails on timeout, so callers assert
     * afterwards.
     */
    static void await(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    void open(String home) throws Exception {
        // Only a non-null home overwrites the keyword. isHome is set either way, so an earlier
        // test's value cannot trigger a search.
        if (home != null) Config.diskKeyword = home;
        Config.isHome = home != null;
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.second);
        // If several fragments match, the last one found is kept.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof SearchDiskFragment) s = (SearchDiskFragment) f;
    }

    <T extends View> T v(int id) {
        // Before a fragment is found, views are looked up on the activity.
        return s == null ? a.findViewById(id) : s.requireView().findViewById(id);
    }

    void click(int id) throws Exception {
        v(id).performClick();
        // The condition is already true, so this only performs await's final two-second idle.
        await(() -> true);
    }

    Object f(String name) {
        try {
            Field x = SearchDiskFragment.class.getDeclaredField(name);
            x.setAccessible(true);
            return x.get(s);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    DiskLlistViewAdapter ad(int i) {
        return (DiskLlistViewAdapter) f("diskLlistViewAdapter" + i);
    }

    String counts() {
        StringBuilder b = new StringBuilder();
        // For example "3,3,4,5,5,5,5,5,5", with no trailing comma.
        for (int i = 1; i <= 9; i++) b.append(ad(i).getItemCount()).append(i < 9 ? "," : "");
        return b.toString();
    }

    void awaitCounts(String want) throws Exception {
        await(() -> counts().equals(want));
        // await gives up silently, so the result is asserted here.
        assertEquals(want, counts());
    }

    void search(String kw) throws Exception {
        et().setText(kw);
        click(R.id.iv_search);
        // These are the first-page counts for this keyword, one per tab in tab order.
        awaitCounts("3,3,4,5,5,5,5,5,5");
    }

    EditText et() {
        return v(R.id.et_search);
    }

    // keyword + IME search / iv_search fills the nine tabs; empty box, iv_remove, tv_feedback.
    @Test
    public void searchFillsNineTabs() throws Exception {
        open(null);
        et().setText("教程");
        // The IME search action triggers the same search as the search icon.
        et().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitCounts("3,3,4,5,5,5,5,5,5");
        TabLayout tl = v(R.id.tab_layout);
        assertEquals(9, tl.getTabCount());
        assertEquals("兄弟盘", tl.getTabAt(8).getText());
        // One regex per tab for its first row, in the form title|time|url|source button|source.
        // The literal pipes are escaped, and changing dates or 13-digit timestamps are matched by
        // pattern.
        String[] want = {"Python入门教程全集\\|2021-11-02\\|https://www.upyunso.com/download/r01.html\\|UP云搜1\\|来源于：http://www.upyunso.com提供",
                "Python入门教程全集\\|2021-11-02\\|https://www.upyunso.com/download/r01.html\\|UP云搜2\\|.*",
                "Python入门教程全集\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|https://www.aliyundrive.com/s/PyT101\\|小纸条\\|.*",
                "Python入门教程全集\\|分享日期:\\d{13}\\|https://www.alipansou.com/s/r01\\|猫狸云盘\\|.*",
                "Python入门教程全集\\|分享时间：2021-11-02 12:00:00\\|https://www.aliyundrive.com/s/PyT101\\|易搜\\|来源于：https://www.aliyundrive.com提供",
                "Python入门教程全\\|分享日期:2021-11-02\\|https://zhaoziyuan.la/file/r01.html\\|找资源\\|.*",
                "Python入门教程全集\\|分享日期:2021-11-02\\|http://www.pansoso.org/d/r01.html\\|盘搜搜\\|.*",
                "Python入门教程全集\\|分享日期:：2021-11-02 \\|http://xiaobeizi.2kongjiang.com/d/r01\\|小贝子\\|.*",
                "Python入门教程全集\\|分享日期:未知\\|https://xiongdipan.com/s/r01\\|兄弟盘\\|.*"};
        for (int i = 1; i <= 9; i++) {
            DiskLlistViewAdapter.ListData d = ad(i).getItem(0);
            String row = d.getTitle() + "|" + d.getTime() + "|" + d.getUrl() + "|" + d.getSource_button() + "|" + d.getSource();
            assertTrue(row, row.matches(want[i - 1]));
            for (DiskLlistViewAdapter.ListData x : ad(i).getData()) {
                // No row title may keep a "<", so markup has been stripped.
                assertFalse(x.getTitle(), x.getTitle().contains("<"));
                // Titles in the first three tabs must not contain either listed word.
                if (i <= 3) assertFalse(x.getTitle(), x.getTitle().matches(".*(莆田|资源帮).*"));
            }
        }
        et().setText("Excel");
        click(R.id.iv_search);
        awaitCounts("1,0,0,0,1,0,0,0,1");
        // An empty keyword gives the same toast via the IME action and via the icon, keeps the
        // loading view hidden and leaves the earlier results untouched.
        et().setText("");
        et().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.iv_search);
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v(R.id.new_animatio_view).getVisibility());
        assertEquals("1,0,0,0,1,0,0,0,1", counts());
        et().setText("abc");
        // The remove icon clears the search box.
        click(R.id.iv_remove);
        assertEquals("", et().getText().toString());
        click(R.id.tv_feedback);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /**
     * The start call returns true when a load begins. The first wait lets the state leave None, so
     * the second wait cannot pass before the load has started. The second wait then requires the
     * idle state together with the expected count.
     */
    void pull(int i, boolean more, int want) throws Exception {
        SmartRefreshLayout r = (SmartRefreshLayout) f("refreshLayout" + i);
        assertTrue(more ? r.autoLoadMore() : r.autoRefresh());
        await(() -> r.getState() != RefreshState.None);
        await(() -> r.getState() == RefreshState.None && ad(i).getItemCount() == want);
        assertEquals("tab " + i, want, ad(i).getItemCount());
        assertEquals("tab " + i, RefreshState.None, r.getState());
    }

    // load-more adds each tab's next page (小纸条 only says so), pull-to-refresh goes back to page 1; empty-state follows the tab.
    @Test
    public void pagingPerTab() throws Exception {
        open(null);
        search("教程");
        TabLayout tl = v(R.id.tab_layout);
        // more holds each tab's size after one load-more; tab 3 stays at 4 and only shows a toast.
        // first holds the page-1 sizes that a refresh restores.
        int[] more = {8, 8, 4, 10, 10, 10, 10, 10, 10}, first = {3, 3, 4, 5, 5, 5, 5, 5, 5};
        for (int i = 1; i <= 9; i++) {
            tl.getTabAt(i - 1).select();
            ShadowToast.reset();
            pull(i, true, more[i - 1]);
            assertEquals(i == 3 ? "没找到更多资源!" : null, ShadowToast.getTextOfLatestToast());
            pull(i, false, first[i - 1]);
        }
        et().setText("Excel");
        click(R.id.iv_search);
        awaitCounts("1,0,0,0,1,0,0,0,1");
        View empty = v(R.id.new_animatio_view2);
        // Tab positions are zero-based while adapters are numbered from 1, hence ad(t + 1). With
        // the Excel counts, position 1 (ad(2) = 0) shows the empty view and position 0 (ad(1) = 1)
        // hides it.
        for (int t : new int[]{1, 4, 7, 8, 0}) {
            tl.getTabAt(t).select();
            await(() -> true);
            assertEquals("tab " + t, ad(t + 1).getItemCount() == 0 ? View.VISIBLE : View.GONE, empty.getVisibility());
        }
    }

    // Rules: each tab keeps its own page counter, a page past the end adds nothing, a new search restarts every counter.
    @Test
    public void pageCounters() throws Exception {
        open(null);
        search("教程");
        // Tab 1 grows from 3 to 8 to 9, and a third load adds nothing because that page is past
        // the end. The other tabs keep their first-page counts.
        pull(1, true, 8);
        pull(1, true, 9);
        pull(1, true, 9);
        assertEquals("9,3,4,5,5,5,5,5,5", counts());
        // A new search resets every counter, so the next load-more on tab 1 again reaches 8.
        search("教程");
        pull(1, true, 8);
        assertEquals("8,3,4,5,5,5,5,5,5", counts());
    }

    // a home shortcut (Config.diskKeyword, Config.isHome) shows the tab and searches it once, on first show and when shown again.
    @Test
    public void homeShortcutSearchesOnce() throws Exception {
        // The shortcut fills the box and searches once on first show, then clears Config.isHome.
        open("真题");
        awaitCounts("1,2,2,2,1,2,2,2,1");
        assertEquals("真题", et().getText().toString());
        assertFalse(Config.isHome);
        a.findViewById(R.id.first).performClick();
        // Leaving the tab and returning with a new shortcut searches again.
        Config.diskKeyword = "Excel";
        Config.isHome = true;
        a.findViewById(R.id.second).performClick();
        awaitCounts("1,0,0,0,1,0,0,0,1");
        assertEquals("Excel", et().getText().toString());
        // Returning without a shortcut keeps the typed text and the earlier results.
        et().setText("x");
        a.findViewById(R.id.first).performClick();
        a.findViewById(R.id.second).performClick();
        await(() -> true);
        assertEquals("x", et().getText().toString());
        assertEquals("1,0,0,0,1,0,0,0,1", counts());
    }
}
