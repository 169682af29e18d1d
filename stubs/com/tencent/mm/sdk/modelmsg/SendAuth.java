// Stand-in for the WeChat SDK (the WeChat app is not here): the login request and its answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public void toBundle(Bundle bundle) {
			bundle.putString("wx_scope", scope);
			bundle.putString("wx_state", state);
		}
	}

	public static class Resp extends BaseResp {
		public String code;

		public Resp(Bundle bundle) {
			super(bundle);
			code = bundle.getString("wx_code");
		}
	}
}
