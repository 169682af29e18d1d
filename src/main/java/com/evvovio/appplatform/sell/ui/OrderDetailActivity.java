/*
 * Two mutable static fields, an order id and a flag, shared across the app.
 */
package com.evvovio.appplatform.sell.ui;

public class OrderDetailActivity {
	public static String orderId;
	public static boolean isReturn;
}
