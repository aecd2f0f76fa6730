/*
 * Robolectric tests of keyword search, its results list, the history and collection screens and
 * the two SQLite helpers behind them, with questions served by the server stubserver.Launcher
 * starts. The helpers idle the main looper before reading a RecyclerView, lay one out at 1080 by
 * 4000 so its rows exist, click and then idle so posted work runs, and read the clipboard. results
 * opens SearchTopicListActivity and waits for its loading view to go; each test sets Config fields
 * before opening screens that read them.
 */
package com.garrodex.searchtopic.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.MainActivity;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.SQL.CollectSQLiteOpenHelper;
import com.garrodex.searchtopic.SQL.HistorySQLiteOpenHelper;
import com.garrodex.searchtopic.activity.SearchTopicActivity;
import com.garrodex.searchtopic.activity.SearchTopicListActivity;
import com.garrodex.searchtopic.fragment.CollectFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTopicTest {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void server() {
        stubserver.Launcher.ensureRunning();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static int count(View root, int list) {
        // Idling first lets adapter updates posted to the main looper land before the count is
        // read.
        idle();
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    static View row(View root, int list, int i) {
        RecyclerView rv = root.findViewById(list);
        idle();
        // Exact specs give the list a real size; without layout the RecyclerView has no child rows
        // to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // getChildAt counts laid-out children, which match adapter positions only while the list
        // is unscrolled.
        return rv.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    static String clip() {
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static SearchTopicListActivity results(Intent in) throws Exception {
        // A null intent means the default one, so callers that pass null rely on Config.Keyword
        // being set beforehand.
        if (in == null) in = new Intent(app(), SearchTopicListActivity.class);
        assertEquals(SearchTopicListActivity.class.getName(), in.getComponent().getClassName());
        SearchTopicListActivity a = Robolectric.buildActivity(SearchTopicListActivity.class, in).setup().get();
        // Polls up to 200 times at 50 ms, about 10 seconds, until new_animatio_view is GONE, which
        // these tests take as the end of loading.
        for (int i = 0; i < 200 && a.findViewById(R.id.new_animatio_view).getVisibility() != View.GONE; i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        return a;
    }

    static List<CollectSQLiteOpenHelper.Item> collected() {
        // Collected questions are read back from table student of the collect helper.
        return new CollectSQLiteOpenHelper(app()).queryFromByNumber("student");
    }

    // typed searches open the results and become history rows (newest first) that copy, delete and clear.
    @Test
    public void searchScreenAndHistory() throws Exception {
        ActivityController<SearchTopicActivity> c = Robolectric.buildActivity(SearchTopicActivity.class).setup();
        SearchTopicActivity a = c.get();
        View v = root(a);
        click(v, R.id.tv_search);
        // An empty box only toasts and starts no activity.
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        long before = System.currentTimeMillis();
        for (String kw : new String[]{"首都", "红楼梦"}) {
            ((EditText) v.findViewById(R.id.et_search)).setText(kw);
            click(v, R.id.tv_search);
            assertEquals(kw, Config.Keyword);
            // Each keyword opens a results screen from the intent just started; 首都 matches two
            // questions and 红楼梦 one.
            assertEquals(kw.equals("首都") ? 2 : 1, count(root(results(shadowOf(a).getNextStartedActivity())), R.id.topic_recycler_view));
            // The search screen goes through pause and resume before the history list is counted
            // below.
            c.pause().resume();
        }
        assertEquals(2, count(v, R.id.history_recycler_view));
        // Row 0 is the newest search, 红楼梦.
        View h = row(v, R.id.history_recycler_view, 0);
        assertEquals("红楼梦", text(h, R.id.tv_title));
        // Row 0 of table history is that same entry; its Time must be a millisecond timestamp
        // taken during this test.
        long t = new HistorySQLiteOpenHelper(app()).queryFromByNumber("history").get(0).Time;
        assertTrue(t >= before && t <= System.currentTimeMillis());
        // The row's time text is that timestamp formatted as yyyy-MM-dd HH:mm:ss in the default
        // time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)), text(h, R.id.tv_time));
        click(h, R.id.tv_copy);
        assertEquals("红楼梦", clip());
        // Deleting the top row leaves 首都 both in the list and in the table.
        click(h, R.id.tv_delete);
        assertEquals(1, count(v, R.id.history_recycler_view));
        assertEquals("首都", text(row(v, R.id.history_recycler_view, 0), R.id.tv_title));
        assertEquals(1, new HistorySQLiteOpenHelper(app()).queryFromByNumber("history").size());
        click(v, R.id.tv_clear_history);
        assertEquals(0, count(v, R.id.history_recycler_view));
        assertTrue(new HistorySQLiteOpenHelper(app()).queryFromByNumber("history").isEmpty());
    }

    // results list shows numbered questions; show/copy answer, collect and uncollect; no match gives its toast.
    @Test
    public void resultsList() throws Exception {
        // Set before results(null), since the default intent carries no keyword.
        Config.Keyword = "首都";
        View r = root(results(null));
        View q = row(r, R.id.topic_recycler_view, 0);
        // Serials are 题目 plus the 1-based position.
        assertEquals("题目1", text(q, R.id.tv_serial));
        assertEquals("中国的首都是哪个城市？", text(q, R.id.tv_title));
        // Every option line ends with a newline, the last one too.
        assertEquals("A. 上海\nB. 北京\nC. 广州\nD. 深圳\n", text(q, R.id.tv_content));
        assertEquals("题目2", text(row(r, R.id.topic_recycler_view, 1), R.id.tv_serial));
        assertEquals(View.GONE, q.findViewById(R.id.tv_answer).getVisibility());
        click(q, R.id.tv_button_answer);
        // Fetched again after the click, since the row may have been rebound.
        q = row(r, R.id.topic_recycler_view, 0);
        assertEquals(View.VISIBLE, q.findViewById(R.id.tv_answer).getVisibility());
        assertEquals("B", text(q, R.id.tv_answer));
        click(q, R.id.tv_copy_answer);
        assertEquals("B", clip());
        click(q, R.id.iv_collection);
        CollectSQLiteOpenHelper.Item it = collected().get(0);
        // Collecting stores serial, answer, title and qid, joined here with | for one comparison.
        assertEquals("题目1|B|中国的首都是哪个城市？|1001", it.Serial + "|" + it.Answer + "|" + it.Title + "|" + it.Qid);
        // A second click on the same icon removes the row from the table again.
        click(row(r, R.id.topic_recycler_view, 0), R.id.iv_collection);
        assertTrue(collected().isEmpty());
        // A keyword with no match gives an empty list and this toast.
        Config.Keyword = "量子";
        assertEquals(0, count(root(results(null)), R.id.topic_recycler_view));
        assertEquals("没有搜到您想要搜索的题呢，请重新搜索~", ShadowToast.getTextOfLatestToast());
    }

    // feedback and seek-help popups copy the text and open QQ / the QQ group; empty box toasts.
    @Test
    public void feedbackAndSeekHelp() throws Exception {
        Config.Keyword = "红楼梦";
        // The chat URI uses qq as its uin and the group URI ends with qqQunkey.
        Config.qq = "10000";
        Config.qqQunkey = "kq1";
        SearchTopicListActivity a = results(null);
        click(row(root(a), R.id.topic_recycler_view, 0), R.id.tv_feedback);
        Dialog d = ShadowDialog.getLatestDialog();
        View p = d.getWindow().getDecorView();
        // Empty content only toasts and starts nothing.
        click(p, R.id.tv_send);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) p.findViewById(R.id.et_comment)).setText("答案有误");
        // A non-empty comment is copied, the QQ chat opens with uin 10000 and the dialog closes.
        click(p, R.id.tv_send);
        assertEquals("答案有误", clip());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(d.isShowing());
        click(root(a), R.id.tv_seek_help);
        p = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The seek-help box is prefilled with the current keyword.
        assertEquals("红楼梦", text(p, R.id.et_comment));
        click(p, R.id.tv_send);
        assertEquals("红楼梦", clip());
        // The key comes URL-encoded at the end, with %26k%3D standing for &k=.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("%26k%3Dkq1"));
    }

    // the 收藏 tab lists collected questions newest first; toggle, copy, delete, cancel, clear-all.
    @Test
    public void collectTab() throws Exception {
        Config.Keyword = "首都";
        View r = root(results(null));
        click(row(r, R.id.topic_recycler_view, 0), R.id.iv_collection);
        // The 5 ms pause gives the two collections distinct times, so newest-first order is fixed.
        Thread.sleep(5);
        click(row(r, R.id.topic_recycler_view, 1), R.id.iv_collection);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third tab shows CollectFragment, whose view is then found among the fragment
        // manager's fragments.
        click(root(m), R.id.third);
        View f = null;
        for (Fragment x : m.getSupportFragmentManager().getFragments()) if (x instanceof CollectFragment) f = x.getView();
        int list = R.id.collect_recycler_view;
        assertEquals(2, count(f, list));
        View c = row(f, list, 0);
        // Newest first, so the question collected second is row 0.
        assertEquals("日本的首都是哪个城市？", text(c, R.id.tv_title));
        assertEquals("题目2", text(c, R.id.tv_serial));
        click(c, R.id.tv_button_answer);
        assertEquals(View.VISIBLE, row(f, list, 0).findViewById(R.id.tv_answer).getVisibility());
        // The answer button toggles, so a second click hides the answer again.
        click(row(f, list, 0), R.id.tv_button_answer);
        assertEquals(View.GONE, row(f, list, 0).findViewById(R.id.tv_answer).getVisibility());
        click(row(f, list, 0), R.id.tv_copy_answer);
        assertEquals("C", clip());
        // A row's iv_delete removes only that question; the row's collect icon then uncollects the
        // last one.
        click(row(f, list, 0), R.id.iv_delete);
        assertEquals(1, count(f, list));
        assertEquals("中国的首都是哪个城市？", text(row(f, list, 0), R.id.tv_title));
        assertEquals("中国的首都是哪个城市？", collected().get(0).Title);
        assertEquals(1, collected().size());
        click(row(f, list, 0), R.id.iv_collection);
        assertEquals(0, count(f, list));
        assertTrue(collected().isEmpty());
        // The fragment's own iv_delete clears everything; with nothing collected it only toasts.
        click(f, R.id.iv_delete);
        assertEquals("您还没有收藏题目呢~", ShadowToast.getTextOfLatestToast());
        // Inserted straight into the table, so the tabs are switched away and back before the list
        // shows it.
        new CollectSQLiteOpenHelper(app()).insertData("题目1", "A", "Q", "1");
        click(root(m), R.id.first);
        click(root(m), R.id.third);
        assertEquals(1, count(f, list));
        click(f, R.id.iv_delete);
        ArrayList<View> ok = new ArrayList<>();
        // The clear-all dialog's confirm button is found by its text 确定, and the last match is
        // clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick();
        assertEquals(0, count(f, list));
        assertTrue(collected().isEmpty());
        assertEquals("已清除收藏", ShadowToast.getTextOfLatestToast());
    }

    /**
     * History titles, then |, then collected titles, each in the helper's newest-first order.
     */
    static String titles(HistorySQLiteOpenHelper h, CollectSQLiteOpenHelper c) {
        StringBuilder b = new StringBuilder();
        for (HistorySQLiteOpenHelper.Item i : h.queryFromByNumber("history")) b.append(i.Title);
        b.append('|');
        for (CollectSQLiteOpenHelper.Item i : c.queryFromByNumber("student")) b.append(i.Title);
        return b.toString();
    }

    // Rules: both helpers list newest first, delete every row of a title, and empty their table.
    @Test
    public void sqlHelpers() throws Exception {
        HistorySQLiteOpenHelper h = new HistorySQLiteOpenHelper(app());
        CollectSQLiteOpenHelper c = new CollectSQLiteOpenHelper(app());
        // Duplicate titles are kept, and the 5 ms pauses give each insert its own time.
        for (String s : new String[]{"x", "y", "x", "z"}) {
            h.insertData(s);
            c.insertData("题目" + s, "A", s, "q" + s);
            Thread.sleep(5);
        }
        // x, y, x, z read newest first as z, x, y, x in both tables.
        assertEquals("zxyx|zxyx", titles(h, c));
        // Deleting by title removes both x rows.
        h.doDeleteTableItem("x");
        c.doDeleteTableItem("x");
        assertEquals("zy|zy", titles(h, c));
        // doDeleteTable empties each table, leaving only the separator.
        h.doDeleteTable();
        c.doDeleteTable();
        assertEquals("|", titles(h, c));
    }
}
