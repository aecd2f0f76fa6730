/*
 * Stand-in server for every remote host the app calls (APP.Config's URLs, HostHelper's check, the
 * disk-search sources, lanzou, the report endpoint, the Baidu AI services). The app's JVM reaches
 * it through a hosts file (stubs/hosts) mapping those names to 127.0.0.1. It listens on
 * 127.0.0.1:80 (http) and 127.0.0.1:443 (https; PKCS12 key store from -Dstub.keystore /
 * -Dstub.storepass, made by make-cert.sh) and answers by Host header and path, computing every
 * answer from the request and from the data files (stubs/server/data, or args[0], or -Dstub.data).
 * JDK only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static Path data;

    public static void main(String[] args) throws Exception {
        data = Paths.get(args.length > 0 ? args[0] : System.getProperty("stub.data", "stubs/server/data")).toAbsolutePath();
        // Own look-ups (the speech task fetching its audio) go to the same stand-in hosts.
        Path hosts = data.resolve("../../hosts").normalize();
        if (System.getProperty("jdk.net.hosts.file") == null && Files.exists(hosts)) {
            System.setProperty("jdk.net.hosts.file", hosts.toString());
        }
        Sites.load(data);
        InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 64);
        http.createContext("/", StubServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());

        String store = System.getProperty("stub.keystore", "target/stub-certs/server.p12");
        char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
        System.out.println("stub server: http 127.0.0.1:80, https 127.0.0.1:443, data " + data);
    }

    static void handle(HttpExchange x) throws IOException {
        Resp r;
        Req q = null;
        try {
            q = new Req(x);
            r = Sites.route(q);
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "text/plain; charset=utf-8", "stub error: " + e);
        }
        System.out.println(x.getRequestMethod() + " " + (q == null ? "?" : q.host) + x.getRequestURI() + " -> " + r.code);
        r.headers.forEach((k, v) -> x.getResponseHeaders().add(k, v));
        x.getResponseHeaders().set("Content-Type", r.type);
        boolean none = r.body.length == 0 || x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(r.code, none ? -1 : r.body.length);
        if (!none) {
            try (OutputStream out = x.getResponseBody()) {
                out.write(r.body);
            }
        }
        x.close();
    }

    /** One request: host without port, decoded path, query and (form) body parameters. */
    static final class Req {
        final HttpExchange x;
        final String method, host, path;
        final Map<String, String> query;
        final byte[] body;
        private Map<String, String> form;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            method = x.getRequestMethod();
            String h = x.getRequestHeaders().getFirst("Host");
            h = h == null ? "localhost" : h.toLowerCase(Locale.ROOT);
            host = h.contains(":") ? h.substring(0, h.lastIndexOf(':')) : h;
            path = x.getRequestURI().getPath();
            query = params(x.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            body = x.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return x.getRequestHeaders().getFirst(name);
        }

        /** Charset of the body: a Content-Encoding naming one (the Baidu NLP calls send GBK), the Content-Type's, else UTF-8. */
        Charset charset() {
            for (String v : new String[]{header("Content-Encoding"), header("Content-Type")}) {
                if (v == null) continue;
                Matcher m = Pattern.compile("(?:charset=)?([A-Za-z0-9_-]+)\\s*$").matcher(v.trim());
                try {
                    if (m.find() && Charset.isSupported(m.group(1))) return Charset.forName(m.group(1));
                } catch (Exception ignored) {
                }
            }
            return StandardCharsets.UTF_8;
        }

        String bodyText() {
            return new String(body, charset());
        }

        /** A parameter from the query, else from a form-encoded body. */
        String p(String name) {
            String v = query.get(name);
            if (v != null) return v;
            if (form == null) form = params(bodyText(), charset());
            return form.get(name);
        }

        String p(String name, String def) {
            String v = p(name);
            return v == null ? def : v;
        }
    }

    /** A URL-encoded path segment as the app's URLEncoder made it ("+" for space). */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, String> params(String s, Charset cs) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
            } catch (IllegalArgumentException e) {
                m.put(kv, "");
            }
        }
        return m;
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static Resp text(int code, String type, String s) {
        return new Resp(code, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(int code, String s) {
        return text(code, "text/html; charset=utf-8", s);
    }

    static Resp json(Object o) {
        return text(200, "application/json; charset=utf-8", Json.write(o));
    }

    static Resp json(Object o, Charset cs) {
        return new Resp(200, "application/json; charset=" + cs.name(), Json.write(o).getBytes(cs));
    }

    // ---- shared helpers -------------------------------------------------------------------

    /** Insertion-ordered map from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<String> words(String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        return k.isEmpty() ? List.of() : Arrays.asList(k.split("\\s+"));
    }

    /** True when every word of the keyword occurs in the text, ignoring case; a blank keyword matches nothing. */
    static boolean matches(String text, String keyword) {
        List<String> w = words(keyword);
        String t = text.toLowerCase(Locale.ROOT);
        return !w.isEmpty() && w.stream().allMatch(s -> t.contains(s.toLowerCase(Locale.ROOT)));
    }

    /** The text with each occurrence of the keyword's words wrapped in open/close, as a source marks its hits. */
    static String mark(String text, String keyword, String open, String close) {
        List<String> w = words(keyword);
        if (w.isEmpty()) return text;
        StringBuilder re = new StringBuilder();
        for (String s : w) re.append(re.length() == 0 ? "" : "|").append(Pattern.quote(s));
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text)
                .replaceAll(Matcher.quoteReplacement(open) + "$0" + Matcher.quoteReplacement(close));
    }

    /** The 1-based page of the list; pages past the end are empty. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    static String hex(String s, int len) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.substring(0, len);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Non-comment, non-blank lines of a data file split on tabs. */
    static List<String[]> tsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            rows.add(line.split("\t", -1));
        }
        return rows;
    }
}
