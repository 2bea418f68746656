package com.pelrovio.game.sdk;

import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.net.model.ExtensionBean;

/**
 * Callback surface for the game. Where an int code is listed, 0 is success, 1 is in progress and 2
 * is failure; onInitResult adds 3 for not authorised.
 */
public interface RenroRioCallBack {

	/**
	 * 初始化结果回调
	 * @param code
	 * 0: 初始化成功
	 * 1: 初始化中
	 * 2: 初始化失败
	 * 3: 没有授权
	 */
	void onInitResult(int code);

	/**
	 * 登录
	 * @param user
	 * 结果回调
	 */
	void onLoginResult(PelrovioUser user);

	/**
	 * 注销
	 * @param code
	 * 0: 注销成功
	 * 1: 注销中
	 * 2: 注销失败
	 */
	void onLogoutResult(int code);

	/**
	 * 支付
	 * @param code
	 * 0: 支付成功
	 * 1: 支付中
	 * 2: 支付失败
	 */
	void onPayResult(int code);

	/**
	 *退出游戏接口
	 * @param code
	 * true 退出成功
	 * false 退出失败
	 */
	void onExitResult(boolean code);

	/**
	 * 实名认证
	 * @param code
	 *  1：登录 2： 未登录
	 * @param message
	 * 返回信息
	 */
	void onAuthentication(int code, String message);

	/**
	 * 拓展接口
	 * @param extension
	 * 拓展接口字段
	 *
	 */
	void onExtension(ExtensionBean extension);


}
