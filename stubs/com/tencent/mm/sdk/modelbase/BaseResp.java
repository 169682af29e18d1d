// Stand-in for the WeChat SDK (the WeChat app is not here): WeChat's answer, read from an intent's extras.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String openId;
	private final Bundle extras;

	public BaseResp(Bundle extras) {
		this.extras = extras;
		errCode = extras.getInt("wx_errcode");
		openId = extras.getString("wx_openid");
	}

	public int getType() {
		return extras.getInt("wx_type");
	}

	public void toBundle(Bundle bundle) {
		bundle.putAll(extras);
	}
}
