/*
 * Eagerly created singleton; its login check is answered by the chat client's isLoggedInBefore.
 */
package com.meltalia.utils;

import com.hyphenate.chat.EMClient;

/**
 * 聊天服务器的辅助类
 */
public class DemoHelper {
	private static final DemoHelper instance = new DemoHelper();

	public static DemoHelper getInstance() {
		return instance;
	}

	/**
	 * 是否已登录聊天服务器
	 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}
}
