// Stand-in for the WeChat SDK (the WeChat app is not here): requests start com.tencent.mm with extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored in this stub, unlike the WeChat SDK, where true makes it verify
	 * the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mAppId = appId;

			public boolean registerApp(String appId) {
				mAppId = appId;
				return true;
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled())
					return false;
				Bundle extras = new Bundle();
				req.toBundle(extras);
				extras.putString("wx_appid", mAppId);
				context.startActivity(new Intent().setPackage("com.tencent.mm").putExtras(extras));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent.getExtras();
				if (extras == null || !extras.containsKey("wx_errcode"))
					return false;
				handler.onResp(new BaseResp(extras));
				return true;
			}
		};
	}
}
