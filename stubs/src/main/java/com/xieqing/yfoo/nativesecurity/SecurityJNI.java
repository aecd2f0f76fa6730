/*
 * Stand-in for com.xieqing.yfoo.nativesecurity.SecurityJNI (a native library no registry serves).
 * The request methods do the HTTP request for real and return the raw response text that
 * OneHttpUtil.getResponseData parses: "HTTP/1.1 <code> <msg>\r\n", one "Name: value\r\n" per
 * header value, "\r\n", then the body (decoded with the Content-Type charset, else UTF-8). A
 * failed request gives "" (which OneHttpUtil reads as code -1). Encrypt and decrypt pass the text
 * through: the stand-in server sends plain text.
 */
package com.xieqing.yfoo.nativesecurity;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All four request methods go through one helper, differing only in whether a body and extra
 * headers are passed. A non-null body makes the call a POST, and a form-encoded Content-Type is
 * added only when the caller's headers lack one. isRedirection sets HttpURLConnection's redirect
 * following, and the connect and read timeouts are 10 seconds each. For a status of 400 or above,
 * the body is read from the error stream.
 */
public class SecurityJNI {

    public static void nativeInit(Context context) {
    }

    public static String nativeGET(String url, boolean isRedirection) {
        return request(url, null, null, isRedirection);
    }

    public static String nativeGETWithHeader(String url, HashMap<String, String> header, boolean isRedirection) {
        return request(url, null, header, isRedirection);
    }

    public static String nativePOST(String url, String postData, boolean isRedirection) {
        return request(url, postData, null, isRedirection);
    }

    public static String nativePOSTWithHeader(String url, String postData, HashMap<String, String> header, boolean isRedirection) {
        return request(url, postData, header, isRedirection);
    }

    public static String nativeEncrypt(String content) {
        return content;
    }

    public static String nativeDecrypt(String content) {
        return content;
    }

    private static String request(String url, String postData, Map<String, String> header, boolean isRedirection) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(isRedirection);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (postData != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postData.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 0) {
                return "";
            }
            String message = connection.getResponseMessage();
            StringBuilder text = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                    .append(message == null ? "" : message).append("\r\n");
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() == null) {
                    continue; // the status line
                }
                for (String value : entry.getValue()) {
                    text.append(entry.getKey()).append(": ").append(value).append("\r\n");
                }
            }
            text.append("\r\n");
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                in.close();
                text.append(new String(body.toByteArray(), charsetOf(connection.getContentType())));
            }
            connection.disconnect();
            return text.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (IllegalArgumentException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
