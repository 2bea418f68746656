/*
 * Checked exception that carries a message describing a failed request.
 */
package com.pelrovio.gamesdk.net.exception;

/**
 * 服务器返回非 200 状态
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
