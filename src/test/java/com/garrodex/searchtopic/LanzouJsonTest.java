/*
 * Robolectric tests that run Base.processLanzou and Base.processFile with the stubserver.Launcher
 * server up, then check two outputs: the lines printed to System.out and the records collected at
 * the report endpoint. Each step clears those records first, so what the endpoint returns
 * afterwards belongs to that step alone. The last tests cover Base's text-between-markers helpers
 * and the Json wrapper: building and exporting, and the default values it returns for missing or
 * mistyped members.
 */
package com.garrodex.searchtopic;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.garrodex.searchtopic.JsonUtil.Json;
import com.garrodex.searchtopic.JsonUtil.Variant;
import com.garrodex.searchtopic.activity.Base;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LanzouJsonTest {
    /**
     * Each file or folder id in the tests is appended to this prefix to form the link.
     */
    private static final String LZ = "https://www.lanzoui.com/";

    @BeforeClass
    public static void server() {
        // Runs once for the class, so the server is up before the first request.
        stubserver.Launcher.ensureRunning();
    }

    /**
     * Calls the report endpoint with the given HTTP method: reported() reads the collected records
     * with GET, and out() sends DELETE before each step so the step starts from no records.
     */
    private static String report(String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://company.example/?r=app/reportApp").openConnection();
        c.setRequestMethod(method);
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    private static JSONArray reported() throws Exception {
        return new JSONArray(report("GET"));
    }

    /**
     * The report store is cleared first, and System.out is swapped for an auto-flushing UTF-8
     * buffer. The finally block restores the old stream even if step throws, so a failing step
     * cannot leave later tests printing into the buffer.
     */
    private static String out(Runnable step) throws Exception {
        report("DELETE");
        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true, "UTF-8"));
        try {
            step.run();
        } finally {
            System.setOut(old);
        }
        return b.toString("UTF-8");
    }

    /**
     * Split with limit -1 keeps trailing empty pieces, so the number of pieces minus one equals
     * the matches: "a,b," on "," gives 3 pieces and a count of 2. Pattern.quote makes characters
     * such as '.' literal.
     */
    private static int count(String s, String part) {
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    // a file link reports its name, size, icon and id.
    @Test
    public void fileLinkReportsTheApk() throws Exception {
        String out = out(() -> Base.processLanzou(LZ + "isingle1"));
        assertTrue(out, out.contains("成功 搜题助手 v1.0.apk  5.6 M"));
        JSONArray r = reported();
        // Exactly one record, so a single file link must not be reported twice.
        assertEquals(1, r.length());
        JSONObject o = r.getJSONObject(0);
        assertEquals("搜题助手 v1.0.apk", o.getString("name"));
        assertEquals("isingle1", o.getString("id"));
        assertEquals("5.6 M", o.getString("size"));
        assertEquals(LZ + "img/isingle1.png", o.getString("ico"));
    }

    // a folder reports every .apk of every page and sub-folder, skipping the rest.
    @Test
    public void folderReportsEveryApkOfItsSubFolders() throws Exception {
        String out = out(() -> Base.processLanzou(LZ + "b0root"));
        // The log must show the next-page message once and the end-of-list message twice, and
        // exactly 44 success lines.
        assertEquals(1, count(out, "下一页"));
        assertEquals(2, count(out, "到底了"));
        assertEquals(44, count(out, "成功 "));
        // A name ending in upper-case .APK is logged as rejected, while the .txt file is not
        // logged at all.
        assertTrue(out, out.contains("不是APK Game.APK") && !out.contains("说明.txt"));
        JSONArray r = reported();
        assertEquals(44, r.length());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < r.length(); i++) {
            names.append(r.getJSONObject(i).getString("id")).append('=').append(r.getJSONObject(i).getString("name")).append(';');
        }
        // Building id=name; pairs lets one count confirm that all 44 names end in .apk. The spot
        // checks cover the first and last numbered files and names with brackets and repeated
        // dots.
        assertEquals(44, count(names.toString(), ".apk;"));
        assertTrue(names.toString(), names.toString().contains("iapp55=应用55.apk;") && names.toString().contains("iapp01=应用01.apk;")
                && names.toString().contains("idoc002=工具[测试版].apk;") && names.toString().contains("idoc004=备份.数据.新..apk;"));
    }

    // cancelled, wrong, missing, locked, empty and non-lanzou links print why and report nothing.
    @Test
    public void badLinksReportNothing() throws Exception {
        // Each pair holds a link id and the exact single line it must print; the report store must
        // stay empty in every case.
        String[][] cases = {{"icancel1", "来晚啦...文件取消分享了"}, {"nosuch9", "访问地址错误，请核查"},
                {"imiss001", "文件不存在，或已删除"}, {"ipass001", "此链接有密码"}, {"b0empty", "到底了"}};
        for (String[] c : cases) {
            String out = out(() -> Base.processLanzou(LZ + c[0]));
            assertEquals(c[1], out.trim());
            assertEquals(0, reported().length());
        }
        // A link on another host is refused with its own message.
        assertEquals("不是蓝奏", out(() -> Base.processLanzou("https://pan.baidu.com/s/1abc")).trim());
    }

    // Rules: the .apk test is case-sensitive and brackets, quotes and commas are rewritten before reporting.
    @Test
    public void apkRuleAndNameRewriting() throws Exception {
        // Here the name and size are the first two arguments; the upper-case .APK ending is
        // rejected and nothing is reported.
        assertEquals("不是APK A(1).APK", out(() -> Base.processFile("A(1).APK", "1 M", "", "ix1")).trim());
        assertEquals(0, reported().length());
        // A(1),'b'（2）.apk becomes A[1]..b.[2].apk: both round and full-width brackets turn into
        // square ones, and the comma and each quote turn into a dot. The result is both printed
        // and reported.
        assertEquals("成功 A[1]..b.[2].apk  1 M", out(() -> Base.processFile("A(1),'b'（2）.apk", "1 M", "", "ix1")).trim());
        assertEquals("A[1]..b.[2].apk", reported().getJSONObject(0).getString("name"));
    }

    // the text helpers give all spans, the first or "", and nothing for an empty marker or text.
    @Test
    public void textBetweenMarkers() {
        // Line breaks inside a span are kept, as the second span shows.
        assertArrayEquals(new String[]{"1", "2\n3"}, Base.取指定文本("a[1]b[2\n3]c", "[", "]"));
        assertEquals("1", Base.取指定文本2("a[1]b[2]", "[", "]"));
        assertEquals("", Base.取指定文本2("a1b2", "[", "]"));
        assertEquals(0, Base.取指定文本("a[1]", "", "]").length);
        assertEquals(0, Base.取指定文本("a[1]", "[", "").length);
        assertEquals(0, Base.取指定文本("", "[", "]").length);
    }

    // Json builds typed members, nested objects and arrays, and exports them.
    @Test
    public void jsonBuildsAndExports() {
        // Json works on untyped Object handles from newObje and newArr, and each value goes in
        // wrapped in a Variant.
        Object o = Json.newObje(), in = Json.newObje(), arr = Json.newArr();
        Json.addMember(o, "z", new Variant(true));
        Json.addMember(o, "b", new Variant((byte) 2));
        Json.addMember(o, "h", new Variant((short) 3));
        Json.addMember(o, "i", new Variant(4));
        // 5000000000 is beyond int range, so the export must keep the full long value.
        Json.addMember(o, "l", new Variant(5000000000L));
        Json.addMember(o, "f", new Variant(1.5f));
        Json.addMember(o, "d", new Variant(2.25));
        Json.addMember(o, "s", new Variant("文"));
        Json.addMember(in, "k", new Variant("v"));
        Json.addObj(o, "in", in);
        Json.addArrInMember(arr, new Variant(7));
        Json.addArrInMember(arr, new Variant(false));
        Json.addArrInObj(arr, in);
        Json.addArrInArr(arr, Json.newArr());
        Json.addArr(o, "a", arr);
        assertEquals("[7,false,{\"k\":\"v\"},[]]", Json.exportJsonArray(arr));
        // The expected string fixes member order to insertion order and shows each Variant type
        // written as its plain JSON literal, for example the float 1.5f as 1.5.
        assertEquals("{\"z\":true,\"b\":2,\"h\":3,\"i\":4,\"l\":5000000000,\"f\":1.5,\"d\":2.25,\"s\":\"文\",\"in\":{\"k\":\"v\"},"
                + "\"a\":[7,false,{\"k\":\"v\"},[]]}", Json.exportJsonObj(o));
    }

    // Json reading calls give "", 0, false or null on missing or wrong members.
    @Test
    public void jsonReadsMissingOrWrongMembers() {
        // The array mixes types, a string at index 0, an object at 1 and an array at 2, so each
        // getter can also be tried on the wrong slot.
        Object o = Json.newJSONObject("{\"s\":\"x\",\"in\":{\"k\":\"v\"},\"a\":[\"y\",{\"k\":1},[2]]}");
        Object a = Json.getArray(o, "a");
        assertEquals("v", Json.getString(Json.getObj(o, "in"), "k"));
        assertEquals("y", Json.getArrayString(a, 0));
        assertEquals(1, Json.getArrayLength(Json.getArrayInArray(a, 2)));
        assertNotNull(Json.getArrayObj(a, 1));
        assertEquals(3, Json.getObjLength(o));
        assertEquals("", Json.getString(o, "none"));
        assertEquals("", Json.getString(null, "s"));
        // Type mismatches give null: s holds a string rather than an object, and in holds an
        // object rather than an array.
        assertNull(Json.getObj(o, "s"));
        assertNull(Json.getArray(o, "in"));
        assertNull(Json.getArrayObj(a, 0));
        assertNull(Json.getArrayInArray(a, 1));
        // Index 9 is past the three-element array and gives "" instead of throwing.
        assertEquals("", Json.getArrayString(a, 9));
        assertFalse(Json.objIsExist(o, "none") || Json.objIsExist(null, "s"));
        // Null handles count as length 0 for both arrays and objects.
        assertEquals(0, Json.getArrayLength(null) + Json.getObjLength(null));
        // Text that cannot be parsed gives a null handle.
        assertNull(Json.newJSONObject("not json"));
        assertEquals("", Json.exportJsonObj(null) + Json.exportJsonArray(null));
    }
}
