// Stand-in for the WeChat SDK (the WeChat app is not here).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public abstract void toBundle(Bundle bundle);
}
