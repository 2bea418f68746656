/*
 * Sends one blocking HTTP request per call and packs the status code and body text into an
 * HttpCallResult. Each url first passes through route, which can redirect traffic to the host set
 * in the pelrovio.server system property while keeping path and query. Exceptions become result
 * codes: a socket timeout gives 408 and any other failure gives -1, with the exception text as
 * result. Because this is blocking network I/O, it has to run off the Android main thread.
 */
package com.pelrovio.gamesdk.net.net;

import com.pelrovio.gamesdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 同步 HTTP 请求：GET 的参数已在 url 中，POST 的 body 为表单（k=v&k=v）。
 * 不抛异常，不返回 null；失败时 state 不为 200（超时为 408）。
 */
public class HttpUtility {

    public static enum HttpMethod {
        GET, POST
    }

    private static final String TAG = "pelrovio";

    /** 系统属性：设置后所有请求发往该地址（保留路径和参数），如 http://127.0.0.1:8080 */
    private static final String SERVER_PROPERTY = "pelrovio.server";

    private static final int CONNECT_TIMEOUT = 5000;

    /**
     * 设置了 pelrovio.server 时，用它替换 url 的协议、主机和端口，路径和参数不变；未设置时原样返回
     */
    public static String route(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.length() == 0) {
            return url;
        }
        int start = url.indexOf("://");
        // Without "://" there is no host part to replace, so the url is returned as is.
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        // end stops at the first '/', '?' or '#' after the host, or at the string end when there
        // is none.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(end);
    }

    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String body, HttpMethod method) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(route(url)).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestMethod(method == HttpMethod.POST ? "POST" : "GET");
            if (method == HttpMethod.POST) {
                byte[] data = body.getBytes(charset);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Fixed-length mode sends a Content-Length header and streams the body without
                // buffering it.
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream os = conn.getOutputStream();
                os.write(data);
                os.close();
            }
            int state = conn.getResponseCode();
            // A status of 400 or above keeps its body on the error stream, which can be null, and
            // then result stays null.
            InputStream is = state < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
            String result = null;
            if (is != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
                result = new String(bos.toByteArray(), charset);
            }
            return new HttpCallResult(state, result);
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "http timeout: " + url);
            // Caught ahead of the general Exception, so connect and read timeouts report 408
            // instead of -1.
            return new HttpCallResult(HttpURLConnection.HTTP_CLIENT_TIMEOUT, e.toString());
        } catch (Exception e) {
            Log.e(TAG, "http error: " + url + " , " + e);
            return new HttpCallResult(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
