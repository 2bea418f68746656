/*
 * Checked exception with a fixed message saying the request timed out.
 */
package com.pelrovio.gamesdk.net.exception;

/**
 * 请求超时（HTTP 408）
 */
public class TimeoutException extends Exception {

    public TimeoutException() {
        super("请求超时");
    }
}
