package com.pelrovio.mobile.eventbus;

/**
 * 实名认证成功
 */
public class AuthenticationEvent {
}
