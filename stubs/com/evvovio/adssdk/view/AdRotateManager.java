// Stand-in for the ads SDK (no ad network here): each slot's turn is only logged.
package com.evvovio.adssdk.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdRotateManager {
	private static AdRotateManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static AdRotateManager getInstance() {
		return instance;
	}

	public static void init(Activity activity, long interval) {
		instance = new AdRotateManager();
		instance.rotate("default", interval);
	}

	public static void showAdFull(Activity activity, long interval) {
		instance.rotate("full", interval);
	}

	public static void showAdVBottom(Activity activity, long interval) {
		instance.rotate("bottom", interval);
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	private void rotate(String slot, long interval) {
		handler.postDelayed(new Runnable() {
			private int turn;

			public void run() {
				Log.i("AdRotateManager", slot + " ad turn " + ++turn);
				handler.postDelayed(this, interval);
			}
		}, interval);
	}
}
