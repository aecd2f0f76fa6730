/*
 * Sends a JSON body to a REST endpoint in two asynchronous steps on one shared OkHttp client. The
 * first step POSTs to the OAuth token endpoint with the key pair from Auth. The second runs only
 * once access_token has been read from that reply, and POSTs json to url with the token added as a
 * query parameter. A failed token call, an unreadable token reply and every outcome of the second
 * call all end in the caller's single callback.
 */
package com.garrodex.searchtopic.photograph;

import com.alibaba.fastjson.JSONObject;

import baidu.auth.Auth;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 直接调用百度AI的REST接口：先取 access_token，再把 json POST 到接口
 */
public class BaiDuApiHelper {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static void request(String url, JSONObject json, Callback callback) {
        String tokenUrl = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id="
                + Auth.getApiKey() + "&client_secret=" + Auth.getSecretKey();
        // The token endpoint takes all its parameters in the query string, so the POST body is
        // empty.
        Request tokenRequest = new Request.Builder().url(tokenUrl).post(RequestBody.create(null, new byte[0])).build();
        sClient.newCall(tokenRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                String token;
                // A non-JSON reply makes parseObject throw, and a reply without access_token gives
                // null, so both cases take the failure branch below.
                try {
                    token = JSONObject.parseObject(body).getString("access_token");
                } catch (Exception e) {
                    token = null;
                }
                if (token == null) {
                    //取不到 token，把返回内容当作失败原因
                    callback.onFailure(call, new IOException(body));
                    return;
                }
                // The token is joined with '?', so url is expected to have no query of its own.
                Request request = new Request.Builder().url(url + "?access_token=" + token)
                        .post(RequestBody.create(MediaType.get("application/json"), json.toJSONString())).build();
                sClient.newCall(request).enqueue(callback);
            }
        });
    }
}
