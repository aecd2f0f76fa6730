/*
 * Part of the stand-in server for the app's remote hosts: aip.baidubce.com as the Baidu AI SDK
 * (com.baidu.aip:java-sdk, behind AiApiManager) and BaiDuApiHelper/AasrHelper call it. Always 200
 * with a JSON body (errors as error_code/error_msg), answered in the request's charset (the NLP
 * calls post GBK). The token service signs in any client; OCR hands the uploaded image to
 * tesseract (chi_sim+eng); image classification describes the image's size and colour; image
 * processing returns the image re-encoded; NLP correction returns the text; speech tasks fetch
 * their audio and go Running, then Success (or Failure when the audio cannot be fetched).
 */
package stubserver;

import static stubserver.StubServer.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

final class Baidu {
    static final String SECRET = "stub-aip";
    static final AtomicLong logId = new AtomicLong(System.currentTimeMillis() * 1000);

    /** A speech task: its audio is fetched in the background; queries count up. */
    static final class Task {
        String id, url, format;
        int rate, queries;
        volatile byte[] audio;
        volatile String error;
    }

    static final Map<String, Task> tasks = new ConcurrentHashMap<>();

    static Resp route(Req r) throws Exception {
        Charset cs = r.charset();
        String p = r.path;
        if (p.equals("/oauth/2.0/token")) return token(r);
        if (!valid(r.p("access_token"))) return err(cs, 110, "Access token invalid or no longer valid");
        if (p.startsWith("/rest/2.0/ocr/")) return ocr(r, cs);
        if (p.startsWith("/rest/2.0/image-classify/")) return classify(r, cs);
        if (p.startsWith("/rest/2.0/image-process/")) return process(r, cs);
        if (p.startsWith("/rpc/2.0/nlp/")) return nlp(r, cs);
        if (p.equals("/rpc/2.0/aasr/v1/create")) return create(r, cs);
        if (p.equals("/rpc/2.0/aasr/v1/query")) return query(r, cs);
        return err(cs, 3, "Unsupported openapi method");
    }

    static Resp err(Charset cs, int code, String msg) {
        return json(map("error_code", code, "error_msg", msg, "log_id", logId.incrementAndGet()), cs);
    }

    /** Client credentials from query or form; the token carries its own check, so it outlives a restart. */
    static Resp token(Req r) {
        String id = r.p("client_id", ""), secret = r.p("client_secret", "");
        if (!"client_credentials".equals(r.p("grant_type")) || id.isEmpty() || secret.isEmpty()) {
            return json(map("error", "invalid_client", "error_description", "unknown client id"));
        }
        String h = hex(id + ":" + secret, 32), ts = String.valueOf(System.currentTimeMillis() / 1000);
        String token = "24." + h + ".2592000." + ts + ".282335-" + hex(SECRET + h + ts, 8);
        return json(map("refresh_token", "25." + h + ".315360000." + ts + ".282335-" + hex("r" + h, 8), "expires_in", 2592000,
                "session_key", hex("s" + token, 40), "access_token", token,
                "scope", "public brain_all_scope vis-ocr_ocr brain_ocr_accurate_basic brain_asr_async wise_adapt",
                "session_secret", hex("ss" + token, 32)));
    }

    static boolean valid(String token) {
        String[] t = token == null ? new String[0] : token.split("\\.");
        return t.length == 5 && t[0].equals("24") && t[4].equals("282335-" + hex(SECRET + t[1] + t[3], 8));
    }

