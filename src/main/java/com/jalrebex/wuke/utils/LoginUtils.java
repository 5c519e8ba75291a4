package com.jalrebex.wuke.utils;

import android.content.Context;
import android.text.TextUtils;

public class LoginUtils {
	
	private final String KEY = "key";
	private final String LOGINED = "islogined";
	private final String CODE = "code";
	
	private String key;
	private boolean isLogined = false;
	private String code;

	/**
	 * 获取Key
	 * @param context
	 * @return
	 */
	public String getKey(Context context) {
		// Only a non-empty value counts as cached, so an empty key re-reads the preferences on
		// every call.
		if(TextUtils.isEmpty(key)){
			key = (String) SharedPreferencesUtil.getData(context, KEY, "");
		}
		return key;
	}
	
	/**
	 * 储存Key
	 * @param context
	 */
	public void setKey(Context context,String key) {
		SharedPreferencesUtil.saveData(context , KEY, key);
		this.key = key;
	}
	
	/**
	 * 获取code
	 * @param context
	 * @return
	 */
	public String getCode(Context context) {
		if(TextUtils.isEmpty(code)){
			code = (String) SharedPreferencesUtil.getData(context, CODE, "");
		}
		return code;
	}
	
	/**
	 * 储存code
	 * @param context
	 */
	public void setCode(Context context,String code) {
		SharedPreferencesUtil.saveData(context , CODE, code);
		this.code = code;
	}
	
	/**
	 * 获取是否登录
	 * @param context
	 * @return
	 */
	public boolean getisLogined(Context context) {
		// A cached false is never trusted: preferences are re-read until true is seen, and true
		// then stays cached in this instance until setisLogined(false).
		if(!isLogined){
			isLogined = (Boolean) SharedPreferencesUtil.getData(context, LOGINED, false);
		}
		return isLogined;
	}
	
	/**
	 * 储存是否登录
	 * @param context
	 */
	public void setisLogined(Context context,boolean isLogined) {
		SharedPreferencesUtil.saveData(context , LOGINED, isLogined);
		this.isLogined = isLogined;
	}
	
	/**
	 * 清除key
	 * @param context
	 */
	public void clearKey(Context context) {
		// The logged-in flag is cleared before the stored and cached key are blanked.
		this.setisLogined(context, false);
		SharedPreferencesUtil.saveData(context , KEY, "");
		this.key = "";
	}

}
