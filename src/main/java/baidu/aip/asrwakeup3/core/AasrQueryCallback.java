/*
 * Receives the outcome of one transcription query: the finished text, a failure message, or notice
 * that the task is still running.
 */
package baidu.aip.asrwakeup3.core;

@SuppressWarnings("all")
public interface AasrQueryCallback {
    /**
     * 当识别成功时返回调用
     *
     * @param result 识别结果
     */
    void onSuccess(String result);

    /**
     * 当请求或识别失败时返回调用（网络访问异常、解析异常、识别失败等）
     *
     * @param exception 异常信息
     */
    void onFailure(String exception);

    /**
     * 当识别任务未完成时返回调用
     */
    void onRunning();
}
