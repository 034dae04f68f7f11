/*
 * Persists login and app state as key-value pairs in one private SharedPreferences file named
 * zr_share. Each value has a setter and a getter that share one literal key. Every setter opens an
 * editor, writes a single entry and commits it synchronously. Every getter reads back with a
 * default of 0 for ints or an empty string for strings when the key was never written. All methods
 * go through getSharedPreferencesCommon, so instances built from any Context of the same app see
 * the same data.
 */
package com.meltalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ZrTools {

	/**
	 * Name of the backing preferences file; changing it leaves previously saved values in the old
	 * file, out of reach of these getters.
	 */
	private static String shareXml = "zr_share";
	/**
	 * Only used to open the preferences file, so it must be non-null before any getter or setter
	 * is called.
	 */
	private Context cx;

	public ZrTools(Context context) {
		cx = context;
	}

	/**
	 * 获取共享数据
	 */
	public SharedPreferences getSharedPreferencesCommon() {
		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences settin = cx.getSharedPreferences(shareXml,
				Context.MODE_PRIVATE);
		return settin;
	}
	
    /**
     * 存储-设置APP版本
     *
     * @param value APP版本
     */
    public void set_app_version(int value) {
        // 获取共享数据
        SharedPreferences settin = getSharedPreferencesCommon();
        SharedPreferences.Editor editor = settin.edit();
        // This key must match the one read in get_app_version exactly, or stored versions are
        // never found.
        editor.putInt("app_veriosn", value);
        // commit writes to storage before returning; its boolean result is ignored, so a failed
        // write goes unnoticed.
        editor.commit();
    }
    /**
     * 获得-APP版本
     */
    public int get_app_version() {
    	SharedPreferences settin = getSharedPreferencesCommon();
        // Returns 0 until set_app_version has run once.
        return settin.getInt("app_veriosn", 0);
    }
	
    /**
     * 存储-设置用户身份
     *
     * @param value 用户身份
     */
    public void set_user_identity(int value) {
        // 获取共享数据
        SharedPreferences settin = getSharedPreferencesCommon();
        SharedPreferences.Editor editor = settin.edit();
        editor.putInt("user_identity", value);
        editor.commit();
    }
    /**
     * 获得-用户身份
     */
    public int get_user_identity() {
    	SharedPreferences settin = getSharedPreferencesCommon();
        // 0 doubles as the unset value, so an identity stored as 0 reads the same as none.
        return settin.getInt("user_identity", 0);
    }
    
    /**
     * 存储-sessionToken
     *
     * @param value sessionToken
     */
    public void set_now_sessionToken(String value) {
        // 获取共享数据
        SharedPreferences settin = getSharedPreferencesCommon();
        SharedPreferences.Editor editor = settin.edit();
        editor.putString("sessionToken", value);
        editor.commit();
    }

    /**
     * 获得-sessionToken
     */
    public String get_now_sessionToken() {
    	SharedPreferences settin = getSharedPreferencesCommon();
        // An empty string means no token was saved, though saving an empty token gives the same
        // result.
        return settin.getString("sessionToken", "");
    }
    
    /**
     * 存储-设置环信id
     *
     * @param value 环信id
     */
    public void set_now_easemobId(String value) {
        // 获取共享数据
        SharedPreferences settin = getSharedPreferencesCommon();
        SharedPreferences.Editor editor = settin.edit();
        editor.putString("easemobId", value);
        editor.commit();
    }

    /**
     * 获得-环信id
     */
    public String get_now_easemobId() {
    	SharedPreferences settin = getSharedPreferencesCommon();
        return settin.getString("easemobId", "");
    }
    
    /**
     * 存储-设置环信密码
     *
     * @param value 环信密码
     */
    public void set_now_easemobPwd(String value) {
        // 获取共享数据
        SharedPreferences settin = getSharedPreferencesCommon();
        SharedPreferences.Editor editor = settin.edit();
        editor.putString("easemobPwd", value);
        editor.commit();
    }

    /**
     * 获得-环信密码
     */
    public String get_now_easemobPwd() {
    	SharedPreferences settin = getSharedPreferencesCommon();
        return settin.getString("easemobPwd", "");
    }
    
    /**
     * 存储-设置我的头像
     *
     * @param value 我的头像
     */
    public void set_my_photo(String value) {
        // 获取共享数据
        SharedPreferences settin = getSharedPreferencesCommon();
        SharedPreferences.Editor editor = settin.edit();
        editor.putString("my_photo", value);
        editor.commit();
    }

    /**
     * 获得-我的头像
     */
    public String get_my_photo() {
    	SharedPreferences settin = getSharedPreferencesCommon();
        return settin.getString("my_photo", "");
    }
    
    /**
     * 存储-设置登录账户
     *
     * @param value 登录账户
     */
    public void set_login_account(String value) {
        // 获取共享数据
        SharedPreferences settin = getSharedPreferencesCommon();
        SharedPreferences.Editor editor = settin.edit();
        editor.putString("login_account", value);
        editor.commit();
    }
    /**
     * 获得-登录账户
     */
    public String get_login_account() {
    	SharedPreferences settin = getSharedPreferencesCommon();
        // Returns an empty string until set_login_account has stored a value.
        return settin.getString("login_account", "");
    }
    
    /**
     * 存储-设置登录密码
     *
     * @param value 登录密码
     */
    public void set_login_pwd(String value) {
        // 获取共享数据
        SharedPreferences settin = getSharedPreferencesCommon();
        SharedPreferences.Editor editor = settin.edit();
        editor.putString("login_pwd", value);
        editor.commit();
    }

    /**
     * 获得-登录密码
     */
    public String get_login_pwd() {
    	SharedPreferences settin = getSharedPreferencesCommon();
        return settin.getString("login_pwd", "");
    }
}
