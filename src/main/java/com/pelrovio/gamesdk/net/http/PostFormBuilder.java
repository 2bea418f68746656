/*
 * Gathers the target URL, form fields and loading-dialog settings through chained setters. build()
 * then encodes the fields into one URL-encoded form body and hands everything to a new
 * RequestCall. Fields keep insertion order, and adding a key again replaces its value in its
 * original position.
 */
package com.pelrovio.gamesdk.net.http;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数构造；参数值可以为 null（按空值发送），键和值按 UTF-8 做 URL 编码
 */
public class PostFormBuilder {

    private static final String DEFAULT_LOADING_MSG = "加载中...";

    private String url;
    /**
     * A LinkedHashMap keeps insertion order, and putting an existing key keeps that key where it
     * was.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private boolean showDialog;
    private Activity activity;
    private String message;

    /**
     * Package-private, so builders come only from PelrovioHttpUtils.
     */
    PostFormBuilder() {
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 接口动作，即表单字段 do
     */
    public PostFormBuilder addDo(String action) {
        return addParams("do", action);
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * show 为 true 时，发送请求时在 activity 上显示加载框，收到响应后（回调之前）关闭
     */
    public PostFormBuilder isShowprogressDia(boolean show, Activity activity) {
        return isShowprogressDia(show, activity, DEFAULT_LOADING_MSG);
    }

    public PostFormBuilder isShowprogressDia(boolean show, Activity activity, String message) {
        this.showDialog = show;
        this.activity = activity;
        this.message = message;
        return this;
    }

    public RequestCall build() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Example: do="a b" and uname="x&y" give "do=a+b&uname=x%26y", because URLEncoder
            // turns a space into + and & into %26. A null value gives "key=".
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return new RequestCall(url, body.toString(), showDialog, activity, message);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
