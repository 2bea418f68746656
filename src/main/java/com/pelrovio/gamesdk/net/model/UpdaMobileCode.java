package com.pelrovio.gamesdk.net.model;

/**
 * 账号升级验证码返回（内容不使用）
 */
public class UpdaMobileCode {
}