    static byte[] image(Req r) {
        String s = r.p("image");
        if (s == null || s.isEmpty()) return null;
        try {
            return Base64.getMimeDecoder().decode(s.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** Any /rest/2.0/ocr/ endpoint: tesseract's lines as words_result. language_type ENG reads English only, anything else chi_sim+eng. */
    static Resp ocr(Req r, Charset cs) throws Exception {
        byte[] img = image(r);
        if (img == null) return err(cs, 216101, "not enough param");
        if (img.length == 0) return err(cs, 216201, "image format error");
        Path f = Files.createTempFile("stub-ocr", ".img");
        try {
            Files.write(f, img);
            String lang = "ENG".equalsIgnoreCase(r.p("language_type")) ? "eng" : "chi_sim+eng";
            Process pr = new ProcessBuilder(System.getProperty("stub.tesseract", "tesseract"), f.toString(), "stdout", "-l", lang)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!pr.waitFor(120, TimeUnit.SECONDS) || pr.exitValue() != 0) {
                pr.destroy();
                return err(cs, 216201, "image format error");
            }
            List<Object> words = new ArrayList<>();
            for (String line : out.split("\n")) {
                // tesseract puts spaces between Chinese characters: drop those, keep the others.
                String w = line.strip().replaceAll("(?<=[^\\x00-\\x7f]) (?=[^\\x00-\\x7f])", "");
                if (!w.isEmpty()) words.add(map("words", w));
            }
            Map<String, Object> res = map("log_id", logId.incrementAndGet(), "words_result_num", words.size(), "words_result", words);
            if ("true".equals(r.p("detect_direction"))) res.put("direction", 0);
            return json(res, cs);
        } finally {
            Files.deleteIfExists(f);
        }
    }

    static BufferedImage decode(byte[] img) {
        try {
            return img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
        } catch (Exception e) {
            return null;
        }
    }

    static final String[] NAMES = {"红", "绿", "蓝", "黄", "青", "紫", "黑", "白", "灰", "橙"};
    static final int[][] RGB = {{220, 40, 40}, {40, 180, 60}, {40, 70, 220}, {235, 215, 40}, {40, 200, 210},
            {150, 50, 190}, {10, 10, 10}, {245, 245, 245}, {128, 128, 128}, {245, 140, 20}};

    /** Image classification and body analysis: the image's main colour and size as the one result (landmark: the colour as
     *  result.landmark; body_seg: the image as foreground). */
    static Resp classify(Req r, Charset cs) throws Exception {
        BufferedImage img = decode(image(r));
        if (img == null) return err(cs, 216201, "image format error");
        if (r.path.endsWith("/body_seg")) {
            String png = png(img);
            return json(map("log_id", logId.incrementAndGet(), "foreground", png, "labelmap", png, "scoremap", png), cs);
        }
        long sr = 0, sg = 0, sb = 0, n = 0;
        for (int y = 0; y < img.getHeight(); y += Math.max(1, img.getHeight() / 64)) {
            for (int x = 0; x < img.getWidth(); x += Math.max(1, img.getWidth() / 64)) {
                int c = img.getRGB(x, y);
                sr += (c >> 16) & 255;
                sg += (c >> 8) & 255;
                sb += c & 255;
                n++;
            }
        }
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < RGB.length; i++) {
            double d = Math.sqrt(Math.pow(sr / n - RGB[i][0], 2) + Math.pow(sg / n - RGB[i][1], 2) + Math.pow(sb / n - RGB[i][2], 2));
            if (d < bestD) { bestD = d; best = i; }
        }
        double score = Math.round((1 - bestD / 441.7) * 10000) / 10000.0;
        String name = NAMES[best] + "色图像";
        String root = "图像-" + img.getWidth() + "x" + img.getHeight();
        if (r.path.endsWith("/landmark")) return json(map("log_id", logId.incrementAndGet(), "result", map("landmark", name)), cs);
        List<Object> result = List.of(map("keyword", name, "name", name, "root", root, "score", score, "probability", score));
        return json(map("log_id", logId.incrementAndGet(), "result_num", 1, "result", result), cs);
    }

    /** Image processing: the uploaded image re-encoded as PNG in "image". */
    static Resp process(Req r, Charset cs) throws Exception {
        BufferedImage img = decode(image(r));
        if (img == null) return err(cs, 216201, "image format error");
        return json(map("log_id", logId.incrementAndGet(), "image", png(img)), cs);
    }

    static String png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return b64(out.toByteArray());
    }

