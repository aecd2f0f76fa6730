/*
 * Tests the disk-result detail screen: opening it from each source's first row, copying its link,
 * checking whether a link is live, and opening the link inside or outside the app. It also covers
 * the redirect-code rule and TextUtil edge cases. The tests reuse DiskSearchTest's helpers and its
 * await. The check helper builds the screen for a url, taps one button and waits until the check
 * ends in a toast or a started activity.
 */
package com.garrodex.searchtopic.disk;

import static com.garrodex.searchtopic.disk.DiskSearchTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.StartTest;
import com.garrodex.searchtopic.activity.DiskSearchParticulars;
import com.garrodex.searchtopic.adapters.DiskLlistViewAdapter;
import com.garrodex.searchtopic.util.TextUtil;
import com.garrodex.searchtopic.webView.WebViewActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiskDetailsTest {
    /**
     * DEAD is the toast every dead or redirected link should produce. LIVE is the link expected to
     * pass the check.
     */
    static final String DEAD = "很抱歉,该页面访问不存在,请查找下一个吧!谢谢!", LIVE = "https://www.aliyundrive.com/s/PyT101";

    @BeforeClass
    public static void server() {
        stubserver.Launcher.ensureRunning();
    }

    /**
     * Joins title, time and url with "|" so that one assertion covers all three.
     */
    static String texts(Activity d) {
        return ((TextView) d.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) d.findViewById(R.id.tv_time)).getText()
                + "|" + ((TextView) d.findViewById(R.id.tv_url)).getText();
    }

    static DiskSearchParticulars check(String url, int id) throws Exception {
        DiskSearchParticulars d = Robolectric.buildActivity(DiskSearchParticulars.class,
                new Intent(RuntimeEnvironment.getApplication(), DiskSearchParticulars.class).putExtra("url", url)).setup().get();
        // Toasts are cleared before the tap so await cannot stop on an earlier toast.
        ShadowToast.reset();
        d.findViewById(id).performClick();
        // A dialog is already showing right after the tap, and it must be dismissed once the check
        // has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // peek leaves the started intent in place, so callers can still take it with
        // getNextStartedActivity.
        await(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(d).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return d;
    }

    // a row tap (any of the nine sources) opens DiskSearchParticulars with its title, time and url (UP云搜: the resolved disk link); both copy buttons copy it with a toast.
    @Test
    public void rowOpensDetailsAndCopies() throws Exception {
        // A DiskSearchTest instance is driven directly for its helpers; search waits until all
        // nine tabs hold their first page.
        DiskSearchTest t = new DiskSearchTest();
        t.open(null);
        t.search("教程");
        TabLayout tl = t.v(R.id.tab_layout);
        Intent in = null;
        // The loop runs from tab 9 down to 1, so in ends as tab 1's intent, which is used after
        // the loop.
        for (int i = 9; i >= 1; i--) {
            tl.getTabAt(i - 1).select();
            // The nine tabs keep separate fields named refreshLayout1 to refreshLayout9.
            RecyclerView rv = ((View) t.f("refreshLayout" + i)).findViewById(R.id.recycler_view);
            await(() -> rv.getChildCount() > 0);
            DiskLlistViewAdapter.ListData x = t.ad(i).getItem(0);
            assertEquals(x.getTitle(), ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
            rv.getChildAt(0).performClick();
            // The peeked intent is then consumed, so the next round waits for its own.
            await(() -> shadowOf(t.a).peekNextStartedActivity() != null);
            in = shadowOf(t.a).getNextStartedActivity();
            assertEquals(DiskSearchParticulars.class.getName(), in.getComponent().getClassName());
            // UP云搜's first row is r01's upyunso page: the details get the disk link it resolves to.
            String url = i <= 2 ? LIVE : x.getUrl();
            // The three extras are concatenated so that one comparison checks title, time and url
            // together.
            assertEquals(x.getTitle() + x.getTime() + url, in.getStringExtra("title") + in.getStringExtra("time") + in.getStringExtra("url"));
        }
        // The screen is built from tab 1's intent, whose url is LIVE.
        DiskSearchParticulars d = Robolectric.buildActivity(DiskSearchParticulars.class, in).setup().get();
        String u = LIVE;
        assertEquals("Python入门教程全集|2021-11-02|" + u, texts(d));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        for (int id : new int[]{R.id.tv_url_copy, R.id.iv_url_copy}) {
            // The clipboard is blanked first so the assertion proves that this button did the
            // copying.
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
            ShadowToast.reset();
            d.findViewById(id).performClick();
            assertEquals(u, cm.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("已复制:" + u, ShadowToast.getTextOfLatestToast());
        }
    }

    // the check says 链接正常 for a live page and 很抱歉 for a dead (链接不存在 / 404 / a 500 page) or redirected one.
    @Test
    public void checkTellsLiveFromDead() throws Exception {
        check(LIVE, R.id.tv_is_lose_efficacy);
        assertEquals("链接正常,可以访问", ShadowToast.getTextOfLatestToast());
        // These three links are expected to be reported as dead.
        for (String u : new String[]{"https://www.aliyundrive.com/s/AnD505", "https://pan.quark.cn/s/lx606", "https://pan.xunlei.com/s/gs707"}) {
            check(u, R.id.iv_is_lose_efficacy);
            // Passing u as the message names the link that failed.
            assertEquals(u, DEAD, ShadowToast.getTextOfLatestToast());
        }
        // The server answers with a 500 error page, and "/s/x" is appended to the URL it hands
        // back.
        check(StartTest.serve("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 5\r\n\r\nerror") + "/s/x", R.id.tv_is_lose_efficacy);
        assertEquals(DEAD, ShadowToast.getTextOfLatestToast());
    }

    // 内部打开 checks the link, then opens WebViewActivity on it; a dead link opens nothing.
    @Test
    public void interiorOpensWebView() throws Exception {
        // check returns once the activity has started, so the next started intent is the one for
        // WebViewActivity.
        Intent i = shadowOf(check(LIVE, R.id.tv_interior)).getNextStartedActivity();
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        assertEquals("反馈", ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(LIVE, shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A dead link ends in the DEAD toast and starts no activity.
        DiskSearchParticulars d = check("https://www.aliyundrive.com/s/AnD505", R.id.tv_interior);
        assertEquals(DEAD, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    // 外部打开 checks the link, then opens it in the browser (WebTools.openLink).
    @Test
    public void externalOpensBrowser() throws Exception {
        String u = "https://pan.quark.cn/s/cy1212";
        Intent i = shadowOf(check(u, R.id.tv_external)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(u, i.getDataString());
    }

    // Rule: only 301, 302, 303 and 305 count as redirects.
    @Test
    public void isRedirectionCodes() {
        // The screen is built with new and no lifecycle, so isRedirection needs no activity state.
        DiskSearchParticulars d = new DiskSearchParticulars();
        // 304 and 307 are not counted as redirects.
        for (int c : new int[]{301, 302, 303, 305}) assertTrue(d.isRedirection(c));
        for (int c : new int[]{200, 304, 307, 404}) assertFalse(d.isRedirection(c));
    }

    // Rule: TextUtil's centre text on empty markers, no match, several spans, line breaks and regex characters.
    @Test
    public void textUtilEdges() {
        // getCentreText returns every span between the markers, in order. An empty marker or empty
        // text yields an empty array.
        assertArrayEquals(new String[]{"1", "2"}, TextUtil.getCentreText("a[1]b[2]", "[", "]"));
        assertEquals(0, TextUtil.getCentreText("a[1]", "", "]").length);
        assertEquals(0, TextUtil.getCentreText("a[1]", "[", "").length);
        assertEquals(0, TextUtil.getCentreText("", "[", "]").length);
        // getCentreText2 returns "" when nothing matches. It reads across line breaks and matches
        // the markers literally, so "x.*(1)(2)" gives the first span, "1".
        assertEquals("", TextUtil.getCentreText2("abc", "[", "]"));
        assertEquals("a\nb", TextUtil.getCentreText2("<h3>a\nb</h3>", "<h3>", "</h3>"));
        assertEquals("1", TextUtil.getCentreText2("x.*(1)(2)", "(", ")"));
        // Asking for more characters than the text has returns the whole text.
        assertEquals("ab", TextUtil.getTextLeft("ab", 11));
        // searchText returns -1 when the text is not found.
        assertEquals(-1, TextUtil.searchText("ab", "莆田", 0));
    }
}
