/*
 * Robolectric tests that start MainActivity and the screens it launches, with the
 * stubserver.Launcher server up, and drive them by clicking view ids. The main looper is advanced
 * by hand, so the helpers idle it after each click, and await polls a condition while idling and
 * sleeping. Started activities are read from the shadow application one at a time through next().
 * chain() changes the server configuration by posting to it, resets OneHttpUtil and Config, and
 * waits until start-up has filled Config.soTopic. Tests that post an override undo it by posting
 * an empty body in finally.
 */
package com.garrodex.searchtopic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrodex.appupdate.UpDateActivity;
import com.garrodex.searchtopic.APP.App;
import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.activity.AccessibleActivity;
import com.garrodex.searchtopic.activity.SearchTopicActivity;
import com.garrodex.searchtopic.activity.UpdateActivity;
import com.garrodex.searchtopic.callback.Callback;
import com.garrodex.searchtopic.fragment.HomeFragment;
import com.garrodex.searchtopic.fragment.MeFragment;
import com.garrodex.searchtopic.fragment.SearchDiskFragment;
import com.garrodex.searchtopic.fragment.home.game;
import com.garrodex.searchtopic.fragment.home.prose;
import com.garrodex.searchtopic.fragment.home.sentence;
import com.garrodex.searchtopic.photograph.AiApiManager;
import com.garrodex.searchtopic.yyHttp.OneHttpUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        stubserver.Launcher.ensureRunning();
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 50 ms of the paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void await(BooleanSupplier c) throws InterruptedException {
        boolean ok = false;
        // The condition is checked before each round, up to 200 rounds of a 50 ms idle plus a 50
        // ms real sleep, about 10 s in all. The short-circuit on i means it is not checked again
        // after the 200th wait.
        for (int i = 0; i < 200 && !(ok = c.getAsBoolean()); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(ok);
    }

    static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible; idle then runs the
        // work posted during start-up.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static Intent next() {
        // Removes and returns the oldest started intent not yet read, or null when none is
        // pending, so each test reads launches in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent awaitNext() throws InterruptedException {
        // The one-element array lets the lambda keep the intent it found, because captured locals
        // must be effectively final.
        Intent[] i = {null};
        await(() -> (i[0] = next()) != null);
        return i[0];
    }

    static String clip() {
        ClipboardManager m = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return m.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static <T extends Fragment> T frag(MainActivity a, Class<T> c) {
        // Returns the first fragment of the requested class among those attached, or null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    static void post(String body) throws Exception {
        // Posts a configuration override to the server; the tests send an empty body in finally to
        // undo it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://st.apphost.example/index.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** A server of the test's own on this machine: it answers each request with raw, then closes the connection. */
    public static String serve(String raw) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the returned
        // address.
        ServerSocket s = new ServerSocket(0);
        Thread t = new Thread(() -> {
            // Any exception, from accept or while answering, ends the thread; the daemon flag
            // keeps it from holding the JVM open.
            while (true) try (Socket c = s.accept()) {
                BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()));
                // Skips the request line and the headers up to the blank line before answering;
                // any request body is left unread.
                while (!r.readLine().isEmpty()) { }
                // raw is written as is, so it must be a whole HTTP response, status line and
                // headers included.
                c.getOutputStream().write(raw.getBytes("UTF-8"));
            } catch (Exception e) {
                return;
            }
        });
        t.setDaemon(true);
        t.start();
        return "http://localhost:" + s.getLocalPort();
    }

    static MainActivity chain(String override) throws Exception {
        if (override != null) post(override);
        // Resetting these fields makes the wait below see Config.soTopic filled by this start-up,
        // not by an earlier test.
        OneHttpUtil.isInit = false;
        Config.soTopic = "";
        Config.qq = "";
        MainActivity a = main();
        await(() -> !Config.soTopic.isEmpty());
        idle();
        return a;
    }

    @Test // tabs by show/hide, photo pick, home shortcuts
    public void tabsAndShortcuts() throws Exception {
        MainActivity a = main();
        HomeFragment home = frag(a, HomeFragment.class);
        // Switching tabs hides the other fragment instead of removing it, so the same HomeFragment
        // instance is checked again afterwards.
        click(a, R.id.fourth);
        assertTrue(home.isHidden() && frag(a, MeFragment.class).isVisible());
        // Each of these three entries must open the system image picker.
        for (int id : new int[]{R.id.centerIcon, R.id.ll_vidicon, R.id.iv_soTopic}) {
            click(a, id);
            Intent i = next();
            assertEquals(Intent.ACTION_GET_CONTENT + " image/*", i.getAction() + " " + i.getType());
        }
        click(a, R.id.first);
        assertTrue(home.isVisible() && frag(a, MeFragment.class).isHidden());
        click(a, R.id.ll_home01);
        Intent i = next();
        assertEquals(AccessibleActivity.class.getName(), i.getComponent().getClassName());
        // The started intent is also launched to check that AccessibleActivity builds from it.
        Robolectric.buildActivity(AccessibleActivity.class, i).setup();
        click(a, R.id.tv_more);
        SearchDiskFragment disk = frag(a, SearchDiskFragment.class);
        assertTrue(disk.isVisible() && home.isHidden());
        click(a, R.id.first);
        click(a, R.id.ll_home03);
        assertTrue(disk.isVisible() && home.isHidden() && !Config.isHome);
        assertEquals("四六级", Config.diskKeyword);
        assertEquals("四六级", text(disk.getView(), R.id.et_search));
    }

    @Test // App context and the AI clients ready for requests
    public void app() throws Exception {
        // App must expose the application instance that Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), App.getContext());
        String[] r = {null};
        // The result arrives through the callback, so it is kept in a one-slot array that await
        // polls.
        AiApiManager.getInstance().textCorrector("今天天气很好", new Callback<String>() {
            public void succeed(String data) {
                r[0] = "ok " + data;
            }

            public void failed(String error) {
                r[0] = error;
            }
        });
        await(() -> r[0] != null);
        assertTrue(r[0], r[0].startsWith("ok"));
    }

    @Test // home sentence, copy, refresh, search entries and the tabs 一句话 / 散文
    public void home() throws Exception {
        MainActivity a = main();
        TextView t = a.findViewById(R.id.tv_context);
        // The home sentence loads asynchronously, so the test waits for text before copying it.
        await(() -> t.length() > 0);
        String s = t.getText().toString();
        click(a, R.id.iv_copy);
        assertEquals(s, clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        click(a, R.id.iv_refresh);
        // await fails if refresh brings back the same text.
        await(() -> !t.getText().toString().equals(s));
        for (int id : new int[]{R.id.ll_search, R.id.ll_fast_search}) {
            click(a, id);
            Intent i = next();
            assertEquals(SearchTopicActivity.class.getName(), i.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(SearchTopicActivity.class, i).setup().get().findViewById(R.id.et_search));
        }
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("一句话散文小游戏", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText());
        View v = frag(a, sentence.class).getView();
        TextView h = v.findViewById(R.id.hitokoto);
        await(() -> h.length() > 0);
        assertTrue(text(v, R.id.from).startsWith("来源 : ") && text(v, R.id.creator).startsWith("----作者:"));
        click(v, R.id.tv_copy);
        // The copied text joins the sentence, source and author lines with '/', their labels
        // included.
        assertEquals(h.getText() + "/" + text(v, R.id.from) + "/" + text(v, R.id.creator), clip());
        String old = h.getText().toString();
        click(v, R.id.tv_in_other_words);
        await(() -> !h.getText().toString().equals(old));
        await(() -> OneHttpUtil.isInit);
        tabs.getTabAt(1).select();
        // The fragment and its view may still be null right after select, so both are awaited.
        await(() -> frag(a, prose.class) != null && frag(a, prose.class).getView() != null);
        View p = frag(a, prose.class).getView();
        await(() -> text(p, R.id.tv_title).equals("春"));
        // The author line must show the name, a pipe and a numeric word count.
        assertTrue(text(p, R.id.tv_author).matches("作者:朱自清 \\| 字数:\\d+"));
        click(p, R.id.tv_in_other_words);
        await(() -> text(p, R.id.tv_title).equals("背影"));
        click(p, R.id.tv_copy);
        assertEquals("背影/" + text(p, R.id.tv_content) + "/" + text(p, R.id.tv_author), clip());
    }

    @Test // the 小游戏 tab's WebView loads the configured game address
    public void gameTab() throws Exception {
        try {
            // chain posts the override before MainActivity starts, so the game tab reads the
            // configured address.
            MainActivity a = chain("api.小游戏_url=https://www.yikm.net/nes/");
            ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(2).select();
            await(() -> frag(a, game.class) != null && frag(a, game.class).getView() != null);
            WebView w = frag(a, game.class).getView().findViewById(R.id.web_view);
            // Robolectric's WebView shadow records the last loadUrl argument, which is what is
            // compared here.
            assertEquals("https://www.yikm.net/nes/", shadowOf(w).getLastLoadedUrl());
        } finally {
            // The empty post undoes the override for later tests even when an assertion fails.
            post("");
        }
    }

    @Test // the configuration lands in Config and a differing version opens the update screen of its type
    public void startUpChain() throws Exception {
        try {
            // edition.type chooses the screen: type 1 leads to UpdateActivity here, and type 0 to
            // the appupdate UpDateActivity further down.
            chain("edition.code=2&edition.type=1");
            Intent i = next();
            assertEquals("http://www.gosjson.com/api/question/index.php?q={keyword}", Config.soTopic);
            assertEquals("10000", Config.qq);
            assertEquals(UpdateActivity.class.getName(), i.getComponent().getClassName());
            // Launching the intent checks that the update screen builds from it.
            Robolectric.buildActivity(UpdateActivity.class, i).setup();
            // chain resets Config and OneHttpUtil again, so this second start-up produces its own
            // intent.
            MainActivity m = chain("edition.code=2&edition.type=0");
            i = next();
            assertEquals(UpDateActivity.class.getName(), i.getComponent().getClassName());
            Activity u = Robolectric.buildActivity(UpDateActivity.class, i).setup().get();
            assertEquals("发现新版本 1.0", text(u, R.id.tv_version));
            // Init finishing after the home screen has gone skips the update check instead of crashing.
            m.getSupportFragmentManager().beginTransaction().remove(frag(m, HomeFragment.class)).commitNow();
            // initFinish is a private static listener, read by reflection so it can be fired
            // directly after the home fragment is gone.
            Field f = OneHttpUtil.class.getDeclaredField("initFinish");
            f.setAccessible(true);
            ((OneHttpUtil.InitFinish) f.get(null)).onInitFinish();
            // That late callback must not start any update screen.
            assertNull(next());
        } finally {
            post("");
        }
    }
}
