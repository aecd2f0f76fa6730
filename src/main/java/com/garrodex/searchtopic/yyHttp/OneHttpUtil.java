/*
 * Sends HTTP GET and POST requests through SecurityJNI native calls on background threads. It
 * parses each raw response text into a status code, message, header map and body, then hands the
 * result to the caller's callback through a Handler. init must run first: it starts the native
 * side on a worker thread and sets isInit, and the request, encrypt and decrypt methods check that
 * flag. Before then, requests are dropped without a callback and encrypt and decrypt return their
 * input unchanged. File downloads use OkHttp instead and report bytes and status through a second
 * handler.
 */
package com.garrodex.searchtopic.yyHttp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xieqing.yfoo.nativesecurity.SecurityJNI;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OneHttpUtil {
    private final static String TAG = "OneHttpUtil";

    /**
     * Set to true only by init's worker thread, after nativeInit returns.
     */
    public static volatile boolean isInit = false;

    /**
     * Both handlers use the no-argument Handler constructor, so an instance must be created on a
     * thread with a Looper, and every callback runs on that thread.
     */
    private final MainHandler mainHandler = new MainHandler();
    private final MainHandler2 mainHandler2 = new MainHandler2();
    private static CallBack callBack;
    /**
     * Connection attempts time out after 10 seconds and are not retried automatically on
     * connection failure.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build();

    public interface CallBack {
        /**
         * src is the response body text; code is the parsed status, or -1 when the response could
         * not be parsed.
         */
        void onCallBack(String src, int code, HashMap<String, String> header);
    }

    public interface GetFileCallBack {
        /**
         * On a network failure, data is null and code is -1; otherwise data holds the whole body
         * and code holds the HTTP status.
         */
        void onGetFile(byte[] data, int code);
    }

    static class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only the request methods post to this handler, and each posts a ResponseData whose
            // callBack it has already set.
            ResponseData responseData = (ResponseData) msg.obj;
            responseData.callBack.onCallBack(responseData.src,responseData.code,responseData.header);
        }
    }

    static class MainHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only getFile posts here, always with a Holder whose getFileCallBack is set.
            Holder holder = (Holder) msg.obj;
            holder.getFileCallBack.onGetFile(holder.data, holder.code);
        }
    }

    public static String URLEncoder(String str, String enc) {
        try {
            // An unsupported encoding name yields an empty string, so callers cannot tell that
            // failure apart from empty input.
            return java.net.URLEncoder.encode(str, enc);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String URLDecoder(String str, String enc) {
        try {
            return java.net.URLDecoder.decode(str, enc);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static void init(Context contextT) {
        Log.d(TAG, "init start");
        // Only a completed init stops a later call, because the flag is set at the end of the
        // worker thread's run.
        if(isInit) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "init exec");
                SecurityJNI.nativeInit(contextT);
                isInit = true;
                // The listener is called on the worker thread, not the main thread, and only if it
                // was registered before native init finished.
                if(initFinish != null) {
                    initFinish.onInitFinish();
                }
            }
        }).start();
    }

    public interface InitFinish {
        void onInitFinish();
    }

    private static InitFinish initFinish = null;

    public static void setInitFinish(InitFinish initFinishT) {
        initFinish = initFinishT;
    }

    public static class ResponseData {
        /**
         * The defaults (code -1, empty message and body, empty header map) are what
         * getResponseData returns when parsing fails.
         */
        private int code = -1;
        private String msg = "";
        private HashMap<String, String> header = new HashMap<>();
        private String src = "";
        private CallBack callBack;
        private GetFileCallBack getFileCallBack;
        byte[] data = null;

        public ResponseData() {
        }

        public ResponseData(int code, String msg, HashMap<String, String> header, String src) {
            this.code = code;
            this.msg = msg;
            this.header = header;
            this.src = src;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public HashMap<String, String> getHeader() {
            return header;
        }

        public void setHeader(HashMap<String, String> header) {
            this.header = header;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        @Override
        public String toString() {
            return "ResponseData{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", header=" + header +
                    ", src='" + src + '\'' +
                    '}';
        }
    }

    private static byte[] addCapacity(byte[] a) {
        int a_len = a.length;
        // Each call grows the array by 1024 bytes and keeps its contents, e.g. 1024 becomes 2048.
        byte[] b = new byte[a_len + 1024];
        System.arraycopy(a, 0, b, 0, a_len);
        return b;
    }

    public static ResponseData getResponseData(String response){
        try {
            // The whole response is already a String, so it is re-encoded with the platform
            // default charset and parsed byte by byte.
            InputStream bais = new ByteArrayInputStream(response.getBytes());
            BufferedInputStream bufferedInputStream = new BufferedInputStream(bais);
            HashMap<String, String> header = new HashMap<>();
            int statusLineLength = 0;
            byte[] buf = new byte[1024];

            int available;
            // Collects the status line until the first CR or LF. It then reads ahead, skipping the
            // LF of a CRLF, so that available holds the first byte of the first header line.
            while ((available = bufferedInputStream.read()) != -1) {
                if (available != '\r' && available != '\n') {
                    if (statusLineLength == buf.length) {
                        buf = addCapacity(buf);
                    }
                    buf[statusLineLength++] = (byte) available;
                } else {
                    available = bufferedInputStream.read();
                    if (available == '\n') {
                        available = bufferedInputStream.read();
                    }
                    break;
                }
            }
            String status = new String(buf, 0, statusLineLength);
            // For "HTTP/1.1 200 OK", the first space is at index 8, so the version is "HTTP/1.1".
            // The loop advances to index 9, the next three characters "200" become the code, and
            // "OK" is the message. A line without a space makes substring throw, which yields the
            // default ResponseData.
            int digitStart = status.indexOf(' ');
            String serverVersion = status.substring(0, digitStart);

            for (; digitStart < status.length(); ) {
                char c = status.charAt(++digitStart);
                if (c != ' ') {
                    break;
                }
            }
            int responseCode = Integer.parseInt(status.substring(digitStart, digitStart += 3));
            String responseMessage = status.substring(digitStart, status.length()).trim();
            // A response that ends right after its status line is treated as a failure, so the
            // caught exception returns code -1 even though a status was parsed.
            if (available == -1) {
                throw new ProtocolException("信息接收异常终止");
            } else {
                // Each pass reads one header line whose first byte is already in available. A line
                // that starts with CR or LF is the blank line ending the headers, and the body
                // follows it.
                while (available != '\r' && available != '\n' && available > -1) {
                    if (available == '\t') {
                        available = ' ';
                    }

                    if (buf.length == 0) {
                        buf = addCapacity(buf);
                    }
                    // The status line's buffer is reused, so each header line overwrites it from
                    // index 0.
                    buf[0] = (byte) available;
                    statusLineLength = 1;

                    // Reads the rest of the current header line. It consumes its CRLF, LF or lone
                    // CR, and it stops at end of input by setting available to -1.
                    while (true) {
                        int c = bufferedInputStream.read();
                        if (c <= -1) {
                            available = -1;
                            break;
                        }
                        if (c == '\t') {
                            c = ' ';
                        } else if (c == '\n' || c == '\r') {
                            available = bufferedInputStream.read();
                            if (c == '\r' && available == '\n') {
                                available = bufferedInputStream.read();
                                // For "\r\n\r\n", this extra read leaves available at the final
                                // '\n'. The outer loop then stops and the body starts right after
                                // it.
                                if (available == '\r') {
                                    available = bufferedInputStream.read();
                                }
                            }

                            // a following line starting with whitespace continues the current header
                            if (available == '\r' || available == '\n' || available > ' ') {
                                break;
                            }
                            // The line break of a folded header is replaced by one space, so
                            // "a\r\n b" is stored as "a  b" with both spaces kept.
                            c = ' ';
                        }

                        if (statusLineLength == buf.length) {
                            buf = addCapacity(buf);
                        }
                        buf[statusLineLength++] = (byte) c;
                    }

                    String prem = new String(buf, 0, statusLineLength);
                    int headerColonIndex = prem.indexOf(':');
                    String key = null;
                    // A line with no colon, or one starting with a colon, gets a null key. HashMap
                    // allows that, and the value becomes the line after leading whitespace.
                    if (headerColonIndex > 0) {
                        key = prem.substring(0, headerColonIndex);
                    }

                    // Skips the colon and any following spaces or control characters, so
                    // "Content-Type:  text/html" gives "text/html".
                    do {
                        ++headerColonIndex;
                    } while (headerColonIndex < prem.length() && prem.charAt(headerColonIndex) <= ' ');

                    String value = prem.substring(headerColonIndex, prem.length());
                    // Repeated header names keep only the last value.
                    header.put(key, value);
                }

                // Everything left after the blank line is the body, and it is converted to a
                // String with the platform default charset.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int len;
                while ((len = bufferedInputStream.read(data)) != -1) { //一定要赋值给len，判断是否到文件末尾
                    buffer.write(data,0,len);//这里也一定要注意，要限制写入的长度，否则结尾会有杂数据
                }

                System.out.println("serverVersion:"+ serverVersion);
                System.out.println("responseCode:"+ responseCode);
                System.out.println("responseMessage:"+responseMessage);
                System.out.println("header:"+ header);
                System.out.println("data："+ buffer);
                return new ResponseData(responseCode,responseMessage,header,buffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseData();
        }
    }

    public void get(String  url, CallBack callBackT) {
        // Before init finishes, the request is dropped and the callback is never called.
        if (!isInit) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The native call blocks, so each request gets its own new thread, and the result
                // crosses to the handler's thread by message.
                ResponseData responseData = getResponseData(SecurityJNI.nativeGET(url,true));
                responseData.callBack = callBackT;
                Message message = mainHandler.obtainMessage(0, responseData);
                mainHandler.sendMessage(message);
            }
        }).start();
    }

    public void get(String  url, HashMap<String, String> hashMap, CallBack callBackT) {
        if (!isInit) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same flow as the plain get, but hashMap is passed to the native call as request
                // headers.
                ResponseData responseData = getResponseData(SecurityJNI.nativeGETWithHeader(url,hashMap,true));
                responseData.callBack = callBackT;
                Message message = mainHandler.obtainMessage(0, responseData);
                mainHandler.sendMessage(message);
            }
        }).start();
    }

    public void get(String  url, HashMap<String, String> hashMap, CallBack callBackT, boolean isRedirection) {
        if (!isInit) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The only GET variant where the caller chooses the last native argument; the
                // other overloads pass true.
                ResponseData responseData = getResponseData(SecurityJNI.nativeGETWithHeader(url,hashMap,isRedirection));
                responseData.callBack = callBackT;
                Message message = mainHandler.obtainMessage(0, responseData);
                mainHandler.sendMessage(message);
            }
        }).start();
    }

    public void post(String  url, String postData, CallBack callBackT) {
        if (!isInit) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body is passed to the native call as a String; as with get, nothing is sent
                // before init.
                ResponseData responseData = getResponseData(SecurityJNI.nativePOST(url,postData,true));
                responseData.callBack = callBackT;
                Message message = mainHandler.obtainMessage(0, responseData);
                mainHandler.sendMessage(message);
            }
        }).start();
    }

    public void post(String  url, String postData, HashMap<String, String> hashMap, CallBack callBackT) {
        if (!isInit) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseData responseData = getResponseData(SecurityJNI.nativePOSTWithHeader(url,postData,hashMap,true));
                responseData.callBack = callBackT;
                Message message = mainHandler.obtainMessage(0, responseData);
                mainHandler.sendMessage(message);
            }
        }).start();
    }

    public void post(String  url, String postData, HashMap<String, String> hashMap, CallBack callBackT, boolean isRedirection) {
        if (!isInit) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The caller's isRedirection replaces the fixed true that the other POST overloads
                // pass.
                ResponseData responseData = getResponseData(SecurityJNI.nativePOSTWithHeader(url,postData,hashMap,isRedirection));
                responseData.callBack = callBackT;
                Message message = mainHandler.obtainMessage(0, responseData);
                mainHandler.sendMessage(message);
            }
        }).start();
    }

    public void getFile(String url, GetFileCallBack getFileCallBackT) {
        // A null or empty URL returns without calling the callback. Downloads do not depend on
        // init.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A new client with OkHttp's default settings is built for each download, not the
        // preconfigured static one.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Holder holder = new Holder();
                holder.getFileCallBack = getFileCallBackT;
                holder.data = null;
                holder.code = -1;
                Message message = mainHandler2.obtainMessage(0, holder);
                mainHandler2.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory on OkHttp's callback thread before being
                // handed to the handler.
                byte[] data;
                try {
                    data = response.body().bytes();
                } catch (IOException e) {
                    // A connection lost while the body is read ends as a failure too.
                    onFailure(call, e);
                    return;
                }
                int code = response.code();
                Holder holder = new Holder();
                holder.getFileCallBack = getFileCallBackT;
                holder.data = data;
                holder.code = code;
                Message message = mainHandler2.obtainMessage(0, holder);
                mainHandler2.sendMessage(message);
            }
        });
    }

    public Headers SetHeaders(Map<String, String> headers) {
        // 构建Headers对象
        Headers.Builder builder = new Headers.Builder();
        if(headers != null) {
            for (Object key : headers.keySet()) {
                String keyStr = key.toString();
                builder.add(keyStr, headers.get(keyStr));
            }
        }
        return builder.build();
    }

    public static class Holder {
        /**
         * Carries a download result from OkHttp's thread to mainHandler2.
         */
        private String body = "";
        private CallBack callBack;
        private GetFileCallBack getFileCallBack;
        int code = 0;
        byte[] data = null;
    }

    /**
     * Synchronized on the class, so only one native encrypt or decrypt call runs at a time.
     */
    public static synchronized String encryptOrDecrypt(String content, boolean isEncrypt) {
        if(isEncrypt) {
            return SecurityJNI.nativeEncrypt(content);
        }else {
            return SecurityJNI.nativeDecrypt(content);
        }
    }

    public String decrypt(String content) {
        // Any Throwable from the native call, including Errors, is caught, and the input is
        // returned unchanged.
        try {
            if(isInit)
                return encryptOrDecrypt(content,false);
            return content;
        }catch (Throwable e) {
            e.printStackTrace();
            return content;
        }
    }

    public String encrypt(String content) {
        // Before init, or when the native call fails, the plain input is returned, so callers
        // cannot tell whether it was encrypted.
        try {
            if(isInit)
                return encryptOrDecrypt(content, true);
            return content;
        }catch (Throwable e) {
            e.printStackTrace();
            return content;
        }
    }
}
