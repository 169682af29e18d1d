/*
 * Holds one access-token answer. Its field names equal the JSON keys access_token, expires_in,
 * openid, refresh_token and scope, so Gson can fill them by name; only the token and openid can be
 * read back.
 */
package com.evvovio.appplatform.common.bean;

public class GetaccessTokenInfo {
	private String access_token, expires_in, openid, refresh_token, scope;

	public String getAccess_token() { return access_token; }

	public void setAccess_token(String access_token) { this.access_token = access_token; }

	public void setExpires_in(String expires_in) { this.expires_in = expires_in; }

	public String getOpenid() { return openid; }

	public void setOpenid(String openid) { this.openid = openid; }

	public void setRefresh_token(String refresh_token) { this.refresh_token = refresh_token; }

	public void setScope(String scope) { this.scope = scope; }
}
