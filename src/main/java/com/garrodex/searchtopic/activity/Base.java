/*
 * Extracts the text that lies between two delimiter strings, using a lookaround regex, and uses it
 * to crawl share pages on a file-sharing host. processLanzou fetches one page and stops at the
 * first error marker it finds. For folder pages, it either recurses into the linked subfolders or
 * collects the listing parameters from the page script and posts them to the list endpoint. The
 * paging overload of processFile fetches later pages, 50 entries at a time, with a pause between
 * pages. Each APK entry goes to the four-argument processFile, which posts its name, size, icon
 * and id to a report endpoint. Every request is synchronous, and results are only printed.
 */
package com.garrodex.searchtopic.activity;

import com.garrodex.searchtopic.yyHttp.HttpUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Base {


    /**
     * 取指定文本
     *
     * @param string 提交数据
     * @param left   左边文本
     * @param right  右边文本
     */
    public static String[] 取指定文本(String string, String left, String right) {
        // An empty text or delimiter gives an empty array, with no regex work done.
        if ("".equals(string) || "".equals(left) || "".equals(right)) {
            return new String[]{};
        }
        //正则模式
        String shezhi = "(?<=\\Q" + left + "\\E).*?(?=\\Q" + right + "\\E)";
        return 正则匹配(string, shezhi);
    }

    /**
     * 取指定文本
     *
     * @param left  左边文本
     * @param str   提交数据
     * @param right 右边文本
     */
    public static String 取指定文本2(String str, String left, String right) {
        // Keeps only the first match, or "" when there is none.
        String[] cook = 取指定文本(str, left, right);
        if (cook.length > 0) {
            return cook[0];
        }
        return "";
    }

    public static String[] 正则匹配(String _string, String _regex) {
        // DOTALL lets a match run across line breaks, so a value between delimiters can span lines
        // in the HTML.
        Pattern pattern = Pattern.compile(_regex, Pattern.DOTALL | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(_string);//指定要匹配哪个字符串
        List<String> res = new ArrayList<>();
        while (matcher.find()) {
            res.add(matcher.group());
        }
        return res.toArray(new String[res.size()]);
    }

    public static String getLinkPath(String string) {
        if (string.endsWith("<") || string.endsWith("]") || string.endsWith("[")){
            string = string.substring(0, string.length() - 1);
        }
        return URI.create(string).getPath().substring(1);
    }

    /**
     * Makes the same trim, then keeps only the path on a fixed host, so the query and the original
     * host are both dropped.
     */
    private static String processLink(String string) {
        if (string.endsWith("<") || string.endsWith("]") || string.endsWith("[")){
            string = string.substring(0, string.length() - 1);
        }
        String path = URI.create(string).getPath();

        return "https://www.lanzoui.com" + path;
    }

    public static void processFile(String k, String fileSize, String ico, String id) {
        // Only names ending in ".apk" are reported; everything else is just printed.
        if (!k.endsWith(".apk")) {
            System.out.println("不是APK "+k);
            return;
        }
        // ASCII and full-width parentheses become square brackets, and apostrophes and commas
        // become dots, before the name is URL-encoded.
        String fileName = k.replace("(", "[").replace("（", "[").replace(")", "]").replace("）", "]").replace("'", ".")
                .replace(",", ".");

        String string = new HttpUtils.Request().url("http://company.example/?r=app/reportApp")
                .post().contentString("name=" + URLEncoder.encode(fileName) + "&id=" + id + "&ico=" + URLEncoder.encode(ico) + "&size=" + URLEncoder.encode(fileSize))
                .exec().body().string();
        // Only a body of exactly "success" counts as reported.
        if (string.equals("success")) {
            System.out.println("成功 " + fileName + "  " + fileSize);
        } else {
            System.out.println("失败 " + fileName + "  " + string);
        }
    }

    /**
     * Fifty or more entries count as a full page, so after a 2 s pause the method calls itself
     * with page + 1. For example, 120 files are read as 50, 50 and 20 entries, and the run stops
     * after the third page. Each page adds one level of recursion.
     */
    public static void processFile(String url, int page, String postData) {
        String string = new HttpUtils.Request().url("https://www.lanzoui.com/filemoreajax.php")
                .header("Cookie", "codelen=1;")
                .header("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/98.0.4758.82 Safari/537.36")
                .post().contentString(postData + "&pg=" + page)
                .exec().body().string();
        try {
            JSONArray data = new JSONObject(string).getJSONArray("text");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item_box = data.getJSONObject(i);
                if (item_box.getString("icon").equals("apk")) {
                    String k = item_box.getString("name_all");
                    String fileSize = item_box.getString("size");
                    // The icon is optional. A missing name, size or id throws JSONException, which
                    // abandons the rest of the page.
                    String ico = item_box.has("ico") ? item_box.getString("ico") : "";
                    String id = item_box.getString("id");
                    processFile(k, fileSize, ico, id);
                }
            }
            if (data.length() >= 50) {
                System.out.println("下一页");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                processFile(url, page + 1, postData);
            } else {
                System.out.println("到底了");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.err.println(string);
        }
    }

    public static void processLanzou(String url) {
        // The check only looks for the substring anywhere in the URL.
        if (!url.contains("lanzou")) {
            System.out.println("不是蓝奏");
            return;
        }
        String string = new HttpUtils.Request().url(processLink(url))
                .header("Cookie", "codelen=1;")
                .header("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/98.0.4758.82 Safari/537.36")
                .get().exec().body().string();
        // The markers are tested in this order and the first hit ends processing, so a password
        // page yields nothing.
        if (string.indexOf("文件取消分享") != -1) {
            System.out.println("来晚啦...文件取消分享了");
            return;
        }
        if (string.indexOf("访问地址错误，请核查") != -1) {
            System.out.println("访问地址错误，请核查");
            return;
        }
        if (string.indexOf("不存在") != -1) {
            System.out.println("文件不存在，或已删除");
            return;
        }
        if (string.indexOf("输入密码") != -1) {
            System.out.println("此链接有密码");
            return;
        }
        // A page that mentions the list endpoint is handled as a folder.
        if (string.indexOf("/filemoreajax.php") != -1) {
            // Every href that follows the folder-block marker is crawled recursively, and then
            // this page's own listing is skipped.
            String[] dashedLine = 取指定文本(string, "<div class=\"mbx mbxfolder\"><a href=\"", "\"");
            if (dashedLine.length > 0) {
                for (String x : dashedLine) {
                    processLanzou("http://www.lanzoui.com" + x);
                }
                return;
            }
            // The page script names its variables indirectly. t and sort hold variable names, and
            // their values are then read from "name = '…'". For example, if 't': gives ib, then f
            // is the text after "ib = '" up to the next quote.
            String t = 取指定文本2(string, "'t':", ",");
            String fid = 取指定文本2(string, "'fid':", ",");
            String uid = 取指定文本2(string, "'uid':'", "'");
            String f = 取指定文本2(string, t + " = '", "'");
            String sort = 取指定文本2(string, "'k':", ",");
            String webfoldersign = 取指定文本2(string, "'webfoldersign':'", "'");
            String lx = 取指定文本2(string, "'lx':", ",");
            String PostData =
                    "lx=" + lx + "&fid=" + fid + "&uid=" + uid + "&rep=0&t=" + f + "&k=" + 取指定文本2(string, sort + ' ' + "= '", "'") + "&up=1&vip=0&webfoldersign=" + webfoldersign;

            //文件夹内文件列表
            String string1 = new HttpUtils.Request().url("https://www.lanzoui.com/filemoreajax.php")
                    .header("Cookie", "codelen=1;")
                    .header("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/98.0.4758.82 Safari/537.36")
                    .post().contentString(PostData + "&pg=1")
                    .exec().body().string();

            try {
                JSONArray data = new JSONObject(string1).getJSONArray("text");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item_box = data.getJSONObject(i);
                    if (item_box.getString("icon").equals("apk")) {
                        String k1 = item_box.getString("name_all");
                        String fileSize = item_box.getString("size");
                        String ico = item_box.has("ico") ? item_box.getString("ico") : "";
                        String id = item_box.getString("id");
                        processFile(k1, fileSize, ico, id);
                    }
                }
                if (data.length() >= 50) {
                    System.out.println("下一页");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Paging continues from page 2 through the overload above, which reuses
                    // PostData.
                    processFile(url, 2, PostData);
                } else {
                    System.out.println("到底了");
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println(string1);
            }
        } else {
            // For a single file, the size comes from the description meta, the title loses its
            // site suffix, the first image gives the icon, and the URL path becomes the id.
            String desc = 取指定文本2(string, "<meta name=\"description\" content=\"文件大小：", "|");
            String title = 取指定文本2(string, "<title>", "</title>").replace(" - 蓝奏云", "");
            String img = 取指定文本2(string, "<img src=\"", "\">");
            String href = getLinkPath(url);
            processFile(title, desc, img, href);
        }
    }


}
