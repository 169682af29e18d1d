/*
 * Immutable holder for a user id, set once in the constructor.
 */
package com.evvovio.appplatform.common.bean;

public class User {
	private final String userid;

	public User(String userid) { this.userid = userid; }

	public String getUserid() { return userid; }
}
