package com.garrodex.searchtopic.yyHttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Synchronous requests for activity.Base: new Request().url(..).header(..).post().contentString(..)
 * .exec().body().string(). Must run off the main thread. A failed request gives an empty body.
 */
public class HttpUtils {

    public static class Request {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        private boolean post;
        private String content = "";

        public Request url(String url) {
            builder.url(url);
            return this;
        }

        public Request header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public Request get() {
            post = false;
            return this;
        }

        public Request post() {
            post = true;
            return this;
        }

        /**
         * Form-encoded body text, sent by post().
         */
        public Request contentString(String content) {
            this.content = content;
            return this;
        }

        public Response exec() {
            if (post) {
                builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), content));
            }
            try (okhttp3.Response response = new OkHttpClient().newCall(builder.build()).execute()) {
                return new Response(response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
                return new Response("");
            }
        }
    }

    /**
     * The already read body; body() returns itself so string() reads like OkHttp's.
     */
    public static class Response {
        private final String text;

        Response(String text) {
            this.text = text;
        }

        public Response body() {
            return this;
        }

        public String string() {
            return text;
        }
    }
}
