/*
 * Runs each AiApiManager call against the server that stubserver.Launcher starts, and checks what
 * reaches the callbacks. Rec keeps the result or error a Callback gets, and whether it ran on the
 * main looper. await spins the Robolectric main looper until every Rec has an answer, then asserts
 * main-thread delivery. The speech helpers turn AasrHelper's callbacks into strings through a
 * one-slot queue, and resultRules reaches the private result parsers and the OCR client by
 * reflection.
 */
package com.garrodex.searchtopic.photograph;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.baidu.aip.error.AipError;
import com.baidu.aip.ocr.AipOcr;
import com.garrodex.searchtopic.callback.Callback;

import baidu.aip.asrwakeup3.core.AasrHelper;
import baidu.aip.asrwakeup3.core.AasrQueryCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiCallsTest {
    /**
     * Runs once before any test, so every call below finds a server listening.
     */
    @BeforeClass
    public static void server() {
        stubserver.Launcher.ensureRunning();
    }

    static class Rec<T> implements Callback<T> {
        T ok;
        String err;
        /**
         * Starts true and is ANDed on each callback, so one delivery off the main looper leaves it
         * false, while a Rec never called stays true.
         */
        boolean main = true;

        public void succeed(T d) {
            ok = d;
            main &= Looper.myLooper() == Looper.getMainLooper();
        }

        public void failed(String e) {
            err = e;
            main &= Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @SafeVarargs
    static void await(Rec<?>... rs) throws Exception {
        // Runs up to 600 rounds of 50 ms, about 30 seconds; idling the main looper first runs the
        // callbacks posted to it, which is where each Rec records its answer.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (Rec<?> r : rs) all &= r.ok != null || r.err != null;
            if (all) break;
            Thread.sleep(50);
        }
        // Checked even after a timeout; a missing answer shows up later as a null in the caller's
        // assertions.
        for (Rec<?> r : rs) assertTrue(r.main);
    }

    /**
     * Builds a w by 2 PNG as Base64 without line breaks, so the decoded Bitmap's width tells which
     * JSON field a parser used.
     */
    static String b64png(int w) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        return Base64.encodeToString(o.toByteArray(), Base64.NO_WRAP);
    }

    // one call of each kind reaches succeed (地标识别 asks for a landmark) (image-process with a Bitmap); unreadable file and service error reach failed
    @Test
    public void aiCalls() throws Exception {
        AiApiManager m = AiApiManager.getInstance();
        // Renders JAVA into a 184-pixel-wide PNG; the server's OCR reads the word back and its
        // image-process endpoint returns the image re-encoded, hence width 184 below.
        String img = PhotoSearchTest.png(RuntimeEnvironment.getApplication(), "a.png", "JAVA").getPath();
        // Holds plain text under a .png name, so the upload goes out and the server fails to
        // decode it with error 216201.
        File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.png");
        try (FileOutputStream o = new FileOutputStream(txt)) {
            o.write("text".getBytes());
        }
        Rec<String> ocr = new Rec<>(), cls = new Rec<>(), land = new Rec<>(), body = new Rec<>(), nlp = new Rec<>(), missing = new Rec<>();
        Rec<Bitmap> proc = new Rec<>(), bad = new Rec<>();
        // All eight calls start before any wait; each has its own Rec, so answers may arrive in
        // any order.
        m.ocrNumbers(img, ocr);
        m.advancedGeneral(img, cls);
        m.landmark(img, land);
        m.bodyNum(img, body);
        m.textCorrector("今天天气很好", nlp);
        m.colorEnhance(img, proc);
        // The path does not exist, so reading it fails and the test expects IMAGE_READ_ERROR's
        // code.
        m.logoSearch("/nonexistent.png", missing);
        m.colourize(txt.getPath(), bad);
        await(ocr, cls, land, body, nlp, proc, missing, bad);
        assertTrue(ocr.ok, new JSONObject(ocr.ok).getJSONArray("words_result").getJSONObject(0).getString("words").equals("JAVA"));
        // The mostly white sample averages nearest the white entry of the server's colour table,
        // which gives 白色图像; the landmark endpoint reports the same name.
        assertTrue(cls.ok, cls.ok.contains("白色图像"));
        assertEquals("白色图像", new JSONObject(land.ok).getJSONObject("result").getString("landmark"));
        assertTrue(body.ok, body.ok.contains("\"result\""));
        assertEquals("今天天气很好", new JSONObject(nlp.ok).getJSONObject("item").getString("correct_query"));
        assertEquals(184, proc.ok.getWidth());
        assertEquals(AipError.IMAGE_READ_ERROR.getErrorCode(), new JSONObject(missing.err).getString("error_code"));
        assertEquals(216201, new JSONObject(bad.err).getInt("error_code"));
    }

    static String query(String id) throws Exception {
        // Capacity 1 keeps the first answer; poll returns null if none comes within 30 seconds.
        BlockingQueue<String> q = new ArrayBlockingQueue<>(1);
        AasrHelper.query(id, new AasrQueryCallback() {
            // The ok: prefix separates a finished transcript from failure text and from Running.
            public void onSuccess(String r) { q.offer("ok:" + r); }
            public void onFailure(String e) { q.offer(e); }
            public void onRunning() { q.offer("Running"); }
        });
        return q.poll(30, TimeUnit.SECONDS);
    }

    static String create(String url, String format) throws Exception {
        BlockingQueue<String> q = new ArrayBlockingQueue<>(1);
        AasrHelper.create(url, format, new Callback<String>() {
            // id: marks success; callers strip these three characters with substring(3).
            public void succeed(String d) { q.offer("id:" + d); }
            public void failed(String e) { q.offer(e); }
        });
        return q.poll(30, TimeUnit.SECONDS);
    }

    static String finish(String id) throws Exception {
        String r = query(id);
        // Re-queries up to 50 times, 100 ms apart (about 5 seconds), while the task still reports
        // Running.
        for (int i = 0; i < 50 && r.equals("Running"); i++) {
            Thread.sleep(100);
            r = query(id);
        }
        return r;
    }

    // speech tasks: create gives a task id, query runs, succeeds with the text or fails with 错误代码; error bodies fail
    @Test
    public void speechTasks() throws Exception {
        String ok = create("http://st.apphost.example/download/sample.pcm", "pcm").substring(3);
        // The server cannot fetch none.pcm, so this task later ends in Failure.
        String none = create("http://st.apphost.example/download/none.pcm", "pcm").substring(3);
        // The server accepts only mp3, wav, pcm, m4a and amr, so ogg comes back through failed.
        assertEquals("Invalid Argument: format", create("http://st.apphost.example/download/sample.pcm", "ogg"));
        // The server answers Running to a task's first query whatever its fetch state.
        assertEquals("Running", query(ok));
        assertEquals("ok:今天天气很好", finish(ok));
        // A failed fetch carries err_no 3102, which the helper formats into this prefix.
        assertTrue(finish(none).startsWith("错误代码：3102,错误信息："));
        // An unknown id yields an empty tasks_info list, reported as this message.
        assertEquals("tasks_info size is zero", query("unknown"));
    }

    // Rules: the four result keys, image before foreground, and execute's NoSuchMethodError mapping
    @Test
    public void resultRules() throws Exception {
        AiApiManager m = AiApiManager.getInstance();
        Method s = AiApiManager.class.getDeclaredMethod("disposeResultByString", JSONObject.class, Callback.class);
        Method b = AiApiManager.class.getDeclaredMethod("disposeResultByBitmap", JSONObject.class, Callback.class);
        s.setAccessible(true);
        b.setAccessible(true);
        // The first four keys send the result to succeed and error_code sends it to failed; the
        // key doubles as the assertion message.
        for (String k : new String[]{"result", "words_result", "item", "results", "error_code"}) {
            Rec<String> r = new Rec<>();
            s.invoke(m, new JSONObject().put(k, 1), r);
            await(r);
            assertEquals(k, !k.equals("error_code"), r.ok != null);
        }
        // image at width 3 wins over foreground at 5; an empty image falls back to foreground;
        // foreground alone gives 5; labelmap alone gives no Bitmap, counted as width 0.
        String[][] cases = {{"image", b64png(3), "foreground", b64png(5)}, {"image", "", "foreground", b64png(5)}, {"foreground", b64png(5), "x", ""}, {"labelmap", b64png(3), "x", ""}};
        int[] want = {3, 5, 5, 0};
        for (int i = 0; i < cases.length; i++) {
            Rec<Bitmap> r = new Rec<>();
            b.invoke(m, new JSONObject().put(cases[i][0], cases[i][1]).put(cases[i][2], cases[i][3]), r);
            await(r);
            assertEquals(want[i], r.ok == null ? 0 : r.ok.getWidth());
        }
        Field f = AiApiManager.class.getDeclaredField("mAipOcr");
        f.setAccessible(true);
        Object old = f.get(m);
        // numbers throws NoSuchMethodError carrying its path argument, so the text passed to
        // ocrNumbers becomes the error message.
        f.set(m, new AipOcr("a", "b", "c") {
            public JSONObject numbers(String p, HashMap<String, String> o) {
                throw new NoSuchMethodError(p);
            }
        });
        try {
            Rec<String> timeout = new Rec<>(), other = new Rec<>();
            // This message maps to NET_TIMEOUT_ERROR's JSON; any other message passes on as the
            // error's toString.
            m.ocrNumbers("No direct method <init>(Ljava/lang/Object;)V in class Lx;", timeout);
            m.ocrNumbers("other", other);
            await(timeout, other);
            assertEquals(AipError.NET_TIMEOUT_ERROR.toJsonResult().toString(), timeout.err);
            assertEquals("java.lang.NoSuchMethodError: other", other.err);
        } finally {
            // Restored in finally so the throwing client is not left in the manager, even when an
            // assertion fails.
            f.set(m, old);
        }
    }
}
