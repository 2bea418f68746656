package com.pelrovio.mobile.eventbus;

/**
 * 绑定手机成功
 */
public class AccountBindPhoneEvent {
}