    /** NLP (JSON body, GBK for the SDK): text correction gives the text back as correct_query with no fragments. */
    static Resp nlp(Req r, Charset cs) {
        Object text;
        try {
            text = ((Map<?, ?>) Json.parse(r.bodyText())).get("text");
        } catch (Exception e) {
            text = null;
        }
        if (!(text instanceof String) || ((String) text).isEmpty()) return err(cs, 282004, "invalid parameter(s)");
        if (r.path.endsWith("/ecnet")) {
            return json(map("log_id", logId.incrementAndGet(), "text", text,
                    "item", map("vec_fragment", List.of(), "score", 0.0, "correct_query", text)), cs);
        }
        return json(map("log_id", logId.incrementAndGet(), "text", text, "items", List.of()), cs);
    }

    /** aasr create: JSON {speech_url, format, pid, rate}; starts fetching the audio and answers the task_id. */
    static Resp create(Req r, Charset cs) {
        Map<?, ?> in;
        try {
            in = (Map<?, ?>) Json.parse(r.bodyText());
        } catch (Exception e) {
            return err(cs, 336001, "Invalid Argument: body is not JSON");
        }
        Object url = in.get("speech_url"), format = in.get("format");
        if (!(url instanceof String) || ((String) url).isEmpty() || !(format instanceof String)) {
            return err(cs, 336001, "Invalid Argument: speech_url and format are required");
        }
        if (!List.of("mp3", "wav", "pcm", "m4a", "amr").contains(((String) format).toLowerCase(Locale.ROOT))) {
            return err(cs, 336001, "Invalid Argument: format");
        }
        Task t = new Task();
        t.id = hex(url + "|" + System.nanoTime(), 24);
        t.url = (String) url;
        t.format = (String) format;
        t.rate = num(String.valueOf(in.get("rate")), 16000);
        tasks.put(t.id, t);
        new Thread(() -> fetch(t)).start();
        return json(map("log_id", logId.incrementAndGet(), "task_status", "Created", "task_id", t.id), cs);
    }

    static void fetch(Task t) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(t.url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() != 200) throw new IllegalStateException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                t.audio = in.readAllBytes();
            }
        } catch (Exception e) {
            t.error = e.toString();
        }
    }

    /** aasr query: per known task id, Running on its first query (or while fetching), then Success with the text, or Failure. */
    static Resp query(Req r, Charset cs) throws Exception {
        List<Object> infos = new ArrayList<>();
        Object ids;
        try {
            ids = ((Map<?, ?>) Json.parse(r.bodyText())).get("task_ids");
        } catch (Exception e) {
            ids = null;
        }
        if (!(ids instanceof List)) return err(cs, 336001, "Invalid Argument: task_ids");
        for (Object id : (List<?>) ids) {
            Task t = tasks.get(String.valueOf(id));
            if (t == null) continue;
            synchronized (t) {
                t.queries++;
            }
            Map<String, Object> info = map("task_id", t.id);
            if (t.queries == 1 || (t.audio == null && t.error == null)) {
                info.put("task_status", "Running");
            } else if (t.error != null) {
                info.put("task_status", "Failure");
                info.put("task_result", map("err_no", 3102, "err_msg", "speech_url fetch failed: " + t.error));
            } else {
                long ms = t.audio.length * 1000L / (t.rate * 2L);
                String text = transcript(t.url);
                info.put("task_status", "Success");
                info.put("task_result", map("result", text.isEmpty() ? List.of() : List.of(text), "audio_duration", ms,
                        "detailed_result", text.isEmpty() ? List.of() : List.of(map("res", List.of(text), "begin_time", 0, "end_time", ms)),
                        "corpus_no", String.valueOf(logId.incrementAndGet())));
            }
            infos.add(info);
        }
        return json(map("log_id", logId.incrementAndGet(), "tasks_info", infos), cs);
    }

    /** The words said in the audio: the text beside the file in data/files (<name>.txt, # lines left out), else none. */
    static String transcript(String url) throws Exception {
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        Path f = data.resolve("files").resolve(name + ".txt");
        if (name.isEmpty() || !Files.isRegularFile(f)) return "";
        return String.join("", Files.readAllLines(f).stream().filter(l -> !l.startsWith("#")).map(String::strip).toList());
    }
}
