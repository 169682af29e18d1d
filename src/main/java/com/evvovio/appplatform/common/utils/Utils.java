/*
 * Builds server URLs by appending a path to SERVER_URL, a mutable static base.
 */
package com.evvovio.appplatform.common.utils;

public class Utils {
	/** 服务器地址 */
	public static String SERVER_URL = "http://127.0.0.1:8080";

	public static String createServerUrl(String path) {
		return SERVER_URL + path;
	}
}
