/*
 * Part of the stand-in server for the app's remote hosts: routing by Host header and path, and the
 * sites themselves except lanzou (Lanzou) and the Baidu AI services (Baidu): the remote
 * configuration, the question bank, the nine disk-search sources and the pages behind their
 * links, the sentence and article APIs, the update list with its images and files, and the
 * report endpoint. Every answer is built from the request and the data files.
 */
package stubserver;

import static stubserver.StubServer.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class Sites {
    /** Results per page for every source that pages. */
    static final int PAGE = 5;

    /** One cloud-disk resource (resources.tsv): which sources list it, and what its pages answer. */
    static final class Res {
        String id, title, time, link, status, size;
        List<String> sources;

        boolean in(String source) {
            return sources.contains("*") || sources.contains(source);
        }

        /** Last path segment of the share link, the 小纸条 "key". */
        String key() {
            return link.substring(link.lastIndexOf('/') + 1);
        }
    }

    static final Map<String, Map<String, String>> config = new LinkedHashMap<>();
    static final Map<String, String> configOverride = new LinkedHashMap<>();
    static final List<Res> resources = new ArrayList<>();
    static final List<String[]> questions = new ArrayList<>(), sentences = new ArrayList<>(), updates = new ArrayList<>();
    static final List<String[]> articles = new ArrayList<>();
    static final List<Map<String, Object>> reports = new ArrayList<>();
    static final AtomicInteger sentenceCount = new AtomicInteger();

    static void load(Path dir) throws IOException {
        for (String line : Files.readAllLines(dir.resolve("config.txt"), StandardCharsets.UTF_8)) {
            int dot = line.indexOf('.'), eq = line.indexOf('=');
            if (line.startsWith("#") || dot < 0 || eq < dot) continue;
            config.computeIfAbsent(line.substring(0, dot), k -> new LinkedHashMap<>())
                    .put(line.substring(dot + 1, eq), line.substring(eq + 1));
        }
        for (String[] r : tsv("resources.tsv")) {
            Res x = new Res();
            x.id = r[0];
            x.sources = Arrays.asList(r[1].split(","));
            x.title = r[2];
            x.time = r[3];
            x.link = r[4];
            x.status = r[5];
            x.size = r[6];
            resources.add(x);
        }
        questions.addAll(tsv("questions.tsv"));
        sentences.addAll(tsv("sentences.tsv"));
        updates.addAll(tsv("updates.tsv"));
        // articles.txt: blocks separated by "---" lines: title, author, then the content lines.
        String all = new String(Files.readAllBytes(dir.resolve("articles.txt")), StandardCharsets.UTF_8);
        for (String block : all.split("(?m)^---\\s*$")) {
            List<String> lines = block.strip().lines().filter(l -> !l.startsWith("#")).collect(Collectors.toList());
            if (lines.size() >= 3) {
                articles.add(new String[]{lines.get(0), lines.get(1), String.join("\n", lines.subList(2, lines.size()))});
            }
        }
        Lanzou.load();
    }

    static Resp route(Req r) throws Exception {
        String p = r.path, raw = r.x.getRequestURI().getRawPath();
        switch (r.host) {
            case "apphost.example":
            case "localhost":
            case "adverts.example":
            case "www.yikm.net":
            case "upyunso.com":
            case "www.xiaobeizi.2kongjiang.com":
                if (p.equals("/") || p.isEmpty()) return html(200, "<html><head><title>" + r.host + "</title></head><body>" + r.host + "</body></html>");
                break;
            case "st.apphost.example":
                if (p.equals("/index.php")) return config(r);
                if (p.equals("/update.php")) return updateList();
                if (p.startsWith("/img/")) return image(p.substring(5));
                if (p.startsWith("/download/")) return download(p.substring(10));
                break;
            case "www.gosjson.com":
                if (p.equals("/api/question/index.php")) return questions(r.p("q"));
                break;
            case "api.upyunso.com":
                if (p.equals("/search")) return upSearch(r);
                if (p.startsWith("/download/")) return upDetail(r, p.substring(10));
                break;
            case "gitcafe.net":
                if (p.startsWith("/tool/alipaper")) return scrip(r);
                break;
            case "www.alipansou.com":
                if (p.equals("/search")) return vanSearch("maoli", r.p("k"), num(r.p("page", "1"), 1));
                break;
            case "xiongdipan.com":
                if (p.equals("/search")) return vanSearch("xdp", r.p("k"), num(r.p("page", "1"), 1));
                break;
            case "yiso.fun":
                if (p.equals("/api/search")) return yiso(r.p("name"), num(r.p("pageNo", "1"), 1));
                break;
            case "zhaoziyuan.me":
                if (p.equals("/so")) return zhaoziyuan(r.p("filename"), num(r.p("page", "1"), 1));
                break;
            case "www.pansoso.org":
                if (raw.matches("/zh/[^/]+/pn\\d+\\.html")) {
                    return pansoso(decode(raw.substring(4, raw.lastIndexOf("/pn"))), num(raw.substring(raw.lastIndexOf("/pn") + 3, raw.length() - 5), 1));
                }
                break;
            case "xiaobeizi.2kongjiang.com":
                if (raw.matches("/s/[^/]+_\\d+")) {
                    return xiaobeizi(decode(raw.substring(3, raw.lastIndexOf('_'))), num(raw.substring(raw.lastIndexOf('_') + 1), 1));
                }
                break;
            case "v1.hitokoto.cn":
                return sentence();
            case "interface.meiriyiwen.com":
                if (p.startsWith("/article/")) return article(num(r.p("dev", "1"), 1));
                break;
            case "www.lanzoui.com":
                return Lanzou.route(r);
            case "company.example":
                if ("app/reportApp".equals(r.query.get("r"))) return report(r);
                break;
            case "aip.baidubce.com":
                return Baidu.route(r);
            default:
        }
        return resourcePage(r);
    }

    // ---- remote configuration (HomeFragment.initUpDate) -----------------------------------

    /** GET: {"edition":{..},"api":{..}} from config.txt as plain text. POST section.key=value pairs override keys for the next GETs; an empty POST clears the overrides. */
    static synchronized Resp config(Req r) {
        if (r.method.equals("POST")) {
            Map<String, String> set = params(r.bodyText(), StandardCharsets.UTF_8);
            if (set.isEmpty()) configOverride.clear();
            configOverride.putAll(set);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        config.forEach((section, keys) -> {
            Map<String, Object> m = new LinkedHashMap<>(keys);
            configOverride.forEach((k, v) -> {
                if (k.startsWith(section + ".")) m.put(k.substring(section.length() + 1), v);
            });
            out.put(section, m);
        });
        return text(200, "text/html; charset=utf-8", Json.write(out));
    }

    // ---- question bank (SearchTopicListActivity) ------------------------------------------

    /** questions.tsv rows whose question text holds the keyword, in the "qlist" shape; no match gives an empty body. */
    static Resp questions(String q) {
        List<Object> list = new ArrayList<>();
        for (String[] row : questions) {
            if (!matches(row[1], q)) continue;
            List<Object> options = new ArrayList<>();
            for (int i = 2; i < 6; i++) options.add((char) ('A' + i - 2) + ". " + row[i]);
            list.add(map("qid", row[0], "question", row[1], "options", options, "answer", List.of(row[6])));
        }
        if (list.isEmpty()) return text(200, "text/html; charset=utf-8", "");
        return json(map("code", 1, "msg", "ok", "total", list.size(), "qlist", list));
    }

    // ---- disk-search sources (SearchDiskFragment.get_*_Data) ------------------------------

    static List<Res> hits(String source, String keyword) {
        return resources.stream().filter(x -> x.in(source) && matches(x.title, keyword)).collect(Collectors.toList());
    }

    /** UP云搜1/2: Base64 of {"status","result":{"total","items":[{title with <em>, page_url, insert_time}]}}; s_type 2 is UP云搜2. */
    static Resp upSearch(Req r) {
        String kw = r.p("keyword");
        int pg = num(r.p("page", "1"), 1);
        List<Res> all = hits("2".equals(r.p("s_type")) ? "up2" : "up1", kw);
        List<Object> items = new ArrayList<>();
        for (Res x : page(all, pg, PAGE)) {
            items.add(map("id", x.id, "title", mark(x.title, kw, "<em>", "</em>"),
                    "page_url", "https://www.upyunso.com/download/" + x.id + ".html", "insert_time", x.time, "size", x.size));
        }
        String json = Json.write(map("status", "success", "result", map("total", all.size(), "page", pg, "items", items)));
        return text(200, "text/plain; charset=utf-8", b64(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** DiskLlistViewAdapter.up云搜详情: Base64 of {"result":{"res_url"}} for the id; it answers only with an Origin header, as the site does. */
    static Resp upDetail(Req r, String id) {
        Res x = resources.stream().filter(y -> y.id.equals(id)).findFirst().orElse(null);
        Object o = r.header("Origin") == null ? map("status", "error", "msg", "forbidden")
                : x == null ? map("status", "error", "msg", "资源不存在")
                : map("status", "success", "result", map("id", x.id, "title", x.title, "res_url", x.link));
        return text(r.header("Origin") == null ? 403 : 200, "text/plain; charset=utf-8", b64(Json.write(o).getBytes(StandardCharsets.UTF_8)));
    }

    /** 小纸条: POST action=search&keyword=..; a JSON array of {title,key,des,cat,tok} for the aliyundrive resources that match; no paging. */
    static Resp scrip(Req r) {
        List<Object> list = new ArrayList<>();
        String kw = r.p("keyword");
        if ("search".equals(r.p("action"))) {
            for (Res x : hits("scrip", kw)) {
                if (!x.link.startsWith("https://www.aliyundrive.com/s/")) continue;
                list.add(map("title", mark(x.title, kw, "<em>", "</em>"), "key", x.key(), "des", "文件大小：" + x.size,
                        "cat", "阿里云盘", "tok", hex(x.id, 12)));
            }
        }
        return json(list);
    }

    /** 猫狸云盘 and 兄弟盘: van-row / van-card markup between the dropdown menu and the cell group, hits marked with 'color:red;'. */
    static Resp vanSearch(String source, String kw, int pg) {
        List<Res> all = hits(source, kw);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(kw == null ? "" : kw)).append(" - 搜索</title></head><body><div id=\"app\">\n")
                .append("<van-dropdown-menu><van-dropdown-item title=\"全部\"></van-dropdown-item> </van-dropdown-menu>\n");
        for (Res x : page(all, pg, PAGE)) {
            sb.append("<van-row><a href=\"/s/").append(x.id).append("\" target=\"_blank\"><van-card>\n")
                    .append(" <div style=\"font-size:medium;font-weight: 550;padding-top: 5px;\">")
                    .append(mark(x.title, kw, "<span style='color:red;'>", "</span>")).append("</div>\n")
                    .append("<div style=\"font-size:small;\">").append(x.size).append(" · ").append(x.time)
                    .append("</div></van-card></a></van-row>\n");
        }
        sb.append("<van-cell-group><van-cell title=\"共 ").append(all.size()).append(" 条，第 ").append(pg)
                .append(" 页\"></van-cell></van-cell-group></div></body></html>");
        return html(200, sb.toString());
    }

    /** 易搜: {"code":200,"data":{"total","list":[{url,gmtCreate,name}]}}, hits marked with a red span. */
    static Resp yiso(String kw, int pg) {
        List<Res> all = hits("yiso", kw);
        List<Object> list = new ArrayList<>();
        for (Res x : page(all, pg, PAGE)) {
            list.add(map("url", x.link, "gmtCreate", x.time + " 12:00:00",
                    "name", mark(x.title, kw, "<span style=\"color: red;\">", "</span>"), "size", x.size));
        }
        return json(map("code", 200, "msg", "SUCCESS", "data", map("total", all.size(), "pageNo", pg, "list", list)));
    }

    /** 找资源: li.clear items in ul.newsList with relative file links, the title in h3 (unmarked) and 收录时间. */
    static Resp zhaoziyuan(String kw, int pg) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(kw == null ? "" : kw)).append(" - 找资源</title></head><body>\n<ul class=\"newsList\">\n");
        for (Res x : page(hits("zzy", kw), pg, PAGE)) {
            sb.append("<li class=\"clear\"><a href=\"file/").append(x.id).append(".html\" target=\"_blank\"><div class=\"news_text\"><h3>")
                    .append(x.title).append("</h3><p>收录时间：").append(x.time).append("</p><p>大小：").append(x.size)
                    .append("</p></div></a></li>\n");
        }
        return html(200, sb.append("</ul>\n</body></html>").toString());
    }

    /** 盘搜搜: keyword and page in the path; h2 link blocks ending in "</div></div>", hits in red font. */
    static Resp pansoso(String kw, int pg) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(kw)).append(" - 盘搜搜</title></head><body><div id=\"content\">\n");
        for (Res x : page(hits("pss", kw), pg, PAGE)) {
            sb.append("<div class=\"pss\"><h2><a href=\"/d/").append(x.id).append(".html\" target=\"_blank\">")
                    .append(mark(x.title, kw, "<font color=\"red\">", "</font>")).append("</a></h2>")
                    .append("<div class=\"des\">分享时间：").append(x.time).append("</div><div class=\"size\">文件大小：")
                    .append(x.size).append("</div></div>\n");
        }
        return html(200, sb.append("</div></body></html>").toString());
    }

    /** 小贝子: keyword_page in the path; li > h2 links, hits in <span style='color:red'>, then 分享时间 .. 分享者. */
    static Resp xiaobeizi(String kw, int pg) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(kw)).append(" - 小贝子</title></head><body><ul class=\"list\">\n");
        for (Res x : page(hits("xbz", kw), pg, PAGE)) {
            sb.append("<li><h2><a href=\"/d/").append(x.id).append("\" target=\"_blank\">")
                    .append(mark(x.title, kw, "<span style='color:red'>", "</span>")).append("</a></h2><p>分享时间：")
                    .append(x.time).append(" 分享者：网友").append(hex(x.id, 4)).append(" 大小：").append(x.size).append("</p></li>\n");
        }
        return html(200, sb.append("</ul></body></html>").toString());
    }

    /**
     * The page behind a result link (DiskSearchParticulars' check), found by the last path segment
     * (resource id or share-link key, ".html" dropped) on any host: status "live" gives a normal
     * page, "dead" one saying 链接不存在, "missing" a 404 saying 页面不存在, "redirect:NNN" that code
     * without a Location. Anything else is a 404 页面不存在.
     */
    static Resp resourcePage(Req r) {
        String seg = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\.html$", "");
        Res x = seg.isEmpty() ? null : resources.stream().filter(y -> y.id.equals(seg) || y.key().equals(seg)).findFirst().orElse(null);
        if (x == null) return html(404, "<html><head><title>404</title></head><body>" + esc(r.host) + "：页面不存在</body></html>");
        if (x.status.startsWith("redirect:")) {
            return html(num(x.status.substring(9), 302), "<html><body>该资源已转移</body></html>");
        }
        switch (x.status) {
            case "dead":
                return html(200, "<html><head><title>分享已失效</title></head><body>啊哦，你来晚了，分享的文件已经被取消了，链接不存在</body></html>");
            case "missing":
                return html(404, "<html><head><title>404</title></head><body>页面不存在</body></html>");
            default:
                return html(200, "<html><head><meta charset=\"utf-8\"><title>" + esc(x.title) + "</title></head><body><h1>"
                        + esc(x.title) + "</h1><p>文件大小：" + esc(x.size) + "</p><p>分享时间：" + esc(x.time)
                        + "</p><p><a href=\"" + esc(x.link) + "\">" + esc(x.link) + "</a></p></body></html>");
        }
    }

    // ---- home tabs: 一句话, 散文 -----------------------------------------------------------

    /** One sentence per call, going round sentences.tsv. */
    static Resp sentence() {
        int n = Math.floorMod(sentenceCount.getAndIncrement(), sentences.size());
        String[] s = sentences.get(n);
        return json(map("id", n + 1, "uuid", hex(s[0], 32), "hitokoto", s[0], "type", "d", "from", s[1], "from_who", null,
                "creator", s[2], "length", s[0].length()));
    }

    /** The article for dev=N (going round articles.txt), wc being the content's non-blank characters. */
    static Resp article(int dev) {
        String[] a = articles.get(Math.floorMod(dev - 1, articles.size()));
        long wc = a[2].codePoints().filter(c -> !Character.isWhitespace(c)).count();
        String digest = a[2].substring(0, Math.min(30, a[2].length()));
        return json(map("data", map("date", map("curr", "2026010" + (1 + Math.floorMod(dev - 1, 9))), "author", a[1],
                "title", a[0], "digest", digest, "content", a[2], "wc", wc)));
    }

    // ---- update list, its images and files ------------------------------------------------

    static Resp updateList() {
        List<Object> data = new ArrayList<>();
        int i = 0;
        for (String[] u : updates) {
            data.add(map("name", u[0], "info", u[1], "url", u[2], "image", u[3], "revert", u[4],
                    "isGoToUrl", u[2].isEmpty() ? "0" : "1", "code", String.valueOf(++i)));
        }
        return json(map("code", 200, "data", data));
    }

    /** A plain 64x64 PNG whose colour comes from the name. */
    static Resp image(String name) throws IOException {
        int rgb = Integer.parseInt(hex(name, 6), 16);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Resp(200, "image/png", out.toByteArray());
    }

    /** A file from data/files (the file behind an update link, the speech task's audio). */
    static Resp download(String name) throws IOException {
        Path f = data.resolve("files").resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !Files.isRegularFile(f)) {
            return html(404, "<html><body>页面不存在</body></html>");
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        Resp r = new Resp(200, type, Files.readAllBytes(f));
        r.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
        return r;
    }

    // ---- report endpoint (activity.Base.processFile) --------------------------------------

    /** POST name,id,ico,size: keeps the report and answers "success" ("fail" without name or id). GET lists the reports as JSON; DELETE clears them. */
    static synchronized Resp report(Req r) {
        if (r.method.equals("GET")) return json(new ArrayList<>(reports));
        if (r.method.equals("DELETE")) {
            reports.clear();
            return text(200, "text/plain; charset=utf-8", "success");
        }
        String name = r.p("name"), id = r.p("id");
        if (name == null || name.isEmpty() || id == null || id.isEmpty()) return text(200, "text/plain; charset=utf-8", "fail");
        reports.add(map("name", name, "id", id, "ico", r.p("ico", ""), "size", r.p("size", "")));
        return text(200, "text/plain; charset=utf-8", "success");
    }
}
