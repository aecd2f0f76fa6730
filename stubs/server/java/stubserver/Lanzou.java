/*
 * Part of the stand-in server for the app's remote hosts: www.lanzoui.com as activity.Base's
 * lanzou reporter reads it. Folder and file pages from lanzou.tsv: single-file pages (title,
 * description with the size, icon), folder pages (sub-folder links, and the script values
 * lx/fid/uid/t/k/webfoldersign, t and k given indirectly through variables), cancelled, missing
 * and password pages, and filemoreajax.php answering 50 files a page for a folder whose values
 * match the ones its page gave.
 */
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Lanzou {
    static final int PER_PAGE = 50;

    /** A lanzou.tsv row: kind (folder|file), id, name, parent folder id or "-", size (file) or fid (folder), status. */
    static final class Item {
        String kind, id, name, parent, extra, status;

        String fid() {
            return extra;
        }

        String uid() {
            return String.valueOf(100000 + Integer.parseInt(hex("uid:" + extra, 5), 16) % 900000);
        }

        String tVar() {
            return "i" + hex("tv:" + extra, 5);
        }

        String kVar() {
            return "_h" + hex("kv:" + extra, 4);
        }

        String t() {
            return hex("t:" + extra, 10);
        }

        String k() {
            return hex("k:" + extra, 32);
        }
    }

    static final Map<String, Item> items = new LinkedHashMap<>();

    static void load() throws java.io.IOException {
        for (String[] r : tsv("lanzou.tsv")) {
            Item i = new Item();
            i.kind = r[0];
            i.id = r[1];
            i.name = r[2];
            i.parent = r[3];
            i.extra = r[4];
            i.status = r[5];
            items.put(i.id, i);
        }
    }

    static List<Item> children(String folder, String kind) {
        List<Item> l = new ArrayList<>();
        for (Item i : items.values()) if (i.parent.equals(folder) && i.kind.equals(kind)) l.add(i);
        return l;
    }

    static Resp route(Req r) throws Exception {
        String p = r.path;
        if (p.equals("/filemoreajax.php")) return more(r);
        if (p.startsWith("/img/")) return Sites.image(p.substring(5));
        if (p.equals("/") || p.isEmpty()) return html(200, page("蓝奏云", "<div class=\"index\">蓝奏云 - 文件分享</div>"));
        Item i = items.get(p.substring(1));
        if (i == null) return html(200, page("文件", "<div class=\"off\"><div class=\"off0\">访问地址错误，请核查</div></div>"));
        switch (i.status) {
            case "cancelled":
                return html(200, page("文件", "<div class=\"off\"><div class=\"off0\">来晚啦...文件取消分享了</div></div>"));
            case "missing":
                return html(200, page("文件", "<div class=\"off\"><div class=\"off0\">文件不存在，或已删除</div></div>"));
            case "password":
                return html(200, page("文件", "<div class=\"passwddiv\"><input type=\"password\" id=\"pwd\" placeholder=\"输入密码\">"
                        + "<div class=\"passwddiv-btn\" id=\"sub\">确定</div></div>"));
            default:
                return html(200, i.kind.equals("folder") ? folder(i) : file(i));
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n" + body + "\n</body></html>";
    }

    static String file(Item i) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + i.name + " - 蓝奏云</title>\n"
                + "<meta name=\"description\" content=\"文件大小：" + i.extra + "|分享时间：2026-01-01\">\n</head>\n<body>\n"
                + "<div class=\"n_box\"><div class=\"n_file\"><div class=\"n_file_icon\"><img src=\"https://www.lanzoui.com/img/"
                + i.id + ".png\"></div><div class=\"n_box_3fn\" id=\"filenajax\">" + i.name + "</div>"
                + "<div class=\"n_filesize\">大小：" + i.extra + "</div></div>\n"
                + "<a href=\"https://www.lanzoui.com/tp/" + i.id + "\" class=\"n_downlink\">下载</a></div>\n</body></html>";
    }

    static String folder(Item f) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(f.name).append("</title></head>\n<body>\n<div class=\"user-title\">").append(f.name).append("</div>\n");
        for (Item sub : children(f.id, "folder")) {
            sb.append("<div class=\"mbx mbxfolder\"><a href=\"/").append(sub.id).append("\" class=\"mlink minPx59\">")
                    .append("<div class=\"filename\">").append(sub.name).append("</div></a></div>\n");
        }
        sb.append("<div id=\"infos\"></div>\n<script type=\"text/javascript\">\nvar pgs;\n")
                .append("var ").append(f.tVar()).append(" = '").append(f.t()).append("';\n")
                .append("var ").append(f.kVar()).append(" = '").append(f.k()).append("';\n")
                .append("pgs = 1;\nfunction more(){\n\t$.ajax({\n\t\ttype : 'post',\n\t\turl : '/filemoreajax.php',\n\t\tdata : {\n")
                .append("\t\t\t'lx':2,\n\t\t\t'fid':").append(f.fid()).append(",\n\t\t\t'uid':'").append(f.uid()).append("',\n")
                .append("\t\t\t'pg':pgs,\n\t\t\t'rep':'0',\n\t\t\t't':").append(f.tVar()).append(",\n\t\t\t'k':").append(f.kVar())
                .append(",\n\t\t\t'up':1,\n\t\t\t'vip':'0',\n\t\t\t'webfoldersign':'',\n\t\t},\n\t\tdataType : 'json',\n\t});\n}\n</script>\n</body></html>");
        return sb.toString();
    }

    /** filemoreajax.php: the folder's files for pg, 50 a page, when fid/uid/t/k match its page; else zt 4 without a "text" array. */
    static Resp more(Req r) {
        Item f = null;
        for (Item i : items.values()) if (i.kind.equals("folder") && i.fid().equals(r.p("fid"))) f = i;
        if (f == null || !f.status.equals("ok") || !f.uid().equals(r.p("uid")) || !f.t().equals(r.p("t")) || !f.k().equals(r.p("k"))) {
            return json(map("zt", 4, "info", "请刷新，重试", "text", 0));
        }
        List<Object> text = new ArrayList<>();
        for (Item i : StubServer.page(children(f.id, "file"), num(r.p("pg", "1"), 1), PER_PAGE)) {
            String ext = i.name.contains(".") ? i.name.substring(i.name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            // Every file in every folder gets the same fixed share time, whereas the real site
            // reports each file's own share time.
            Map<String, Object> m = map("icon", ext, "t", 0, "id", i.id, "name_all", i.name, "size", i.extra,
                    "time", "2026-01-01", "duan", "i" + hex(i.id, 6), "p_ico", ext.equals("apk") ? 1 : 0);
            if (ext.equals("apk")) m.put("ico", "https://www.lanzoui.com/img/" + i.id + ".png");
            text.add(m);
        }
        return json(map("zt", text.isEmpty() ? 2 : 1, "info", text.isEmpty() ? "没有了" : "success", "text", text));
    }
}
