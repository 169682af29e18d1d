/*
 * Keeps app-wide state in the Application object. onCreate stores the object in a static field, so
 * getInstance can reach it from any class. The object then carries the logged-in user, a token
 * string, a boolean flag and one VolleyHttpClient that all callers share. The user and token stay
 * null until a setter runs.
 */
package com.evvovio.appplatform.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.evvovio.ahescw.R;
import com.evvovio.appplatform.common.bean.ThemeStyle;
import com.evvovio.appplatform.common.bean.User;
import com.evvovio.framework.volley.VolleyHttpClient;

public class BaseApplication extends Application {
	public static SharedPreferences sp;
	private static BaseApplication instance;
	private final VolleyHttpClient volleyHttpClient = new VolleyHttpClient();
	private boolean mWXLoginIdentification;
	private User loginUser;
	private String mToken;

	/**
	 * Gives null until onCreate has run.
	 */
	public static BaseApplication getInstance() { return instance; }

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public boolean ismWXLoginIdentification() { return mWXLoginIdentification; }

	public void setmWXLoginIdentification(boolean identification) { mWXLoginIdentification = identification; }

	public ThemeStyle getThemeStyle() { return new ThemeStyle(getString(R.string.wxpayappid)); }

	public User getLoginUser() { return loginUser; }

	public void setLoginUser(User user) { loginUser = user; }

	public String getmToken() { return mToken; }

	public void setmToken(String token) { mToken = token; }

	public VolleyHttpClient getVolleyHttpClient() { return volleyHttpClient; }
}
