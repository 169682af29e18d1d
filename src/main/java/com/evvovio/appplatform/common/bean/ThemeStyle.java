/*
 * Immutable holder for one string, wxpayappid, set once in the constructor.
 */
package com.evvovio.appplatform.common.bean;

public class ThemeStyle {
	private final String wxpayappid;

	public ThemeStyle(String wxpayappid) { this.wxpayappid = wxpayappid; }

	public String getWxpayappid() { return wxpayappid; }
}
