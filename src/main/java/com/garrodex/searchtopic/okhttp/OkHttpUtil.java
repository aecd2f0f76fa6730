/*
 * Wraps OkHttp to send GET and POST requests asynchronously and hand each result back through a
 * callback supplied by the caller. Every request method builds a fresh client and request and
 * enqueues it. On completion it packs the callback, the trimmed body text (or the raw bytes for
 * downloads) and the status code into a Holder. The Holder is posted to one of two Handlers, which
 * unwraps it and invokes the callback on the thread whose Looper the handler was bound to when
 * this object was created; getChildThread instead calls back directly on the OkHttp worker thread.
 * A transport failure is reported as an empty body (or null bytes) with code -1, while any HTTP
 * status, including error statuses, arrives with its real code.
 */
package com.garrodex.searchtopic.okhttp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    /**
     * Static, so it is shared by every instance, and each request method overwrites it with its
     * latest callback; delivery itself uses the callback stored in each Holder, not this field.
     */
    static CallBack callBack;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this object and delivers results on that thread; constructing this class on
     * a thread without a Looper throws.
     */
    private final MainHandler mainHandler = new MainHandler();
    //文件下载返回值
    static GetFileCallBack getFileCallBack;
    /**
     * Separate handler for downloads, bound the same way; it passes Holder.data to the callback
     * instead of the text body.
     */
    private final MainHandler2 mainHandler2 = new MainHandler2();
    /**
     * Percent-encodes the whole string with the named charset; if the charset is unsupported, the
     * exception is swallowed and an empty string is returned, so callers cannot tell that failure
     * apart from empty input.
     */
    public static String URLEncoder(String str, String encode) {
        String newUrl = "";
        try {
            newUrl = java.net.URLEncoder.encode(str, encode);
        } catch (UnsupportedEncodingException ee) {
        }
        return newUrl;
    }
    /**
     * Reverses URLEncoder, with the same empty-string result when the charset is unsupported.
     */
    public static String URLDecoder(String str, String encode) {
        String newUrl = "";
        try {
            newUrl = java.net.URLDecoder.decode(str, encode);
        } catch (UnsupportedEncodingException ee) {
        }
        return newUrl;
    }
    /**
     * Encodes only CJK ideographs and spaces, leaving ASCII, slashes and colons intact so a full
     * URL stays usable; for example, with UTF-8, "a 中" becomes "a%20%E4%B8%AD".
     */
    public static String URLEncoder2(String str, String encode) {
        try {
            // 读取字符串中的中文，并将其转换为URL支持的格式
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(str);
            // The matcher scans the original string, not the reassigned copy; replaceAll swaps
            // every occurrence at once, so a repeated character found later no longer appears in
            // str and is not encoded twice.
            while (m.find()) {
                String tmp = m.group();
                str = str.replaceAll(tmp, URLEncoder.encode(tmp, encode));
            }
        } catch (UnsupportedEncodingException ex ) {
            ex.printStackTrace();
        }
        // Spaces are replaced after the charset step, and this still happens when the charset was
        // unsupported.
        return str.replace(" ", "%20");

    }
    /**
     * Posts content as an application/json body, and the result arrives through mainHandler; a
     * null or empty URL returns without ever invoking the callback.
     */
    public void postFormatJson(String httpUrl,String content, final CallBack callback) {
        this.callBack = callback;
        if (httpUrl==null || httpUrl.length()==0 || TextUtils.isEmpty(httpUrl)) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.get("application/json"), content);

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .build();
        // enqueue returns at once; an OkHttp worker thread later runs exactly one of the two
        // methods below.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = "";
                holder.code = -1;
                // Failure is signalled as an empty body with code -1, which no HTTP status uses,
                // so callers should test the code before trusting the body.
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read into memory and trimmed; non-2xx responses also take this
                // path and carry their real status code.
                String res;
                try {
                    res = response.body().string().trim();
                } catch (IOException e) {
                    // A connection lost while the body is read ends as a failure too.
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = res;
                holder.code = statusCode;
                // The Holder carries the callback captured for this particular call, so
                // overlapping requests each reach their own callback whatever the static field
                // holds.
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }
        });
    }
    /**
     * Same flow as the other postFormatJson, but it also sends the given headers; a null map adds
     * none.
     */
    public void postFormatJson(String httpUrl,String content, Map<String, String> headers, final CallBack callback) {
        this.callBack = callback;
        if (httpUrl==null || httpUrl.length()==0 || TextUtils.isEmpty(httpUrl)) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.get("application/json"), content);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(httpUrl)
                .headers(SetHeaders(headers))
                .post(body)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = "";
                holder.code = -1;
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String res;
                try {
                    res = response.body().string().trim();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = res;
                holder.code = statusCode;
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }
        });

    }

    /**
     * Form post: content is sent verbatim with the urlencoded type, so it must already be an
     * encoded key=value string.
     */
    public void post(String httpUrl, String content, Map<String, String> headers, final CallBack callback) {
        this.callBack = callback;
        // TextUtils.isEmpty covers both null and empty URLs; in either case no callback is made.
        if (TextUtils.isEmpty(httpUrl))return;
        if (httpUrl.length()==0 || httpUrl==null) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded; charset=utf-8"), content);

        OkHttpClient client = new OkHttpClient();


        Request request = new Request.Builder()
                .url(httpUrl)
                .headers(SetHeaders(headers))
                .post(body)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = "";
                holder.code = -1;
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String res;
                try {
                    res = response.body().string().trim();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = res;
                holder.code = statusCode;
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }
        });

    }
    /**
     * Form post without extra headers; otherwise identical to the header-taking overload.
     */
    public void post(String httpUrl, String content, final CallBack callback) {
        this.callBack = callback;
        if (TextUtils.isEmpty(httpUrl))return;
        if (httpUrl.length()==0 || httpUrl==null) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded; charset=utf-8"), content);

        OkHttpClient client = new OkHttpClient();


        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = "";
                holder.code = -1;
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String res;
                try {
                    res = response.body().string().trim();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = res;
                holder.code = statusCode;
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }
        });

    }
    /**
     * Only URLs containing "http" anywhere in them are sent; any other URL is logged and dropped
     * with no callback, and here the static callback is assigned only after these checks.
     */
    public void get(String httpUrl, final CallBack callback) {
        if (TextUtils.isEmpty(httpUrl))return;
        if (!httpUrl.contains("http")){
            Log.e("OkHttpUtil.get","NOT find HTTP string");
            return;
        }
        this.callBack = callback;
        if (httpUrl.length()==0){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = "";
                holder.code = -1;
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String res;
                try {
                    res = response.body().string().trim();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = res;
                holder.code = statusCode;
                Message message = mainHandler.obtainMessage(0, holder);
                mainHandler.sendMessage(message);
            }
        });
    }
    /**
     * GET with a header map; the builder call order does not matter because the request is
     * assembled only in build().
     */
    public void get(String httpUrl, Map<String, String> headers, final  CallBack callback) {
        this.callBack = callback;
        if (TextUtils.isEmpty(httpUrl))return;
        if (httpUrl.length()==0 || httpUrl==null) {
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .headers(SetHeaders(headers))
                .url(httpUrl)
                .get()
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = "";
                holder.code = -1;

                Message message = mainHandler.obtainMessage(0, holder);

                mainHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String res;
                try {
                    res = response.body().string().trim();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();
                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = res;
                holder.code = statusCode;

                Message message = mainHandler.obtainMessage(0, holder);

                mainHandler.sendMessage(message);
            }
        });
    }
    /**
     * Copies every map entry into an OkHttp Headers object; a null map yields an empty Headers,
     * which replaces any headers set earlier on the request builder.
     */
    public Headers SetHeaders(Map<String, String> key) {    //使用map设置headers
        Headers.Builder headerBuilder = new Headers.Builder();
        if (key != null) {
            for (Object o : key.keySet()) {
                String n = o.toString();
                headerBuilder.add(n, key.get(n));
            }
        }
        return headerBuilder.build();
    }
    /**
     * header() sets this single header, replacing any earlier value under the same name.
     */
    public void get(String httpUrl, String headerName, String headerValue, final CallBack callback) {
        this.callBack = callback;
        if (TextUtils.isEmpty(httpUrl))return;
        if (httpUrl.length()==0){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .header(headerName, headerValue)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = "";
                holder.code = -1;

                Message message = mainHandler.obtainMessage(0, holder);

                mainHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String res;
                try {
                    res = response.body().string().trim();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();

                final Holder holder = new Holder();
                holder.callBack = callback;
                holder.body = res;
                holder.code = statusCode;

                Message message = mainHandler.obtainMessage(0, holder);

                mainHandler.sendMessage(message);
            }
        });
    }

    //文件下载通过byte[]返回
    public  void getFile(String httpUrl, final GetFileCallBack getFileCallBack) {
        // Download variant that needs a non-empty URL containing "http", otherwise it returns
        // without a callback; the parameter shadows the static getFileCallBack, which this method
        // leaves unchanged.
        if (TextUtils.isEmpty(httpUrl))return;
        if (httpUrl.length()==0 || httpUrl==null) {
            return;
        }
        if (!httpUrl.contains("http")){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Holder holder = new Holder();
                holder.getFileCallBack = getFileCallBack;
                // On failure data is null and code is -1, so onGetFile must check for null before
                // using the bytes.
                holder.data=null;
                holder.code = -1;

                Message message = mainHandler2.obtainMessage(0, holder);

                mainHandler2.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The entire body is buffered as a byte array, so the whole file is held in memory
                // before delivery.
                byte[] bytes;
                try {
                    bytes = response.body().bytes(); //以byte格式获取
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();

                final Holder holder = new Holder();
                holder.getFileCallBack = getFileCallBack;
                holder.data = bytes;
                holder.code = statusCode;

                Message message = mainHandler2.obtainMessage(0, holder);
                mainHandler2.sendMessage(message);
            }
        });

    }

    public void get() {

    }

    /**
     * Carrier object sent as Message.obj from the worker thread to a handler; a new one is built
     * for each completion, so requests share no state through it.
     */
    public static class Holder {
        private CallBack callBack;
        private GetFileCallBack getFileCallBack;
        private String body = "";
        int code = 0;
        byte[] data=null;

    }

    public interface CallBack {
        void onCallBack(String res, int code);
    }
    public interface GetFileCallBack {//返回值
        void onGetFile(byte[] data, int code);
    }

    /**
     * Runs on the Looper thread bound at construction; it assumes msg.obj is a Holder, and a null
     * callback passed by the caller raises a NullPointerException here.
     */
    static class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            final Holder holder = (Holder) msg.obj;
            holder.callBack.onCallBack(holder.body, holder.code);
        }
    }
    /**
     * Same as MainHandler but for downloads; a null GetFileCallBack fails here in the same way.
     */
    static class MainHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            final Holder holder = (Holder) msg.obj;
            holder.getFileCallBack.onGetFile(holder.data, holder.code);
        }
    }
    // 回调直接在 OkHttp 的工作线程中执行，不切换到主线程
    public void getChildThread(String httpUrl, final CallBack callback) {
        // Because the callback runs on an OkHttp worker thread, it must not touch views, and
        // callbacks from separate requests may run concurrently.
        if (TextUtils.isEmpty(httpUrl))return;
        this.callBack = callback;
        if (httpUrl.length()==0){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure uses the same empty body and -1 code as the handler-based methods, but
                // it is delivered directly on the worker thread.
                callback.onCallBack("",-1);

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String res;
                try {
                    res = response.body().string().trim();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int statusCode = response.code();

                callback.onCallBack(res,statusCode);
            }
        });
    }
}
