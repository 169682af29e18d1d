/*
 * Shows a layout and starts the ad rotation: init sets a general period, then a full-screen ad and
 * a bottom ad each get their own interval in milliseconds.
 */
package com.evvovio.adssdk.test;

import android.app.Activity;
import android.os.Bundle;

import com.evvovio.adssdk.view.AdRotateManager;
import com.evvovio.ahescw.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);  
		AdRotateManager.init(this, 60000);	 //初始化60秒轮播一次
		AdRotateManager.showAdFull(this, 20000);	//显示全屏广告，20秒轮播一次
		AdRotateManager.showAdVBottom(this, 10000);	//显示底部广告，10秒轮播一次
		
		
	}

	/**
	 * Stops the rotation before the activity goes away; the null check skips this when the manager
	 * has no instance.
	 */
	@Override
	protected void onDestroy() {
		//销毁广告轮播
		if(AdRotateManager.getInstance() != null)
			AdRotateManager.getInstance().cancel();
		
		super.onDestroy();
	}
}
