package com.evvovio.appplatform.sell.ui;

public class OrderDetailActivity {
	public static String ordedId;
	public static boolean isRetrun;
}
