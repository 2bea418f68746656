package com.pelrovio.gamesdk.net.net;

/**
 * 一次 HTTP 请求的结果：state 为 HTTP 状态码（超时为 408，其他传输失败为 -1），result 为响应内容或错误描述
 */
public class HttpCallResult {
    public int state;
    public String result;

    public HttpCallResult(int state, String result) {
        this.state = state;
        this.result = result;
    }

    @Override
    public String toString() {
        return "HttpCallResult{state=" + state + ", result=" + result + "}";
    }
}
