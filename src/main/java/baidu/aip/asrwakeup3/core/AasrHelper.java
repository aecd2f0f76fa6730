/*
 * Submits audio-file transcription jobs to Baidu's asynchronous speech recognition service and
 * later fetches their results. create posts the audio URL and format with fixed recognition
 * settings, and reports the returned task id through the generic Callback; that id is what query
 * needs afterwards. query posts the ids and hands the raw response body to disposeResponse, which
 * turns the first task's status into a call on AasrQueryCallback. Nothing is retried here, so
 * after onRunning another query call is needed.
 */
package baidu.aip.asrwakeup3.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrodex.searchtopic.callback.Callback;
import com.garrodex.searchtopic.callback.CallbackHelper;
import com.garrodex.searchtopic.photograph.BaiDuApiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AasrHelper {

    /**
     * Returns at once; the outcome arrives later through callback, as the task id string on
     * success or as a failure.
     */
    public static void create(String speech_url, String format, Callback<String> callback) {
        JSONObject json = new JSONObject();
        json.put("speech_url", speech_url);
        json.put("format", format);
        //语音识别模型id
        json.put("pid", "80001");
        //采样率
        json.put("rate", "16000");

        // Transport errors reach onFailure, while any HTTP response, even an error status, goes to
        // onResponse and is judged only by its JSON body.
        BaiDuApiHelper.request("https://aip.baidubce.com/rpc/2.0/aasr/v1/create", json,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        CallbackHelper.failed(callback, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonResponse = (JSONObject) JSONObject.parse(response.body().string());
                            // A body without task_id is a service error whose error_msg is passed
                            // on. A body that is not a JSON object makes the parse or cast throw,
                            // and the catch reports that as a failure.
                            if (jsonResponse.containsKey("task_id")) {
                                String task_id = jsonResponse.getString("task_id");
                                CallbackHelper.succeed(callback, task_id);
                            } else {
                                CallbackHelper.failed(callback, jsonResponse.getString("error_msg"));
                            }
                        } catch (Exception e) {
                            CallbackHelper.failed(callback, e);
                        }
                    }
                });
    }

    /**
     * Wraps the single id in a one-element list and sends it through the list form.
     */
    public static void query(String task_id, AasrQueryCallback aasrQueryCallback) {
        List<String> task_ids = new ArrayList<>();
        task_ids.add(task_id);
        query(task_ids, aasrQueryCallback);
    }

    /**
     * 查询识别结果
     *
     * @param task_ids          任务 id 列表，只处理返回的第一条结果。
     * @param aasrQueryCallback 回调
     */
    public static void query(List<String> task_ids, AasrQueryCallback aasrQueryCallback) {
        JSONObject json = new JSONObject();
        JSONArray taskArray = new JSONArray();
        taskArray.addAll(task_ids);
        json.put("task_ids", taskArray);

        BaiDuApiHelper.request("https://aip.baidubce.com/rpc/2.0/aasr/v1/query", json,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // aasrQueryCallback may be null, in which case failures are only printed;
                        // every callback use in this class has the same guard.
                        if (aasrQueryCallback != null) {
                            aasrQueryCallback.onFailure(e.toString());
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        disposeResponse(result, aasrQueryCallback);
                    }
                });
    }

    /**
     * Missing or empty tasks_info and any parse exception become onFailure. A status other than
     * Running, Failure or Success leads to no callback.
     */
    private static void disposeResponse(String result, AasrQueryCallback aasrQueryCallback) {
        try {
            JSONObject jsonResponse = (JSONObject) JSONObject.parse(result);
            if (jsonResponse.containsKey("tasks_info")) {
                JSONArray tasks_info = jsonResponse.getJSONArray("tasks_info");
                if (tasks_info.size() == 0) {
                    if (aasrQueryCallback != null) {
                        aasrQueryCallback.onFailure("tasks_info size is zero");
                    }
                    return;
                }
                JSONObject task_0 = tasks_info.getJSONObject(0);
                String task_status = task_0.getString("task_status");
                // The status is compared with exact, case-sensitive strings; a missing status
                // makes equals throw, and the catch below reports it.
                if (task_status.equals("Running")) {
                    if (aasrQueryCallback != null) {
                        aasrQueryCallback.onRunning();
                    }
                } else if (task_status.equals("Failure")) {
                    JSONObject task_result = task_0.getJSONObject("task_result");
                    String err_no = task_result.getString("err_no");
                    String err_msg = task_result.getString("err_msg");
                    if (aasrQueryCallback != null) {
                        // For err_no "12" and err_msg "bad" the message is "错误代码：12,错误信息：bad".
                        aasrQueryCallback.onFailure("错误代码：" + err_no + ",错误信息：" + err_msg);
                    }
                } else if (task_status.equals("Success")) {
                    JSONObject task_result = task_0.getJSONObject("task_result");
                    JSONArray result_array = task_result.getJSONArray("result");
                    StringBuilder stringBuilder = new StringBuilder();
                    // The result strings are joined with no separator, so ["你好", "世界"] gives
                    // "你好世界"; an empty array passes an empty string to onSuccess.
                    for (int i = 0; i < result_array.size(); i++) {
                        stringBuilder.append(result_array.getString(i));
                    }
                    String string_result = stringBuilder.toString();
                    if (aasrQueryCallback != null) {
                        aasrQueryCallback.onSuccess(string_result);
                    }
                }
            } else {
                if (aasrQueryCallback != null) {
                    aasrQueryCallback.onFailure("tasks_info key nonexistent");
                }
            }
        } catch (Exception e) {
            // A missing task_result or result field also ends up here, reported as the exception's
            // toString().
            if (aasrQueryCallback != null) {
                aasrQueryCallback.onFailure(e.toString());
            }
            e.printStackTrace();
        }
    }

}
