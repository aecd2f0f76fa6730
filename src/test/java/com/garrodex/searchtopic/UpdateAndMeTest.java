/*
 * Tests the app-update screens, the Me tab and a few Utils rules under Robolectric, against a
 * server that is started once per class. The helpers idle, next, click, text, clip, await,
 * awaitNext, chain, serve and post come from StartTest. The up helper builds a throwaway host
 * activity and asks UpDateActivity.upDate to start the update screen. It then builds that screen
 * from the next started intent and presses its update button, so each test reads its outcome from
 * the intents and toasts that follow. The tests share static Config fields. rules ends with
 * post("") in a finally block, so that call runs even when an assertion fails.
 */
package com.garrodex.searchtopic;

import static com.garrodex.searchtopic.StartTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.appupdate.UpDateActivity;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.SQL.CollectSQLiteOpenHelper;
import com.garrodex.searchtopic.SQL.HistorySQLiteOpenHelper;
import com.garrodex.searchtopic.activity.UpdateActivity;
import com.garrodex.searchtopic.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndMeTest {
    /**
     * DIR is the directory link handed to every upDate call. APK is the download link, and meTab
     * also expects it as the shared text.
     */
    static final String DIR = "https://www.lanzoui.com/b0root", APK = "http://st.apphost.example/download/searchtopic-1.0.apk";

    @BeforeClass
    public static void server() {
        stubserver.Launcher.ensureRunning();
    }

    /**
     * Sends both halves of a BACK press, because a down event alone does not trigger back
     * handling. It then idles the looper so posted work runs. A false result means the screen
     * consumed the press.
     */
    static boolean finishesOnBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return a.isFinishing();
    }

    /**
     * The host is a bare Activity that only supplies a context to upDate. next() takes the intent
     * that upDate started, so the update screen is built with the same extras it would receive.
     */
    static Activity up(String link, String lanZou, boolean force, boolean browser) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpDateActivity.upDate(host, link, "说明", "2.0", lanZou, DIR, force, browser);
        Activity u = Robolectric.buildActivity(UpDateActivity.class, next()).setup().get();
        click(u, R.id.btn_update);
        return u;
    }

    @Test // UpdateActivity rows, revert, content, row tap copies, back consumed
    public void updateList() throws Exception {
        // These are set before the activity is built so they are already in place when it loads.
        Config.updateUrl = "http://st.apphost.example/update.php";
        Config.update_contene = "新版说明";
        UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The rows arrive asynchronously, so await keeps polling until three children are bound.
        await(() -> rv.getChildCount() == 3);
        assertEquals("关注公众号获取最新版本", text(a, R.id.keyword));
        assertEquals("新版说明", text(a, R.id.content));
        View row = rv.getChildAt(0);
        assertEquals("每日更新考研、四六级资料", text(row, R.id.subtitle));
        // Tapping a row copies the account name: the toast confirms it and clip() reads the
        // clipboard back.
        row.performClick();
        assertEquals("已复制公众号:学习资料站", ShadowToast.getTextOfLatestToast());
        assertEquals("学习资料站", clip());
        // Back is consumed here, so the screen stays open.
        assertFalse(finishesOnBack(a));
    }

    @Test // UpDateActivity browser with lanZou fallbacks, forced, download and installer, a cut download
    public void upDateScreen() throws Exception {
        // The download link and lanZou are both empty, so browser mode falls back to opening DIR
        // with ACTION_VIEW. Because force is set, the cancel button is hidden and back does not
        // finish the screen.
        Activity u = up("", "", true, true);
        assertEquals("发现新版本 2.0", text(u, R.id.tv_version));
        assertEquals("说明", text(u, R.id.tv_content));
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW + " " + DIR, i.getAction() + " " + i.getDataString());
        assertEquals(View.GONE, u.findViewById(R.id.btn_cancel).getVisibility());
        assertFalse(finishesOnBack(u));
        // A non-empty lanZou link is opened in place of DIR.
        up("", "https://www.lanzoui.com/isingle1", true, true);
        assertEquals("https://www.lanzoui.com/isingle1", next().getDataString());
        // With a download link and browser off, the file is fetched in-app and an installer intent
        // follows. That intent uses a content URI with the package-archive MIME type, and its
        // bytes must match the served file.
        u = up(APK, "", false, false);
        i = awaitNext();
        assertEquals("content application/vnd.android.package-archive", i.getScheme() + " " + i.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/searchtopic-1.0.apk")),
                u.getContentResolver().openInputStream(i.getData()).readAllBytes());
        // This screen is not forced, so back finishes it.
        assertTrue(finishesOnBack(u));
        // The raw response declares 100 bytes but carries only two, so the download is cut short
        // and ends in the failure toast.
        up(serve("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nPK"), "", false, false);
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test // Me tab figures; QQ, group, share from the server configuration; update toast; clearing both databases
    public void meTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // One row is seeded in each database so the clear action has something to remove.
        CollectSQLiteOpenHelper c = new CollectSQLiteOpenHelper(app);
        c.insertData("A", "B", "题", "1");
        c.close();
        HistorySQLiteOpenHelper h = new HistorySQLiteOpenHelper(app);
        h.insertData("题");
        h.close();
        MainActivity a = chain(null);
        click(a, R.id.fourth);
        // Every Me-tab counter is filled in from the server, so none may still read "0".
        for (int id : new int[]{R.id.tv_topic_latest_update, R.id.tv_topic_latest_inventory, R.id.tv_disk_Latest_updates,
                R.id.tv_disk_Latest_inventory, R.id.tv_disk_Latest_crawler_number_of}) assertNotEquals("0", text(a, id));
        click(a, R.id.ll_user);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", next().getDataString());
        click(a, R.id.ll_qq);
        // The group link ends with the URL-encoded key parameter taken from the server
        // configuration.
        assertTrue(next().getDataString().endsWith("k%3Dstubqunkey"));
        click(a, R.id.ll_share);
        Intent i = next();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // Share opens a chooser that wraps a text intent whose EXTRA_TEXT is APK.
        assertEquals(APK, ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(a, R.id.ll_update);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        click(a, R.id.ll_clear);
        assertEquals("已清除收藏和搜索记录", ShadowToast.getTextOfLatestToast());
        // After the clear, both tables read back empty.
        assertTrue(new CollectSQLiteOpenHelper(app).queryFromByNumber("student").isEmpty());
        assertTrue(new HistorySQLiteOpenHelper(app).queryFromByNumber("history").isEmpty());
    }

    @Test // rules: String2Boolean, getNum's inclusive bounds, version comparison both ways
    public void rules() throws Exception {
        // Only "true" in any case and "1" count as true; null, the empty string and other words
        // are false.
        for (String t : new String[]{"true", "TRUE", "1"}) assertTrue(Utils.String2Boolean(t));
        for (String f : new String[]{"false", "0", "", null, "yes"}) assertFalse(Utils.String2Boolean(f));
        boolean lo = false, hi = false;
        // 3000 draws from the 21 values 0 to 20 make missing either end practically impossible, so
        // lo and hi prove that both bounds are inclusive.
        for (int k = 0; k < 3000; k++) {
            int n = Utils.getNum(0, 20);
            assertTrue(n >= 0 && n <= 20);
            lo |= n == 0;
            hi |= n == 20;
        }
        assertTrue(lo && hi);
        // Equal bounds return that single value.
        assertEquals(5, Utils.getNum(5, 5));
        try {
            // When the server reports edition code 1, no activity starts. When it reports 0, the
            // update screen starts.
            chain("edition.code=1");
            assertNull(next());
            chain("edition.code=0");
            assertEquals(UpDateActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            post("");
        }
    }
}
